/*
 * Adds four plugins to one engine in a fixed order. Each add sits in its own try block, so a
 * plugin that fails to construct or register is logged under TAG and the remaining ones are still
 * added. @Keep stops code shrinking from removing or renaming the class.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * What Flutter's tooling generates for the app's plugins (written by hand here).
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  /**
   * Adding a plugin to the engine's registry triggers its onAttachedToEngine, so the push and web
   * view factories exist only after this call. Only Exception is caught, so an Error thrown by a
   * plugin still ends the whole call.
   */
  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new com.elroro.baseplugin.BasepluginPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin baseplugin, com.elroro.baseplugin.BasepluginPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.torvenia.ijkplayer_flutter_plugin.IjkplayerFlutterPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin ijkplayer_flutter_plugin, com.torvenia.ijkplayer_flutter_plugin.IjkplayerFlutterPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.torvenia.push_flow_plugin.PushFlowPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin push_flow_plugin, com.torvenia.push_flow_plugin.PushFlowPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.torvenia.yzwebview_flutter_plugin.YzwebviewFlutterPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin yzwebview_flutter_plugin, com.torvenia.yzwebview_flutter_plugin.YzwebviewFlutterPlugin", e);
    }
  }
}
