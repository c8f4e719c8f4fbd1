/*
 * Runs a floating window that toggles the device flashlight through the legacy Camera API and lets
 * the user add the window to, or remove it from, favourites. The camera, its parameters, the
 * preview texture and the on flag are static, so they outlast any single window view. Each view
 * keeps its own state toggle and syncs it from torchOn when it attaches. A tap calls openCamera
 * and then turnOn, which starts a preview on an off-screen texture and sets torch mode. The next
 * tap calls turnOff, which switches the flash off, stops the preview and releases the camera and
 * texture.
 */
package com.torvetec.floating.window.torvetec_torch;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;
import windowui.FragmentHost;

public class gigantic_torchservice extends FloatingWindowBase {
    Context context;
    /**
     * Shared by all instances; null means no camera is open, which openCamera and turnOff both
     * check.
     */
    public static Camera camera;
    public static Camera.Parameters cameraParams;
    /**
     * Off-screen texture the lit torch previews to; released with the camera.
     */
    static SurfaceTexture previewTexture;
    public static boolean torchOn = false;
    /**
     * Per-view toggle: 0 means the next tap turns the torch on, 1 means it turns it off.
     */
    int state = 0;


    public gigantic_torchservice() {
    }


    /**
     * Opens only when no camera is held. If Camera.open throws because the camera is busy or
     * missing, a toast is shown and camera stays null, so turnOn then does nothing.
     */
    private void openCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                cameraParams = camera.getParameters();
            } catch (RuntimeException ex) {
                Toast.makeText(this, "Camera unavailable", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing if the torch is already on or the camera never opened. The preview target is
     * set and the preview started before the flash mode is applied. setPreviewTexture is the
     * source of the IOException.
     */
    private void turnOn() throws IOException {
        if (!torchOn) {
            if (camera != null && cameraParams != null) {
                // A new texture is made on each turn-on, since turnOff releases the previous one.
                previewTexture = new SurfaceTexture(0);
                camera.setPreviewTexture(previewTexture);
                camera.startPreview();
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParams);
                torchOn = true;
            }
        }
    }

    private void turnOff() {
        // The camera may never have opened, e.g. when another app holds it.
        if (camera == null) {
            torchOn = false;
            return;
        }
        // Parameters are fetched fresh from the camera instead of reusing the cached object.
        cameraParams = camera.getParameters();
        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(cameraParams);
        // The order is flash off, stop preview, then release, with the preview texture last.
        // Nulling the camera afterwards lets openCamera open it again on the next tap.
        camera.stopPreview();
        torchOn = false;
        camera.release();
        camera = null;
        previewTexture.release();
    }


    @Override
    public PageInfo getParams(int id, FragmentHost fragmentHost) {

        // Window size comes from the favourites screen when launched is 1, otherwise from the
        // category screen.
        if (torvetec_FavouriteActivity.launched == 1) {
            return new PageInfo(id, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_FavouriteActivity.minWindowWidth, torvetec_FavouriteActivity.minWindowHeight);
        } else {
            return new PageInfo(id, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth, torvetec_CategoryActivity.minWindowHeight);
        }

    }


    @Override
    public String getAppName() {
        return "Torch";
    }

    @Override
    public String getTitle(int id) {



        // The title is the app name followed by one space.
        return getAppName() + " ";
    }

    /**
     * Data sent from other windows is ignored.
     */
    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromClass, int fromId) {
    }

    /**
     * Kept as a field so the click listener can change the background.
     */
    RelativeLayout flashLayout;



    @Override
    public void createAndAttachView(int id, FrameLayout frameLayout) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // With attach set to true, inflate adds the layout to frameLayout and returns frameLayout
        // itself, so the lookups below search inside it.
        View rootView = layoutInflater.inflate(R.layout.torvetec_flashlight, frameLayout, true);
        // Saved for RemoveFavouriteTask, which passes it on when refreshing favourites.
        context = this;

        ImageView torch = (ImageView) rootView.findViewById(R.id.tourch);

        flashLayout = (RelativeLayout) rootView.findViewById(R.id.flashrel);
        // Restores the lit look and the toggle state when a new view attaches while the static
        // torch is still on, so the next tap turns it off.
        if (torchOn && gigantic_torchservice.camera != null && cameraParams != null){
            flashLayout.setBackgroundResource(R.color.yellow);
            torch.setBackgroundResource(R.drawable.torch_on);
            state = 1;
        }
        // The look and state change even when the camera fails to open. In that case the next tap
        // runs turnOff, which returns early on a null camera.
        torch.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  if (state == 0) {


                      flashLayout.setBackgroundResource(R.color.yellow);

                      torch.setBackgroundResource(R.drawable.torch_on);

                      openCamera();

                      try {
                          turnOn();
                      } catch (IOException e) {
                          e.printStackTrace();
                      }
                      state = 1;

                  } else {

                      torch.setBackgroundResource(R.drawable.torch_off);
                      flashLayout.setBackgroundResource(R.color.white);

                      turnOff();

                      state = 0;
                  }


              }
          }

        );

    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public int getFlags(int id) {

        // Window behaviours are combined as bit flags with bitwise OR.
        return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_ASPECT_RATIO_ENABLE | WindowFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE;

    }

    @Override
    public Animation getShowAnimation(int id) {
        // Only ids that already exist get the slide-in animation; new ones use the base class
        // default.
        if (isExistingId(id)) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        }
        return super.getShowAnimation(id);
    }

    @Override
    public Animation getHideAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public List<MenuEntry> getDropDownItems(int id) {

        final List<MenuEntry> menuEntries = new ArrayList<>();
        // Builds a new database helper on each call. The menu shows the single entry that fits the
        // current favourite state.
        FloatingDatabaseHelper db = new FloatingDatabaseHelper(this);
        // Favourites are keyed by the name "Torch", so changing getAppName changes which row is
        // checked.
        Boolean favourite = db.isFavorite(getAppName());
        if (favourite) {
            menuEntries.add(new MenuEntry(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));
        } else {
            menuEntries.add(new MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));
        }

        return menuEntries;


    }

    class AddFavouriteTask implements Runnable {
        @Override
        public void run() {
            FloatingDatabaseHelper db = new FloatingDatabaseHelper(gigantic_torchservice.this);
            String name = getAppName();
            // Checks again at tap time, because the menu may have been built before the favourite
            // state changed.
            Boolean isFavorite = db.isFavorite(name);
            if (isFavorite) {
                Toast.makeText(gigantic_torchservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(gigantic_torchservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                db.insertFavorite(name);
            }
        }
    }

    class RemoveFavouriteTask implements Runnable {
        @Override
        public void run() {
            FloatingDatabaseHelper db = new FloatingDatabaseHelper(gigantic_torchservice.this);
            db.deleteFavorite(getAppName());

            Toast.makeText(gigantic_torchservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // Stops the whole service after removal, then tells the favourites screen to reload.
            stopSelf();
            // context is assigned only in createAndAttachView, so it is null here if no view was ever
            // attached.
            torvetec_FavouriteActivity.refreshFavourites(context);

        }
    }

}
