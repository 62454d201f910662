/*
 * Registers the view factory under viewTypeString, which Dart must use as its viewType. The
 * hasPlugin check keyed on this class's canonical name makes repeat calls return without
 * registering again.
 */
package com.torvenia.ijkplayer_flutter_plugin.ijk;

import io.flutter.plugin.common.PluginRegistry;

public class MyViewFlutterPlugin {
    public static String viewTypeString = "plugins.ijkplayer_flutter_platform_view";

    public static void registerWith(PluginRegistry pluginRegistry) {
        final String key = MyViewFlutterPlugin.class.getCanonicalName();
        if (pluginRegistry.hasPlugin(key)) {
            return;
        }
        PluginRegistry.Registrar registrar = pluginRegistry.registrarFor(key);
        // 注册原生视图
        MyViewFactory mMyViewFactory = new MyViewFactory(registrar.messenger());
        registrar.platformViewRegistry().registerViewFactory(viewTypeString, mMyViewFactory);
    }
}
