package com.torvetec.floating.window.torvetec_mirror;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Live preview of one camera. The camera is static so the mirror window can zoom and freeze it
 * through CameraPreview.camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Each new CameraPreview opens a camera into this shared field.
     */
    public static Camera camera;
    private final ScaleMode scaleMode;
    /** Width over height of the preview as it shows on screen, after the display rotation. */
    private final float previewRatio;

    public enum ScaleMode {
        /** The largest size of the preview's ratio that fits inside the parent. */
        FitToParent
    }

    public CameraPreview(Context context, int cameraId, ScaleMode scaleMode) {
        super(context);
        this.scaleMode = scaleMode;
        // Camera.open throws a RuntimeException when the camera cannot be opened, for example
        // while another holder has it.
        camera = Camera.open(cameraId);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // getRotation gives 0 to 3, and times 90 gives degrees.
        int degrees = 90 * ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Front cameras are mirrored, so their angle is added and inverted; back cameras subtract it.
        int orientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360;
        // Back camera 90 at rotation 0 gives 90. Front camera 270 at rotation 90 gives (360 - 0) %
        // 360 = 0.
        camera.setDisplayOrientation(orientation);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // At 90 or 270 degrees the image is turned, so width and height swap: 640x480 shows as
        // 480/640 = 0.75.
        previewRatio = orientation % 180 == 0 ? (float) size.width / size.height : (float) size.height / size.width;
        getHolder().addCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // A zero size, as when the spec is unspecified, keeps the spec sizes unchanged.
        if (scaleMode == ScaleMode.FitToParent && width > 0 && height > 0) {
            // When the parent is wider than the ratio allows, width is cut; otherwise height is.
            // At 1080x1920 with 0.75, height becomes 1080 / 0.75 = 1440.
            if (width > height * previewRatio) {
                width = Math.round(height * previewRatio);
            } else {
                height = Math.round(width / previewRatio);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface exists and has its size: the preview is (re)started on it.
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.d("CameraPreview", "preview display failed", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The preview stops with the surface, but the camera stays open until releaseCamera.
            camera.stopPreview();
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Readers of CameraPreview.camera take null to mean the camera is gone.
            camera = null;
        }
    }
}
