// Stand-in for Flutter's io.flutter.embedding.engine.plugins.activity.ActivityControlSurface
// (simplified: attaches the engine's plugins to a plain Activity).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityControlSurface {
    void attachToActivity(Activity activity);

    void detachFromActivity();
}
