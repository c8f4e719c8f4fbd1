/*
 * Shows a floating compass window whose image turns against the device heading while a text line
 * shows that heading. createAndAttachView inflates the layout, keeps the image and text views, and
 * registers this object for orientation sensor events. Each event in onSensorChanged updates the
 * text and animates the image onward from the angle kept in currentDegrees, and onDestroy
 * unregisters the listener. The drop-down menu offers one favourite action, chosen by whether the
 * name from getAppName is stored through FloatingDatabaseHelper, and the two Runnable inner
 * classes carry out the add or the remove.
 */
package com.torvetec.floating.window.torvetec_compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class torvetec_compasss extends FloatingWindowBase implements SensorEventListener {
    private ImageView compassImage;
    private SensorManager sensorManager;
    /**
     * Angle the image was last animated to, which is minus the last heading; it starts at 0, so
     * the first event turns the image from upright.
     */
    private float currentDegrees = 0f;
    /**
     * Set to this service in createAndAttachView, and passed to refreshFavourites by
     * RemoveFavouriteTask.
     */
    Context context;

    TextView headingView;

    /**
     * Size comes from the favourites screen when launched is 1, and from the
     * category screen otherwise.
     */
    @Override
    public FloatingWindowBase.PageInfo getParams(int id, FragmentHost fragmentHost) {
        if (torvetec_FavouriteActivity.launched == 1) {
            return new PageInfo(id, torvetec_FavouriteActivity.windowWidth,
                    torvetec_FavouriteActivity.windowHeight, AUTO_POSITION,
                    AUTO_POSITION, torvetec_FavouriteActivity.minWindowWidth,
                    torvetec_FavouriteActivity.minWindowHeight);
        } else {
            return new PageInfo(id, torvetec_CategoryActivity.windowWidth,
                    torvetec_CategoryActivity.windowHeight, AUTO_POSITION,
                    AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth,
                    torvetec_CategoryActivity.minWindowHeight);
        }
    }//getParams



    @Override
    public String getAppName() {
        return "Compass";
    }//getAppName

    @Override
    public String getTitle(int id) {
        return getAppName() + " ";
    }//getTitle

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromClass, int fromId) {
        // This window takes no data from other windows, so anything sent to it is only logged.
        Log.d("torvetec_MultiWindow", "Unexpected data received.");
    }//onReceiveData

    @Override
    public void createAndAttachView(int id, FrameLayout content) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout is added to content and inflate returns content, so
        // the lookups below search inside the window body.
        View v = inflater.inflate(R.layout.torvetec_compass, content,true);

        context = this;

        compassImage = (ImageView)v.findViewById(R.id.imageViewCompass);
        headingView = (TextView)v.findViewById(R.id.tvHeading);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor reports the azimuth in degrees in values[0]. SENSOR_DELAY_GAME
        // gives frequent updates, so the image follows turns closely, and the listener stays
        // registered until onDestroy.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);

    }//createAndAttachView

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }//getAppIcon

    @Override
    public int getFlags(int id) {
        return WindowFlags.FLAG_DECORATION_SYSTEM
                | WindowFlags.FLAG_BODY_MOVE_ENABLE
                | WindowFlags.FLAG_WINDOW_HIDE_ENABLE
                | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP
                | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE
                | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
    }

    @Override
    public Animation getShowAnimation(int id) {
        // Known ids slide in from the left, and any other id gets the base class animation.
        if (isExistingId(id)) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        } else {
            return super.getShowAnimation(id);
        }
    }//getShowAnimation

    @Override
    public Animation getHideAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }//getHideAnimation

    @Override
    public List<MenuEntry> getDropDownItems(int id) {
        List<MenuEntry> entries = new ArrayList<MenuEntry>();
        FloatingDatabaseHelper favouriteStore = new FloatingDatabaseHelper(this);
        // Favourites are keyed by the app name string, so the entry shown here and the rows the
        // tasks insert or delete all depend on getAppName returning "Compass".
        Boolean itsFav = favouriteStore.isFavorite(getAppName());

        if(itsFav)
            entries.add(new MenuEntry(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));
        else
            entries.add(new MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));
        return entries;
    }//getDropDownItems


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops sensor callbacks once the service is gone, so onSensorChanged no longer touches
        // the views.
        sensorManager.unregisterListener(this);
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        // get the angle around the z-axis rotated
        float degree = Math.round(event.values[0]);

        // The rounded value is whole, so a reading of 87.6 shows as "Heading: 88.0 degrees",
        // because Float.toString keeps one decimal place.
        headingView.setText("Heading: " + Float.toString(degree) + " degrees");

        // Rotating to minus the heading turns the image against the device, and the pivot is the
        // image centre, at 0.5 of its own width and height. Each animation starts from
        // currentDegrees, so headings of 10 then 30 animate from 0 to -10 and then from -10 to
        // -30.
        RotateAnimation ra = new RotateAnimation(
                currentDegrees,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        ra.setDuration(210);

        // Without fillAfter the image would snap back to upright when the 210 ms animation ends,
        // because the angle lives only in the animation.
        ra.setFillAfter(true);

        compassImage.startAnimation(ra);
        currentDegrees = -degree;

    }



    class AddFavouriteTask implements Runnable{

        @Override
        public void run() {
            FloatingDatabaseHelper favouriteStore = new FloatingDatabaseHelper(torvetec_compasss.this);
            String pname = getAppName();
            // The stored state is checked again when the entry is tapped, since it may have
            // changed after the menu was built, so a name already stored is not inserted twice.
            if (favouriteStore.isFavorite(pname)) {
                Toast.makeText(
                        torvetec_compasss.this,
                        " Already in Favourite.", Toast.LENGTH_SHORT)
                        .show();

            }
            else{
                Toast.makeText(
                        torvetec_compasss.this,
                        " Add to Favourite.",
                        Toast.LENGTH_SHORT).show();
                favouriteStore.insertFavorite(pname);
            }


        }
    }

    class RemoveFavouriteTask implements Runnable{

        @Override
        public void run() {
            FloatingDatabaseHelper favouriteStore = new FloatingDatabaseHelper(torvetec_compasss.this);
            // Deletes the row keyed by the app name before the toast is shown.
            favouriteStore.deleteFavorite(getAppName());

            Toast.makeText(
                    torvetec_compasss.this,
                    "Remove From Favourite.", Toast.LENGTH_SHORT)
                    .show();

            // The service stops, which tears the window down, and the favourites list is
            // refreshed from the stored context.
            stopSelf();
            torvetec_FavouriteActivity.refreshFavourites(context);
        }
    }

}
