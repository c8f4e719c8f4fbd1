/*
 * Checks the clock and torch windows and the favourites menu shared by the floating windows. The
 * torch test reads the torch service's static camera fields directly. The favourites test opens
 * two clock windows and opens both of their menus before any change is made. It then uses its own
 * database helper to see what the menu entries stored.
 */
package com.torvetec.floating.window;

import static com.torvetec.floating.window.WindowTestSupport.findByClass;
import static com.torvetec.floating.window.WindowTestSupport.idle;
import static com.torvetec.floating.window.WindowTestSupport.menuTexts;
import static com.torvetec.floating.window.WindowTestSupport.open;
import static com.torvetec.floating.window.WindowTestSupport.openAnother;
import static com.torvetec.floating.window.WindowTestSupport.findText;
import static com.torvetec.floating.window.WindowTestSupport.tapMenuEntry;
import static com.torvetec.floating.window.WindowTestSupport.window;
import static com.torvetec.floating.window.WindowTestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.widget.AnalogClock;

import com.torvetec.floating.window.torvetec_clock.torvetec_Cloackservice;
import com.torvetec.floating.window.torvetec_torch.gigantic_torchservice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import windowui.FragmentHost;

@RunWith(RobolectricTestRunner.class)
public class ClockTorchFavouriteTest {

    @Test
    public void clockOpensOneWindowThatItsCloseButtonRemoves() {
        open(torvetec_Cloackservice.class, 15);
        FragmentHost host = window();
        // The title carries a trailing space.
        assertEquals("Clock ", host.titleView.getText().toString());
        assertTrue(findByClass(host.body, AnalogClock.class) != null);

        // A second of looper time lets the work scheduled by the close finish before the window
        // list is checked.
        host.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void torchButtonTurnsTorchModeOnThenOffAndReleasesTheCamera() {
        open(gigantic_torchservice.class, 2);
        FragmentHost host = window();
        host.body.findViewById(R.id.tourch).performClick();
        // The camera reference is kept now, because switching the torch off clears this static
        // field.
        Camera camera = gigantic_torchservice.camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(gigantic_torchservice.torchOn);

        // The second click turns the flash off, clears the static camera and releases it.
        host.body.findViewById(R.id.tourch).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, gigantic_torchservice.cameraParams.getFlashMode());
        assertFalse(gigantic_torchservice.torchOn);
        assertNull(gigantic_torchservice.camera);
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void addToFavouriteStoresTheToolOnceAndRemoveDeletesIt() {
        torvetec_FavouriteActivity.recyclerView = null; // the favourites screen never opened
        ServiceController<torvetec_Cloackservice> clock = open(torvetec_Cloackservice.class, 15);
        openAnother(clock, 16);
        FragmentHost first = windows().get(0);
        FragmentHost second = windows().get(1);
        FloatingDatabaseHelper store = new FloatingDatabaseHelper(first.getContext());
        // Both menus are opened before anything is stored, so the second still offers Add to
        // Favourite after the first has added the tool.
        first.menuButton.performClick();
        second.menuButton.performClick();

        // Adding stores the tool under its title, Clock, and the first menu then offers only
        // removal.
        findText(first.menuList, "Add to Favourite").performClick();
        assertTrue(store.isFavorite("Clock"));
        assertEquals(Collections.singletonList("Remove From Favourite"), menuTexts(first));

        // The stale entry in the second window finds the tool already stored, so a toast is shown
        // and the count stays at 1.
        findText(second.menuList, "Add to Favourite").performClick();
        idle();
        assertEquals(" Already in Favourite.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.getFavorites().size());

        // Removing deletes the entry and makes the service stop itself; destroying it then leaves
        // no windows.
        tapMenuEntry(first, "Remove From Favourite");
        assertFalse(store.isFavorite("Clock"));
        assertTrue(shadowOf(clock.get()).isStoppedBySelf());
        clock.destroy();
        assertTrue(windows().isEmpty());
    }
}
