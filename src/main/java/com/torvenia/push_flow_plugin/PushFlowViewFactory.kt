/*
 * For each Dart-side view id, opens a method channel named after that id, fetches the current
 * activity binding and passes both, with the decoded creation args, to PushFlowPlatformView. That
 * view picks its push implementation once, at construction, and ends it on dispose.
 */
package com.torvenia.push_flow_plugin

import android.content.Context
import android.view.SurfaceView
import android.view.View
import com.torvenia.push_flow_plugin.rtmptype.AudioLiveRtmp
import com.torvenia.push_flow_plugin.rtmptype.RtmpTypeBase
import com.torvenia.push_flow_plugin.rtmptype.VideoLiveRtmp
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Creates one push view per platform view, on the channel "push_flow_platform_view_<id>". Creation
 * args {"type": "audio"} give an audio-only push; otherwise the camera push gets the args
 * (cameraFacing).
 */
class PushFlowViewFactory(
    private val messenger: BinaryMessenger,
    private val activityBinding: () -> ActivityPluginBinding?
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    /**
     * The cast is unchecked. The standard codec turns a Dart map into a Java Map, and absent args
     * stay null. Args of another type fail with a ClassCastException.
     */
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        @Suppress("UNCHECKED_CAST")
        return PushFlowPlatformView(context, MethodChannel(messenger, "push_flow_platform_view_$viewId"), activityBinding(), args as Map<String, Any>?)
    }
}

class PushFlowPlatformView(
    context: Context,
    channel: MethodChannel,
    activityBinding: ActivityPluginBinding?,
    args: Map<String, Any>?
) : PlatformView {
    private val surfaceView = SurfaceView(context)
    /**
     * Only the exact value "audio" selects the audio push. A missing type, another value or null
     * args all give VideoLiveRtmp, the only branch handed the surface.
     */
    val live: RtmpTypeBase = if (args?.get("type") == "audio") {
        AudioLiveRtmp(activityBinding, channel)
    } else {
        VideoLiveRtmp(surfaceView, activityBinding, channel, args)
    }

    /**
     * The SurfaceView is returned in both modes, although the audio push is not given it.
     */
    override fun getView(): View = surfaceView

    /**
     * Ending the push on dispose ties its lifetime to the Flutter widget that hosts this view.
     */
    override fun dispose() {
        live.exitPush()
    }
}
