package com.torvenia.yzwebview_flutter_plugin;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Registers the shop web view factory; the Dart side uses the view type
 * "plugins.yzwebview_flutter_platform_view".
 */
public class YzwebviewFlutterPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        binding.getPlatformViewRegistry().registerViewFactory("plugins.yzwebview_flutter_platform_view",
                new YzWebViewFactory(binding.getBinaryMessenger()));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }
}
