/*
 * Shared state for RTMP push types: a push flag, a default target URL used until setPushURL
 * replaces it, and a buffer sized by AudioRecord's minimum.
 */
package com.torvenia.push_flow_plugin.rtmptype

import android.media.AudioFormat
import android.media.AudioRecord

open class RtmpTypeBase {
    var isStartPush: Boolean = false
    var live_push_url: String = "rtmp://push-test.example/live/YOUR_STREAM_KEY?k=YOUR_AUTH_KEY&t=YOUR_TIMESTAMP"
    val BUFFER_SIZE = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT)
    var buffer = ShortArray(BUFFER_SIZE)

    open fun exitPush() {
        isStartPush = false
    }

}
