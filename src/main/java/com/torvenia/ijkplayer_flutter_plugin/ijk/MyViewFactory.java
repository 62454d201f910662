/*
 * Creates one IjkSingPlayVideoView per Flutter platform-view request and hands each the same
 * messenger. The constructor's codec, StandardMessageCodec by default, decodes the creation
 * arguments. create casts them to a map without checking, so Dart must send a map.
 */
package com.torvenia.ijkplayer_flutter_plugin.ijk;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class MyViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;

    public MyViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    public MyViewFactory(MessageCodec<Object> createArgsCodec, BinaryMessenger mBinaryMessenger) {
        super(createArgsCodec);
        this.messenger = mBinaryMessenger;
    }

    @Override
    public PlatformView create(Context context, int i, Object args) {
        Map<String, Object> params = (Map<String, Object>) args;
        return new IjkSingPlayVideoView(context, i, messenger, params);
    }
}
