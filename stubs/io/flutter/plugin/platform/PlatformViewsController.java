// Stand-in for Flutter's io.flutter.plugin.platform.PlatformViewsController: keeps the registered
// factories and the live platform views; views are added to the attached activity's content.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final Context appContext;
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private final PlatformViewRegistry registry = (viewTypeId, factory) -> {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    };
    private Activity activity;

    public PlatformViewsController(Context appContext) {
        this.appContext = appContext;
    }

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /** Disposes every view, as Flutter does when the engine leaves its activity. */
    public void detach() {
        for (Integer id : new ArrayList<>(views.keySet())) {
            disposeView(id);
        }
        activity = null;
    }

    /** What the Dart side's platform-view creation does: creation params go through the factory's codec. */
    public PlatformView createView(String viewType, int id, Object creationParams) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        if (views.containsKey(id)) {
            throw new IllegalStateException("Trying to create an already created platform view, view id: " + id);
        }
        MessageCodec<Object> codec = factory.getCreateArgsCodec();
        // The params go through the factory's codec as an encode-then-decode round trip here,
        // where Flutter decodes the bytes sent from the Dart side.
        Object args = creationParams == null ? null : codec.decodeMessage(codec.encodeMessage(creationParams));
        PlatformView view = factory.create(activity != null ? activity : appContext, id, args);
        views.put(id, view);
        // In this stub the view is added straight to the activity's content view, while Flutter
        // composes platform views into its own FlutterView.
        if (activity != null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view.getView());
        }
        return view;
    }

    public void disposeView(int id) {
        PlatformView view = views.remove(id);
        if (view == null) {
            throw new IllegalStateException("Trying to dispose a platform view with unknown id: " + id);
        }
        View v = view.getView();
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        view.dispose();
    }
}
