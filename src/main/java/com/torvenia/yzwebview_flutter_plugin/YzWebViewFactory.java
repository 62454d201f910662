/*
 * Holds the engine's messenger and, for each view id, builds a YzWebViewPlatformView from the
 * context, the id, that messenger and the decoded creation args.
 */
package com.torvenia.yzwebview_flutter_plugin;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Creates one YzWebViewPlatformView per platform view; creation args arrive as a map.
 */
public class YzWebViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;

    public YzWebViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // The cast is unchecked. The codec yields a Map for a Dart map and null for no args. Args
        // of any other type throw ClassCastException here.
        return new YzWebViewPlatformView(context, viewId, messenger, (Map<String, Object>) args);
    }
}
