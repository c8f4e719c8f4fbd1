/*
 * Shows the user's saved favourite tools as a three-column grid and, when one is tapped, opens
 * that tool in a floating window sized from the screen. onCreate reads the screen size, loads the
 * favourites from FloatingDatabaseHelper, reverses them and binds them to a FavouriteAdapter,
 * showing the empty-state text instead of the grid when there are none. refreshFavourites repeats
 * that load from outside the activity through static fields. A tap goes through
 * RecyclerItemClickListener to FavouriteClickListener, which matches the item's name, writes the
 * window sizes, selectedIndex and launched into public static fields, then calls
 * FloatingWindowBase.show with the tool's class and number.
 */
package com.torvetec.floating.window;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.torvetec.floating.window.torvetec_BMI.torvetec_BMIservice;
import com.torvetec.floating.window.torvetec_Barcodescanner.torvetec_Barcodescanner;
import com.torvetec.floating.window.torvetec_Batteryinfo.torvetec_Batteryinfo;
import com.torvetec.floating.window.torvetec_Calender.torvetec_Calenderservice;
import com.torvetec.floating.window.torvetec_CurrentLocation.torvetec_Currentlocation;
import com.torvetec.floating.window.torvetec_Dialor.torvetec_Dialorservice;
import com.torvetec.floating.window.torvetec_MetalDetector.torvetec_Metal_detecter;
import com.torvetec.floating.window.torvetec_Microphone.torvetec_Microphoneservice;
import com.torvetec.floating.window.torvetec_Notes.torvetec_Notesservice;
import com.torvetec.floating.window.torvetec_PDFviewer.PDFviwer;
import com.torvetec.floating.window.torvetec_Paint.torvetec_PaintView;
import com.torvetec.floating.window.torvetec_Speedometer.torvetec_Speedometerservice;
import com.torvetec.floating.window.torvetec_Stopwatch.torvetec_stopwatch;
import com.torvetec.floating.window.torvetec_SystemInfo.torvetec_Systeminformation;
import com.torvetec.floating.window.torvetec_Thermometer.gigantic_thermometer;
import com.torvetec.floating.window.torvetec_TimeZone.gigantic_TimeZoneservice;
import com.torvetec.floating.window.torvetec_calculator.torvetec_Calculatorclass;
import com.torvetec.floating.window.torvetec_clock.torvetec_Cloackservice;
import com.torvetec.floating.window.torvetec_colorpicker.colorpickerservice;
import com.torvetec.floating.window.torvetec_compass.torvetec_compasss;
import com.torvetec.floating.window.torvetec_countdown.torvetec_Countdownservice;
import com.torvetec.floating.window.torvetec_mirror.torvetec_mirrorview;
import com.torvetec.floating.window.torvetec_torch.gigantic_torchservice;

import java.util.ArrayList;
import java.util.Collections;

import windowbase.FloatingWindowBase;

/**
 * Registered as the adapter's click listener in onCreate, but its onItemClick only logs; opening
 * tools is handled by the touch listener's FavouriteClickListener.
 */
