// Stand-in for the shared part of pedro's RTMP client (Camera1Base / OnlyAudioBase): encoder settings,
// microphone mute and the stream, which SrsFlvMuxer carries as a plain TCP connection.
package com.pedro.rtplibrary.rtmp;

import net.ossrs.rtmp.ConnectCheckerRtmp;
import net.ossrs.rtmp.SrsFlvMuxer;

public abstract class RtmpBase {
    private final SrsFlvMuxer srsFlvMuxer;
    private boolean streaming;
    private boolean audioMuted;

    RtmpBase(ConnectCheckerRtmp connectChecker) {
        srsFlvMuxer = new SrsFlvMuxer(connectChecker);
    }

    /**
     * Only checks that the numbers are positive, and prepareAudio does the same; in the library
     * both set up hardware encoders and return false when that setup fails.
     */
    public boolean prepareVideo(int width, int height, int fps, int bitrate, boolean hardwareRotation, int rotation) {
        return width > 0 && height > 0 && fps > 0 && bitrate > 0;
    }

    public boolean prepareAudio(int bitrate, int sampleRate, boolean isStereo, boolean echoCanceler, boolean noiseSuppressor) {
        return bitrate > 0 && sampleRate > 0;
    }

    public void startStream(String url) {
        streaming = true;
        srsFlvMuxer.start(url);
    }

    public void stopStream() {
        if (streaming) {
            streaming = false;
            srsFlvMuxer.stop();
        }
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void enableAudio() {
        audioMuted = false;
    }

    public void disableAudio() {
        audioMuted = true;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }
}
