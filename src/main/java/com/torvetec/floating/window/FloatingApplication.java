package com.torvetec.floating.window;

import android.app.Application;

/**
 * The app. Its statics keep the last location found, so a location window opened again shows it
 * without a new lookup.
 */
public class FloatingApplication extends Application {
    public static double latitude;
    public static double longitude;
    /** Address line, city, country and postal code of that location. */
    public static String greeting;
    public static String selectedName;
    public static String selectedAddress;
    public static String selectedId;
}
