/*
 * Runs a floating stopwatch window with start, pause, reset and lap buttons and a list of laps.
 * Time is kept as accumulatedTime from finished sessions plus sessionElapsed of the running one,
 * both measured with SystemClock.uptimeMillis. TimerRunnable recomputes the total on the
 * main-thread Handler, writes it as minutes:seconds:milliseconds and re-posts itself. Start and
 * Pause fold the running session into accumulatedTime and drop the pending tick, Reset zeroes
 * every counter and clears the laps, and Lap copies the shown text into the list. Start disables
 * Reset and Pause enables it again.
 */
package com.torvetec.floating.window.torvetec_Stopwatch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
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
import java.util.Arrays;
import java.util.List;

public class torvetec_stopwatch extends FloatingWindowBase {
    int milliseconds;
    Context context;
    List<String> lapTimes;
    Animation buttonAnimation;
    ListView lapListView;
    TextView timeText;
    ArrayAdapter<String> lapAdapter;
    Handler handler;
    /**
     * accumulatedTime plus sessionElapsed at the last tick, in milliseconds; seconds, minutes and
     * milliseconds are split from it.
     */
    long totalElapsed;
    /**
     * uptimeMillis when the current session began; each tick measures sessionElapsed from it.
     */
    long startTime;
    int seconds;
    int minutes;
    /**
     * Milliseconds of the running session, set on each tick and zeroed once it has been folded
     * into accumulatedTime.
     */
    long sessionElapsed;
    /**
     * Milliseconds of every earlier session since the last Reset.
     */
    long accumulatedTime;
    Button startButton;
    Button pauseButton;
    Button resetButton;
    Button lapButton;
    /**
     * An empty array, so the lap list starts empty; it is copied into an ArrayList because
     * Arrays.asList gives a fixed-size list that add and clear could not change.
     */
    String[] initialLapTimes = new String[0];
    /**
     * A single instance is posted and removed, so removeCallbacks finds the pending tick by
     * identity.
     */
    public Runnable timerRunnable = new TimerRunnable();

    @Override
    public PageInfo getParams(int id, FragmentHost host) {
        // A window opened from the favourites screen takes its size from there; any other value of
        // launched uses the category screen's geometry.
        if (torvetec_FavouriteActivity.launched == 1)
            return new PageInfo(id, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_FavouriteActivity.minWindowWidth, torvetec_FavouriteActivity.minWindowHeight);
        return new PageInfo(id, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth, torvetec_CategoryActivity.minWindowHeight);
    }

    @Override
    public String getAppName() {
        return "Stopwatch";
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
    public void createAndAttachView(int id, FrameLayout root_layout) {
        View view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.torvetec_stopwatch, root_layout, true);
         context = this;
        // One Animation object is loaded once and started on whichever button is tapped.
        this.buttonAnimation = AnimationUtils.loadAnimation(torvetec_stopwatch.this, R.anim.button_push);
       this.timeText = (TextView)view.findViewById(R.id.textView);
        this.startButton = (Button)view.findViewById(R.id.button);
       this.pauseButton = (Button)view.findViewById(R.id.button2);
        this.resetButton = (Button)view.findViewById(R.id.button3);
       this.lapButton = (Button)view.findViewById(R.id.button4);
        this.lapListView = (ListView)view.findViewById(R.id.listview1);
        // The Handler binds to the thread running createAndAttachView, so every tick runs there
        // and can update timeText.
        this.handler = new Handler();
        this.lapTimes = new ArrayList<String>(Arrays.asList(this.initialLapTimes));
        // The adapter is backed by lapTimes itself, so changes to that list appear only after
        // notifyDataSetChanged.
        this.lapAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, this.lapTimes);
        this.lapListView.setAdapter(this.lapAdapter);
        this.startButton.setOnClickListener(new StartClickListener());
        this.pauseButton.setOnClickListener(new PauseClickListener());
        this.resetButton.setOnClickListener(new ResetClickListener());
        this.lapButton.setOnClickListener(new LapClickListener());
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public int getFlags(int id) {
        return (WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE);
    }

    @Override
    public Animation getShowAnimation(int id) {
        if (isExistingId(id))
            return AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        return super.getShowAnimation(id);
    }

