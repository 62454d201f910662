package com.android.jsbcmasterapp.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.android.jsbcmasterapp.tab.TabFragment;

/**
 * Launcher: shows the bottom tab bar (TabFragment) as the whole screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new TabFragment()).commit();
        }
    }
}
