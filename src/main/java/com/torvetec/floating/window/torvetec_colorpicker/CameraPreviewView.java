package com.torvetec.floating.window.torvetec_colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Live preview of a camera the caller opened and sized; every preview frame's colour at the centre,
 * where the picker's pointer sits, goes to the OnColorPointedListener. The caller releases the
 * camera.
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /** Half the side of the square of pixels averaged around the centre, to smooth sensor noise. */
    private static final int SAMPLE_RADIUS = 2;
    /**
     * The caller opens, sizes and releases this camera.
     */
    private final Camera camera;
    private final Camera.Size previewSize;
    private OnColorPointedListener onColorPointedListener;

    public interface OnColorPointedListener {
        void onColorPointed(int color);
    }

    public CameraPreviewView(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        // Frames are NV21 of the preview size the caller set before creating this view.
        previewSize = camera.getParameters().getPreviewSize();
        getHolder().addCallback(this);
    }

    public void setOnColorPointedListener(OnColorPointedListener listener) {
        onColorPointedListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface exists and has its size: the preview is (re)started on it.
        try {
            // The preview is stopped before the display changes, so each surface change restarts
            // it cleanly.
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            // Frames arrive on the thread whose looper the camera was opened with, and the
            // listener is called there.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            // A failure is only logged, and the preview stays stopped.
            Log.d("CameraPreviewView", "preview display failed", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (onColorPointedListener == null) {
            return;
        }
        int width = previewSize.width;
        int height = previewSize.height;
        int red = 0, green = 0, blue = 0, count = 0;
        // A 5x5 square around the centre, 25 pixels. For 640x480 that is rows 238 to 242 and
        // columns 318 to 322.
        for (int y = height / 2 - SAMPLE_RADIUS; y <= height / 2 + SAMPLE_RADIUS; y++) {
            for (int x = width / 2 - SAMPLE_RADIUS; x <= width / 2 + SAMPLE_RADIUS; x++) {
                int color = colorAt(data, width, height, x, y);
                red += Color.red(color);
                green += Color.green(color);
                blue += Color.blue(color);
                count++;
            }
        }
        // count is 25, never zero.
        onColorPointedListener.onColorPointed(Color.rgb(red / count, green / count, blue / count));
    }

    /** NV21: a full-size Y plane, then one V,U pair per 2x2 pixels; full-range BT.601 to RGB. */
    private static int colorAt(byte[] nv21, int width, int height, int x, int y) {
        // & 0xff reads the signed byte as 0 to 255.
        int luma = nv21[y * width + x] & 0xff;
        // Chroma rows start after the Y plane, and each holds width bytes. At 640x480, pixel
        // (320,240) gives 307200 + 120*640 + 160*2 = 384320.
        int chroma = width * height + (y / 2) * width + (x / 2) * 2;
        // NV21 stores V before U in each pair.
        int v = (nv21[chroma] & 0xff) - 128;
        int u = (nv21[chroma + 1] & 0xff) - 128;
        // With u and v at 0 the pixel is grey: luma 128 gives 128,128,128.
        return Color.rgb(clamp(luma + 1.402f * v), clamp(luma - 0.344136f * u - 0.714136f * v), clamp(luma + 1.772f * u));
    }

    private static int clamp(float value) {
        // Rounds, then limits to 0 to 255, since the sums can overshoot either way.
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
