/*
 * Runs a floating color picker over a live preview from camera 0 and shows the color at the
 * pointer as a tint, a swatch and a hex string. CameraLoadTask opens the camera off the main
 * thread. Then, on the main thread, it sizes and orients the preview with CameraPreviewUtils and
 * puts a CameraPreviewView at the back of the container, and that view reports colors to
 * onColorPointed. The camera, preview view, flash state and running flag are shared by the pause,
 * flash and teardown paths. createAndAttachView must run first, since it binds the views and
 * records the screen size and orientation the task reads.
 */
package com.torvetec.floating.window.torvetec_colorpicker;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;

import java.util.ArrayList;
import java.util.List;

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;
import windowui.FragmentHost;

public class colorpickerservice extends FloatingWindowBase implements View.OnClickListener, CameraPreviewView.OnColorPointedListener {
    /**
     * Owned by this service from the moment applyPreview assigns it until releaseCamera nulls it.
     * It is null while paused, before loading finishes, or if the camera could not be opened.
     */
    private Camera camera;
    ImageButton flashButton;
    Context hostContext;
    private boolean portrait;
    View pointerStroke;
    FrameLayout previewContainer;
    ImageButton pauseButton;
    ImageButton saveButton;
    int screenHeight;
    int screenWidth;
    TextView hexText;
    /**
     * The latest load; replaced on each resume and cancelled by pause and onDestroy.
     */
    private CameraLoadTask loadCameraTask;
    torvetec_CircleView lastColorView;
    private int currentColor;
    /**
     * True while torch mode was last turned on; reset to false whenever the camera is released.
     */
    private boolean flashOn;
    private CameraPreviewView previewView;
    /**
     * True while the preview is live and false after a pause; it starts true because
     * createAndAttachView starts a load.
     */
    boolean running = true;

    /**
     * Same favourite handling as the clock window, keyed by "Color picker"; it rechecks on tap so
     * a stored name is not inserted again.
     */
    class AddFavouriteAction implements Runnable {
        @Override
        public void run() {
            FloatingDatabaseHelper favdb = new FloatingDatabaseHelper(colorpickerservice.this);
            String name = getAppName();
            Boolean isFavourite = favdb.isFavorite(name);
            if (isFavourite) {
                Toast.makeText(colorpickerservice.this, "" + " Already in Favourite.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(colorpickerservice.this, "" + " Add to Favourite.", Toast.LENGTH_SHORT).show();
                favdb.insertFavorite(name);
            }
        }
    }

    /**
     * The menu offers this action only when the name was stored. The refresh gets hostContext,
     * which createAndAttachView sets.
     */
    class RemoveFavouriteAction implements Runnable {
        @Override
        public void run() {
            FloatingDatabaseHelper favdb = new FloatingDatabaseHelper(colorpickerservice.this);
            String name = getAppName();
            favdb.deleteFavorite(name);
            Toast.makeText(colorpickerservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // Stops the service, which tears the window down, and refreshes the favourites without
            // it.
            colorpickerservice.this.stopSelf();
            torvetec_FavouriteActivity.refreshFavourites(colorpickerservice.this.hostContext);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Cancels a load still in progress, so a camera it opens afterwards is released in
     * onCancelled. Then it detaches the preview and releases the current camera.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadCameraTask != null) {
            loadCameraTask.cancel(true);
        }
        removePreview();
        releaseCamera();
    }

