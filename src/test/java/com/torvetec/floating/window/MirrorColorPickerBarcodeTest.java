/*
 * Robolectric tests for the mirror, colour picker and barcode scanner windows, all driven through
 * shadow cameras. Before each test, camera 0 is registered and AsyncTasks run at once, so the
 * picker's camera load finishes during the open call. No real surface exists on the JVM, so
 * surfaceReady reports a surface change through the fake holder before the previews start. The
 * tests then feed hand-built NV21 frames to the preview callbacks and check text views, swatches,
 * the clipboard, toasts and camera state. pickerCamera combines idling, readying the surface and
 * reading the picker's private camera.
 */
package com.torvetec.floating.window;

import static com.torvetec.floating.window.WindowTestSupport.app;
import static com.torvetec.floating.window.WindowTestSupport.findByClass;
import static com.torvetec.floating.window.WindowTestSupport.idle;
import static com.torvetec.floating.window.WindowTestSupport.open;
import static com.torvetec.floating.window.WindowTestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torvetec.floating.window.torvetec_Barcodescanner.torvetec_Barcodescanner;
import com.torvetec.floating.window.torvetec_colorpicker.CameraPreviewView;
import com.torvetec.floating.window.torvetec_colorpicker.colorpickerservice;
import com.torvetec.floating.window.torvetec_mirror.CameraPreview;
import com.torvetec.floating.window.torvetec_mirror.torvetec_mirrorview;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import windowui.FragmentHost;

@RunWith(RobolectricTestRunner.class)
public class MirrorColorPickerBarcodeTest {

    @Before
    public void camera() {
        // ShadowCamera can open only cameras that have been given a CameraInfo, so camera 0 is
        // registered here with a 90 degree orientation.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // The colour picker opens its camera in an AsyncTask: run it at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void mirrorPreviewsCameraZeroZoomsAndFreezes() {
        open(torvetec_mirrorview.class, 5);
        FragmentHost host = window();
        surfaceReady(findByClass(host.body, CameraPreview.class));
        // The mirror keeps its camera in a static field on CameraPreview, which is read once the
        // surface is ready.
        Camera camera = CameraPreview.camera;
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());

        Camera.Parameters params = camera.getParameters();
        // Zoom support and a maximum of 10 are set on the camera, so the zoom seek bar has a range
        // to act on. Progress 4 must then give zoom 4.
        params.set("zoom-supported", "true");
        params.set("max-zoom", "10");
        camera.setParameters(params);
        ((SeekBar) host.body.findViewById(R.id.seekBarZoom)).setProgress(4);
        assertEquals(4, camera.getParameters().getZoom());

