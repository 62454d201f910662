// Stand-in for com.pedro.rtplibrary.rtmp.RtmpCamera1 of pedro's RTMP client: the preview runs on the
// host's android.hardware.Camera shown on the SurfaceView; no frames are encoded.
package com.pedro.rtplibrary.rtmp;

import android.hardware.Camera;
import android.view.SurfaceView;

import com.pedro.encoder.input.video.CameraHelper;

import net.ossrs.rtmp.ConnectCheckerRtmp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RtmpCamera1 extends RtmpBase {
    private final SurfaceView surfaceView;
    private Camera camera;
    private CameraHelper.Facing facing = CameraHelper.Facing.BACK;
    private int width;
    private int height;

    public RtmpCamera1(SurfaceView surfaceView, ConnectCheckerRtmp connectChecker) {
        super(connectChecker);
        this.surfaceView = surfaceView;
    }

    public List<Camera.Size> getResolutionsBack() {
        if (camera != null) {
            return camera.getParameters().getSupportedPreviewSizes();
        }
        Camera back = open(CameraHelper.Facing.BACK);
        if (back == null) {
            return new ArrayList<>();
        }
        try {
            return back.getParameters().getSupportedPreviewSizes();
        } finally {
            back.release();
        }
    }

    public void startPreview(CameraHelper.Facing cameraFacing, int width, int height) {
        if (camera != null) {
            return;
        }
        facing = cameraFacing;
        this.width = width;
        this.height = height;
        camera = open(cameraFacing);
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        camera.startPreview();
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void switchCamera() {
        CameraHelper.Facing other = facing == CameraHelper.Facing.FRONT ? CameraHelper.Facing.BACK : CameraHelper.Facing.FRONT;
        if (camera == null) {
            facing = other;
            return;
        }
        stopPreview();
        startPreview(other, width, height);
    }

    public void setPreviewOrientation(int orientation) {
        if (camera != null) {
            camera.setDisplayOrientation(orientation);
        }
    }

    // Recording to a file (startRecord) is not part of this stand-in.
    public boolean isRecording() {
        // Always false in this stub, and stopRecord below has an empty body, whereas the library's
        // isRecording reports whether a recording to a file is running and its stopRecord ends
        // that recording.
        return false;
    }

    public void stopRecord() {
    }

    private static Camera open(CameraHelper.Facing cameraFacing) {
        int wanted = cameraFacing == CameraHelper.Facing.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return Camera.open(i);
            }
        }
        return null;
    }
}
