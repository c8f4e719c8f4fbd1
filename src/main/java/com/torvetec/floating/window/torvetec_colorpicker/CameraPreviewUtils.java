/*
 * Static helpers for the color picker's camera preview: they choose a preview size matching the
 * screen ratio, rotate the camera display to the screen, and scale the chosen size into a frame
 * covering the screen. The picker passes the size from the first helper to the third, with the
 * same portrait flag to both.
 */
package com.torvetec.floating.window.torvetec_colorpicker;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

public final class CameraPreviewUtils {
    private static double lastArea;

    /**
     * Portrait swaps the screen sides first, so the screen ratio is compared in the same landscape
     * sense as the camera sizes. Among sizes within 0.15 of that ratio the largest area wins, and
     * the earlier one stays on ties. E.g. a 1080x1920 portrait screen gives 1.778, so 1280x720
     * qualifies and 640x480 (1.333) does not. An empty list returns null.
     */
    public static Camera.Size findBestPreviewSize(List<Camera.Size> previewSizes, int screenWidth, int screenHeight, boolean portrait) {
        if (portrait) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
        Camera.Size cameraSize = null;
        double screenRatio = ((double) screenWidth) / ((double) screenHeight);
        double matchingArea = 0.0d;
        double largestArea = 0.0d;
        for (Camera.Size s : previewSizes) {
            double cameraArea = (double) (s.width * s.height);
            double cameraRatio = ((double) s.width) / ((double) s.height);
            if (Math.abs(cameraRatio - screenRatio) < 0.15d && cameraArea > matchingArea) {
                matchingArea = cameraArea;
                cameraSize = s;
            }
        }
        // No size close to the screen ratio: fall back to the largest one
        if (cameraSize == null) {
            for (Camera.Size s : previewSizes) {
                lastArea = (double) (s.width * s.height);
                if (lastArea > largestArea) {
                    largestArea = lastArea;
                    cameraSize = s;
                }
            }
        }
        return cameraSize;
    }

    /**
     * Uses camera 0, the one the picker opens. E.g. a front sensor at 270 with the screen at 0
     * gives (360 - 270) % 360 = 90.
     */
    public static void setCameraDisplayOrientation(Context context, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        // ROTATION_0 and any unlisted value leave degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // Front-facing cameras are mirrored, so the angle is added and then inverted;
        // back cameras subtract it. E.g. back sensor 90 with screen at 90 gives 0.
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - ((info.orientation + degrees) % 360)) % 360 : ((info.orientation - degrees) + 360) % 360);
    }

    /**
     * If the screen's ratio exceeds the preview's, width is pinned to the screen and height
     * derived; otherwise height is pinned and width derived, so the frame covers the screen.
     * Returns {width, height}. E.g. 1280x720 in portrait gives 0.5625, and a 1080x2340 screen
     * (0.4615) gets height 2340 and width 1316.
     */
    public static int[] calculatePreviewFrame(Camera.Size s, int screenWidth, int screenHeight, boolean portrait) {
        double previewRatio;
        int[] maxResult = new int[2];
        if (portrait) {
            previewRatio = ((double) s.height) / ((double) s.width);
        } else {
            previewRatio = ((double) s.width) / ((double) s.height);
        }
        if ((((double) screenWidth) * 1.0d) / (((double) screenHeight) * 1.0d) > previewRatio) {
            maxResult[0] = screenWidth;
            maxResult[1] = (int) (((double) maxResult[0]) / previewRatio);
        } else {
            maxResult[1] = screenHeight;
            maxResult[0] = (int) (((double) maxResult[1]) * previewRatio);
        }
        return maxResult;
    }
}