        TextView freeze = host.body.findViewById(R.id.btn_freeze);
        // Freeze stops the preview and shows "on". A second tap restarts the preview and shows
        // "off".
        freeze.performClick();
        assertFalse(shadowOf(camera).isPreviewing());
        assertEquals("on", freeze.getText().toString());
        freeze.performClick();
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals("off", freeze.getText().toString());
    }

    @Test
    public void colorPickerShowsTheCentreColourAndCopiesIt() {
        Camera camera = pickerCamera(open(colorpickerservice.class, 19));
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame holds width × height luma bytes, followed by half as many bytes of
        // interleaved chroma, hence the factor 3/2.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0x2196F3 in NV21 (full-range BT.601): Y 126, V 62, U 194.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 126);
        // Chroma comes in pairs with V first, so even offsets get V and odd offsets get U. The
        // cast is needed because 194 lies outside the byte range.
        for (int i = size.width * size.height; i < frame.length; i += 2) {
            frame[i] = 62;
            frame[i + 1] = (byte) 194;
        }
        shadowOf(camera).invokePreviewCallback(frame);
        TextView hex = window().body.findViewById(R.id.live_picker_hex_color);
        assertEquals("#2196F3", hex.getText().toString());
        View swatch = window().body.findViewById(R.id.live_picker_last_color);
        // The swatch carries the same colour with full alpha.
        assertEquals(0xFF2196F3, ((ColorDrawable) swatch.getBackground()).getColor());

        hex.performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#2196F3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("#2196F3 copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void colorPickerPauseReleasesTheCameraAndPlayOpensItAgain() {
        ServiceController<colorpickerservice> picker = open(colorpickerservice.class, 19);
        Camera camera = pickerCamera(picker);
        View body = window().body;
        // No flash feature has been declared in this test, so the flash button stays hidden.
        assertEquals(View.GONE, body.findViewById(R.id.live_picker_btn_flash).getVisibility());
        body.findViewById(R.id.live_picker_btn_pause_camera).performClick();
        assertTrue(shadowOf(camera).isReleased());
        // Pausing releases the camera and shows the save-colour button.
        assertTrue(body.findViewById(R.id.live_picker_btn_save_color).isShown());

        body.findViewById(R.id.live_picker_btn_pause_camera).performClick();
        Camera reopened = pickerCamera(picker);
        // Play opens a new Camera object rather than reusing the released one.
        assertNotSame(camera, reopened);
        assertTrue(shadowOf(reopened).isPreviewing());
        assertFalse(body.findViewById(R.id.live_picker_btn_save_color).isShown());
    }

    @Test
    public void colorPickerPausedWhileItsCameraLoadsHoldsNoCameraAndPlayOpensOne() {
        List<Runnable> loads = new ArrayList<Runnable>();
        // Loads are queued instead of run, so the pause can be tapped while the first load is
        // still pending.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ServiceController<colorpickerservice> picker = open(colorpickerservice.class, 19);
        View pause = window().body.findViewById(R.id.live_picker_btn_pause_camera);
        pause.performClick();
        // Runs the oldest queued load after the pause. The picker must not keep the camera that
        // this load opens.
        loads.remove(0).run();
        idle();
        assertNull(ReflectionHelpers.getField(picker.get(), "camera"));

        pause.performClick();
        // The second tap on the same button plays again and queues a new load; running it must
        // leave a previewing camera.
        loads.remove(0).run();
        assertTrue(shadowOf(pickerCamera(picker)).isPreviewing());
    }

    @Test
    public void colorPickerFlashButtonTogglesTorchMode() {
        // Declares the flash feature, so the flash button is available and its taps reach the
        // camera parameters.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera camera = pickerCamera(open(colorpickerservice.class, 19));
        View flash = window().body.findViewById(R.id.live_picker_btn_flash);
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void barcodeScannerDecodesAQrCodeFrameAndScanShowsItAgain() throws Exception {
        ServiceController<torvetec_Barcodescanner> controller = open(torvetec_Barcodescanner.class, 7);
        // The scanner opens its camera on its own thread, then sets its preview up on the main one.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("CameraHandlerThread")) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FragmentHost host = window();
        ZXingScannerView scanner = findByClass(host.body, ZXingScannerView.class);
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "mCameraWrapper"), "mCamera");

        // The size the scanner picks for its view once the preview surface exists (never on the JVM).
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(320, 240);
        camera.setParameters(params);
        Camera.Size size = params.getPreviewSize();
        // The 120 × 120 code is centred in the 320 × 240 frame. Its offsets are (320−120)/2 = 100
        // and (240−120)/2 = 60, so frame pixel (100, 60) maps to module (0, 0).
        BitMatrix code = new QRCodeWriter().encode("scan me", BarcodeFormat.QR_CODE, 120, 120);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling everything with 128 leaves the chroma bytes neutral. The loop below then
        // overwrites the luma plane with 0 for dark modules and 255 for everything else.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int cx = x - (size.width - 120) / 2, cy = y - (size.height - 120) / 2;
                boolean dark = cx >= 0 && cy >= 0 && cx < 120 && cy < 120 && code.get(cx, cy);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        scanner.onPreviewFrame(frame, camera);
        // Lets the result that the scanner posts reach the main thread before the views are
        // checked.
        idle();
        assertEquals("scan me", ((TextView) host.body.findViewById(R.id.textView)).getText().toString());
        assertEquals("TYPE : QR_CODE", ((TextView) host.body.findViewById(R.id.textView2)).getText().toString());
        assertEquals("Contents = scan me, Format = QR_CODE", ShadowToast.getTextOfLatestToast());
        // After a decode, the scanner view is hidden and its camera released; the scan button
        // shows it again.
        assertEquals(View.GONE, scanner.getVisibility());
        assertTrue(shadowOf(camera).isReleased());

        host.body.findViewById(R.id.scan).performClick();
        assertEquals(View.VISIBLE, scanner.getVisibility());
        controller.destroy();
    }

    /** The colour picker's open camera, once its preview surface exists. */
    private static Camera pickerCamera(ServiceController<colorpickerservice> picker) {
        idle();
        surfaceReady(findByClass(window().body, CameraPreviewView.class));
        return ReflectionHelpers.getField(picker.get(), "camera");
    }

    private static void surfaceReady(SurfaceView view) {
        // Reports a 100 × 100 RGBA surface through the shadow's fake holder, since the JVM never
        // creates a real one.
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 100, 100);
    }
}
