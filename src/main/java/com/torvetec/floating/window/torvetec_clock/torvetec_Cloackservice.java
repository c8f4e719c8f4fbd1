/*
 * Runs a floating window that inflates the clock layout into the frame the window base hands over
 * and adds nothing else to it. The base class asks for size, flags, title, animations and menu
 * through the overrides, and the size is read from static fields of one of two activities.
 * Favourite state lives in FloatingDatabaseHelper, keyed by the app name, and the drop-down menu
 * offers one entry that adds or removes that name. createAndAttachView must run before the remove
 * action, since it sets the context that action hands to the favourites refresh.
 */
package com.torvetec.floating.window.torvetec_clock;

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

public class torvetec_Cloackservice extends FloatingWindowBase {
    /**
     * Set to this service in createAndAttachView and read only by the remove action, which passes
     * it on to refresh the favourites list.
     */
    Context hostContext;

    /**
     * Uses the favourites activity's sizes only when its launched flag equals 1. Any other value,
     * including 0, falls back to the category activity's sizes, and both position coordinates are
     * AUTO_POSITION.
     */
    @Override
    public PageInfo getParams(int id, FragmentHost fh) {
        // Size comes from static fields of whichever activity launched the window, so
        // those fields must be set before it opens.
        PageInfo page = null;
        if (torvetec_FavouriteActivity.launched == 1) {
            page = new PageInfo(id, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight, AUTO_POSITION, AUTO_POSITION,
                    torvetec_FavouriteActivity.minWindowWidth, torvetec_FavouriteActivity.minWindowHeight);
        } else {
            page = new PageInfo(id, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth, torvetec_CategoryActivity.minWindowHeight);
        }
        return page;

    }

    @Override
    public String getAppName() {
        return "Clock";
    }

    /**
     * The title is the app name followed by one space, the same for every window id, e.g. "Clock
     * ".
     */
    @Override
    public String getTitle(int id) {
        StringBuilder str = new StringBuilder();
        str.append(getAppName());
        str.append(" ");
        return str.toString();
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromCls, int fromId) {

    }

    @Override
    public void createAndAttachView(int id, FrameLayout layout) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.torvetec_clock, layout, true);
        // This is the only place hostContext is set, so the remove action passes null if it runs
        // before this view is created.
        hostContext = this;

    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public int getFlags(int id) {
        return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
    }

    /**
     * Windows whose id already exists slide in from the left; other ids get the base class's
     * default animation.
     */
    @Override
    public Animation getShowAnimation(int id) {
        return isExistingId(id) ? AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left) : super.getShowAnimation(id);
    }

    @Override
    public Animation getHideAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    /**
     * Built afresh on each call, so the single entry reflects the database at that moment: remove
     * when the name is stored, add otherwise.
     */
    @Override
    public List<MenuEntry> getDropDownItems(int id) {
        List<MenuEntry> miList = new ArrayList<MenuEntry>();
        FloatingDatabaseHelper favdb = new FloatingDatabaseHelper(this);
        Boolean isFavourite = favdb.isFavorite(getAppName());
        miList.add(
                isFavourite ? new MenuEntry(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteAction()) : new MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteAction())
        );
        return miList;
    }

    class AddFavouriteAction implements Runnable {
        @Override
        public void run() {
            FloatingDatabaseHelper favdb = new FloatingDatabaseHelper(torvetec_Cloackservice.this);
            String appName = getAppName();
            Boolean isFavourite = favdb.isFavorite(appName);
            // Checks again when tapped, so a name stored after the menu was built is not inserted
            // a second time.
            if (isFavourite) {
                Toast.makeText(torvetec_Cloackservice.this, "" + " Already in Favourite.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(torvetec_Cloackservice.this, "" + " Add to Favourite.", Toast.LENGTH_SHORT).show();
                favdb.insertFavorite(appName);
            }
        }
    }

    /**
     * Deletes the favourite without first checking that it exists; the menu offers this action
     * only when the name was stored at the time the menu was built.
     */
    class RemoveFavouriteAction implements Runnable {
        @Override
        public void run() {
            FloatingDatabaseHelper favdb = new FloatingDatabaseHelper(torvetec_Cloackservice.this);
            String appName = getAppName();
            favdb.deleteFavorite(appName);
            Toast.makeText(torvetec_Cloackservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // Stops the service, which tears the window down, and refreshes the favourites without
            // it.
            torvetec_Cloackservice.this.stopSelf();
            torvetec_FavouriteActivity.refreshFavourites(torvetec_Cloackservice.this.hostContext);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
