package com.android.jsbcmasterapp.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.jsbcmasterapp.Res;

/**
 * Page with an optional title bar (linear_bar, hidden until a page shows it) above the content
 * that getLayoutId() names. Pages inside this one are switched in the child fragment manager.
 */
public class BaseFragment extends Fragment {
    public TextView tv_title;
    public LinearLayout linear_bar;
    public View view_line;
    public BaseToolBar toolBar;
    /** The module style set by setModule. */
    public String moduleName;
    /** The module name set by setModule. */
    public String moduleTag;
    /** The page shown in the content container. */
    public Fragment fragment;
    public boolean is_home_fragment;
    private ProgressDialog loadingDialog;

    /**
     * The content layout; 0 gives no content.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        linear_bar = new LinearLayout(context);
        linear_bar.setVisibility(View.GONE);
        toolBar = new BaseToolBar(context);
        toolBar.showBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        linear_bar.addView(toolBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(linear_bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view_line = new View(context);
        view_line.setBackgroundColor(Color.LTGRAY);
        view_line.setVisibility(View.GONE);
        root.addView(view_line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // Subclasses may add title bar views while they pick their layout.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View content = inflater.inflate(layoutId, root, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
            params.height = 0;
            params.weight = 1;
            root.addView(content, params);
        }
        return root;
    }

    /**
     * Adds a view to the bar's centre; a "tv_title" inside it becomes tv_title.
     */
    public void addBarCenter(View view) {
        toolBar.addBarView(BaseToolBar.LOCATION_CENTER, view);
        TextView title = view.findViewById(Res.getWidgetID("tv_title"));
        if (title != null) {
            tv_title = title;
        }
    }

    public void addBarRight(View view) {
        toolBar.addBarView(BaseToolBar.LOCATION_RIGHT, view);
    }

    public void setModule(String tag, String style) {
        moduleTag = tag;
        moduleName = style;
    }

    /**
     * Shows to in the container and hides from. A page added before is shown again as it was, not
     * recreated. to becomes fragment.
     */
    public void switchContent(Fragment from, Fragment to, int containerId) {
        if (to == null || from == to) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (from != null && from.isAdded()) {
            transaction.hide(from);
        }
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(containerId, to);
        }
        transaction.commitNowAllowingStateLoss();
        fragment = to;
    }

    /**
     * Puts fragment in the container in place of whatever it held.
     */
    public void changeContent(Fragment fragment, int containerId) {
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitNowAllowingStateLoss();
        this.fragment = fragment;
    }

    /**
     * Finds a view in parent by id, typed as the caller needs.
     */
    protected <T extends View> T getView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public void showLoading(Context context, int stringId) {
        dismissLoading();
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(context.getString(stringId));
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Back on this page; the base only closes the loading dialog. Pages that close their activity
     * do it after calling this.
     */
    public void onBackPress() {
        dismissLoading();
    }
}
