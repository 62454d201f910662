// Stand-in for Flutter's io.flutter.embedding.engine.plugins.PluginRegistry (the engine's plugins).
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    /** Attaches the plugin to the engine (and to the activity, if attached); a second plugin of the same class is ignored. */
    void add(FlutterPlugin plugin);
}
