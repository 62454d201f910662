package com.android.jsbcmasterapp.fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;

/**
 * Plain page saying nothing was found; the fallback when no page class can be made.
 */
public class NotFoundFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("fragment_not_found");
    }
}
