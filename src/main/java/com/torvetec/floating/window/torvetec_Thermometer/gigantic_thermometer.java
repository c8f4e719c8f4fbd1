/*
 * Floating window that shows battery temperature and barometric pressure. createAndAttachView
 * inflates the layout, sets fonts, registers TemperatureReceiver for battery broadcasts and
 * registers this window as the pressure sensor listener. Temperature text is then written by the
 * receiver, and pressure text by onSensorChanged. onDestroy undoes both registrations. The
 * drop-down offers a favourite toggle keyed by getAppName(), the same way the system-info window
 * does.
 */
package com.torvetec.floating.window.torvetec_Thermometer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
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
import android.widget.FrameLayout;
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

public class gigantic_thermometer extends FloatingWindowBase implements SensorEventListener{

	TextView temperatureView = null;
	/**
	 * Created once per window instance with this as its owner. It is registered in
	 * createAndAttachView and unregistered in onDestroy.
	 */
	TemperatureReceiver temperatureReceiver = new TemperatureReceiver(this);
	Typeface displayTypeface, labelTypeface;
	Context context ;
	TextView tempLabelView, pressureLabelView, unitView;
	private TextView pressureValueView;


    @Override
	public PageInfo getParams(int id, FragmentHost host) {
        // Unlike the system-info window, the category branch uses fixed minimum sizes of 400 by
        // 500 instead of the category screen's static minimums.
        if(torvetec_FavouriteActivity.launched==1)
        {
            return new PageInfo(id, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight,
                    AUTO_POSITION, AUTO_POSITION,
                    torvetec_FavouriteActivity.minWindowWidth, torvetec_FavouriteActivity.minWindowHeight);
        }
        else {
            return new PageInfo(id, torvetec_CategoryActivity.windowWidth,
                    torvetec_CategoryActivity.windowHeight, AUTO_POSITION, AUTO_POSITION,
                    400, 500);
        }
	}

	@Override
	public String getAppName() {
		return "Thermometer";
	}

	@Override
	public String getTitle(int id) {
		return getAppName() + " ";
	}

	@Override
	public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromClass, int fromId) {
		Log.d("torvetec_MultiWindow", "Unexpected data received.");
	}

    @Override
	public void createAndAttachView(int id, FrameLayout frame)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.torvetec_thermom, frame, true);
		context = this;
		// Both typefaces load the same asset file in two separate calls.
		displayTypeface = Typeface.createFromAsset(this.getAssets(), "lato.ttf");
		labelTypeface = Typeface.createFromAsset(this.getAssets(), "lato.ttf");

		// set display temp
		temperatureView = (TextView) rootView.findViewById(R.id.tempDisplay);
		temperatureView.setTypeface(displayTypeface);

		// set pressure
        pressureValueView = (TextView) rootView.findViewById(R.id.pressView);
        pressureValueView.setTypeface(displayTypeface);

		// set description
		tempLabelView = (TextView) rootView.findViewById(R.id.txt_temp);
		tempLabelView.setTypeface(labelTypeface);

		pressureLabelView = (TextView) rootView.findViewById(R.id.txt_press);
		pressureLabelView.setTypeface(labelTypeface);

		unitView = (TextView) rootView.findViewById(R.id.txt_mb);
		unitView.setTypeface(labelTypeface);

		// set up processing data when temperature changes
		IntentFilter iFilter = new IntentFilter();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state soon after registering, not only on the next change.
		iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// temperatureView is assigned above before this registration, because the receiver writes
		// to it as soon as a broadcast arrives.
		registerReceiver(temperatureReceiver, iFilter);

        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Readings arrive at the UI rate in onSensorChanged, which needs pressureValueView, so
        // that view is assigned earlier in this method.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), SensorManager.SENSOR_DELAY_UI);
	}

    @Override
    public int getAppIcon()
	{
		return android.R.drawable.ic_menu_add;
	}

	@Override
	public int getFlags(int id) {

		// Same flag set as the system-info window.
		return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
	}

	@Override
	public Animation getShowAnimation(int id) {

		if(isExistingId(id))
		{
			return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		}
		else
		{
			return super.getShowAnimation(id);
		}
	}

	@Override
	public Animation getHideAnimation(int id) {
		return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
	}

    @Override
	public List<MenuEntry> getDropDownItems(int id)
	{
        List<MenuEntry> menuentrylist = new ArrayList<MenuEntry>();
        FloatingDatabaseHelper fdb= new FloatingDatabaseHelper(this);
        // The favourite record is keyed by "Thermometer".
        Boolean check = fdb.isFavorite(getAppName());
        MenuEntry menuentry;
        if (check)
        {

            menuentry = new MenuEntry(R.drawable.unfav, "Remove From Favourite",
                    new gigantic_thermometer.RemoveFavouriteTask());
        } else
        {
            menuentry = new MenuEntry(R.drawable.favouritebtn, "Add to Favourite",
                    new gigantic_thermometer.AddFavouriteTask());
        }

        menuentrylist.add(menuentry);

        return menuentrylist;
	}

    class AddFavouriteTask implements Runnable
    {
        @Override
        public void run()
        {

            FloatingDatabaseHelper db= new FloatingDatabaseHelper(gigantic_thermometer.this);
            String FavRecord=getAppName();
            // Checked again at run time, since the menu entry was chosen when the menu was built.
            Boolean check = db.isFavorite(FavRecord);
            if (check) {

                Toast.makeText(gigantic_thermometer.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(gigantic_thermometer.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                db.insertFavorite(FavRecord);
            }

        }
    }

    class RemoveFavouriteTask implements Runnable
    {
        @Override
        public void run()
        {

            FloatingDatabaseHelper favdb= new FloatingDatabaseHelper(gigantic_thermometer.this);
            String FavRecord=getAppName();
            // Deletes without checking existence, then stops the service and refreshes the
            // favourites screen using the context saved at attach time.
            favdb.deleteFavorite(FavRecord);
            Toast.makeText(gigantic_thermometer.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // Stops the service before refreshing the favourites screen.
            stopSelf();
            torvetec_FavouriteActivity.refreshFavourites(context);

        }

    }

    @Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
    public void onDestroy()
	{
		super.onDestroy();
		// Undoes the receiver registered in createAndAttachView. The next line removes this
		// listener from every sensor.
		unregisterReceiver(temperatureReceiver);
		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
	}

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] of TYPE_PRESSURE is in hPa (millibar) and is shown unrounded. For example,
        // 1013.25 becomes "1013.25".
        pressureValueView.setText(""+event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
