/*
 * Runs a floating speedometer window that measures a ride from GPS fixes. createAndAttachView
 * inflates the layout, styles the gauge and texts and wires the two ride buttons. Start Ride
 * checks GPS, registers the phone-state receiver, resets the ride totals and asks for GPS updates
 * every second. RideLocationListener then feeds the gauge, distance, average, top speed and
 * location text from each fix. Stop Ride removes the updates, unregisters the receiver, stores the
 * elapsed seconds in rideInfo and posts a summary notification. The ride fields are shared between
 * the button listeners and the location listener, and onDestroy releases the receiver and updates
 * if a ride is still running.
 */
package com.torvetec.floating.window.torvetec_Speedometer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;
import windowui.FragmentHost;

import java.util.ArrayList;
import java.util.List;

public class torvetec_Speedometerservice extends FloatingWindowBase {
    TextView averageSpeedText;
    TextView averageText;
    /**
     * True from a Start Ride that passed the GPS check until Stop Ride; onDestroy reads it to
     * decide whether the receiver and location updates still need releasing.
     */
    boolean receiverRegistered;
    Context context;
    TextView locationText;
    /**
     * Asset path of the label font, read only when the view is built; being public and static, a
     * change affects only windows created afterwards.
     */
    public static String labelFontAsset = "lato.ttf";
    Typeface labelTypeface;
    LocationManager locationManager;
    BroadcastReceiver phoneStateReceiver;
    IntentFilter phoneStateFilter;
    /**
     * Replaced with a new instance on each Start Ride, so an earlier ride's start location and
     * time are not carried into the next one.
     */
    RideInfo rideInfo = new RideInfo();
    /** Measures the ride from the GPS fixes that arrive between Start Ride and Stop Ride. */
    LocationListener rideLocationListener = new RideLocationListener();
    /**
     * Previous GPS fix of the current ride, or null before the first one; null makes the next fix
     * count as the ride's start rather than adding distance.
     */
    Location lastFix;
    /**
     * SystemClock.elapsedRealtime() in milliseconds at Start Ride; both the average speed and the
     * notification's elapsed seconds are measured from it.
     */
    long rideStartTime;
    /**
     * Running total of the current ride in kilometres, reset to zero on Start Ride and grown by
     * each fix after the first.
     */
    float totalDistanceKm;
    /**
     * Highest km/h seen in the current ride, reset to zero on Start Ride.
     */
    float topSpeedKmh;
    Button startRideButton;
    Button stopRideButton;
    com.github.anastr.speedviewlib.SpeedGauge speedometer;
    TextView topSpeedText;

    public static String valueFontAsset = "lato.ttf";
    Typeface valueTypeface;
    TextView topText;
    TextView totalDistanceLabel;
    TextView totalDistanceText;

    /**
     * Incremented on every Start Ride tap, including one refused for lack of GPS; Stop Ride posts
     * under the current value, so a new ride's notification gets a new id instead of replacing the
     * previous one.
     */
    private int notificationId = 0;

    @Override
    public PageInfo getParams(int id, FragmentHost host) {
        // A window opened from the favourites screen takes its size from there. Any
        // other value of launched falls back to the category screen's geometry.
        if (torvetec_FavouriteActivity.launched == 1)
            return new PageInfo(id, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_FavouriteActivity.minWindowWidth, torvetec_FavouriteActivity.minWindowHeight);
        return new PageInfo(id, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth, torvetec_CategoryActivity.minWindowHeight);
    }

    @Override
    public String getAppName() {
        return "Speedometer";
    }

    @Override
    public String getTitle(int id) {
        return getAppName() + " ";
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromClass, int fromId) {
        // Data sent from other windows is not handled here; it is only logged.
        Log.d("torvetec_MultiWindow", "Unexpected data received.");
    }

