// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine: no Dart VM; platform channels
// are delivered in process by DartExecutor, whose Dart-side API tests use to play the Dart app.
// Unlike the real engine, the constructor registers no plugins (FlutterActivity.configureFlutterEngine does).
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.Log;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor(this);
    private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);
    private final PlatformViewsController platformViewsController;
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final Plugins plugins = new Plugins();

    public FlutterEngine(Context context) {
        Context appContext = context.getApplicationContext();
        platformViewsController = new PlatformViewsController(appContext);
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(appContext, this, dartExecutor,
                platformViewsController.getRegistry());
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return plugins;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    /** Detaches every plugin (activity first) and disposes the platform views. */
    public void destroy() {
        plugins.detachFromActivity();
        for (FlutterPlugin plugin : new ArrayList<>(plugins.all.values())) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.all.clear();
    }

    private class Plugins implements PluginRegistry, ActivityControlSurface {
        final Map<Class<?>, FlutterPlugin> all = new LinkedHashMap<>();
        ActivityPluginBinding activityBinding;

        @Override
        public void add(FlutterPlugin plugin) {
            if (all.containsKey(plugin.getClass())) {
                Log.w("FlutterEngineCxnRegstry", "Attempted to register plugin (" + plugin + ") but it was already registered with this FlutterEngine");
                return;
            }
            all.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(pluginBinding);
            // Only activity awareness is bound here; Flutter's registry also attaches plugins that
            // are aware of a service, broadcast receiver or content provider.
            if (plugin instanceof ActivityAware && activityBinding != null) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }

        @Override
        public void attachToActivity(Activity activity) {
            detachFromActivity();
            activityBinding = () -> activity;
            platformViewsController.attach(activity);
            for (FlutterPlugin plugin : new ArrayList<>(all.values())) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
                }
            }
        }

        @Override
        public void detachFromActivity() {
            // Detaching while no activity is attached is a silent no-op here, where Flutter logs
            // an error.
            if (activityBinding == null) {
                return;
            }
            for (FlutterPlugin plugin : new ArrayList<>(all.values())) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
            activityBinding = null;
            platformViewsController.detach();
        }
    }
}
