/*
 * Tests the current location and speedometer windows against Robolectric's location, package,
 * notification and broadcast shadows. A Geocoder shadow answers one fixed address for any
 * coordinates. gps switches the GPS provider and always turns the network provider off, so passing
 * false leaves no provider enabled. The ride tests feed fixes through the location manager shadow
 * and advance the main looper between them, so each fix carries a later elapsed-realtime stamp.
 * They then read the speedometer's text views, the gauge description, the registered phone
 * receiver and the posted notification.
 */
package com.torvetec.floating.window;

import static android.location.LocationManager.GPS_PROVIDER;
import static com.torvetec.floating.window.WindowTestSupport.app;
import static com.torvetec.floating.window.WindowTestSupport.idle;
import static com.torvetec.floating.window.WindowTestSupport.open;
import static com.torvetec.floating.window.WindowTestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetec.floating.window.torvetec_CurrentLocation.torvetec_Currentlocation;
import com.torvetec.floating.window.torvetec_Speedometer.PhoneStateReceiver;
import com.torvetec.floating.window.torvetec_Speedometer.torvetec_Speedometerservice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationSpeedometerTest.AnsweringGeocoder.class)
public class LocationSpeedometerTest {

    /** Every Geocoder the window makes answers one address (ShadowGeocoder's list is per instance). */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Locale.ENGLISH and a single address line give the exact strings the location list is
            // expected to show.
            Address a = new Address(Locale.ENGLISH);
            a.setAddressLine(0, "1 Main Road");
            a.setLocality("Pune");
            a.setCountryName("India");
            a.setPostalCode("411001");
            return Collections.singletonList(a);
        }
    }

    private static LocationManager gps(boolean on) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, on);
        // The network provider is always off, so only GPS can deliver a fix or count as enabled.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        return lm;
    }

    private static View openLocationWithFix() {
        // This latitude is a static field and outlives a test, so it is zeroed before each open.
        FloatingApplication.latitude = 0;
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(18.5);
        fix.setLongitude(73.75);
        // The fix at 18.5, 73.75 becomes the last known GPS location, and the fine location
        // permission is granted before the window opens.
        shadowOf(gps(true)).setLastKnownLocation(GPS_PROVIDER, fix);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open(torvetec_Currentlocation.class, 9);
        return window().body;
    }

    @Test
    public void locationListsGeocodedAddressAndCoordinates() {
        ListView list = openLocationWithFix().findViewById(R.id.locationinfolist);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row joins label and value exactly as shown; the labels carry their own spacing,
            // which is why PostalCode :411001 has no space after the colon.
            rows.add(((TextView) row.findViewById(R.id.text1ti)).getText() + "" + ((TextView) row.findViewById(R.id.textView1)).getText());
        }
        assertEquals(Arrays.asList("Address : 1 Main Road", "City : Pune", "Country : India",
                "PostalCode :411001", "Latitude : 18.5", "Longitude : 73.75"), rows);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The window registers exactly one listener, and onDestroy must remove it.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        ((torvetec_Currentlocation) window().getContext()).onDestroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void mapButtonViewsTheCoordinates() {
        // Registers an activity that accepts VIEW intents with http data, so the map link has
        // something to resolve to.
        ComponentName maps = new ComponentName("maps", "maps.Map");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(maps, filter);

        openLocationWithFix().findViewById(R.id.googlemap).performClick();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The map link puts latitude,longitude into its q parameter.
        assertEquals("18.5,73.75", started.getData().getQueryParameter("q"));
    }

    @Test
    public void locationWithEveryProviderOffShowsTheGpsDialog() {
        // With every provider off, opening the window shows the GPS dialog, and its positive
        // button opens the location source settings.
        gps(false);
        open(torvetec_Currentlocation.class, 9);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(R.string.GPSAlertDialogTitle), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
    }

    private static boolean phoneReceiverRegistered() {
        // True when any registered receiver is a PhoneStateReceiver; the ride tests expect one
        // after a start and none after a stop.
        return shadowOf(app()).getRegisteredReceivers().stream().anyMatch(w -> w.getBroadcastReceiver() instanceof PhoneStateReceiver);
    }

    @Test
    public void startRideWithGpsOffOnlyAsksForLocation() {
        // Starting with GPS off only shows a toast: the buttons keep their state and no phone
        // receiver is registered.
        gps(false);
        open(torvetec_Speedometerservice.class, 18);
        View body = window().body;
        body.findViewById(R.id.startRideButton).performClick();
        idle();
        assertEquals("Turn on Location Services", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, body.findViewById(R.id.startRideButton).getVisibility());
        assertEquals(View.GONE, body.findViewById(R.id.stopRideButton).getVisibility());
        assertFalse(phoneReceiverRegistered());
    }

    /**
     * Latitude stays at 0, so the fixes lie on the equator, where 0.0009 degrees of longitude is
     * about 100.19 m. The stamp comes from the current elapsed clock, so fixes made after idleFor
     * are 10 s apart.
     */
    private static Location fixOnTheEquator(double longitude, float speed) {
        Location fix = new Location(GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setSpeed(speed);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    private static String text(View body, int id) {
        return ((TextView) body.findViewById(id)).getText().toString();
    }

    @Test
    public void aRideMeasuresItsFixesAndStopRideEndsItAndNotifiesWhereAndHowLong() {
        LocationManager lm = gps(true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open(torvetec_Speedometerservice.class, 18);
        View body = window().body;
        View gauge = body.findViewById(R.id.speedometer);
        body.findViewById(R.id.startRideButton).performClick();
        assertEquals(View.VISIBLE, body.findViewById(R.id.stopRideButton).getVisibility());
        assertTrue(phoneReceiverRegistered());

        // Fixes 10 s apart, 0.0009 degrees of longitude (100.19 m) between the first two and the
        // last two, twice that between the middle ones: 400.75 m in 30 s.
        double[] longitudes = {0, 0.0009, 0.0027, 0.0036};
        float[] speeds = {0, 10, 20, 10};
        for (int i = 0; i < longitudes.length; i++) {
            // The first fix arrives at once, and each later one after 10 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(i == 0 ? 0 : 10));
            shadowOf(lm).simulateLocation(fixOnTheEquator(longitudes[i], speeds[i]));
            idle();
        }
        // Speeds are in m/s: the last one, 10 m/s, is 36 km/h on the gauge, and the top one, 20
        // m/s, is 72 km/h.
        assertEquals("36 KM/HR", gauge.getContentDescription().toString());
        // 400.75 m rounds to 0.40 km, and 400.75 m over 30 s is 13.36 m/s, or 48.09 km/h, shown as
        // 48.
        assertEquals("0.40 km", text(body, R.id.totalDistance));
        assertEquals("72 km/h", text(body, R.id.topSpeed));
        assertEquals("48 km/h", text(body, R.id.averageSpeed));
        // The location text is the latitude and longitude of the last fix.
        assertEquals("0.0, 0.0036", text(body, R.id.location));

        // Stopping zeroes the gauge and unregisters the phone receiver, and a later fix no longer
        // changes the location text.
        body.findViewById(R.id.stopRideButton).performClick();
        assertEquals("0 KM/HR", gauge.getContentDescription().toString());
        assertFalse(phoneReceiverRegistered());
        shadowOf(lm).simulateLocation(fixOnTheEquator(0.01, 30));
        idle();
        assertEquals("0.0, 0.0036", text(body, R.id.location));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification gives the start and end positions and the 30 s the ride took, with no
        // space after Time Elapsed.
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("SPEEDOMETER", shadowOf(posted).getContentTitle().toString());
        assertEquals("Start Location 0.0, 0.0\nEnd Location 0.0, 0.0036\nTime Elapsed30\n",
                shadowOf(posted).getContentText().toString());
    }

    @Test
    public void aRingingCallLeavesTheRideRunningAndANewRideStartsFromZero() {
        LocationManager lm = gps(true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open(torvetec_Speedometerservice.class, 18);
        View body = window().body;
        body.findViewById(R.id.startRideButton).performClick();
        shadowOf(lm).simulateLocation(fixOnTheEquator(0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf(lm).simulateLocation(fixOnTheEquator(0.0009, 10));
        // A ringing call, broadcast as a phone state change, neither stops the ride nor
        // unregisters the receiver.
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle();
        assertTrue(phoneReceiverRegistered());
        assertEquals(View.VISIBLE, body.findViewById(R.id.stopRideButton).getVisibility());

        // Stopping posts exactly one notification.
        body.findViewById(R.id.stopRideButton).performClick();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // A new ride starts from zero: the location text is empty, and the distance and both
        // speeds read 0.
        body.findViewById(R.id.startRideButton).performClick();
        assertEquals(" 0 km 0 km/h 0 km/h", text(body, R.id.location) + " " + text(body, R.id.totalDistance) + " "
                + text(body, R.id.averageSpeed) + " " + text(body, R.id.topSpeed));
    }
}
