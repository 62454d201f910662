/*
 * Boots MainActivity under Robolectric on a 360x640 dp xhdpi device, which is 720x1280 px at
 * xhdpi's 2x density, against a locally started BackendServer. It lets the activity settle for
 * about three seconds, then prints the visible text and writes a PNG of the decor view. Native
 * graphics mode is what makes root.draw produce real pixels.
 */
package com.android.jsbcmasterapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.activity.MainActivity;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * The README's start command (not part of the test run): starts the backend stand-in, opens the
 * launcher under Robolectric, prints the texts on the first screen and saves it as
 * target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer();
        // The address returned by start reaches ApiRequest through a system property. It is set
        // before the activity is built so that anything reading it during setup sees it.
        System.setProperty(ApiRequest.BACKEND_PROPERTY, backend.start(0));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Thirty rounds of a 100 ms real sleep, which lets background replies arrive, plus 100
            // ms of main-looper time, which runs the callbacks they posted: about three seconds of
            // each.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            View root = activity.getWindow().getDecorView();
            StringBuilder screen = new StringBuilder();
            texts(root, screen);
            System.out.println("First screen:\n" + screen);
            // The bitmap is sized from the decor view's laid-out size. The target directory must
            // already exist, or the stream fails to open.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/first-screen.png");
        } finally {
            System.clearProperty(ApiRequest.BACKEND_PROPERTY);
            backend.stop();
        }
    }

    /**
     * Walks the tree depth first, in child order. A view that is not VISIBLE hides its whole
     * subtree. Any TextView subclass with non-empty text, buttons included, adds one line indented
     * by two spaces.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
