// Stand-in for com.pedro.rtplibrary.rtmp.RtmpOnlyAudio of pedro's RTMP client: an audio-only push.
package com.pedro.rtplibrary.rtmp;

import android.app.Activity;

import net.ossrs.rtmp.ConnectCheckerRtmp;

public class RtmpOnlyAudio extends RtmpBase {
    public RtmpOnlyAudio(Activity activity, ConnectCheckerRtmp connectChecker) {
        super(connectChecker);
    }
}