    @Override
    public Animation getHideAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    }

    @Override
    public List<MenuEntry> getDropDownItems(int id) {
        List<MenuEntry> entries = new ArrayList<MenuEntry>();
        if (new FloatingDatabaseHelper(this).isFavorite(getAppName())) {
            entries.add(new MenuEntry(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));
        } else {
            entries.add(new MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));
        }
        return entries;
    }

    class AddFavouriteTask implements Runnable {
        AddFavouriteTask() {
        }

        @Override
        public void run() {
            FloatingDatabaseHelper favouriteStore = new FloatingDatabaseHelper(torvetec_stopwatch.this);
            String name = torvetec_stopwatch.this.getAppName();
            // isFavorite is checked again when the task runs, because the table may have changed
            // after the menu was built.
            if (favouriteStore.isFavorite(name)) {
                Toast.makeText(torvetec_stopwatch.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(torvetec_stopwatch.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
            favouriteStore.insertFavorite(name);
        }
    }

    class RemoveFavouriteTask implements Runnable {
        RemoveFavouriteTask() {
        }

        @Override
        public void run() {
            new FloatingDatabaseHelper(torvetec_stopwatch.this).deleteFavorite(torvetec_stopwatch.this.getAppName());
            Toast.makeText(torvetec_stopwatch.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // The service stops before the favourites list is refreshed through the context saved
            // in createAndAttachView.
            torvetec_stopwatch.this.stopSelf();
            torvetec_FavouriteActivity.refreshFavourites(torvetec_stopwatch.this.context);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending tick ends the loop, which would otherwise keep re-posting itself
        // after the window is gone.
        this.handler.removeCallbacks(this.timerRunnable);
    }

    class LapClickListener implements View.OnClickListener {
        LapClickListener() {
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(torvetec_stopwatch.this.buttonAnimation);
            // The lap is the text on screen rather than a new reading, so it matches what was
            // shown, e.g. 1:05:250.
            torvetec_stopwatch.this.lapTimes.add(torvetec_stopwatch.this.timeText.getText().toString());
            torvetec_stopwatch.this.lapAdapter.notifyDataSetChanged();
        }
    }

    class PauseClickListener implements View.OnClickListener {
        PauseClickListener() {
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(torvetec_stopwatch.this.buttonAnimation);
            // Pausing while already stopped adds a sessionElapsed of 0, so the total stays the
            // same.
            torvetec_stopwatch.this.accumulatedTime += torvetec_stopwatch.this.sessionElapsed;
            // The session is now part of the accumulated time; a second pause must not add it again
            torvetec_stopwatch.this.sessionElapsed = 0L;
            // Dropping the pending tick freezes the display at the last value written.
            torvetec_stopwatch.this.handler.removeCallbacks(torvetec_stopwatch.this.timerRunnable);
            torvetec_stopwatch.this.resetButton.setEnabled(true);
        }
    }

    class ResetClickListener implements View.OnClickListener {
        ResetClickListener() {
        }

        @Override
        public void onClick(View view) {
            view.startAnimation(torvetec_stopwatch.this.buttonAnimation);
            // Start disables Reset, so these zeros are only written while no tick is pending that
            // could overwrite them.
            torvetec_stopwatch.this.sessionElapsed = 0L;
            torvetec_stopwatch.this.startTime = 0L;
            torvetec_stopwatch.this.accumulatedTime = 0L;
            torvetec_stopwatch.this.totalElapsed = 0L;
            torvetec_stopwatch.this.seconds = 0;
            torvetec_stopwatch.this.minutes = 0;
            torvetec_stopwatch.this.milliseconds = 0;
            torvetec_stopwatch.this.timeText.setText("00:00:00");
            // Clearing the list that backs the adapter and then notifying removes every lap row.
            torvetec_stopwatch.this.lapTimes.clear();
            torvetec_stopwatch.this.lapAdapter.notifyDataSetChanged();
        }
    }

    class StartClickListener implements View.OnClickListener {
        StartClickListener() {
        }

        @Override
        public void onClick(View v) {
            v.startAnimation(torvetec_stopwatch.this.buttonAnimation);
            // Each Start opens a new session. A session still running is folded into
            // accumulatedTime first, and its tick loop replaced, so a second Start loses no time.
            torvetec_stopwatch.this.accumulatedTime += torvetec_stopwatch.this.sessionElapsed;
            torvetec_stopwatch.this.sessionElapsed = 0L;
            torvetec_stopwatch.this.handler.removeCallbacks(torvetec_stopwatch.this.timerRunnable);
            // uptimeMillis stops while the device is in deep sleep, so a session does not count
            // time spent asleep.
            torvetec_stopwatch.this.startTime = SystemClock.uptimeMillis();
            // A zero delay runs the first tick as soon as the main queue reaches it.
            torvetec_stopwatch.this.handler.postDelayed(torvetec_stopwatch.this.timerRunnable, 0L);
            torvetec_stopwatch.this.resetButton.setEnabled(false);
        }
    }

    class TimerRunnable implements Runnable {
        TimerRunnable() {
        }

        @Override
        public void run() {
            // e.g. accumulatedTime 60 000 and a session of 5 250 ms give totalElapsed 65 250.
            torvetec_stopwatch.this.sessionElapsed = SystemClock.uptimeMillis() - torvetec_stopwatch.this.startTime;
            torvetec_stopwatch.this.totalElapsed = torvetec_stopwatch.this.accumulatedTime + torvetec_stopwatch.this.sessionElapsed;
            // 65 250 ms gives 65 seconds, then minutes 1, seconds 5 and milliseconds 250, shown as
            // 1:05:250.
            torvetec_stopwatch.this.seconds = (int)(torvetec_stopwatch.this.totalElapsed / 1000L);
            torvetec_stopwatch.this.minutes = torvetec_stopwatch.this.seconds / 60;
            torvetec_stopwatch.this.seconds %= 60;
            torvetec_stopwatch.this.milliseconds = (int)(torvetec_stopwatch.this.totalElapsed % 1000L);
            // Minutes are neither padded nor wrapped at 60, so 61 minutes and 2 seconds shows as
            // 61:02 followed by the milliseconds.
            torvetec_stopwatch.this.timeText.setText("" + torvetec_stopwatch.this.minutes + ":" + String.format("%02d", new Object[] { Integer.valueOf(torvetec_stopwatch.this.seconds) }) + ":" + String.format("%03d", new Object[] { Integer.valueOf(torvetec_stopwatch.this.milliseconds) }));
            // A zero delay re-posts the tick at once, so the display updates as often as the main
            // thread's queue allows. Pause, Start and onDestroy remove it.
            torvetec_stopwatch.this.handler.postDelayed(this, 0L);
        }
    }
}