    @Override
    public void createAndAttachView(int id, FrameLayout container) {
        // The layout is attached to container by the inflater, so the returned view is the root
        // and is used for every findViewById below.
        View view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.torvetec_speedometer, container, true);
        context = this;
        // The receiver and its filter are only built here; registration waits for Start Ride. The
        // filter matches the phone-state action and an action named "phone".
        this.phoneStateReceiver = new PhoneStateReceiver();
        this.phoneStateFilter = new IntentFilter("phone");
        this.phoneStateFilter.addAction("android.intent.action.PHONE_STATE");
        this.speedometer = (com.github.anastr.speedviewlib.SpeedGauge)view.findViewById(R.id.speedometer);
        this.totalDistanceLabel = (TextView)view.findViewById(R.id.textTotalDistance);
        this.totalDistanceText = (TextView)view.findViewById(R.id.totalDistance);
        this.averageText = (TextView)view.findViewById(R.id.average);
        this.averageSpeedText = (TextView)view.findViewById(R.id.averageSpeed);
        this.topText = (TextView)view.findViewById(R.id.top);
        this.topSpeedText = (TextView)view.findViewById(R.id.topSpeed);
        this.locationText = (TextView)view.findViewById(R.id.location);
        this.startRideButton = (Button)view.findViewById(R.id.startRideButton);
        this.stopRideButton = (Button)view.findViewById(R.id.stopRideButton);
        // locationManager is set only here, which is why isGpsEnabled and both ride listeners
        // depend on this method having run first.
        this.locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        this.context.getAssets();
        // Value texts and the gauge's numbers use valueTypeface, label texts use labelTypeface;
        // both fields name the same asset file.
        this.labelTypeface = Typeface.createFromAsset(this.context.getAssets(), labelFontAsset);
        this.valueTypeface = Typeface.createFromAsset(this.context.getAssets(), valueFontAsset);
        this.totalDistanceText.setTypeface(this.valueTypeface);
        this.topSpeedText.setTypeface(this.valueTypeface);
        this.averageSpeedText.setTypeface(this.valueTypeface);
        this.locationText.setTypeface(this.labelTypeface);
        this.averageText.setTypeface(this.labelTypeface);
        this.topText.setTypeface(this.labelTypeface);
        this.totalDistanceLabel.setTypeface(this.labelTypeface);
        this.speedometer.setTextTypeface(this.valueTypeface);
        this.speedometer.setSpeedTextTypeface(this.valueTypeface);
        this.speedometer.setTextSize(24.0F);
        this.speedometer.setSpeedTextSize(32.0F);
        // The unit label reads KM/HR to match the km/h values that RideLocationListener passes to
        // speedTo.
        this.speedometer.setUnit("KM/HR");
        this.speedometer.setTrembleDuration(2000);
        // The listeners are inner classes that reach the service's view fields directly, so they
        // are attached only after every view above has been found.
        this.startRideButton.setOnClickListener(new StartRideListener());
        this.stopRideButton.setOnClickListener(new StopRideListener());
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public int getFlags(int id) {
        // The same set of window flags is returned for every id.
        return (WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE);
    }

    @Override
    public Animation getShowAnimation(int id) {
        // When isExistingId(id) is true the window fades in; otherwise the base class chooses the
        // show animation.
        if (isExistingId(id))
            return AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        return super.getShowAnimation(id);
    }

    /**
     * This must be called after createAndAttachView, because locationManager is set only there. When it
     * returns false it has already shown the toast, so callers show nothing more.
     */
    public boolean isGpsEnabled() {
        if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            return true;
        Toast.makeText(this, "Turn on Location Services", Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public Animation getHideAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    }

    @Override
    public List<MenuEntry> getDropDownItems(int id) {
        List<MenuEntry> items = new ArrayList<MenuEntry>();
        // The menu is rebuilt on each request from the favourites table, so it offers only one
        // entry, add or remove, matching the current stored state.
        if (new FloatingDatabaseHelper(this).isFavorite(getAppName())) {
            items.add(new MenuEntry(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));
        } else {
            items.add(new MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));
        }
        return items;
    }


    class AddFavouriteTask implements Runnable {
        AddFavouriteTask() {
        }

