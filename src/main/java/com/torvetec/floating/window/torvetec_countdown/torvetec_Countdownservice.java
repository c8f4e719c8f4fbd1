/*
 * Shows a floating countdown timer that switches between an entry panel of hour, minute and second
 * fields and a running countdown view. createAndAttachView inflates the layout, finds the views
 * and wires the Start, Stop and Reset buttons to three listener classes. Start reads the fields
 * into durationMillis, hides the entry panel and starts the countdown; Stop halts it; Reset brings
 * the entry panel back and resets the countdown. The drop-down menu offers one favourite action,
 * chosen by whether the name from getAppName is stored through FloatingDatabaseHelper, and the two
 * Runnable inner classes carry out the add or the remove.
 */
package com.torvetec.floating.window.torvetec_countdown;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alexfu.countdownview.CountDownView;
import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;

import java.util.ArrayList;
import java.util.List;

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;
import windowui.FragmentHost;

public class torvetec_Countdownservice extends FloatingWindowBase {
    /**
     * countDownControl and countDownDisplay are both looked up by R.id.view_count_down, so they
     * refer to the same view. countDownDisplay is used for the duration and visibility, and
     * countDownControl for start, stop and reset.
     */
    private CountDownView countDownControl;
    CountDownView countDownDisplay;
    /**
     * Last duration computed by Start, in milliseconds; it keeps its old value when a later entry
     * fails to parse.
     */
    long durationMillis;
    private Button startButton;
    private Button resetButton;
    private Button stopButton;

    EditText hrInput;
    EditText minuteInput;
    EditText secondInput;
    /**
     * Holds the three entry fields, which are shown while a time is being set and hidden while the
     * countdown is shown.
     */
    LinearLayout setTimeLayout;
    /**
     * Set to this service in createAndAttachView, and passed to refreshFavourites by
     * RemoveFavouriteTask.
     */
    Context context;

    /**
     * Size comes from the favourites screen when launched is 1, and from the
     * category screen otherwise.
     */
    @Override
    public FloatingWindowBase.PageInfo getParams(int id, FragmentHost fragmentHost) {
        if (torvetec_FavouriteActivity.launched == 1) {
            return new PageInfo(id, torvetec_FavouriteActivity.windowWidth,
                    torvetec_FavouriteActivity.windowHeight, AUTO_POSITION,
                    AUTO_POSITION, torvetec_FavouriteActivity.minWindowWidth,
                    torvetec_FavouriteActivity.minWindowHeight);
        } else {
            return new PageInfo(id, torvetec_CategoryActivity.windowWidth,
                    torvetec_CategoryActivity.windowHeight, AUTO_POSITION,
                    AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth,
                    torvetec_CategoryActivity.minWindowHeight);
        }
    }//getParams


    @Override
    public String getAppName() {
        return "Countdown";
    }//getAppName

