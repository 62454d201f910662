package com.android.jsbcmasterapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ConfigsTest {

    @Test
    public void signedOutOpensSignInForTheResultCodeUntilAUidIsStored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(Configs.isLogin(activity, 1649));
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1649, signIn.requestCode);
        assertEquals(Configs.LOGIN_ACTIVITY, signIn.intent.getComponent().getClassName());

        Utils.saveData(activity, "uid", "10001");
        assertTrue(Configs.isLogin(activity));
        assertTrue(Configs.isLogin(activity, 1649));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