public class torvetec_FavouriteActivity extends AppCompatActivity implements FavouriteAdapter.AdapterItemClickListener {
    /**
     * Replaced with a new adapter on each load, so it refers to whichever adapter was bound last.
     */
    public static FavouriteAdapter adapter;
    /**
     * Stays 0 until a favourite is opened; every branch of FavouriteClickListener sets it to 1 and
     * nothing here resets it.
     */
    public static int launched = 0;
    /**
     * Pixel size of the default display, read once in onCreate; the click branches scale every
     * window size from these, so they are 0 until onCreate has run.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    /**
     * Created again on each load, with the activity's application context or the context passed to
     * refreshFavourites.
     */
    static FloatingDatabaseHelper favouriteStore;
    /**
     * Backs the grid: a tapped position is used directly as an index into this list, so it must
     * stay in the same order as the adapter's data.
     */
    static ArrayList<FavouriteItem> favourites = new ArrayList();
    /**
     * Shown in place of the grid when the favourites list is empty.
     */
    static TextView emptyText;
    /**
     * 23 icons listed in the same order as the tool numbers 1 to 23 used by the click branches, so
     * the icon for a tool sits at selectedIndex - 1; keep both in step when a tool is added.
     */
    public static int[] iconResIds = new int[]{
            R.drawable.notes,
            R.drawable.torch,
            R.drawable.calculator,
            R.drawable.compass,
            R.drawable.mirror,
            R.drawable.stopwatch,
            R.drawable.barcodescanner,
            R.drawable.batteryinfo,
            R.drawable.currentlocation,
            R.drawable.dialer,
            R.drawable.pdfviewer,
            R.drawable.paint,
            R.drawable.systeminfo,
            R.drawable.calendar,
            R.drawable.clock,
            R.drawable.countdown,
            R.drawable.metaldetector,
            R.drawable.speedometer,
            R.drawable.colorpicker,
            R.drawable.microphone,
            R.drawable.timezone,
            R.drawable.thermometer,
            R.drawable.bodymassindex,
    };
    public static RecyclerView recyclerView;
    /**
     * 0 until a tool is opened, then the number of the last tool launched from this screen.
     */
    public static int selectedIndex = 0;
    // Minimum and opening size of the floating tool window, derived from the screen size
    public static int minWindowHeight = 0;
    public static int minWindowWidth = 0;
    /**
     * Opening size of the last tool launched; each click branch overwrites all four size fields
     * before calling show.
     */
    public static int windowWidth = 0;
    public static int windowHeight = 0;
    /**
     * Loaded once in onCreate and shared by every branch; the same Animation instance is started
     * on whichever grid cell was tapped.
     */
    Animation buttonAnim;

