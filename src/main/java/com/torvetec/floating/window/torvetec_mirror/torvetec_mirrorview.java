/*
 * A floating mirror window that shows the live camera image and lets the user zoom or freeze it.
 * When the window is attached, createAndAttachView inflates the layout, styles the text, wires a
 * zoom seek bar and a freeze button, and adds a CameraPreview for camera 0 behind the other views.
 * Zoom, freeze and resume all act on the static camera field of CameraPreview, so they only work
 * once the preview has opened the camera. The drop-down menu adds or removes this window's name in
 * the favourites database. onDestroy releases the camera and detaches the preview.
 */
package com.torvetec.floating.window.torvetec_mirror;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;
import windowui.FragmentHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A FloatingWindowBase subclass: the base class calls its overrides to get the title, size, flags,
 * animations and menu, and to build the content.
 */
public class torvetec_mirrorview extends FloatingWindowBase {
    private Camera camera;
    Camera.Parameters cameraParameters;

    Typeface typeface;
    Typeface fontTypeface;

     private CameraPreview cameraPreview;
    private RelativeLayout previewLayout;
    /**
     * Set to this service on each attach. Both the preview constructor and the favourites refresh
     * read it, so it holds nothing until the first attach.
     */
    public static Context serviceContext;


    SeekBar zoomSeekBar;
    TextView titleText;
    Button freezeButton;
    TextView freezeText;

    private boolean cameraReady;
    /**
     * True while the preview is frozen. FreezeClickListener reads it to choose between resume and
     * freeze.
     */
    private boolean previewStopped;


    public torvetec_mirrorview() {
        cameraReady = false;
        previewStopped = false;
    }

    /**
     * The seek bar progress is passed straight to setZoom as a zoom index, so progress 10 asks for
     * zoom step 10. An index beyond the camera's maximum makes setParameters throw, the catch
     * swallows it, and the zoom stays as it was.
     */
    class ZoomChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (CameraPreview.camera.getParameters().isZoomSupported())
            {
                try{
                    // Parameters are read fresh on every change so that all other camera settings
                    // are written back unchanged.
                    Camera.Parameters params = CameraPreview.camera.getParameters();
                    params.setZoom(progress);
                    CameraPreview.camera.setParameters(params);
                }

                catch(Exception e){
                    e.getStackTrace();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class FreezeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Each click flips the state, so clicks alternate between freeze and resume, starting
            // with freeze.
            if (previewStopped) {
                resumePreview();
            } else {
                freezePreview();
            }
        }
    }

