// Stand-in for CameraHelper of pedro's RTMP client (rtmp-rtsp-stream-client-java): only Facing.
package com.pedro.encoder.input.video;

public class CameraHelper {
    public enum Facing { BACK, FRONT }
}
