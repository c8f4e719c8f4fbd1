/*
 * Exercises the calendar, stopwatch, time zone and system information windows. The stopwatch test
 * takes control of time by pausing Choreographer frames and advancing ShadowSystemClock itself,
 * then runs a bounded number of looper tasks, because the tick keeps reposting itself. The time
 * zone test brackets each displayed time between a clock reading taken just before the selection
 * and the moment of the check. The system information test loads fixed memory and storage figures
 * into the shadows before opening the window, so the formatted values can be checked exactly.
 */
package com.torvetec.floating.window;

import static com.torvetec.floating.window.WindowTestSupport.app;
import static com.torvetec.floating.window.WindowTestSupport.findByClass;
import static com.torvetec.floating.window.WindowTestSupport.idle;
import static com.torvetec.floating.window.WindowTestSupport.open;
import static com.torvetec.floating.window.WindowTestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvetec.floating.window.torvetec_Calender.torvetec_Calenderservice;
import com.torvetec.floating.window.torvetec_Stopwatch.torvetec_stopwatch;
import com.torvetec.floating.window.torvetec_SystemInfo.torvetec_Systeminformation;
import com.torvetec.floating.window.torvetec_TimeZone.gigantic_TimeZoneservice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CalendarStopwatchTimeZoneSystemInfoTest {

    @Test
    public void calendarOpensAWindowHoldingACalendar() {
        open(torvetec_Calenderservice.class, 14);
        // The title carries a trailing space.
        assertEquals("Calendar ", window().titleView.getText().toString());
        assertNotNull(findByClass(window().body, CalendarView.class));
    }

    /** Advances the clock and runs the stopwatch's self-reposting tick (idle() would never end). */
    private static void runFor(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        // A fixed number of tasks lets the tick and any update it posts run for the new clock
        // value, because idling would never finish while the tick keeps reposting.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void stopwatchRunsPausesLapsAndResets() {
        ShadowChoreographer.setPaused(true); // frames would move the clock between ticks
        // get() returns the service itself so that onDestroy can be called directly at the end.
        torvetec_stopwatch stopwatch = open(torvetec_stopwatch.class, 6).get();
        View body = window().body;
        TextView time = body.findViewById(R.id.textView);
        View start = body.findViewById(R.id.button);
        View reset = body.findViewById(R.id.button3);
        ListView laps = body.findViewById(R.id.listview1);

        start.performClick();
        // 125340 ms is 2 min 5 s 340 ms, shown as unpadded minutes, two-digit seconds and
        // three-digit milliseconds: 2:05:340.
        runFor(125340);
        assertEquals("2:05:340", time.getText().toString());
        // Reset is disabled while the stopwatch runs.
        assertFalse(reset.isEnabled());
        // The lap button records the current time as the first list item.
        body.findViewById(R.id.button4).performClick();
        assertEquals("2:05:340", laps.getAdapter().getItem(0));

        // Pausing stops the count: five seconds later the time is unchanged and reset becomes
        // enabled.
        body.findViewById(R.id.button2).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        idle();
        assertEquals("2:05:340", time.getText().toString());
        assertTrue(reset.isEnabled());
        // Resuming counts only time run after the resume, so one more second gives 2:06:340.
        start.performClick();
        runFor(1000);
        assertEquals("2:06:340", time.getText().toString());
        // A second start click while running neither resets nor pauses the stopwatch, so another
        // second gives 2:07:340.
        start.performClick();
        runFor(1000);
        assertEquals("2:07:340", time.getText().toString());
        body.findViewById(R.id.button2).performClick();

        // Reset after pausing shows 00:00:00, a different format from the running display, and
        // empties the lap list.
        reset.performClick();
        idle();
        assertEquals("00:00:00", time.getText().toString());
        assertEquals(0, laps.getAdapter().getCount());
        start.performClick();
        runFor(20);
        // 20 ms counted from zero shows as 0:00:020.
        assertEquals("0:00:020", time.getText().toString());
        // After onDestroy, running the pending tasks leaves the looper idle, so the tick has
        // stopped reposting.
        stopwatch.onDestroy();
        runFor(0);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Checks text, read with format in zone, is a time between before (to the second) and now. */
    private static void assertNow(String pattern, TimeZone zone, String text, long before) throws Exception {
        // Locale.US fixes the day and month names, so parsing does not depend on the test
        // machine's locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        long shown = format.parse(text).getTime();
        // The formats carry no milliseconds, so before is truncated to its whole second: 12345 ms
        // becomes 12000. Passing text as the message shows the offending value when the check
        // fails.
        assertTrue(text, shown >= before / 1000 * 1000 && shown <= System.currentTimeMillis());
    }

    @Test
    public void timeZoneListsZonesWithDeviceZoneAndShowsChosenZoneTime() throws Exception {
        long before = System.currentTimeMillis();
        open(gigantic_TimeZoneservice.class, 21);
        View body = window().body;
        Spinner zones = body.findViewById(R.id.availableID);
        String[] ids = TimeZone.getAvailableIDs();
        // The spinner holds every available zone ID in the same order, so an ID's index in that
        // array is its spinner position.
        assertEquals(ids.length, zones.getCount());
        // The device's default zone is preselected, and its current time is shown in
        // Date.toString's form.
        assertEquals(TimeZone.getDefault().getID(), zones.getSelectedItem());
        assertNow("EEE MMM dd HH:mm:ss zzz yyyy", TimeZone.getDefault(),
                ((TextView) body.findViewById(R.id.txtCurrentTime)).getText().toString(), before);

        TimeZone kolkata = TimeZone.getTimeZone("Asia/Kolkata");
        before = System.currentTimeMillis();
        zones.setSelection(Arrays.asList(ids).indexOf("Asia/Kolkata"));
        idle();
        // Asia/Kolkata is 5 h 30 min ahead of GMT, and the label writes that as hours then
        // minutes: GMT 5.30.
        assertEquals(kolkata.getDisplayName() + " : GMT 5.30",
                ((TextView) body.findViewById(R.id.timezone)).getText().toString());
        assertNow("EEEE, dd MMMM yyyy HH:mm:ss", kolkata,
                ((TextView) body.findViewById(R.id.txtTimeZoneTime)).getText().toString(), before);

        // On any date one of these two is on daylight saving: its offset then is raw plus savings.
        TimeZone summer = TimeZone.getTimeZone("Australia/Sydney");
        if (!summer.inDaylightTime(new Date())) {
            summer = TimeZone.getTimeZone("Europe/Berlin");
        }
        before = System.currentTimeMillis();
        zones.setSelection(Arrays.asList(ids).indexOf(summer.getID()));
        idle();
        // Both candidate zones have whole-hour offsets, so integer division gives the hours and .0
        // follows: Sydney in daylight time is 10 + 1 = 11, GMT 11.0, and Berlin is 1 + 1 = 2, GMT
        // 2.0.
        assertEquals(summer.getDisplayName() + " : GMT " + (summer.getRawOffset() + summer.getDSTSavings()) / 3600000 + ".0",
                ((TextView) body.findViewById(R.id.timezone)).getText().toString());
        assertNow("EEEE, dd MMMM yyyy HH:mm:ss", summer,
                ((TextView) body.findViewById(R.id.txtTimeZoneTime)).getText().toString(), before);
    }

    /**
     * Builds the row view from the adapter and reads one TextView from it, with no layout needed.
     */
    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void systemInfoListsRamStorageAndBuildRowsAndTheTextBlock() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB total and 3L << 29 is 1.5 GiB available, which the RAM row shows as
        // 1.50 GB / 4.00 GB.
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Registers 8 GiB of blocks in total, 0 free and 2 GiB available for the data directory,
        // so the storage row reads 2.00 GB / 8.00 GB, available over total.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) ((8L << 30) / ShadowStatFs.BLOCK_SIZE),
                0, (int) ((2L << 30) / ShadowStatFs.BLOCK_SIZE));
        open(torvetec_Systeminformation.class, 13);
        View body = window().body;
        ListView list = body.findViewById(R.id.infolist);

        // There are 16 rows: RAM, storage, then build fields, with the release version last at row
        // 15.
        assertEquals(16, list.getAdapter().getCount());
        assertEquals("RAM :", rowText(list, 0, R.id.text1ti));
        assertEquals("1.50 GB / 4.00 GB", rowText(list, 0, R.id.textView1));
        assertEquals("Internal storage :", rowText(list, 1, R.id.text1ti));
        assertEquals("2.00 GB / 8.00 GB", rowText(list, 1, R.id.textView1));
        assertEquals("Model", rowText(list, 3, R.id.text1ti));
        assertEquals(Build.MODEL, rowText(list, 3, R.id.textView1));
        assertEquals(Build.VERSION.RELEASE, rowText(list, 15, R.id.textView1));
        String block = ((TextView) body.findViewById(R.id.textViewSetInformation)).getText().toString();
        // The text block lists the same fields one per line, starting with serial and model and
        // ending with the release version.
        assertTrue(block.startsWith("Serial " + Build.SERIAL + "\nModel " + Build.MODEL + "\n"));
        assertTrue(block.endsWith("\nVersion code " + Build.VERSION.RELEASE));
    }
}