    /**
     * Receives JPEG bytes from a camera capture and writes them to a new file from
     * createPictureFile.
     */
    Camera.PictureCallback pictureCallback = new PhotoSaver();
    class PhotoSaver implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            File pictureFile = createPictureFile();
            // A null file means the folder could not be created, and the picture is dropped.
            if (pictureFile  ==  null){
                return;
            }
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                fos.write(bytes);
                fos.close();
            } catch (IOException e) {

            }
        }
    }

    /**
     * Builds Pictures/MyCameraApp/IMG_ followed by the time as yyyyMMdd_HHmmss and .jpg. Two
     * captures within the same second get the same name, and the later one overwrites the earlier.
     */
    private File createPictureFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        Toast.makeText(this, "Storage:" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/MyCameraApp"), Toast.LENGTH_LONG).show();

        if (!dir.exists()) {
            // The folder is created on first use. Null is returned only when it is missing and
            // mkdirs fails.
            if (!dir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(dir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }


    private void addPreviewView() {
        // Uses the static serviceContext, so this must run after createAndAttachView has set it.
        // Index 0 draws the preview first, under the seek bar and buttons.
        cameraPreview = new CameraPreview(serviceContext, 0, CameraPreview.ScaleMode.FitToParent);
        previewLayout.addView(cameraPreview, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void  resumePreview() {
        // The current parameters are re-applied before the preview restarts. The label changes to
        // "off" while the image is live.
        cameraParameters = CameraPreview.camera.getParameters();
        CameraPreview.camera.setParameters(cameraParameters);
        CameraPreview.camera.startPreview();
        previewStopped = false;
        freezeButton.setText("off");
    }


    private void freezePreview() {
        // Stops the camera preview and sets the flag so the next click resumes. The label reads
        // "on" while frozen.
        cameraParameters = CameraPreview.camera.getParameters();
        CameraPreview.camera.setParameters(cameraParameters);
        CameraPreview.camera.stopPreview();
        previewStopped = true;
        freezeButton.setText("on");
    }


    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public String getAppName() {
        return "Mirror";
    }

    @Override
    public String getTitle(int which) {
        // Every window id gets the same title: the app name plus a trailing space.
        return getAppName() + " ";
    }

    /**
     * The window's size comes from whichever activity opened it; a launched
     * value of 1 selects the favourites screen's values.
     */
    @Override
    public PageInfo getParams(int id, FragmentHost host) {
        if(torvetec_FavouriteActivity.launched == 1)
        {
            // Position is left to the base class through AUTO_POSITION. Only the sizes come from
            // the activity.
            return new PageInfo(id, torvetec_FavouriteActivity.windowWidth,  torvetec_FavouriteActivity.windowHeight,  AUTO_POSITION, AUTO_POSITION,  torvetec_FavouriteActivity.minWindowWidth,  torvetec_FavouriteActivity.minWindowHeight);

        }
        else {
            return new PageInfo(id, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight,  AUTO_POSITION, AUTO_POSITION,  torvetec_CategoryActivity.minWindowWidth,  torvetec_CategoryActivity.minWindowHeight);
        }
    }
    @Override
    public int getFlags(int id) {
        // The flags are OR-ed into one bit mask that is the same for every id.
        return WindowFlags.FLAG_DECORATION_SYSTEM
                | WindowFlags.FLAG_BODY_MOVE_ENABLE
                | WindowFlags.FLAG_WINDOW_HIDE_ENABLE
                | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP
                | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE
                | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromClass, int fromId) {

    }

    @Override
    public void createAndAttachView(int id, FrameLayout layout) {
        // Must come first, because addPreviewView reads this field.
        serviceContext = this;

        // With attachToRoot set to true, inflate returns the layout itself, so the findViewById
        // calls below search the whole window body.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.torvetec.floating.window.R.layout.torvetec_mirror, layout, true);

        fontTypeface = Typeface.createFromAsset(getAssets(), "lato.ttf");

        // Both typeface fields are loaded from the same asset. The views below use this one.
        typeface = Typeface.createFromAsset(getAssets(), "lato.ttf");

        previewLayout = (RelativeLayout) view.findViewById(R.id.layout);
        zoomSeekBar = (SeekBar) view.findViewById(R.id.seekBarZoom);
        titleText = (TextView) view.findViewById(R.id.t1);
        titleText.setTypeface(typeface);
        freezeButton = (Button) view.findViewById(R.id.btn_freeze);
        freezeButton.setTypeface(typeface);
        // Alpha 64 out of 255 makes the button background about 25% opaque.
        freezeButton.getBackground().setAlpha(64);

        freezeText = (TextView) view.findViewById(R.id.txt_fre);
        freezeText.setTypeface(typeface);

        zoomSeekBar.setOnSeekBarChangeListener(new ZoomChangeListener());
        freezeButton.setOnClickListener(new FreezeClickListener());


        if (camera != null)
            camera.release();


        // The preview is added after the controls are set up and inserted beneath them.
        addPreviewView();
    }

    @Override
    public Animation getShowAnimation(int which) {
        // Only ids the base class already knows slide in from the left. Other ids get the base
        // class animation.
        if(this.isExistingId(which)){
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        }
        return super.getShowAnimation(which);
    }

    @Override
    public Animation getHideAnimation(int which) {
        // Every id slides out to the right when hidden.
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public List<MenuEntry> getDropDownItems(int id) {
        // The menu is rebuilt on each call, and the favourites table is queried every time. It
        // holds one entry, Add or Remove, depending on the current state.
        List<MenuEntry> items = new ArrayList<MenuEntry>();
        FloatingDatabaseHelper db = new FloatingDatabaseHelper(this);
        Boolean isFav = db.isFavorite(this.getAppName());
        if(isFav){
            items.add(new MenuEntry(com.torvetec.floating.window.R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));
        }
        else {
            items.add(new MenuEntry(com.torvetec.floating.window.R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));
        }

        return items;
    }


    class RemoveFavouriteTask implements Runnable {
        @Override
        public void run() {
            // Deletes the row keyed by the app name, so every favourite entry for "Mirror" goes at
            // once.
            FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_mirrorview.this);
            db.deleteFavorite(torvetec_mirrorview.this.getAppName());
            Toast.makeText(torvetec_mirrorview.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            
            // The service stops, which tears the window down, and the favourites refresh
            // uses the static context saved at attach time.
            torvetec_mirrorview.this.stopSelf();
            torvetec_FavouriteActivity.refreshFavourites(torvetec_mirrorview.serviceContext);
        }
    }

    class AddFavouriteTask implements Runnable {
        @Override
        public void run() {
            FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_mirrorview.this);
            String name = torvetec_mirrorview.this.getAppName();
            // The state is checked again here because it may have changed since the menu was
            // built. An existing name is never inserted twice.
            Boolean exists = db.isFavorite(name);

            if (exists) {
                Toast.makeText(torvetec_mirrorview.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
            } else {
                
                Toast.makeText(torvetec_mirrorview.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                db.insertFavorite(name);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The base class is torn down first. After that, the camera is released and the preview
        // leaves the layout.
        super.onDestroy();
        // The null check makes a second call harmless.
        if (cameraPreview != null) {
            cameraPreview.releaseCamera();
            previewLayout.removeView(cameraPreview);
            cameraPreview = null;
        }
    }

}
