/*
 * Drives audio-only RTMP publishing from Flutter by taking over the given MethodChannel and
 * mapping setPushURL, start, stop and muted onto an RtmpOnlyAudio streamer. setPushURL must come
 * before start; otherwise the URL inherited from RtmpTypeBase is used. Connection success and
 * disconnect are sent back on the same channel as "stateChanged" with "start" or "stop", posted to
 * the activity's UI thread.
 */
package com.torvenia.push_flow_plugin.rtmptype

import com.pedro.rtplibrary.rtmp.RtmpOnlyAudio
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import net.ossrs.rtmp.ConnectCheckerRtmp

class AudioLiveRtmp(var activityBinding: ActivityPluginBinding?, private var channel: MethodChannel?) : RtmpTypeBase(), ConnectCheckerRtmp, MethodChannel.MethodCallHandler {
    var rtmpOnlyAudio: RtmpOnlyAudio?

    init {
        channel?.setMethodCallHandler(this)
        rtmpOnlyAudio = RtmpOnlyAudio(activityBinding?.activity, this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        when (call.method) {
            "setPushURL" -> {
                // A missing "url" argument throws here before any reply is sent.
                live_push_url = call.argument<String>("url")!!
            }
            "start" -> {
                startLivePush()
            }
            "stop" -> {
                rtmpOnlyAudio!!.stopStream()
            }
            "muted" -> {
                val on = call.argument<Boolean>("on")!!
                if (on) {
                    rtmpOnlyAudio?.enableAudio()
                } else {
                    rtmpOnlyAudio?.disableAudio()
                }
            }
            else -> {
                result.notImplemented()
                return
            }
        }
        // Every recognised method replies success, even when start did nothing because a stream
        // was already running or the encoders could not be prepared.
        result.success(null)
    }

    private fun startLivePush() {
        if (!rtmpOnlyAudio!!.isStreaming) {
            if (this.prepareEncoders()) {
                rtmpOnlyAudio!!.startStream(live_push_url)
            } else {
                //If you see this all the time when you start stream,
                //it is because your encoder cannot support the configuration
            }
        }
    }

    private fun prepareEncoders(): Boolean {
        // && short-circuits, so audio is prepared only if video preparation succeeds.
        return rtmpOnlyAudio!!.prepareVideo(640, 480, 30, 1500 * 2 * 1024, true, 0) && rtmpOnlyAudio!!.prepareAudio(128 * 1024, 44100, true, false, false)
    }

    //当前退出直播...
    override fun exitPush() {
        try {
            rtmpOnlyAudio?.stopStream()
            System.out.println("****************livepush.exitPush")
        } catch (e: Exception) {
            System.out.println("****************livepush.exitPush_error")
        }
    }

    override fun onConnectionSuccessRtmp() {
        // Flutter channel calls must run on the platform's main thread; with no bound activity,
        // nothing is sent.
        activityBinding?.activity?.runOnUiThread {
            channel?.invokeMethod("stateChanged", "start")
        }
    }

    override fun onNewBitrateRtmp(bitrate: Long) {
        System.out.println("****************livepush.bitrate:" + bitrate)
    }

    override fun onConnectionFailedRtmp(reason: String) {
        activityBinding?.activity?.runOnUiThread {
            // A failed connection stops the stream but sends no "stateChanged" from here.
            rtmpOnlyAudio!!.stopStream()
        }
    }

    override fun onDisconnectRtmp() {
        activityBinding?.activity?.runOnUiThread {
            channel?.invokeMethod("stateChanged", "stop")
        }
    }

    override fun onAuthErrorRtmp() {
    }

    override fun onAuthSuccessRtmp() {
    }


}
