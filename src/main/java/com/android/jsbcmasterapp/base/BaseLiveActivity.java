package com.android.jsbcmasterapp.base;

/**
 * An activity hosting one page, kept in baseFragment so back and lifecycle calls can reach it.
 */
public abstract class BaseLiveActivity extends BaseCompatActivity {
    public BaseFragment baseFragment;
}