    /**
     * Returns null instead of throwing when camera 0 cannot be opened, e.g. when another app holds
     * it; applyPreview then adds no preview.
     */
    private static Camera openCamera() {
        try {
            return Camera.open(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the shown hex string, e.g. "#3366CC", to the clipboard and toasts it followed by the
     * clipboard string resource.
     */
    class CopyHexListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((ClipboardManager) colorpickerservice.this.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", colorpickerservice.this.hexText.getText().toString()));
            Toast.makeText(colorpickerservice.this, String.format("%s %s", colorpickerservice.this.hexText.getText().toString(), colorpickerservice.this.getString(R.string.clipboard)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does the same as tapping the hex text: it copies and toasts the shown hex string.
     */
    class SaveColorListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((ClipboardManager) colorpickerservice.this.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", colorpickerservice.this.hexText.getText().toString()));
            Toast.makeText(colorpickerservice.this, String.format("%s %s", colorpickerservice.this.hexText.getText().toString(), colorpickerservice.this.getString(R.string.clipboard)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles between a live and a frozen preview using running; the save button's parent is shown
     * only while paused.
     */
    class PauseToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (colorpickerservice.this.running) {
                ((View) colorpickerservice.this.saveButton.getParent()).setVisibility(View.VISIBLE);
                colorpickerservice.this.pauseButton.setBackgroundResource(R.drawable.ic_play);
                colorpickerservice.this.running = false;
                // Pausing releases the camera, so the preview freezes on its last frame and the
                // flash turns off with it. A load still running is cancelled, so it releases the
                // camera it opens; resuming starts a new load.
                colorpickerservice.this.loadCameraTask.cancel(true);
                colorpickerservice.this.releaseCamera();
                return;
            }
            ((View) colorpickerservice.this.saveButton.getParent()).setVisibility(View.INVISIBLE);
            colorpickerservice.this.pauseButton.setBackgroundResource(R.drawable.ic_pause);
            // On resume the old preview view is removed first, because the new load adds a fresh
            // one at index 0 and would otherwise stack a second view.
            colorpickerservice.this.removePreview();
            colorpickerservice.this.loadCameraTask = new CameraLoadTask();
            colorpickerservice.this.loadCameraTask.execute(new Void[0]);
            colorpickerservice.this.running = true;
        }
    }

    /**
     * The flash control is shown and wired only when the device reports a flash; otherwise its
     * visibility stays as the layout sets it and it gets no listener.
     */
    private void setupListeners() {
        saveButton.setOnClickListener(new SaveColorListener());
        if (hasFlash()) {
            flashButton.setVisibility(View.VISIBLE);
            flashButton.setOnClickListener(new FlashToggleListener());
        }
        hexText.setOnClickListener(new CopyHexListener());
        pauseButton.setOnClickListener(new PauseToggleListener());
    }

    /**
     * Detaches the preview view from its container but leaves the camera and the previewView field
     * untouched; releasing the camera is a separate step.
     */
    private void removePreview() {
        if (previewView != null) {
            previewContainer.removeView(previewView);
        }
    }

    /**
     * Stops the preview, drops the frame callback, then releases the camera; the null check makes
     * a second call do nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            // The flash goes off with the camera, so the button offers to turn it on again.
            flashOn = false;
            flashButton.setBackgroundResource(R.drawable.ic_flash_on);
        }
    }

    private boolean hasFlash() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Does nothing while the camera is null, e.g. when paused. It switches between torch and off
     * based on flashOn, restarts the preview, then flips flashOn.
     */
    private void toggleFlash() {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.startPreview();
            // The button shows the opposite action, so it displays ic_flash_off while the torch is
            // on.
            flashOn = !flashOn;
            if (flashButton == null) {
                return;
            } else if (flashOn) {
                flashButton.setBackgroundResource(R.drawable.ic_flash_off);
            } else {
                flashButton.setBackgroundResource(R.drawable.ic_flash_on);
            }
        }
    }

    /**
     * Same sizing as the clock window: the favourites activity's static sizes when its launched
     * flag is 1, otherwise the category activity's.
     */
    @Override
    public PageInfo getParams(int id, FragmentHost host) {
        PageInfo page = null;
        if (torvetec_FavouriteActivity.launched == 1) {
            page = new PageInfo(id, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight, AUTO_POSITION, AUTO_POSITION,
                    torvetec_FavouriteActivity.minWindowWidth, torvetec_FavouriteActivity.minWindowHeight);
        } else {
            page = new PageInfo(id, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth, torvetec_CategoryActivity.minWindowHeight);
        }
        return page;

    }

    @Override
    public String getAppName() {
        return "Color picker";
    }

    @Override
    public String getTitle(int id) {
        StringBuilder str = new StringBuilder();
        str.append(getAppName());
        str.append(" ");
        return str.toString();
    }

    /**
     * Only logs; this window takes no data from other windows.
     */
    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromClass, int fromId) {
        Log.d("torvetec_MultiWindow", "Unexpected data received.");
    }

    /**
     * Inflates the layout, binds the views, wires the listeners and starts the first camera load.
     * The task reads screenWidth, screenHeight and portrait, so they are set before it runs.
     */
    @Override
    public void createAndAttachView(int id, FrameLayout layout) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.torvetec_colorpic, layout, true);
        hostContext = this;
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // This is the full display size, not the floating window's size, and the preview frame is
        // computed to cover it.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        previewContainer = (FrameLayout) view.findViewById(R.id.live_picker_preview_container);
        pointerStroke = view.findViewById(R.id.live_picker_pointer_stroke);
        lastColorView = (torvetec_CircleView) view.findViewById(R.id.live_picker_last_color);
        saveButton = (ImageButton) view.findViewById(R.id.live_picker_btn_save_color);
        flashButton = (ImageButton) view.findViewById(R.id.live_picker_btn_flash);
        hexText = (TextView) view.findViewById(R.id.live_picker_hex_color);
        pauseButton = (ImageButton) view.findViewById(R.id.live_picker_btn_pause_camera);
        setupListeners();
        // Anything but portrait is treated as landscape.
        portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        loadCameraTask = new CameraLoadTask();
        loadCameraTask.execute(new Void[0]);

    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public int getFlags(int id) {
        return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
    }

    @Override
    public Animation getShowAnimation(int id) {
        return isExistingId(id) ? AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left) : super.getShowAnimation(id);
    }

    @Override
    public Animation getHideAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    /**
     * Rebuilt on each call so the one entry matches the stored state: remove if the name is a
     * favourite, add otherwise.
     */
    @Override
    public List<MenuEntry> getDropDownItems(int id) {
        List<MenuEntry> miList = new ArrayList<MenuEntry>();
        FloatingDatabaseHelper favdb = new FloatingDatabaseHelper(this);
        Boolean isFavourite = favdb.isFavorite(getAppName());
        miList.add(
                isFavourite ? new MenuEntry(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteAction()) : new MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteAction())
        );
        return miList;
    }

    /**
     * Called by the preview view with the color under the pointer. It updates the pointer tint,
     * the last-color swatch and the hex text, which the copy and save buttons read back.
     */
    @Override
    public void onColorPointed(int color) {
        currentColor = color;
        pointerStroke.getBackground().setColorFilter(currentColor, PorterDuff.Mode.SRC_ATOP);
        lastColorView.setBackground(new ColorDrawable(currentColor));
        // Masks off alpha and pads to six digits, e.g. 0xFF0000FF becomes "#0000FF".
        hexText.setText(String.format("#%06X", currentColor & 0xffffff));
    }

    /**
     * Clicks on the preview view land here and change nothing.
     */
    @Override
    public void onClick(View v) {

    }

    class FlashToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            colorpickerservice.this.toggleFlash();
        }
    }

