/*
 * Receiver that converts the battery temperature extra from each battery broadcast into Celsius
 * text and writes it to its owner's temperature view.
 */
package com.torvetec.floating.window.torvetec_Thermometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class TemperatureReceiver extends BroadcastReceiver{

	/**
	 * The thermometer window whose temperatureView this receiver writes to.
	 */
	gigantic_thermometer owner = null;

	public TemperatureReceiver(gigantic_thermometer owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// battery temperature is reported in tenths of a degree Celsius
		int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
		// For example, an extra of 315 becomes 31.5 and shows "31.5°C". A missing extra falls back
		// to 0 and shows "0.0°C".
		owner.temperatureView.setText(String.format("%.1f°C", temp/10d));
	}
	
}
