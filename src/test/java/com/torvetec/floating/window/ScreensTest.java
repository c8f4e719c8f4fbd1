/*
 * Tests for the category and favourites launcher screens and the floating tool windows that their
 * taps start. A tap on a grid cell stores window sizes in static fields and starts a service.
 * runStartedService then builds that service from the started intent and runs it, and the tests
 * inspect the resulting window through window(). Some tests use a fixed phone configuration with
 * native graphics, so text and layout take real sizes. The checks cover title wrapping, the body's
 * height, and whether a swipe scrolls content or drags the window.
 */
package com.torvetec.floating.window;

import static com.torvetec.floating.window.WindowTestSupport.app;
import static com.torvetec.floating.window.WindowTestSupport.idle;
import static com.torvetec.floating.window.WindowTestSupport.tapMenuEntry;
import static com.torvetec.floating.window.WindowTestSupport.window;
import static com.torvetec.floating.window.WindowTestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetec.floating.window.torvetec_clock.torvetec_Cloackservice;
import com.torvetec.floating.window.torvetec_Stopwatch.torvetec_stopwatch;
import com.torvetec.floating.window.torvetec_SystemInfo.torvetec_Systeminformation;
import com.torvetec.floating.window.torvetec_torch.gigantic_torchservice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import windowbase.FloatingWindowBase;
import windowui.FragmentHost;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Taps the grid cell at this adapter position the way a finger does. */
    private static View tapCell(RecyclerView grid, int position) {
        View cell = grid.getLayoutManager().findViewByPosition(position);
        // getLeft and getTop are relative to the grid, which is the cell's parent, so the point is
        // the cell's centre in the grid's own coordinates.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well within the long-press timeout, so the grid sees
        // a plain tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return cell;
    }

    /** Runs the service that the last tap started, as the system would. */
    private static <T extends FloatingWindowBase> T runStartedService(Class<T> expected) {
        Intent started = shadowOf(app()).getNextStartedService();
        // The intent started by the tap must name the expected service class; otherwise the test
        // fails here, before anything is built.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // The service is created and given one start command (flags 0, start id 1), and the looper
        // is idled so that posted window setup runs.
        T service = Robolectric.buildService(expected, started).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    /** The screens keep what a tap sets in statics: put back what a fresh start has. */
    @After
    public void restoreScreenStatics() {
        torvetec_FavouriteActivity.launched = 0;
        torvetec_CategoryActivity.windowWidth = torvetec_CategoryActivity.windowHeight = 0;
        torvetec_CategoryActivity.minWindowWidth = torvetec_CategoryActivity.minWindowHeight = 0;
    }

    @Test
    public void categoryGridListsEveryToolAndATapOpensItsWindow() {
        ShadowSettings.setCanDrawOverlays(true);
        torvetec_CategoryActivity screen = Robolectric.buildActivity(torvetec_CategoryActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.mainlist);
        // One cell for each tool, 23 in all, with Notes at position 0.
        assertEquals(23, grid.getAdapter().getItemCount());
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("Notes", ((TextView) first.findViewById(R.id.grid_label)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.grid_icon)).getDrawable());
        assertEquals(View.GONE, screen.findViewById(R.id.banner_container).getVisibility());
        // With the overlay permission held, setting up the screen starts no activity.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        assertNotNull(tapCell(grid, 1).getAnimation());
        // The tap on cell 1 stores half the screen width as the window width and a third of the
        // screen height as the minimum window height.
        assertEquals(torvetec_CategoryActivity.screenWidth / 2, torvetec_CategoryActivity.windowWidth);
        assertEquals(torvetec_CategoryActivity.screenHeight / 3, torvetec_CategoryActivity.minWindowHeight);
        runStartedService(gigantic_torchservice.class);
        // The window title is exactly "Torch ", including the trailing space.
        assertEquals("Torch ", window().titleView.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text takes its real width
    public void onAPhoneAToolWindowKeepsItsTitleBarToOneLineAndMostOfItsHeightForTheTool() {
        ShadowSettings.setCanDrawOverlays(true);
        torvetec_CategoryActivity screen = Robolectric.buildActivity(torvetec_CategoryActivity.class).setup().get();
        // At 360 × 640 dp and xhdpi the screen is 720 × 1280 px. Cell 5 opens the stopwatch.
        tapCell((RecyclerView) screen.findViewById(R.id.mainlist), 5);
        runStartedService(torvetec_stopwatch.class);
        FragmentHost host = window();
        assertEquals(1, host.titleView.getLineCount());
        assertTrue(host.body.getHeight() > host.getHeight() / 2);
    }

    /** A finger that goes down on view, inside the window host, and moves up by 150 px. */
    private static void swipeUp(FragmentHost host, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        host.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves of 15 px, 20 ms apart, end 150 px above the start; the up at 220 ms lands
            // on that same point.
            host.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, y - step * 15, 0));
        }
        host.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x, y - 150, 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSwipeOnAScrollViewScrollsItAndADragOnPlainTextMovesTheWindow() {
        ShadowSettings.setCanDrawOverlays(true);
        torvetec_CategoryActivity screen = Robolectric.buildActivity(torvetec_CategoryActivity.class).setup().get();
        tapCell((RecyclerView) screen.findViewById(R.id.mainlist), 12);
        runStartedService(torvetec_Systeminformation.class);
        FragmentHost host = window();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) host.getLayoutParams();
        int top = params.y;
        // The scroll view is taken as the parent of the device information text.
        View deviceScroll = (View) host.findViewById(R.id.textViewSetInformation).getParent();
        swipeUp(host, deviceScroll);
        assertTrue(deviceScroll.getScrollY() > 0);
        // A swipe inside the scroll view scrolls it and leaves the window's y position unchanged.
        assertEquals(top, params.y);

        swipeUp(host, host.findViewById(R.id.raminfo));
        // On plain text the same swipe drags the whole window, moving it up by exactly the
        // finger's 150 px.
        assertEquals(top - 150, params.y);
    }

    @Test
    public void categoryAsksForTheOverlayPermissionWhenNotHeld() {
        ShadowSettings.setCanDrawOverlays(false);
        torvetec_CategoryActivity screen = Robolectric.buildActivity(torvetec_CategoryActivity.class).setup().get();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void favouritesShowsItsEmptyTextWithNoFavourites() {
        torvetec_FavouriteActivity screen = Robolectric.buildActivity(torvetec_FavouriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofav).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rvNumbers).getVisibility());
    }

    @Test
    public void favouritesListNewestFirstOpenAndRemoveFromTheWindow() {
        FloatingDatabaseHelper store = new FloatingDatabaseHelper(app());
        store.insertFavorite("Torch");
        store.insertFavorite("Clock");
        torvetec_FavouriteActivity screen = Robolectric.buildActivity(torvetec_FavouriteActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rvNumbers);
        assertEquals(2, grid.getAdapter().getItemCount());
        View first = grid.getLayoutManager().findViewByPosition(0);
        // Torch was inserted first and Clock second, so Clock is shown first.
        assertEquals("Clock", ((TextView) first.findViewById(R.id.grid_label)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.grid_icon)).getDrawable());

        tapCell(grid, 0);
        assertEquals(1, torvetec_FavouriteActivity.launched);
        // The division happens before the multiplication. At a width of 720 px, for example, 720 /
        // 7 = 102 and 102 × 4 = 408.
        assertEquals((torvetec_FavouriteActivity.screenWidth / 7) * 4, torvetec_FavouriteActivity.windowWidth);
        FloatingWindowBase clock = runStartedService(torvetec_Cloackservice.class);
        assertEquals(torvetec_FavouriteActivity.minWindowWidth, clock.getParams(15, window()).minWidth);

        tapMenuEntry(window(), "Remove From Favourite");
        assertTrue(shadowOf(clock).isStoppedBySelf());
        // stopSelf only marks the service as stopped under Robolectric, so onDestroy is called
        // here to close its window.
        clock.onDestroy();
        assertTrue(windows().isEmpty());
        // The open favourites screen updates its grid without being rebuilt, and only Torch is
        // left.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Torch", ((FavouriteAdapter) grid.getAdapter()).getItem(0));
    }
}
