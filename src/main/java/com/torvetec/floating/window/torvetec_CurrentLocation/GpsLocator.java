/*
 * Finds the device's location through LocationManager for a context the caller supplies. The
 * constructor at once picks GPS or, failing that, the network provider, registers this object for
 * updates, and caches the last known location and its coordinates. Each address getter runs its
 * own Geocoder lookup on the cached coordinates and returns one field of the first result, or
 * null. The listener callbacks are empty, so in this code the cached location changes only when
 * startLocationUpdates runs. showGpsDialog offers the location settings screen to a caller that
 * found no location.
 */
package com.torvetec.floating.window.torvetec_CurrentLocation;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.torvetec.floating.window.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GpsLocator extends Service implements LocationListener {

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BETWEEN_UPDATES = 1000 * 60 * 1; // 1 minute

    private static String LOG_TAG = "com.torvetec.floating.window.torvetec_CurrentLocation.a";

    /**
     * The constructor's context is used for the location service, the permission checks, the
     * dialog and the settings intent.
     */
    private final Context context;
    protected LocationManager locationManager;
    /**
     * Caps the Geocoder at one result. Every getter reads index 0 of that result.
     */
    int maxResults = 1;
    /**
     * Stays null until a provider gives a last known location. Each getter tests it before reading
     * coordinates.
     */
    Location lastLocation;
    /**
     * Both are 0.0 until syncCoordinates or a getter copies them from lastLocation. getAddresses
     * passes these fields to the Geocoder, not lastLocation itself.
     */
    double latitude, longitude;

    boolean gpsEnabled = false;
    boolean locationAvailable = false;
    boolean networkEnabled = false;
    /**
     * Stays null when neither provider is enabled, which skips the whole request block below.
     */
    private String provider;

    /**
     * Building the object registers it as a location listener right away. The location window
     * removes it in its onDestroy.
     */
    public GpsLocator(Context context) {
        this.context = context;
        startLocationUpdates();
    }

    /**
     * Updates that arrive are dropped, so lastLocation keeps the value read at start-up.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients that try to bind get no interface.
        return null;
    }

    /**
     * GPS is preferred: with both providers enabled, GPS is chosen; with only network enabled,
     * network is chosen; with neither, nothing is requested and locationAvailable stays false.
     */
    public void startLocationUpdates() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // getting GPS status
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // getting network status
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gpsEnabled) {
            // locationAvailable is set before the permission check, which sets it back when no
            // updates can be requested.
            this.locationAvailable = true;
            Log.d(LOG_TAG, "Application use GPS Service");
            provider = LocationManager.GPS_PROVIDER;
        } else if (networkEnabled) {
            this.locationAvailable = true;
            Log.d(LOG_TAG, "Application use Network State to get GPS coordinates");
            provider = LocationManager.NETWORK_PROVIDER;
        }

        if (provider != null && !provider.isEmpty()) {
            // Minimum time 1 min and minimum Distance between update 10 meter
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // no location permission granted, so no updates can be requested
                locationAvailable = false;
                return;
            }

            // MIN_TIME_BETWEEN_UPDATES works out to 1000 * 60 * 1 = 60000 ms. This call is reached
            // only after at least one location permission check has passed.
            locationManager.requestLocationUpdates(provider,
                    MIN_TIME_BETWEEN_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            if (locationManager != null) {
                // getLastKnownLocation can return null when the provider has no fix yet.
                // syncCoordinates then leaves latitude and longitude at 0.0.
                lastLocation = locationManager
                        .getLastKnownLocation(provider);
                syncCoordinates();
            }
        }
    }

    /**
     * Returns null when no location is cached or the Geocoder throws IOException. Otherwise it
     * returns the Geocoder's list, which may be empty. The lookup is synchronous and uses English
     * for address text.
     */
    public List<Address> getAddresses(Context pContext) {
        if (lastLocation != null) {
            try {
                return new Geocoder(pContext, Locale.ENGLISH).getFromLocation(latitude, longitude,
                        maxResults);
            } catch (IOException e) {
                Log.e(LOG_TAG, "Impossible to connect to Geocoder", e);
                return null; // if we have an IOException
            }
        }

        return null; // if we don't have a location
    }

    /**
     * Each address getter calls getAddresses itself, so reading address, city, country and postal
     * code makes four separate Geocoder lookups.
     */
    public String getAddressLine(Context pContext) {
        List<Address> addresses = getAddresses(pContext);
        if (addresses != null && addresses.size() > 0) {
            return addresses.get(0).getAddressLine(0);
        }

        return null;
    }

    /**
     * <p>
     * Copies the latitude and the longitude of the last known location.
     * </p>
     */
    public void syncCoordinates() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
        }
    }

    /**
     * Refreshes the field from lastLocation when there is one. With no location it returns the
     * stored value, 0.0 until a sync has happened.
     */
    public double getLatitude() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }
        return latitude;
    }

    public String getLocality(Context pContext) {
        List<Address> addresses = getAddresses(pContext);
        if (addresses != null && addresses.size() > 0) {
            return addresses.get(0).getLocality();
        }

        return null;
    }

    public double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }
        return longitude;
    }

    public String getPostalCode(Context pContext) {
        List<Address> addresses = getAddresses(pContext);
        if (addresses != null && addresses.size() > 0) {
            return addresses.get(0).getPostalCode();
        }

        return null;
    }

    public String getCountryName(Context pContext) {
        List<Address> addresses = getAddresses(pContext);
        if (addresses != null && addresses.size() > 0) {
            return addresses.get(0).getCountryName();
        }

        return null;
    }

    /**
     * True only when a provider was enabled and a location permission was granted at start-up.
     */
    public boolean isLocationAvailable() {
        return this.locationAvailable;
    }

    /**
     * The dialog is built with the constructor's context. The positive button opens location
     * settings and the negative button cancels the dialog.
     */
    public void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.GPSAlertDialogTitle);
        builder.setMessage(R.string.GPSAlertDialogMessage);
        builder.setPositiveButton(R.string.action_settings, new OpenSettingsListener());
        builder.setNegativeButton(R.string.cancel, new CancelDialogListener());
        builder.show();
    }

    class OpenSettingsListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context,
            // such as the window service that creates this object.
            context.startActivity(new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    class CancelDialogListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }
}