        @Override
        public void run() {
            // isFavorite is checked again when the task runs, because the table may have changed
            // after the menu was built; an existing name is not inserted twice on this path.
            FloatingDatabaseHelper favouriteStore = new FloatingDatabaseHelper(torvetec_Speedometerservice.this);
            String name = torvetec_Speedometerservice.this.getAppName();
            if (favouriteStore.isFavorite(name)) {
                Toast.makeText(torvetec_Speedometerservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(torvetec_Speedometerservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
            favouriteStore.insertFavorite(name);
        }
    }

    class RemoveFavouriteTask implements Runnable {
        RemoveFavouriteTask() {
        }

        @Override
        public void run() {
            new FloatingDatabaseHelper(torvetec_Speedometerservice.this).deleteFavorite(torvetec_Speedometerservice.this.getAppName());
            Toast.makeText(torvetec_Speedometerservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // The service stops before the favourites list refresh; its onDestroy also unregisters
            // the phone receiver if a ride is still running.
            torvetec_Speedometerservice.this.stopSelf();
            torvetec_FavouriteActivity.refreshFavourites(torvetec_Speedometerservice.this.context);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first. The receiver is unregistered only if Start Ride registered
        // it, because unregistering a receiver that is not registered throws
        // IllegalArgumentException. A running ride also stops its location updates.
        if (this.phoneStateReceiver != null && this.receiverRegistered) {
            unregisterReceiver(this.phoneStateReceiver);
            this.locationManager.removeUpdates(this.rideLocationListener);
        }
    }

    class StartRideListener implements View.OnClickListener {
        StartRideListener() {
        }

        @Override
        public void onClick(View view) {
            torvetec_Speedometerservice.this.notificationId++ ;
            // When GPS is off, isGpsEnabled has already shown its toast, and the buttons and ride
            // state stay as they were.
            if (torvetec_Speedometerservice.this.isGpsEnabled()) {
                torvetec_Speedometerservice.this.startRideButton.setVisibility(View.GONE);
                torvetec_Speedometerservice.this.stopRideButton.setVisibility(View.VISIBLE);
                // Registration happens only once GPS is confirmed. The flag set next records
                // that the receiver must be unregistered later.
                torvetec_Speedometerservice.this.context.registerReceiver(torvetec_Speedometerservice.this.phoneStateReceiver, torvetec_Speedometerservice.this.phoneStateFilter);
                torvetec_Speedometerservice.this.receiverRegistered = true;
                // A new ride starts from empty totals and cleared texts; lastFix = null makes the
                // first fix record the start location.
                torvetec_Speedometerservice.this.rideInfo = new RideInfo();
                torvetec_Speedometerservice.this.lastFix = null;
                torvetec_Speedometerservice.this.totalDistanceKm = 0;
                torvetec_Speedometerservice.this.topSpeedKmh = 0;
                torvetec_Speedometerservice.this.locationText.setText("");
                torvetec_Speedometerservice.this.totalDistanceText.setText("0 km");
                torvetec_Speedometerservice.this.averageSpeedText.setText("0 km/h");
                torvetec_Speedometerservice.this.topSpeedText.setText("0 km/h");
                // elapsedRealtime keeps counting through deep sleep and is not moved by wall-clock
                // changes, so the ride clock follows real elapsed time.
                torvetec_Speedometerservice.this.rideStartTime = SystemClock.elapsedRealtime();
                // Requests GPS fixes at most every 1000 ms with a minimum distance of 0, so fixes
                // keep arriving while standing still; the listener is called on the main thread's
                // looper, which this click runs on.
                torvetec_Speedometerservice.this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, torvetec_Speedometerservice.this.rideLocationListener);
                return;
            }
        }
    }

    class StopRideListener implements View.OnClickListener {
        StopRideListener() {
        }

        @Override
        public void onClick(View view) {
            Log.e("", "onClick: asasas");

            torvetec_Speedometerservice.this.startRideButton.setVisibility(View.VISIBLE);
            torvetec_Speedometerservice.this.speedometer.stop();
            torvetec_Speedometerservice.this.stopRideButton.setVisibility(View.GONE);
            // Updates are removed before the elapsed time is taken, so no later fix changes the
            // distance or the location text the notification reads.
            torvetec_Speedometerservice.this.locationManager.removeUpdates(torvetec_Speedometerservice.this.rideLocationListener);
            // Dividing milliseconds by 1000 truncates to whole seconds, e.g. a ride of 125 900 ms
            // is stored as 125.
            torvetec_Speedometerservice.this.rideInfo.setTimeElapsed((SystemClock.elapsedRealtime() - torvetec_Speedometerservice.this.rideStartTime) / 1000);

            // The phoneStateReceiver != null test does not depend on receiverRegistered. Stop Ride is reachable
            // only while it is visible, which happens after Start Ride.
            if (torvetec_Speedometerservice.this.phoneStateReceiver != null) {
                // Clearing the flag keeps onDestroy from unregistering the receiver and removing
                // updates a second time.
                torvetec_Speedometerservice.this.context.unregisterReceiver(torvetec_Speedometerservice.this.phoneStateReceiver);
                torvetec_Speedometerservice.this.receiverRegistered = false;
            }

            // The notification's end location is whatever locationText shows at the moment Stop
            // Ride is tapped; its time elapsed is in seconds.
            Notification notification = new Notification.Builder(torvetec_Speedometerservice.this)
                    .setSmallIcon(R.drawable.speedometer)
                    .setContentTitle("SPEEDOMETER")
                    .setVibrate(new long[]{20L, 30L, 40L})
                    .setSound(RingtoneManager.getActualDefaultRingtoneUri(torvetec_Speedometerservice.this, RingtoneManager.TYPE_NOTIFICATION))
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentText("Start Location " + torvetec_Speedometerservice.this.rideInfo.getStartLocation() + "\nEnd Location " + torvetec_Speedometerservice.this.locationText.getText().toString() + "\nTime Elapsed" + torvetec_Speedometerservice.this.rideInfo.getTimeElapsed() + "\n")
                    .build();
            ((NotificationManager) torvetec_Speedometerservice.this.getSystemService(NOTIFICATION_SERVICE)).notify(torvetec_Speedometerservice.this.notificationId, notification);

        }
    }

    /**
     * Each fix: the gauge shows its speed in km/h, the total distance grows by the way from the
     * previous fix, the average is that distance over the ride's time so far, and the location
     * text shows where it is. The first fix is the ride's start location.
     */
    class RideLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // getSpeed is in metres per second and times 3.6 gives km/h, e.g. 5 m/s becomes 18
            // km/h; a fix without a speed reports 0.
            float speedKmh = location.getSpeed() * 3.6F;
            String where = location.getLatitude() + ", " + location.getLongitude();
            if (lastFix == null) {
                rideInfo.setStartLocation(where);
            } else {
                // distanceTo returns metres, so dividing by 1000 gives kilometres; e.g. fixes 250
                // m apart add 0.25 km.
                totalDistanceKm += lastFix.distanceTo(location) / 1000F;
            }
            lastFix = location;
            topSpeedKmh = Math.max(topSpeedKmh, speedKmh);
            // Milliseconds since Start Ride over 3 600 000 give hours; e.g. 2.5 km after 900 000
            // ms is 0.25 h, so the average shows 10 km/h.
            float hours = (SystemClock.elapsedRealtime() - rideStartTime) / 3600000F;
            speedometer.speedTo(speedKmh);
            // String.format without a Locale uses the device's default locale, so the decimal
            // separator follows the phone's language settings.
            totalDistanceText.setText(String.format("%.2f km", totalDistanceKm));
            // hours is 0 only when a fix arrives in the same millisecond as Start Ride; the check
            // keeps the average from dividing by zero.
            averageSpeedText.setText(String.format("%.0f km/h", hours > 0 ? totalDistanceKm / hours : 0));
            topSpeedText.setText(String.format("%.0f km/h", topSpeedKmh));
            // Stop Ride reads this text as the ride's end location, so it must always hold the
            // latest fix.
            locationText.setText(where);
        }

        /**
         * Provider status and enable or disable events are ignored; only new fixes update the
         * ride.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
