/*
 * Streams camera video and audio to an RTMP URL, controlled from Dart through a Flutter method
 * channel that also carries status back. The constructor registers this object as the channel
 * handler and surface callback, wraps the SurfaceView in an RtmpCamera1, picks a preview size and
 * sends it to Dart as a "resolution" JSON string. Preview starts once the surface reports its
 * size, and streaming begins only after "setPushURL" and then "start" arrive. Connection callbacks
 * post their stream teardown and "stateChanged" messages to the activity's UI thread.
 */
package com.torvenia.push_flow_plugin.rtmptype

import android.hardware.Camera
import android.os.Build
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.SurfaceView

import com.pedro.encoder.input.video.CameraHelper
import com.pedro.rtplibrary.rtmp.RtmpCamera1

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import net.ossrs.rtmp.ConnectCheckerRtmp

import org.json.JSONObject

class VideoLiveRtmp(
    glSurfaceView: SurfaceView?,
    activityBinding: ActivityPluginBinding?,
    channel: MethodChannel?,
    args: Map<String, Any>?
) : RtmpTypeBase(), SurfaceHolder.Callback, ConnectCheckerRtmp, MethodChannel.MethodCallHandler {
    private var channel: MethodChannel? = null
    private var rtmpCamera1: RtmpCamera1? = null
    var previewHeight = 0
    var previewWidth = 0
    var activityBinding: ActivityPluginBinding? = null
    var glSurfaceView: SurfaceView? = null
    var horizontal = true
    private val mPreviewWidth = 1280
    private val mPreviewHeight = 720
    /**
     * Height-to-width ratio 720/1280 = 0.5625, used by getSuitableSize to accept only 16:9 camera
     * sizes.
     */
    private val mPreviewScale = mPreviewHeight * 1.0f / mPreviewWidth
    var cameraFacing: CameraHelper.Facing = CameraHelper.Facing.FRONT

    init {
        this.glSurfaceView = glSurfaceView
        this.activityBinding = activityBinding
        this.channel = channel
        var camera: Any? = null
        if (args != null) {
            camera = args["cameraFacing"]
        }
        // Only an explicit 0 selects the front camera
        cameraFacing = if (camera is Int && camera == 0) {
            CameraHelper.Facing.FRONT
        } else {
            CameraHelper.Facing.BACK
        }
        channel?.setMethodCallHandler(this)
        // A null SurfaceView throws here; this callback registration is what later triggers
        // surfaceChanged and so the preview.
        glSurfaceView!!.getHolder().addCallback(this)
        rtmpCamera1 = RtmpCamera1(glSurfaceView, this)
        // Sizes come from the back camera's list whichever facing was chosen; the pick lands in
        // previewWidth and previewHeight before they are sent to Dart.
        getSuitableSize(rtmpCamera1!!.getResolutionsBack())
        val temp = JSONObject()
        temp.put("width", previewWidth)
        temp.put("height", previewHeight)
        channel?.invokeMethod("resolution", temp.toString())
    }


    override fun surfaceCreated(holder: SurfaceHolder) {

    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        println("****************livepush.surfaceChanged")
        getSuitableSize(rtmpCamera1!!.getResolutionsBack())
        // Runs on every surface size change, restarting preview with the current cameraFacing.
        rtmpCamera1!!.startPreview(cameraFacing, previewWidth, previewHeight)
        isStartPush
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setBeautifyOn" -> {}
            "setBeautifyOff" -> {}
            "setAudioOnly" -> {}
            "setPushURL" -> {
                // A missing "url" argument throws; the stored value is what startLivePush checks
                // for emptiness.
                live_push_url = (call.argument<String>("url"))!!
            }
            "setHorizontal" -> {
                // Chooses orientation 0 or 90 for preview and encoder, applied at the next start.
                horizontal = (call.argument<Boolean>("on"))!!
            }
            "start" -> {
                startLivePush()
            }
            "stop" -> {
                exitPush()
            }
            "muted" -> {
                val on = (call.argument<Boolean>("on"))!!
                if (on) {
                    rtmpCamera1?.enableAudio();
                } else {
                    rtmpCamera1?.disableAudio();
                }

            }
            "cameraFliped" -> {
                // The facing field is flipped to match, so a later surfaceChanged reopens the same
                // side.
                rtmpCamera1!!.switchCamera()
                cameraFacing = if (cameraFacing == CameraHelper.Facing.FRONT) {
                    CameraHelper.Facing.BACK
                } else {
                    CameraHelper.Facing.FRONT
                }
            }
            else -> {
                // Returns early so success is not also reported for an unknown method.
                result.notImplemented()
                return
            }
        }
        result.success(null)
    }


    fun startLivePush() {
        if (TextUtils.isEmpty(live_push_url)) {
            return
        }
        if (!rtmpCamera1!!.isStreaming) {
            // While recording, encoder preparation is skipped; if preparation fails, nothing
            // starts and nothing is reported.
            if (rtmpCamera1!!.isRecording || prepareEncoders()) {
                val orientation = if (horizontal) {
                    0
                } else {
                    90
                }
                rtmpCamera1!!.setPreviewOrientation(orientation);
                rtmpCamera1!!.startStream(live_push_url)
            }
        }
    }

    /**
     * Stops run in order record, stream, preview; an exception skips the remaining calls and is
     * only logged.
     */
    override fun exitPush() {
        try {
            rtmpCamera1?.stopRecord();
            rtmpCamera1?.stopStream();
            rtmpCamera1?.stopPreview();
            println("****************livepush.exitPush")
        } catch (e: Exception) {
            println("****************livepush.exitPush_error")
        }
    }


    private fun prepareEncoders(): Boolean {
        // Video is 30 fps at 3 * 1024 * 1000 = 3,072,000 bps; audio (131,072 bps, 44100 Hz) is
        // prepared only when video succeeded.
        return rtmpCamera1!!.prepareVideo(
            previewWidth,
            previewHeight,
            30,
            3 * 1024 * 1000,
            false,
            if (horizontal) {
                0
            } else {
                90
            }
        ) && rtmpCamera1!!.prepareAudio(128 * 1024, 44100, true, false, false)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        println("****************livepush.surfaceDestroyed")
        exitPush()
    }

    // Picks the size matching the preview aspect ratio whose width is closest to mPreviewWidth
    private fun getSuitableSize(sizes: List<Camera.Size>): Camera.Size {
        var position = 0
        var minDiff = Int.MAX_VALUE
        for (i in sizes.indices) {
            val previewSize = sizes[i]
            // For 1280x720, (1280 * 0.5625).toInt() = 720 matches with diff 0 and returns at once;
            // 1920x1080 matches with diff 640. If no size matches, position stays 0 and the first
            // entry is used; an empty list throws.
            if ((previewSize.width * mPreviewScale).toInt() == previewSize.height) {
                val diff = Math.abs(mPreviewWidth - previewSize.width)
                if (diff == 0) {
                    previewWidth = previewSize.width
                    previewHeight = previewSize.height
                    return previewSize
                } else if (minDiff > diff) {
                    minDiff = diff
                    position = i
                }
            }
        }
        val size = sizes[position]
        previewWidth = size.width
        previewHeight = size.height
        return size
    }

    override fun onConnectionSuccessRtmp() {
        // Dart hears "start" only once the server connection succeeds, not when startLivePush is
        // called.
        activityBinding?.activity?.runOnUiThread(Runnable { channel?.invokeMethod("stateChanged", "start") })
        isStartPush = true
    }

    override fun onNewBitrateRtmp(bitrate: Long) {
        println("****************livepush.onNewBitrateRtmp:" + bitrate)
    }

    override fun onConnectionFailedRtmp(reason: String) {
        println("****************livepush.onConnectionFailedRtmp")
        // Unlike onDisconnectRtmp, no "stateChanged" message is sent to Dart here.
        activityBinding?.activity?.runOnUiThread(Runnable {
            rtmpCamera1!!.stopStream()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (rtmpCamera1!!.isRecording) {
                    rtmpCamera1!!.stopRecord()
                }
            }
        })
    }

    override fun onAuthErrorRtmp() {

    }

    override fun onAuthSuccessRtmp() {

    }

    override fun onDisconnectRtmp() {
        println("****************livepush.onDisconnectRtmp")
        activityBinding?.activity?.runOnUiThread(Runnable {
            rtmpCamera1!!.stopStream()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (rtmpCamera1!!.isRecording) {
                    rtmpCamera1!!.stopRecord()
                }
            }
            // Dart receives "stop" only after the stream and any recording have been stopped.
            channel?.invokeMethod("stateChanged", "stop")
        })
    }
}
