/*
 * Floating window that shows the device's location. When the view is created, it builds a
 * GpsLocator and fills six label/value rows from coordinates and address fields cached in
 * FloatingApplication's static fields, then shows them through LocationInfoAdapter. With no usable
 * location it shows the settings dialog instead. A button opens a web map for the cached
 * "latitude,longitude". Flags, sizing, animations and the favourite menu work as in the calendar
 * window, keyed by the name "Current location", and destroy unregisters the locator from location
 * updates.
 */
package com.torvetec.floating.window.torvetec_CurrentLocation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.torvetec.floating.window.FloatingApplication;
import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;

import java.util.ArrayList;
import java.util.List;

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;
import windowui.FragmentHost;

public class torvetec_Currentlocation extends FloatingWindowBase {

    /**
     * Holds "latitude,longitude". It is set only in the branch where a location was available.
     */
    String mapQuery;
    ListView locationList;
    /**
     * labels and values are parallel lists: label i describes value i, and the adapter takes its
     * row count from values.
     */
    List<String> labels = new ArrayList<String>();
    List<String> values = new ArrayList<String>();
    String latitudeText,longitudeText;
    Button mapButton;
    Context context;
    /**
     * Created in createAndAttachView. onDestroy reads its locationManager to remove the updates it
     * registered.
     */
    GpsLocator gpsLocator;
    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.torvetec_currentlocation, frame, true);
        context =this;
        locationList = (ListView) view.findViewById(R.id.locationinfolist);
        // Clearing first stops a second view creation from appending another six rows to the same
        // lists.
        values.clear();
        labels.clear();
        // The constructor registers for updates immediately, which onDestroy later removes.
        gpsLocator = new GpsLocator(this);

        boolean isLocation = gpsLocator.isLocationAvailable();

        if (isLocation) {
            // Get New Coordinates
            if (FloatingApplication.latitude == 0.0 || FloatingApplication.longitude == 0.0) {
                // Each of these four getters runs its own Geocoder lookup. Any of them may store
                // null.
                FloatingApplication.addressLine = gpsLocator.getAddressLine(this);
                FloatingApplication.city = gpsLocator.getLocality(this);
                FloatingApplication.country = gpsLocator.getCountryName(this);
                FloatingApplication.postalCode = gpsLocator.getPostalCode(this);
                FloatingApplication.latitude = gpsLocator.getLatitude();
                FloatingApplication.longitude = gpsLocator.getLongitude();
            }

            // Each value is added just before its label, which keeps the two lists at equal length
            // and in the same order.
            values.add(FloatingApplication.addressLine);
            labels.add("Address : ");
            values.add(FloatingApplication.city);
            labels.add("City : ");
            values.add(FloatingApplication.country);
            labels.add("Country : ");
            values.add(FloatingApplication.postalCode);
            labels.add("PostalCode :");
            // String.valueOf of a double gives its decimal text, e.g. 12.97 becomes "12.97".
            latitudeText = String.valueOf(FloatingApplication.latitude);
            values.add(latitudeText);
            labels.add("Latitude : ");
            longitudeText = String.valueOf(FloatingApplication.longitude);
            values.add(longitudeText);
            // With the texts "12.97" and "77.59", the query becomes "12.97,77.59".
            mapQuery = latitudeText + "," + longitudeText;
            labels.add("Longitude : ");
            LocationInfoAdapter adapter = new LocationInfoAdapter(this,values,labels);
            locationList.setAdapter(adapter);
        } else {
            // On this path the list gets no adapter, so the window shows no rows.
            gpsLocator.showGpsDialog();
        }

        mapButton=(Button)view.findViewById(R.id.googlemap);
        // The map button is wired in both branches, whether or not a location was found.
        mapButton.setOnClickListener(new MapClickListener());
    }

    @Override
    public int getFlags(int id) {
        return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
    }

    @Override
    public FloatingWindowBase.PageInfo getParams(int id, FragmentHost fragmentHost) {
        if (torvetec_FavouriteActivity.launched == 1) {
            return new FloatingWindowBase.PageInfo(id, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_FavouriteActivity.minWindowWidth, torvetec_FavouriteActivity.minWindowHeight);
        }
        return new FloatingWindowBase.PageInfo(id, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth, torvetec_CategoryActivity.minWindowHeight);
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public Animation getShowAnimation(int id) {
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
    public String getAppName() {
        return "Current location";
    }

    @Override
    public String getTitle(int id) {
        return getAppName() + " ";
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromClass, int fromId) {
        // Any data sent to this window is logged and otherwise dropped.
        Log.d("torvetec_MultiWindow", "Unexpected data received.");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Depends on createAndAttachView having created gpsLocator. Removing the listener stops
        // the 60000 ms / 10 m updates requested by its constructor.
        gpsLocator.locationManager.removeUpdates(gpsLocator);
    }
    /**
     * Builds the same one-entry favourite toggle as the calendar window, keyed by this window's
     * app name.
     */
    @Override
    public List<FloatingWindowBase.MenuEntry> getDropDownItems(int id) {
        List<FloatingWindowBase.MenuEntry> items = new ArrayList();
        FloatingDatabaseHelper db = new FloatingDatabaseHelper(this);
        String cName=getAppName();
        Boolean isFav=db.isFavorite(cName);
        if (isFav){
            FloatingWindowBase.MenuEntry item = new FloatingWindowBase.MenuEntry(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask());
            items.add(item);
        }else{
            FloatingWindowBase.MenuEntry item = new FloatingWindowBase.MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask());
            items.add(item);
        }
        return items;
    }
    class AddFavouriteTask implements Runnable {

        @Override
        public void run() {
            FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_Currentlocation.this);
            String cName = getAppName();
            // The database is checked again at run time, so a second Add shows a toast and inserts
            // no duplicate.
            Boolean isFav = db.isFavorite(cName);
            if (isFav) {
                Toast.makeText(torvetec_Currentlocation.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(torvetec_Currentlocation.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
            db.insertFavorite(cName);
        }
    }
    class RemoveFavouriteTask implements Runnable {

        @Override
        public void run() {
            FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_Currentlocation.this);
            db.deleteFavorite(getAppName());
            Toast.makeText(torvetec_Currentlocation.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // Stops this window's service and then refreshes the favourites list with the context
            // saved in createAndAttachView.
            stopSelf();
            torvetec_FavouriteActivity.refreshFavourites(context);
        }
    }
    class MapClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // An ACTION_VIEW intent with an http URI lets any app that handles web map links open
            // the location.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // mapQuery is appended as it is, with no encoding. It is set only when a location was
            // found; otherwise the query text is "null".
            intent.setData(Uri.parse("http://maps.google.co.in/maps?q=" + mapQuery));
            // NEW_TASK is required because the activity is started from a service, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no installed app can handle the URI, the click does nothing instead of throwing
            // ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }
}