    @Override
    public String getTitle(int id) {
        return getAppName() + " ";
    }//getTitle

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromClass, int fromId) {
        // This window takes no data from other windows, so anything sent to it is only logged.
        Log.d("torvetec_MultiWindow", "Unexpected data received.");
    }//onReceiveData

    @Override
    public void createAndAttachView(int id, FrameLayout content) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout is added to content and inflate returns content, so
        // the lookups below search inside the window body.
        View v = inflater.inflate(R.layout.torvetec_countdown, content, true);

        context = this;

        countDownControl = (CountDownView) v.findViewById(R.id.view_count_down);

        startButton = (Button) v.findViewById(R.id.button_start);
        resetButton = (Button) v.findViewById(R.id.button_reset);
        stopButton = (Button) v.findViewById(R.id.button_stop);

        countDownDisplay = (CountDownView) v.findViewById(R.id.view_count_down);
        hrInput = (EditText) v.findViewById(R.id.hr);
        minuteInput = (EditText) v.findViewById(R.id.minute);
        secondInput = (EditText) v.findViewById(R.id.sec);
        setTimeLayout = (LinearLayout) v.findViewById(R.id.setitme);
        // Each button gets its own listener instance, and the listeners share state only through
        // this service's fields.
        startButton.setOnClickListener(new StartClickListener());
        resetButton.setOnClickListener(new ResetClickListener());
        stopButton.setOnClickListener(new StopClickListener());

    }//createAndAttachView

    class StartClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Converts the fields to milliseconds. For example, 1 h, 2 min and 3 s give 3,600,000
            // + 120,000 + 3,000 = 3,723,000 ms. If any field is empty or not a number, nothing
            // starts. Negative values are accepted as typed.
            try {
                // Long.parseLong throws NumberFormatException for blank text, a decimal point or a
                // number too long for a long, and all of these land in the catch below. A value
                // that does parse can still overflow in the multiplication: hours above
                // 2,562,047,788,015 wrap around silently.
                durationMillis = (long) Long.parseLong(hrInput.getText()
                        .toString()) * 60 * 60 * 1000
                        + (long) Long.parseLong(minuteInput.getText()
                        .toString()) * 60 * 1000
                        + (long) Long.parseLong(secondInput.getText()
                        .toString()) * 1000;
            } catch (NumberFormatException e) {
                return;
            }
            // The duration is set before start() is called, so start() sees the newly entered time.
            countDownDisplay.setStartDuration(durationMillis);
            countDownDisplay.setVisibility(View.VISIBLE);
            // Once the entry panel is gone, the fields can't be edited until Reset shows them
            // again.
            setTimeLayout.setVisibility(View.GONE);
            // The countdown starts only after its view has been made visible and the new duration
            // has been set.
            countDownControl.start();
        }

    }

    class StopClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only halts the countdown: the display stays visible and the entry panel stays hidden
            // until Reset.
            countDownControl.stop();
        }

    }

    class ResetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Visibility is switched before reset() is called. Neither this listener nor Stop clears
            // the entered fields.
            countDownDisplay.setVisibility(View.GONE);
            setTimeLayout.setVisibility(View.VISIBLE);
            // reset() runs after the entry panel is visible again, so the fields are ready for a
            // new time.
            countDownControl.reset();
        }

    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }//getAppIcon

    @Override
    public int getFlags(int id) {
        return WindowFlags.FLAG_DECORATION_SYSTEM
                | WindowFlags.FLAG_BODY_MOVE_ENABLE
                | WindowFlags.FLAG_WINDOW_HIDE_ENABLE
                | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP
                | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE
                | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
    }

    @Override
    public Animation getShowAnimation(int id) {
        // Known ids slide in from the left, and any other id gets the base class animation.
        if (isExistingId(id)) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        } else {
            return super.getShowAnimation(id);
        }
    }//getShowAnimation

    @Override
    public Animation getHideAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }//getHideAnimation

    @Override
    public List<MenuEntry> getDropDownItems(int id) {
        List<MenuEntry> entries = new ArrayList<MenuEntry>();

        FloatingDatabaseHelper favouriteStore = new FloatingDatabaseHelper(this);
        // Favourites are keyed by the app name string, so the entry shown here and the rows the
        // tasks insert or delete all depend on getAppName returning "Countdown".
        Boolean itsFav = favouriteStore.isFavorite(getAppName());

        // One entry is returned: remove when the name is stored, add otherwise.
        if (itsFav)
            entries.add(new MenuEntry(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));
        else
            entries.add(new MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));
        return entries;
    }//getDropDownItems


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Only the base class teardown runs here; the countdown view is not stopped explicitly.
        super.onDestroy();
    }

    class AddFavouriteTask implements Runnable {

        @Override
        public void run() {
            FloatingDatabaseHelper favouriteStore = new FloatingDatabaseHelper(torvetec_Countdownservice.this);
            String pname = getAppName();
            // The stored state is checked again when the entry is tapped, since it may have
            // changed after the menu was built, so a name already stored is not inserted twice.
            if (favouriteStore.isFavorite(pname)) {
                Toast.makeText(
                        torvetec_Countdownservice.this,
                        " Already in Favourite.", Toast.LENGTH_SHORT)
                        .show();

            } else {
                Toast.makeText(
                        torvetec_Countdownservice.this,
                        " Add to Favourite.",
                        Toast.LENGTH_SHORT).show();
                favouriteStore.insertFavorite(pname);
            }


        }
    }

    class RemoveFavouriteTask implements Runnable {

        @Override
        public void run() {
            FloatingDatabaseHelper favouriteStore = new FloatingDatabaseHelper(torvetec_Countdownservice.this);
            // Deletes the row keyed by the app name before the toast is shown.
            favouriteStore.deleteFavorite(getAppName());

            Toast.makeText(
                    torvetec_Countdownservice.this,
                    "Remove From Favourite.", Toast.LENGTH_SHORT)
                    .show();

            // The service stops, which tears the window down, and the favourites list is refreshed.
            stopSelf();
            torvetec_FavouriteActivity.refreshFavourites(context);
        }
    }

}
