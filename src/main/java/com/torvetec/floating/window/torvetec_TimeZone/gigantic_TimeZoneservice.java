/*
 * A floating window that shows the current time and, for a zone picked from a spinner of every
 * available zone ID, that zone's wall-clock time and GMT offset, with a menu entry that adds or
 * removes the window from favourites. createAndAttachView builds the views, formatter and spinner
 * and then attaches TimeZoneSelectionListener. On each selection the listener calls refreshTime,
 * which sets the shared field t to now minus the device zone's offset, then adds the chosen zone's
 * offset and formats the result. Because df, c and t are shared this way, df must exist before
 * refreshTime first runs.
 */
package com.torvetec.floating.window.torvetec_TimeZone;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import windowbase.FloatingWindowBase;
import windowbase.FloatingWindowBase.MenuEntry;
import windowbase.FloatingWindowBase.PageInfo;
import windowflags.WindowFlags;
import windowui.FragmentHost;
import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class gigantic_TimeZoneservice extends FloatingWindowBase {
    private ArrayAdapter<String> zoneAdapter;
    private TextView currentTimeText, timeZoneTimeText, zoneText;
    private Spinner zoneSpinner;
    /**
     * Working millisecond value passed from refreshTime to the selection listener; it holds now
     * minus the device zone's offset until the listener adds the chosen zone's offset.
     */
    private long t;
    private SimpleDateFormat df;
    private Date res;
    private Calendar c;

    /**
     * Set in createAndAttachView and later used by RemoveFavouriteAction to refresh the favourites
     * screen.
     */
    Context context;

    @Override
    public PageInfo getParams(int id, FragmentHost host) {
        // Size comes from static fields of whichever screen launched the window;
        // launched 1 selects the favourites screen's values.
        if (torvetec_FavouriteActivity.launched == 1) {
            return new PageInfo(id,torvetec_FavouriteActivity.windowWidth,torvetec_FavouriteActivity.windowHeight,AUTO_POSITION,AUTO_POSITION,torvetec_FavouriteActivity.minWindowWidth,torvetec_FavouriteActivity.minWindowHeight);
        } else {
            return new PageInfo(id, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth, torvetec_CategoryActivity.minWindowHeight);
        }
    }

    @Override
    public String getAppName() {
        return "Time zone";
    }

    @Override
    public String getTitle(int id) {
        return getAppName() + " ";
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromClass, int fromId) {
        Log.d("torvetec_MultiWindow","Unexpected data received.");
    }

    @Override
    public void createAndAttachView(int id, FrameLayout root) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout directly to root, so v is root itself and the
        // lookups below search inside it.
        View v = inflater.inflate(R.layout.torvetec_timezone, root, true);


        context = gigantic_TimeZoneservice.this;
        zoneSpinner = (Spinner) v.findViewById(R.id.availableID);
        zoneText = (TextView) v.findViewById(R.id.timezone);
        currentTimeText = (TextView) v.findViewById(R.id.txtCurrentTime);
        timeZoneTimeText = (TextView) v.findViewById(R.id.txtTimeZoneTime);

        String[] availableZoneIds = TimeZone.getAvailableIDs();
        TimeZone zone = TimeZone.getDefault();

        // Must be created before refreshTime below, which formats with df.
        df = new SimpleDateFormat("EEEE, dd MMMM yyyy HH:mm:ss");
        zoneAdapter =
                new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, availableZoneIds);
        zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zoneSpinner.setAdapter(zoneAdapter);

        c = Calendar.getInstance();

        // Finds the spinner row of the device's zone so the window opens on local time.
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(availableZoneIds));
        int position = list.indexOf(c.getTimeZone().getID().toString());
        zoneSpinner.setSelection(position);
        refreshTime();

        // Attached after the initial selection has been set, and the spinner may still report that
        // selection to the listener once it is laid out.
        zoneSpinner.setOnItemSelectedListener(new TimeZoneSelectionListener());


    }

    /**
     * Reads the clock into c, shows it raw, then leaves t as now minus the device zone's total
     * offset, so adding another zone's offset and formatting in the device zone gives that zone's
     * wall time.
     */
    private void refreshTime() {
        c = Calendar.getInstance();
        currentTimeText.setText(c.getTime() + "");

        t = c.getTimeInMillis();
        TimeZone tz = c.getTimeZone();

        // Raw offset plus DST savings when daylight time is in effect. For example, a +1h zone in
        // summer with a 1h saving gives 7200000 ms.
        int offset = tz.getRawOffset();
        if (tz.inDaylightTime(new Date())) {
            offset = offset + tz.getDSTSavings();
        }

        // Shift the local time back to UTC
        t = t - offset;
        res = new Date(t);
        System.out.println(df.format(res));

    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public int getFlags(int id) {
        // Decoration, dragging, hiding, bring-to-front on tap, edge limits and pinch resize are
        // combined into one bit mask.
        return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
    }


    @Override
    public Animation getShowAnimation(int id) {
        // Windows that pass isExistingId slide in from the left; any other id uses the base
        // class's animation.
        if (isExistingId(id)) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        }
        return super.getShowAnimation(id);
    }

    @Override
    public Animation getHideAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    class AddFavouriteAction implements Runnable {

        @Override
        public void run() {
            FloatingDatabaseHelper fs = new FloatingDatabaseHelper(gigantic_TimeZoneservice.this);
            String title = getAppName();
            // The title string is the favourite key, so changing getAppName leaves earlier stored
            // entries unmatched.
            if (fs.isFavorite(title)) {
                Toast.makeText( gigantic_TimeZoneservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(gigantic_TimeZoneservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                fs.insertFavorite(title);
            }
        }
    }

    @Override
    public List<MenuEntry> getDropDownItems(int id) {
        List<MenuEntry> menuEntryList = new ArrayList<MenuEntry>();
        FloatingDatabaseHelper fs = new FloatingDatabaseHelper(this);
        // Exactly one entry is added, chosen by the favourite state when the menu is built, so it
        // offers removal when the window is already saved and adding otherwise.
        menuEntryList.add((fs.isFavorite(getAppName())) ?
                new MenuEntry(R.drawable.unfav, "Remove From Favourite",
                        new RemoveFavouriteAction()) :
                new MenuEntry(R.drawable.favouritebtn, "Add to Favourite",
                        new AddFavouriteAction()));
        return menuEntryList;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class TimeZoneSelectionListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            refreshTime();

            // The item at position is one of the zone ID strings from TimeZone.getAvailableIDs.
            TimeZone tz =
                    TimeZone.getTimeZone((String) parent.getItemAtPosition(position));
            String zoneName = tz.getDisplayName();
            // The zone's offset now, daylight saving included.
            int offset = tz.getOffset(c.getTimeInMillis());
            // Integer division truncates toward zero. For UTC+5:30 (19800000 ms) this gives 5
            // hours and 330 % 60 = 30 minutes. For UTC-3:30 it gives -3 and -30.
            int offsetHrs = offset / 1000 / 60 / 60;
            int offsetMins = offset / 1000 / 60 % 60;

            // Shift the UTC time by the selected zone's offset
            t = t + offset;
            // Since t started as now minus the device offset, adding the chosen offset makes df,
            // which formats in the device zone, print the chosen zone's wall time.
            res = new Date(t);
            System.out.println(df.format(res));

            // Displayed as hours, a dot and minutes, with the minute sign dropped, for example
            // "GMT 5.30" or "GMT -3.30".
            zoneText.setText(zoneName + " : GMT " + offsetHrs
                    + "." + Math.abs(offsetMins));
            timeZoneTimeText.setText(df.format(res)+"");

            // Clears the working value. The next selection rebuilds t through refreshTime before
            // any offset is added.
            t=0;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Comments: Do nothing
        }

    }

    class RemoveFavouriteAction implements Runnable {

        @Override
        public void run() {
            FloatingDatabaseHelper fs = new FloatingDatabaseHelper(gigantic_TimeZoneservice.this);
            String title = getAppName();
            fs.deleteFavorite(title);
            Toast.makeText(gigantic_TimeZoneservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // Stops this window's service first, then asks the favourites screen to reload its
            // list without this entry.
            stopSelf();
            torvetec_FavouriteActivity.refreshFavourites(context);
        }
    }
}