    /**
     * A raw AsyncTask: doInBackground opens the camera off the main thread. Then either
     * onPostExecute applies it or, when the task was cancelled, onCancelled releases it, so a
     * camera opened after cancellation is not left held.
     */
    private class CameraLoadTask extends AsyncTask {
        FrameLayout.LayoutParams previewParams;

        protected Camera openInBackground(Void... args) {
            return openCamera();
        }

        protected void releaseInBackground(Camera c) {
            if (c != null) {
                c.release();
            }
        }

        /**
         * Runs on the main thread with the opened camera or null; null leaves the container empty.
         */
        protected void applyPreview(Camera c) {
            if (!isCancelled()) {
                camera = c;
                if (camera != null) {
                    Camera.Parameters params = camera.getParameters();
                    // Screen size and portrait come from createAndAttachView, and the chosen size
                    // is used both for the camera and for the frame below.
                    Camera.Size size = CameraPreviewUtils.findBestPreviewSize(params.getSupportedPreviewSizes(), screenWidth, screenHeight, portrait);
                    params.setPreviewSize(size.width, size.height);
                    // Continuous-video focus is requested only when listed, since an unsupported
                    // mode makes setParameters throw.
                    if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                    camera.setParameters(params);
                    CameraPreviewUtils.setCameraDisplayOrientation(colorpickerservice.this, camera);
                    int[] maxSize = CameraPreviewUtils.calculatePreviewFrame(size, screenWidth, screenHeight, portrait);
                    previewParams = new FrameLayout.LayoutParams(maxSize[0], maxSize[1]);
                    // Centred, so overflow from the cover-fit frame is cropped
                    // equally on both sides.
                    previewParams.gravity = Gravity.CENTER;
                    previewView = new CameraPreviewView(colorpickerservice.this, camera);
                    previewView.setOnColorPointedListener(colorpickerservice.this);
                    previewView.setOnClickListener(colorpickerservice.this);
                    // Index 0 puts the preview behind any other children of the container.
                    previewContainer.addView(previewView, 0, previewParams);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.openInBackground((Void[])params);
        }

        /**
         * Receives the camera opened by doInBackground, or null, and releases it.
         */
        @Override
        protected void onCancelled(Object result) {
            this.releaseInBackground((Camera)result);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.applyPreview((Camera)result);
        }
    }
}
