package com.torvetec.floating.window;

import android.app.Application;

/**
 * The app. Its statics keep the last location found, so a location window opened again shows it
 * without a new lookup.
 */
public class FloatingApplication extends Application {
    // The location's coordinates, then its address in four texts: greeting is the address line,
    // selectedName the city, selectedAddress the country and selectedId the postal code.
    public static double latitude;
    public static double longitude;
    public static String greeting;
    public static String selectedName;
    public static String selectedAddress;
    public static String selectedId;
}
