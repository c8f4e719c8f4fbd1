package com.torvetec.floating.window;

import android.app.Application;

/**
 * The app. Its statics keep the last location found, so a location window opened again shows it
 * without a new lookup.
 */
public class FloatingApplication extends Application {
    /**
     * Process-wide: 0 and null until first set, and lost when the process ends.
     */
    public static double latitude;
    public static double longitude;
    public static String addressLine;
    public static String city;
    public static String country;
    public static String postalCode;
}
