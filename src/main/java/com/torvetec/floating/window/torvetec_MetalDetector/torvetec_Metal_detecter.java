/*
 * Shows the strength of the magnetic field, as read from the device's magnetometer, in a floating
 * window. createAndAttachView sets up the text view and font, calls initState to reset counters
 * and build the sampling thread and a 50 ms handler poll, then registers for magnetometer events
 * at the fastest rate and holds a wake lock. Each onSensorChanged takes the length of the
 * three-axis vector, stores it in currentLevel, sets inRange when it is above 60, starts the
 * sampling thread on the first reading and shows the value. onDestroy clears running, interrupts
 * the thread, unregisters the listener and releases the lock.
 */
package com.torvetec.floating.window.torvetec_MetalDetector;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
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

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;
import windowui.FragmentHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class torvetec_Metal_detecter extends FloatingWindowBase implements SensorEventListener{

	/**
	 * Asset path read on each createAndAttachView; being public and static, a change applies to
	 * every later view.
	 */
	public static String fontFile = "lato.ttf";
	Context context;
	Typeface typeface;
	TextView levelText;
	AtomicBoolean soundEnabled;
	
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private SensorManager sensorManager;
	private Sensor magnetometer;
	Handler handler;
	/**
	 * Shared by the main thread and the sampling thread, hence atomic; clearing it ends both the
	 * sampling loop and the handler poll at their next check.
	 */
	AtomicBoolean running;
	Runnable pollRunnable;
	Long lastUpdate;
	Long peak;
	Thread samplingThread;
	Long timeout;
	AtomicBoolean firstReading;
	
	/**
	 * Base delay in milliseconds, which computeDelay divides by the current level.
	 */
	long sampleDelay = 3000;
	/**
	 * Subtracted from the rounded magnitude; at 0 the raw reading is shown.
	 */
	int calibrationOffset = 0;
	
	/**
	 * Written on each sensor event and read from the sampling thread in computeDelay.
	 */
	AtomicInteger currentLevel;
	AtomicBoolean pending;
	AtomicBoolean inRange;
	
	/**
	 * Built when the object is created, so each Thread made by initState runs this same runnable.
	 */
	private Runnable samplingLoop = new SamplingLoopRunnable();
	
	class SamplingLoopRunnable implements Runnable {

		public void run() {
			// When onDestroy interrupts a sleep, the exception is caught and printed, and the loop
			// ends because running is false by then.
			while (running.get()) {
                long delay = computeDelay();

                if (inRange.get()) {
                    if (soundEnabled.get()) {
                    }
                }

                // A zero or negative delay skips the sleep, so the next pass starts at once.
                if (delay > 0) {
                    try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                }
			}
        }
    }
	
	/**
	 * The delay falls as the level rises: level 0 gives 3000 / 0.01 = 300000 ms, level 100 gives
	 * 3000 / 10.01, about 299 ms, level 250 gives about 119 ms, and anything above 250 gives 0.
	 */
	long computeDelay() {
        return currentLevel.get() > 250 ? 0 : (long) (sampleDelay / (0.01 + (0.1f * currentLevel.get())));
    }
	
	@Override
	public PageInfo getParams(int id, FragmentHost fragmentHost) {
		// launched equal to 1 takes all four sizes from the favourites screen; any other value
		// takes the width and height from the category screen.
		if(torvetec_FavouriteActivity.launched==1)
			return new PageInfo(id, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight,
					AUTO_POSITION, AUTO_POSITION,
					torvetec_FavouriteActivity.minWindowWidth, torvetec_FavouriteActivity.minWindowHeight);
		else
		{
			// Unlike the dialer, the category route always uses a fixed 400 x 400 minimum size and does
			// not read the stored minimum width and height.
			return new PageInfo(id, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight,
					 AUTO_POSITION, AUTO_POSITION,
					 400, 400);
		}
	}

	@Override
	public String getAppName() {
		return "Metal detector";
	}

	@Override
	public String getTitle(int id) 
	{
			return getAppName() + " ";
	}

	public void showLevel(int level, int x, int y, int z) {
        // The level is turned into a float only for the comparison below.
        float dbValue = level;

        int measureMax = DecibelLevels.maxLevel.intValue();
        int measureMin = DecibelLevels.minLevel.intValue();

        // Compared against the measuring range; the result is not used further
        int comparison = Float.compare(dbValue, (float)(measureMax - measureMin));
        
        // The unit sign is appended to the integer, so a level of 48 is shown as 48 with the
        // microtesla symbol after it.
        levelText.setText(level + "\u00B5T");

	}

	@Override
	public List<MenuEntry> getDropDownItems(int id) {
		// Rebuilt on each call from the database, so the menu reflects the current favourite
		// state.
		List<MenuEntry> entries = new ArrayList<MenuEntry>();
		FloatingDatabaseHelper fs = new FloatingDatabaseHelper(torvetec_Metal_detecter.this);
		if(fs.isFavorite(getAppName())==true)
		{
			entries.add(new MenuEntry(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteRunnable()));
		}
		else
		{
		entries.add(new MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteRunnable()));
		}
		return entries;
	}

	@Override
	public void onReceiveData(int id, int requestCode, Bundle data,
			Class<? extends FloatingWindowBase> fromClass, int fromId) {
		// No data from other windows is used; it is only logged.
		Log.d("torvetec_MultiWindow", "Unexpected data received.");
	}

	@Override
	public void createAndAttachView(int id, final FrameLayout contentSlot) {
		
		LayoutInflater inflater =(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// attachToRoot true returns contentSlot, so findViewById searches the whole slot.
		View view = inflater.inflate(R.layout.torvetec_metal, contentSlot, true);
        context = this;
		// The font is loaded from assets on every createAndAttachView; if lato.ttf is missing,
		// Typeface.createFromAsset throws.
		typeface = Typeface.createFromAsset(getAssets(),fontFile);
		levelText = (TextView)view.findViewById(R.id.textViewTVal);
        levelText.setTypeface(typeface);

        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // getDefaultSensor returns null on a device with no magnetic field sensor.
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        soundEnabled = new AtomicBoolean();
        inRange = new AtomicBoolean();
        // Starts true until the first reading decides it.
        inRange.set(true);

        // Must run before registerListener, because onSensorChanged uses currentLevel and
        // firstReading, which initState creates.
        initState();
        soundEnabled.set(true);

        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(DecibelLevels.wakeLockType, "MetalDetector");
        // The wake lock is acquired without a timeout and is released in onDestroy.
        wakeLock.acquire();
      
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_add;
	
	}
	@Override
	public int getFlags(int id)
	{
		return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP;
	
	}
	@Override
	public Animation getShowAnimation(int id) 
	{
		if (isExistingId(id)) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        }
		return super.getShowAnimation(id);
	}

	@Override
	public Animation getHideAnimation(int id) 
	{
		return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
	}
	
	/**
	 * Accuracy changes are ignored; every reading is used as it arrives.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

    /**
     * Resets all sampling state and creates, but does not start, a new thread. new Handler() binds
     * to the calling thread's Looper, so this must be called on a thread that has one, as the main
     * thread does here.
     */
    public void initState() {
        this.running = new AtomicBoolean();
        this.running.set(true);

        this.firstReading = new AtomicBoolean();
        
        this.peak = 0L;
        this.lastUpdate = 0L;

        this.samplingThread = new Thread(samplingLoop);
        
        this.timeout = 30000L;

        // The next sensor event sees this flag and starts the thread just created.
        this.firstReading.set(true);

        this.currentLevel = new AtomicInteger(0);
        this.pending = new AtomicBoolean(false);

        int[] offsets = new int[4];
        offsets[1] = DecibelLevels.baseLevel;
        offsets[2] = DecibelLevels.offset;

        this.handler = new Handler();
        this.pollRunnable = new PollRunnable();
        // First poll runs 50 ms after setup.
        handler.postDelayed(this.pollRunnable, 50L);
        }

    /**
     * Clears pending and reposts itself every 50 ms for as long as running is true; once running
     * is false it stops reposting and the chain ends.
     */
    class PollRunnable implements Runnable {
        public void run() {
            pending.set(false);

            if (running.get()) {
                handler.postDelayed(pollRunnable, 50L);
            }
        }
    }
    
    @Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// running is cleared before the interrupt, so a thread woken from sleep sees false and
		// leaves its loop rather than sleeping again.
		running.set(false);
		samplingThread.interrupt();
		sensorManager.unregisterListener(this);
		wakeLock.release();
	}
	/**
	 * A Thread can be started only once, so this relies on firstReading to be called a single time
	 * per initState.
	 */
	public void startSampling() {
        samplingThread.start();
		}

	/**
	 * Checks again at tap time so that an entry added since the menu was built is not inserted
	 * twice.
	 */
	class AddFavouriteRunnable implements Runnable {
	
	public void run() {
		FloatingDatabaseHelper fs = new FloatingDatabaseHelper(torvetec_Metal_detecter.this);
		String name = getAppName();
		if(fs.isFavorite(name)==true)
			Toast.makeText(torvetec_Metal_detecter.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
		else
		{
			Toast.makeText(torvetec_Metal_detecter.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
			fs.insertFavorite(name);
		}
	}
}
	class RemoveFavouriteRunnable implements Runnable {
		
		
		public void run() {
			FloatingDatabaseHelper fs = new FloatingDatabaseHelper(torvetec_Metal_detecter.this);
			fs.deleteFavorite(getAppName());
			Toast.makeText(torvetec_Metal_detecter.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
			// Removal also stops the service, closing this window, before the favourites screen is
			// refreshed.
			stopSelf();
			torvetec_FavouriteActivity.refreshFavourites(context);
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		 // For example, axis values (30, 40, 0) give sqrt(900 + 1600) = 50, so the magnitude is 50
		 // with calibrationOffset at 0.
		 Float v = (float) Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2]);
	        int magnitude = Math.round(v) - calibrationOffset;
	        currentLevel.set(magnitude);

	        int x = Math.round(event.values[0]);
	        int y = Math.round(event.values[1]);
	        int z = Math.round(event.values[2]);
            
            // Logs the current delay on every sensor event, which arrives at the fastest sensor
            // rate.
            Log.v("________-", "" + computeDelay());
            
	        // Readings up to 60 count as out of range
	        if (currentLevel.get() <= 60) {
                inRange.set(false);
            } else {
                inRange.set(true);
            }
            // Starts the sampling thread on the first event only; clearing the flag keeps start
            // from being called again, which would throw for a thread already started.
            if(firstReading.get())
            {
            	startSampling();
            	firstReading.set(false);
            }
	        // Negative readings are shown as zero
	        showLevel(magnitude < 0 ? 0 : magnitude, x, y, z);
	}
	

	

}
