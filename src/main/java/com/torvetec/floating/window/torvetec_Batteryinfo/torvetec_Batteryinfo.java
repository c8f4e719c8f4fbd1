/*
 * Shows a floating window with the battery level, voltage, temperature and whether the device is
 * charging. createAndAttachView binds the text views and the donut progress view, then posts
 * UpdateChargingRunnable to a Handler. Each run of it registers BatteryReceiver for battery change
 * broadcasts, reads the sticky battery intent to set the charging label, and reposts itself.
 * BatteryReceiver fills the level, voltage and temperature from each broadcast it receives.
 * onDestroy sets the stopped flag, which ends the repost loop, and unregisters the receiver. The
 * window size comes from static fields of the launching screen, and the app name serves as the
 * favourites database key.
 */
package com.torvetec.floating.window.torvetec_Batteryinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import windowbase.FloatingWindowBase;

import windowflags.WindowFlags;

import windowui.FragmentHost;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;

public class torvetec_Batteryinfo extends FloatingWindowBase {

    /**
     * Bound once in createAndAttachView and then written both by UpdateChargingRunnable, for the
     * plugged label, and by BatteryReceiver, for the other three.
     */
    private TextView batteryLevelText; private TextView voltageText; private TextView temperatureText ; private TextView pluggedText;
    /**
     * One receiver instance is created with the window, so the runnable registers and onDestroy
     * unregisters the same reference.
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver();

    @Override
    public PageInfo getParams(int number, FragmentHost host) {
        // A launched value of 1 selects the favourites screen's sizes, and any other value uses
        // the category screen's sizes.
        if (torvetec_FavouriteActivity.launched==1){
            return new PageInfo(number,torvetec_FavouriteActivity.windowWidth,torvetec_FavouriteActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_FavouriteActivity.minWindowWidth,torvetec_FavouriteActivity.minWindowHeight);
        }else {
            return new PageInfo(number, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth, torvetec_CategoryActivity.minWindowHeight);
        }
    }

    @Override
    public String getAppName() {
        // Also the key looked up, inserted and deleted in the favourites database.
        return "Battery info";
    }

    @Override
    public String getTitle(int number) {
        // Adds one trailing space, so Battery info becomes "Battery info ", while the favourites
        // key stays without it.
        return getAppName() + " ";
    }

    @Override
    public void onReceiveData(int number, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromClass, int fromNumber) {
        Log.d("torvetec_MultiWindow", "Unexpected data received.");
    }

    Context context;

    @Override

    public void createAndAttachView(int number, FrameLayout container) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflating with attachToRoot true adds the layout to the container, and its views are
        // then looked up from the returned root.
        final View contentView = inflater.inflate(R.layout.torvetec_battery_info, container, true);
        context=this;
        batteryLevelText = (TextView) contentView.findViewById(R.id.battery_level);
        voltageText = (TextView) contentView.findViewById(R.id.voltage_level);
        temperatureText = (TextView) contentView.findViewById(R.id.temperature_level);
        pluggedText = (TextView) contentView.findViewById(R.id.plugin);
        donutProgress = (DonutProgress) contentView.findViewById(R.id.donut_progress);

        // The Handler is created before the first post so that UpdateChargingRunnable can repost
        // itself through the same field.
        handler = new Handler();
        handler.post(new UpdateChargingRunnable());
    }

    DonutProgress donutProgress;
    Handler handler;
    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public int getFlags(int number) {
        return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
    }

    @Override
    public Animation getShowAnimation(int number) {
        if (isExistingId(number)) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        } else {
            return super.getShowAnimation(number);
        }
    }

    @Override
    public Animation getHideAnimation(int number) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public java.util.List<MenuEntry> getDropDownItems(int number) {
        java.util.List<MenuEntry> menu = new java.util.ArrayList<MenuEntry>();

        FloatingDatabaseHelper favouriteDatabaseHelper = new FloatingDatabaseHelper(this);
        if (favouriteDatabaseHelper.isFavorite(this.getAppName())){
            menu.add(new MenuEntry(R.drawable.unfav,"Remove From Favourite",new RemoveFavouriteAction()));
        }else {
            menu.add(new MenuEntry(R.drawable.favouritebtn,"Add to Favourite",new AddFavouriteAction()));
        }
        return menu;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before unregistering, so a runnable already queued exits without
        // registering again and without reposting.
        stopped = true;
        unregisterReceiver(batteryReceiver);
    }
    /**
     * Read on each pass of UpdateChargingRunnable; once it is true, the loop ends and nothing
     * restarts it.
     */
    boolean stopped=false;
    // Polls the charging state every 100 ms until stopped.
    class UpdateChargingRunnable implements Runnable {


        @Override
        public void run() {

            if (!stopped) {

                // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering passes the current
                // battery intent to BatteryReceiver, and level, voltage and temperature appear on
                // the first pass.
                torvetec_Batteryinfo.this.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


                // With a null receiver, the call only returns the last sticky battery intent.
                // EXTRA_PLUGGED is read with a default of -1 when the extra is absent.
                int plugged = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)).getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);


                // Only AC and USB count as charging. Any other value, such as 0 when on battery or
                // -1 when missing, shows Off.
                if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                    pluggedText.setText("Device Charging On");
                } else {
                    pluggedText.setText("Device Charging Off");
                }

                // The same runnable instance is reposted, so one object drives the whole loop.
                handler.postDelayed(this, 100);
            }
        }
    }

    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to 0, so the views show 0% and 0.0 instead of failing.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            int voltage= intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int temperature= intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

            // The donut view takes the level as a string; a level of 76 gives progress "76" and
            // the label Battery Status: 76%.
            donutProgress.setDonut_progress(String.valueOf(level));
            batteryLevelText.setText("Battery Status: " + String.valueOf(level)+"%");
            voltageText.setText("Battery Voltage: " + String.valueOf(voltage));
            // The temperature extra is in tenths of a degree Celsius, so dividing by 10.0 turns
            // 312 into 31.2. Integer division by 10 would drop the decimal.
            temperatureText.setText("Battery Temperature: " +String.valueOf(temperature/10.0));
        }

    }
    class AddFavouriteAction implements Runnable {
        @Override
        public void run() {
            FloatingDatabaseHelper favouriteDatabaseHelper = new FloatingDatabaseHelper(torvetec_Batteryinfo.this);
            String title = getAppName();
            // Checked again because the database may have changed since the menu was built. An
            // existing entry is not inserted twice, and a toast reports it.
            if (favouriteDatabaseHelper.isFavorite(title)){
                Toast.makeText(torvetec_Batteryinfo.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(torvetec_Batteryinfo.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
            favouriteDatabaseHelper.insertFavorite(title);
        }
    }
    class RemoveFavouriteAction implements Runnable {
        @Override
        public void run() {
            FloatingDatabaseHelper favouriteDatabaseHelper = new FloatingDatabaseHelper(torvetec_Batteryinfo.this);
            String title = getAppName();
            // The plain app name is the key deleted, matching the key used for the insert.
            favouriteDatabaseHelper.deleteFavorite(title);
            Toast.makeText(torvetec_Batteryinfo.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // After removal the service stops itself; its onDestroy sets the stop flag, and the
            // favourites list is refreshed with the saved context.
            stopSelf();
            torvetec_FavouriteActivity.refreshFavourites(context);
        }
    }

}
