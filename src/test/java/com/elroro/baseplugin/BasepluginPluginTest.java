/*
 * Builds the Flutter delivery page under Robolectric and checks the baseplugin channel through
 * that page's own engine. getPlatformVersion must answer "Android " followed by the platform
 * release, and getVersion must come back as not implemented. Because both calls go through the
 * page's engine, the test also shows that the plugin is registered with it.
 */
package com.elroro.baseplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;


import com.android.jsbcmasterapp.flutterdelivery.FlutterDeliveryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class BasepluginPluginTest {
    @Test
    public void registeredWithThePageAndAnswersPlatformVersion() {
        FlutterDeliveryActivity.Companion.setActivityIsLife(false);
        Intent intent = FlutterDeliveryActivity.startFlutterDelivery(RuntimeEnvironment.getApplication(), null, false);
        // setup() takes the activity through create, start and resume, so its engine exists before
        // getFlutterEngine is read.
        ActivityController<FlutterDeliveryActivity> page = Robolectric.buildActivity(FlutterDeliveryActivity.class, intent).setup();
        DartExecutor dart = page.get().getFlutterEngine().getDartExecutor();
        assertEquals("Android " + Build.VERSION.RELEASE, dart.invokeFromDart("baseplugin", "getPlatformVersion", null).result);
        assertTrue(dart.invokeFromDart("baseplugin", "getVersion", null).notImplemented);
        page.destroy();
    }
}