    // Reloads the stored favourites (newest first) and toggles the empty-state text
    public static void refreshFavourites(Context context) {
        // recyclerView and emptyText are static fields set in onCreate: before the screen has been
        // created there is nothing to refresh.
        if (recyclerView == null) {
            return;
        }
        // Uses the caller's context rather than the activity's, so it can run from code that has
        // no reference to the activity.
        favouriteStore = new FloatingDatabaseHelper(context);
        favourites.clear();
        favourites = favouriteStore.getFavorites();
        Collections.reverse(favourites);
        // No click listener is set on this new adapter; taps still open tools through the touch
        // listener added once in onCreate, which reads the static favourites list replaced just
        // above.
        adapter = new FavouriteAdapter(context, favourites);
        recyclerView.setAdapter(adapter);
        // With no favourites the grid is hidden with GONE and the text shown; otherwise the
        // reverse, so only one of the two is visible.
        if (favourites.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Logging only; it relies on adapter.getItem for the text and has no effect on what opens.
        Log.i("TAG", "You clicked number " + adapter.getItem(position) + ", which is at cell position " + position);
    }

    @Override
    public void onBackPressed() {
        // Only delegates, so Back closes the screen as normal.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById below, or both lookups would return null.
        setContentView(R.layout.torvetec_activity_favourite);
        getSupportActionBar().hide();
        // Fullscreen hides the status bar, and the display size is read after this, so the click
        // branches scale from the full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        buttonAnim = AnimationUtils.loadAnimation(this, R.anim.button_push);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Read before any tap can happen, so the branches in FavouriteClickListener never see the
        // initial 0 once the screen is up.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        favouriteStore = new FloatingDatabaseHelper(getApplicationContext());
        favourites.clear();
        favourites = favouriteStore.getFavorites();
        Collections.reverse(favourites);
        emptyText = (TextView) findViewById(R.id.nofav);
        recyclerView = (RecyclerView) findViewById(R.id.rvNumbers);
        // Three cells per row; items fill left to right in list order.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new FavouriteAdapter(this, favourites);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        // Taps reach FavouriteClickListener through this touch listener, which supplies the
        // adapter position used to index favourites.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new FavouriteClickListener()));
        if (favourites.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * An inner, non-static class so it can use buttonAnim and pass the activity as the Context
     * through torvetec_FavouriteActivity.this.
     */
    class FavouriteClickListener implements RecyclerItemClickListener.OnRecyclerItemClickListener {
        FavouriteClickListener() {
        }

        @Override
        public void onItemClick(View view, int position) {
            // Names are matched with equals, so case and spacing must match exactly; a name
            // matching no branch opens nothing and leaves all the static fields as they were.
            if (favourites.get(position).itemName.equals("Notes")) {
                view.startAnimation(buttonAnim);
                // Integer division truncates at each step. With a screen width of 1080,
                // screenWidth / 108 is 10, so windowWidth = 540 + 80 = 620. Narrower screens lose the
                // remainder before the multiply.
                windowWidth = (screenWidth / 2) + ((screenWidth / 108) * 8);
                windowHeight = (screenHeight / 5) * 2;
                minWindowWidth = screenWidth / 2;
                minWindowHeight = screenHeight / 3;
                // selectedIndex and the last argument to show are the same number in every
                // branch, 1 to 23. Keep them in step when adding or reordering tools.
                selectedIndex = 1;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_Notesservice.class, 1);
            } else if (favourites.get(position).itemName.equals("Torch")) {
                view.startAnimation(buttonAnim);
                // With a width of 1080, the window opens at 540 wide and can shrink to (1080 / 8)
                // * 3 = 405.
                windowWidth = (screenWidth / 2);
                windowHeight = (screenHeight / 5) * 2;
                minWindowWidth = (screenWidth / 8) * 3;
                minWindowHeight = screenHeight / 3;
                selectedIndex = 2;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, gigantic_torchservice.class, 2);
            } else if (favourites.get(position).itemName.equals("Calculator")) {
                view.startAnimation(buttonAnim);
                // With a width of 1080, 1080 / 9 = 120, so it opens at 720 wide and can shrink to
                // 216 * 3 = 648.
                windowWidth = (screenWidth / 9) * 6;
                windowHeight = (screenHeight / 5) * 3;
                minWindowWidth = (screenWidth / 5) * 3;
                minWindowHeight = (screenHeight / 9) * 5;
                selectedIndex = 3;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_Calculatorclass.class, 3);
            } else if (favourites.get(position).itemName.equals("Compass")) {
                view.startAnimation(buttonAnim);
                // With a width of 1080 this gives 540 - 20 = 520; with a height of 1920, (1920 /
                // 7) * 2 = 274 * 2 = 548.
                windowWidth = (screenWidth / 2) - ((screenWidth / 108) * 2);
                windowHeight = (screenHeight / 7) * 2;
                minWindowWidth = ((screenWidth / 7) * 2) + (screenWidth / 9);
                minWindowHeight = screenHeight / 4;
                selectedIndex = 4;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_compasss.class, 4);
            } else if (favourites.get(position).itemName.equals("Mirror")) {
                view.startAnimation(buttonAnim);
                // With a width of 1080, 1080 / 7 = 154, so it opens at 616 and can shrink to 540.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = (screenHeight / 9) * 4;
                minWindowWidth = screenWidth / 2;
                minWindowHeight = (screenHeight / 5) * 2;
                selectedIndex = 5;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_mirrorview.class, 5);
            } else if (favourites.get(position).itemName.equals("Stopwatch")) {
                view.startAnimation(buttonAnim);
                // With a width of 1080 this gives 154 * 2 + 120 = 428 wide, and the minimum is 360
                // + 20 = 380.
                windowWidth = ((screenWidth / 7) * 2) + (screenWidth / 9);
                windowHeight = (screenHeight / 9) * 4;
                minWindowWidth = (screenWidth / 3) + ((screenWidth / 108) * 2);
                // With a height of 1920: 213 * 4 = 852, then 274 - 240 = 34 is taken off, giving
                // 818; the same expression is reused for the location and dialer minimums.
                minWindowHeight = ((screenHeight / 9) * 4) - ((screenHeight / 7) - (screenHeight / 8));
                selectedIndex = 6;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_stopwatch.class, 6);
            } else if (favourites.get(position).itemName.equals("Barcode scanner")) {
                view.startAnimation(buttonAnim);
                // Opening and minimum sizes are the same expressions here, so the window starts at
                // its smallest size.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = screenHeight / 3;
                minWindowWidth = (screenWidth / 7) * 4;
                minWindowHeight = screenHeight / 3;
                selectedIndex = 7;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_Barcodescanner.class, 7);
            } else if (favourites.get(position).itemName.equals("Battery info")) {
                view.startAnimation(buttonAnim);
                // As for the scanner, the opening and minimum sizes are equal, 616 by 1065 on a
                // 1080 by 1920 screen.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = (screenHeight / 9) * 5;
                minWindowWidth = (screenWidth / 7) * 4;
                minWindowHeight = (screenHeight / 9) * 5;
                selectedIndex = 8;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_Batteryinfo.class, 8);
            } else if (favourites.get(position).itemName.equals("Current location")) {
                view.startAnimation(buttonAnim);
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = (screenHeight / 9) * 4;
                // With a width of 1080, 616 - 40 = 576 is the narrowest this window may become.
                minWindowWidth = ((screenWidth / 7) * 4) - ((screenWidth / 108) * 4);
                minWindowHeight = ((screenHeight / 9) * 4) - ((screenHeight / 7) - (screenHeight / 8));
                selectedIndex = 9;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_Currentlocation.class, 9);
            } else if (favourites.get(position).itemName.equals("Dialer")) {
                view.startAnimation(buttonAnim);
                // With a width of 1080 it opens 720 wide, with a minimum of 540 - 20 = 520.
                windowWidth = (screenWidth / 9) * 6;
                windowHeight = screenHeight / 2;
                minWindowWidth = (screenWidth / 2) - ((screenWidth / 108) * 2);
                minWindowHeight = ((screenHeight / 9) * 4) - ((screenHeight / 7) - (screenHeight / 8));
                selectedIndex = 10;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_Dialorservice.class, 10);
            } else if (favourites.get(position).itemName.equals("Pdf viewer")) {
                view.startAnimation(buttonAnim);
                // Opening size equals the minimum, 616 by 768 on a 1080 by 1920 screen.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = (screenHeight / 5) * 2;
                minWindowWidth = (screenWidth / 7) * 4;
                minWindowHeight = (screenHeight / 5) * 2;
                selectedIndex = 11;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, PDFviwer.class, 11);
            } else if (favourites.get(position).itemName.equals("Paint")) {
                view.startAnimation(buttonAnim);
                // Opens at 616 by 960 on a 1080 by 1920 screen, with a minimum of 540 by 852.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = screenHeight / 2;
                minWindowWidth = screenWidth / 2;
                minWindowHeight = (screenHeight / 9) * 4;
                selectedIndex = 12;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_PaintView.class, 12);
            } else if (favourites.get(position).itemName.equals("System info")) {
                view.startAnimation(buttonAnim);
                // With a width of 1080, 135 * 6 = 810 wide, shrinking to 720; height opening and
                // minimum are both 640 on a 1920 screen.
                windowWidth = (screenWidth / 8) * 6;
                windowHeight = screenHeight / 3;
                minWindowWidth = (screenWidth / 9) * 6;
                minWindowHeight = screenHeight / 3;
                selectedIndex = 13;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_Systeminformation.class, 13);
            } else if (favourites.get(position).itemName.equals("Calendar")) {
                view.startAnimation(buttonAnim);
                // With a height of 1920 the window opens at 480 * 3 = 1440 high, with a minimum of
                // 274 * 2 = 548.
                windowWidth = (screenWidth / 9) * 6;
                windowHeight = (screenHeight / 4) * 3;
                minWindowWidth = (screenWidth / 2) - ((screenWidth / 108) * 2);
                minWindowHeight = (screenHeight / 7) * 2;
                selectedIndex = 14;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_Calenderservice.class, 14);
            } else if (favourites.get(position).itemName.equals("Clock")) {
                view.startAnimation(buttonAnim);
                // Opens at 616 by 960 on a 1080 by 1920 screen, with a minimum of 520 by 640.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = screenHeight / 2;
                minWindowWidth = (screenWidth / 2) - ((screenWidth / 108) * 2);
                minWindowHeight = screenHeight / 3;
                selectedIndex = 15;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_Cloackservice.class, 15);
            } else if (favourites.get(position).itemName.equals("Countdown")) {
                view.startAnimation(buttonAnim);
                // On a 1080 by 1920 screen this opens at 616 by 640; both minimums come from
                // screenWidth and are 520.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = screenHeight / 3;
                minWindowWidth =  (screenWidth/2) - ((screenWidth/108)*2);
                minWindowHeight =  (screenWidth/2) - ((screenWidth/108)*2);
                selectedIndex = 16;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_Countdownservice.class, 16);
            } else if (favourites.get(position).itemName.equals("Metal detector")) {
                view.startAnimation(buttonAnim);
                // On a 1080 wide screen the window opens as a 520 by 520 square and can shrink to
                // 405 by 405.
                windowWidth =  (screenWidth/2) - ((screenWidth/108)*2);
                // windowHeight is taken from screenWidth, so it follows the screen
                // width rather than its height.
                windowHeight =(screenWidth/2) - ((screenWidth/108)*2);
                minWindowWidth = (screenWidth / 8) * 3;
                minWindowHeight = (screenWidth / 8) * 3;
                selectedIndex = 17;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_Metal_detecter.class, 17);
            } else if (favourites.get(position).itemName.equals("Speedometer")) {
                view.startAnimation(buttonAnim);
                // On a 1080 by 1920 screen this opens at 720 by 1440, and both minimums are 20
                // less: 700 and 1420.
                windowWidth = (screenWidth / 9) * 6;
                windowHeight = (screenHeight / 4) * 3;
                minWindowWidth = ((screenWidth / 9) * 6)-((screenWidth/108)*2);
                minWindowHeight = ((screenHeight / 4) * 3)-((screenWidth/108)*2);
                selectedIndex = 18;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_Speedometerservice.class, 18);
            } else if (favourites.get(position).itemName.equals("Color picker")) {
                view.startAnimation(buttonAnim);
                // On a 1080 by 1920 screen this opens at 616 by 960; both minimums take off 40,
                // giving 576 and 920.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight =(screenHeight / 2);
                minWindowWidth =((screenWidth / 7) * 4)-((screenWidth/108)*4);
                minWindowHeight = ((screenHeight / 2))-((screenWidth/108)*4);
                selectedIndex = 19;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, colorpickerservice.class, 19);
            } else if (favourites.get(position).itemName.equals("Microphone")) {
                view.startAnimation(buttonAnim);
                // With a height of 1920, 384 + 240 = 624 high, minimum 624 - 10 = 614; width opens
                // at 540, minimum 510.
                windowWidth = (screenWidth / 2);
                windowHeight =(screenHeight / 5)+(screenHeight/8);
                minWindowWidth =(screenWidth / 2)-((screenWidth/108)*3);
                minWindowHeight = (screenHeight / 5)+(screenHeight/8)-((screenWidth/108)*1);
                selectedIndex = 20;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_Microphoneservice.class, 20);
            } else if (favourites.get(position).itemName.equals("Time zone")) {
                view.startAnimation(buttonAnim);
                windowWidth = (screenWidth / 9) * 6;
                // Both windowHeight and the height below are based on screenWidth. With a width of 1080
                // that gives 270 + 540 = 810.
                windowHeight =(screenWidth / 4)+((screenWidth / 4)*2);
                // With a width of 1080, 720 - 30 = 690 wide and 810 - 30 = 780 high are the
                // smallest sizes.
                minWindowWidth =((screenWidth / 9) * 6)-((screenWidth/108)*3);
                minWindowHeight = (screenWidth / 4)+((screenWidth / 4)*2)-((screenWidth/108)*3);
                selectedIndex = 21;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, gigantic_TimeZoneservice.class, 21);
            } else if (favourites.get(position).itemName.equals("Thermometer")) {
                view.startAnimation(buttonAnim);
                // On a 1080 by 1920 screen this opens at 540 by 640 and can shrink to 405 by 624.
                windowWidth = (screenWidth / 8) * 4;
                windowHeight =(screenHeight / 3);
                minWindowWidth =(screenWidth / 8) * 3;
                minWindowHeight = (screenHeight / 5)+(screenHeight/8);
                selectedIndex = 22;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, gigantic_thermometer.class, 22);
            } else if (favourites.get(position).itemName.equals("Body mass index")) {
                view.startAnimation(buttonAnim);
                // On a 1080 by 1920 screen this opens at 616 by 960, with minimums 606 and 940.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight =(screenHeight / 2);
                minWindowWidth =((screenWidth / 7) * 4)- ((screenWidth/108)*1);
                minWindowHeight = ((screenHeight / 2))-((screenWidth/108)*2);
                selectedIndex = 23;
                launched = 1;
                FloatingWindowBase.show(torvetec_FavouriteActivity.this, torvetec_BMIservice.class, 23);
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }
    }
}
