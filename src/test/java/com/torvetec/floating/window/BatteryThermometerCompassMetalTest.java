/*
 * Robolectric tests that open the battery, thermometer, compass and metal-detector windows through
 * WindowTestSupport. They check the text each window shows for fake battery broadcasts and sensor
 * readings. They also check that unfavouriting or closing a window releases its receivers, sensor
 * listeners, wake lock and scheduled work.
 */
package com.torvetec.floating.window;

import static com.torvetec.floating.window.WindowTestSupport.app;
import static com.torvetec.floating.window.WindowTestSupport.open;
import static com.torvetec.floating.window.WindowTestSupport.tapMenuEntry;
import static com.torvetec.floating.window.WindowTestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.torvetec.floating.window.torvetec_Batteryinfo.torvetec_Batteryinfo;
import com.torvetec.floating.window.torvetec_MetalDetector.torvetec_Metal_detecter;
import com.torvetec.floating.window.torvetec_Thermometer.gigantic_thermometer;
import com.torvetec.floating.window.torvetec_compass.torvetec_compasss;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatteryThermometerCompassMetalTest {

    /**
     * Reads the text of a TextView in the current window's body.
     */
    private static String text(int id) {
        return ((TextView) window().body.findViewById(id)).getText().toString();
    }

    private static void battery(int level, int temperature, int plugged) {
        // A sticky broadcast stays available, so a receiver registered later gets it at once.
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 means 31.2.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    /** Adds a sensor of this type, runs openTool, then feeds the sensor one reading. */
    private static void sensorReading(int type, Runnable openTool, float... values) {
        // The sensor must exist before the tool opens so the tool can register for it. The reading
        // is sent afterwards, once a listener exists.
        Sensor sensor = ShadowSensor.newInstance(type);
        SensorManager manager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).addSensor(sensor);
        openTool.run();
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
    }

    @Test
    public void batteryInfoShowsTheBroadcastAndChargingOnlyOnAcOrUsb() {
        // USB counts as charging, so the window shows "Device Charging On".
        battery(76, 312, BatteryManager.BATTERY_PLUGGED_USB);
        open(torvetec_Batteryinfo.class, 8);
        assertEquals("Battery Status: 76%", text(R.id.battery_level));
        assertEquals("Battery Voltage: 4100", text(R.id.voltage_level));
        assertEquals("Battery Temperature: 31.2", text(R.id.temperature_level));
        assertEquals("Device Charging On", text(R.id.plugin));

        // Wireless is neither AC nor USB, so after the looper delivers this broadcast the window
        // reads Off.
        battery(75, 312, BatteryManager.BATTERY_PLUGGED_WIRELESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Device Charging Off", text(R.id.plugin));
    }

    @Test
    public void thermometerShowsBatteryTemperatureAndPressure() {
        // 345 tenths gives 34.5°C; plugged 0 means on battery.
        battery(50, 345, 0);
        sensorReading(Sensor.TYPE_PRESSURE, () -> open(gigantic_thermometer.class, 22), 1013.25f);
        assertEquals("34.5°C", text(R.id.tempDisplay));
        assertEquals("1013.25", text(R.id.pressView));
    }

    @Test
    public void thermometerRemovedFromFavouritesLetsGoOfItsReceiverAndSensor() {
        SensorManager manager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // Without a pressure sensor the thermometer would have no sensor listener to release.
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        ServiceController<gigantic_thermometer> thermometer = open(gigantic_thermometer.class, 22);
        // Adding and then removing the favourite comes before destroy, and both assertions below
        // depend on that order.
        tapMenuEntry(window(), "Add to Favourite");
        tapMenuEntry(window(), "Remove From Favourite");
        thermometer.destroy();
        assertTrue(shadowOf(app()).getRegisteredReceivers().isEmpty());
        assertFalse(shadowOf(manager).hasListener(thermometer.get()));
    }

    @Test
    public void compassShowsTheRoundedHeadingAndTurnsTheDialAgainstIt() {
        // The first value is the heading, 123.6, which the window shows rounded to 124.0.
        sensorReading(Sensor.TYPE_ORIENTATION, () -> open(torvetec_compasss.class, 4), 123.6f, 0f, 0f);
        assertEquals("Heading: 124.0 degrees", text(R.id.tvHeading));
        Transformation end = new Transformation();
        float[] m = new float[9];
        Animation turn = window().body.findViewById(R.id.imageViewCompass).getAnimation();
        // Asking for the transformation at time 0 and then at 1000 runs the animation to its end
        // state.
        turn.getTransformation(0, end);
        turn.getTransformation(1000, end);
        end.getMatrix().getValues(m);
        // atan2(m[3], m[0]) is atan2(sin, cos) of the rotation. -124 means the dial turns against
        // the heading.
        assertEquals(-124.0, Math.toDegrees(Math.atan2(m[3], m[0])), 0.01);
    }

    @Test
    public void metalDetectorShowsTheFieldStrengthUntilClosed() {
        // The field magnitude is sqrt(30² + 40² + 0²) = sqrt(2500) = 50 µT.
        sensorReading(Sensor.TYPE_MAGNETIC_FIELD, () -> open(torvetec_Metal_detecter.class, 17), 30f, 40f, 0f);
        assertEquals("50\u00B5T", text(R.id.textViewTVal));
        torvetec_Metal_detecter detector = (torvetec_Metal_detecter) window().getContext();
        detector.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A next scheduled time of zero means nothing is left queued on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // The wake lock must be released once the detector is destroyed.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).hasListener(detector));
    }
}
