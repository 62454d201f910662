/*
 * Hosts one ItemFragment as the whole screen, passing the "channel" and "title" extras on under
 * the argument keys "ChannelItem" and "title".
 */
package com.android.jsbcmasterapp.activity.common;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.android.jsbcmasterapp.fragment.ItemFragment;

/**
 * Shows one channel ("channel" extra) as a news page with its own title bar ("title" extra).
 */
public class ItemActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is added only on first creation. After a restore, the fragment manager brings
        // back the page it held, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putSerializable("ChannelItem", getIntent().getSerializableExtra("channel"));
            args.putString("title", getIntent().getStringExtra("title"));
            args.putBoolean("isFromActivity", true);
            ItemFragment fragment = new ItemFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
