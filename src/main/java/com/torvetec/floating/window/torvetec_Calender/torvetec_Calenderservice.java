/*
 * Floating calendar window built on FloatingWindowBase. The base calls createAndAttachView to
 * inflate the calendar layout into its frame, and calls getParams to size the window from the
 * static settings of whichever activity opened it. The drop-down holds one favourite entry, chosen
 * by checking FloatingDatabaseHelper for the app name. The add and remove tasks run when that
 * entry is picked. The remove task also stops this service and asks the favourites activity to
 * refresh, using the context saved when the view was created.
 */
package com.torvetec.floating.window.torvetec_Calender;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;

import java.util.ArrayList;
import java.util.List;

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;
import windowui.FragmentHost;

/**
 * Floating calendar window; the body comes from the torvetec_calender layout and has a
 * single favourites menu entry.
 */
public class torvetec_Calenderservice extends FloatingWindowBase {

    /**
     * Set only in createAndAttachView. RemoveFavouriteTask hands it to the favourites refresh, so
     * a view must have been created before that task runs.
     */
    Context calendarContext;
    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true as attachToRoot adds the inflated calendar straight into the base's frame,
        // so the returned view does not need to be kept.
        inflater.inflate(R.layout.torvetec_calender, frame, true);
        calendarContext=this;
    }

    @Override
    public int getFlags(int id) {
        // Each flag is ORed into one bit mask, and each bit turns on one behaviour of the base
        // window: system decoration, body dragging, hiding, raising on tap, edge limits and pinch
        // resizing.
        return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
    }

    @Override
    public FloatingWindowBase.PageInfo getParams(int id, FragmentHost fragmentHost) {
        // Size comes from whichever activity opened the window: FavouriteActivity when
        // launched is 1, CategoryActivity for any other value.
        if (torvetec_FavouriteActivity.launched == 1) {
            // Both position arguments are AUTO_POSITION. The last two values are the minimum width
            // and height from the same activity as the starting size.
            return new FloatingWindowBase.PageInfo(id, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_FavouriteActivity.minWindowWidth, torvetec_FavouriteActivity.minWindowHeight);
        }
        return new FloatingWindowBase.PageInfo(id, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth, torvetec_CategoryActivity.minWindowHeight);
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }


    @Override
    public Animation getShowAnimation(int id) {
        // Only an id the base already knows gets the slide-in animation. A new id falls back to
        // the base's default show animation.
        if (isExistingId(id)) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        }
        return super.getShowAnimation(id);
    }

    @Override
    public Animation getHideAnimation(int id) {
        // The hide animation is the same slide-out for every id.
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public String getAppName() {
        // This string is also the key for the favourite lookup, insert and delete, so changing it
        // leaves any stored favourite under the old name unmatched.
        return "Calendar";
    }

    @Override
    public String getTitle(int id) {
        return getAppName() + " ";
    }

    @Override
    public List<FloatingWindowBase.MenuEntry> getDropDownItems(int id) {
        // The database is queried each time the menu is built, so the single entry reflects any
        // add or remove made since the last time it was opened.
        List<FloatingWindowBase.MenuEntry> items = new ArrayList();
        FloatingDatabaseHelper db = new FloatingDatabaseHelper(this);
        String cName=getAppName();
        Boolean isFav=db.isFavorite(cName);
        if (isFav){
            FloatingWindowBase.MenuEntry item = new FloatingWindowBase.MenuEntry(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask());
            items.add(item);
        }else{
            FloatingWindowBase.MenuEntry item = new FloatingWindowBase.MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask());
            items.add(item);
        }
        return items;
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromClass, int fromId) {
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    class AddFavouriteTask implements Runnable {

        @Override
        public void run() {
            // The database is checked again at run time, so picking Add when the name is already
            // stored shows a toast and inserts nothing a second time.
            FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_Calenderservice.this);
            String cName = getAppName();
            Boolean isFav = db.isFavorite(cName);
            if (isFav) {
                Toast.makeText(torvetec_Calenderservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(torvetec_Calenderservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
            db.insertFavorite(cName);
        }
    }
    class RemoveFavouriteTask implements Runnable {

        @Override
        public void run() {
            FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_Calenderservice.this);
            // Deletes by the same app-name key that isFavorite and insertFavorite use.
            db.deleteFavorite(getAppName());
            Toast.makeText(torvetec_Calenderservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // stopSelf() is called directly after the delete, and only then is the favourites
            // list refreshed.
            stopSelf();
            torvetec_FavouriteActivity.refreshFavourites(calendarContext);
        }
    }
}
