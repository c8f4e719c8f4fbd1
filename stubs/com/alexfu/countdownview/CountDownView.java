/*
 * Stand-in for com.alexfu.countdownview.CountDownView, which no registry serves: a small working
 * replacement. Shows the time left of the duration given by setStartDuration as hh:mm:ss;
 * start() counts it down, stop() holds it, reset() returns to the full duration.
 */
package com.alexfu.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountDownView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    private long duration, remaining, endTime;
    private boolean running;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    public void setStartDuration(long millis) {
        duration = remaining = millis;
        show();
    }

    public void start() {
        handler.removeCallbacks(tick);
        running = remaining > 0;
        endTime = SystemClock.elapsedRealtime() + remaining;
        update();
    }

    public void stop() {
        if (running) {
            update();
            running = false;
            handler.removeCallbacks(tick);
        }
    }

    public void reset() {
        running = false;
        handler.removeCallbacks(tick);
        remaining = duration;
        show();
    }

    private void update() {
        if (running) {
            remaining = Math.max(0, endTime - SystemClock.elapsedRealtime());
            running = remaining > 0;
            if (running) {
                // Next tick when the shown second changes.
                handler.postDelayed(tick, (remaining - 1) % 1000 + 1);
            }
        }
        show();
    }

    private void show() {
        long seconds = (Math.max(0, remaining) + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
