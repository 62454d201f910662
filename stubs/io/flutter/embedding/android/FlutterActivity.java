// Stand-in for Flutter's io.flutter.embedding.android.FlutterActivity: creates its FlutterEngine in
// onCreate, attaches it to this activity, registers the app's plugins (GeneratedPluginRegistrant,
// found by name as Flutter's GeneratedPluginRegister does) and destroys the engine in onDestroy.
// No Flutter UI is drawn; platform views go into android.R.id.content.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.getActivityControlSurface().attachToActivity(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class).invoke(null, flutterEngine);
        } catch (Exception e) {
            Log.w("GeneratedPluginsRegister", "Tried to automatically register plugins with FlutterEngine ("
                    + flutterEngine + ") but could not find or invoke the GeneratedPluginRegistrant.");
        }
    }

    /** Null once the activity is destroyed. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterEngine != null) {
            flutterEngine.destroy();
            flutterEngine = null;
        }
    }
}
