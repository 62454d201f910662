package com.android.jsbcmasterapp.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.ChannelItem;

/**
 * A node tab: shows the channel globalId (board type nodeType) in an ItemFragment, titled title;
 * isShowTopLine shows the line at the top.
 */
public class CommonTabFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("common_tab_fragment");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        view_line.setVisibility(args.getBoolean("isShowTopLine") ? View.VISIBLE : View.GONE);
        if (savedInstanceState == null) {
            ChannelItem channel = new ChannelItem();
            channel.id = args.getInt("globalId");
            channel.NodeType = args.getInt("nodeType");
            Bundle itemArgs = new Bundle();
            itemArgs.putSerializable("ChannelItem", channel);
            itemArgs.putString("title", args.getString("title"));
            Fragment page = Fragment.instantiate(getActivity(), ItemFragment.class.getName(), itemArgs);
            // The one channel of this tab is the one shown, as a channel pager would report it.
            page.setUserVisibleHint(true);
            changeContent(page, Res.getWidgetID("fl_channel"));
        }
    }
}
