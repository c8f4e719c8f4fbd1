/*
 * Opens a floating window with the same sizing, flags and animations as the other tools, but its
 * body stays empty, because createAndAttachView only fetches an inflater and saves the context.
 * The drop-down menu offers one favourite action, chosen by the favourites activity's static
 * launched value rather than by a database lookup. Each action is a small Runnable class that
 * opens its own database helper keyed by the app name. Removing a favourite also stops the service
 * and refreshes the favourites list.
 */
package com.torvetec.floating.window;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;
import windowui.FragmentHost;

public class torvetec_MultiWindow extends FloatingWindowBase {
    public static boolean enabled = false;
    Context context;
    int counter = 0;

    @Override
    public PageInfo getParams(int pageId, FragmentHost host) {
        // The size comes from the favourites activity's static values when launched is 1, and from
        // the category activity's otherwise.
        if (torvetec_FavouriteActivity.launched == 1) {

            return new PageInfo(pageId, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight,
                    AUTO_POSITION, AUTO_POSITION, torvetec_FavouriteActivity.minWindowWidth,
                    torvetec_FavouriteActivity.minWindowHeight);
        } else {
            return new PageInfo(pageId, com.torvetec.floating.window.torvetec_CategoryActivity.windowWidth,
                    com.torvetec.floating.window.torvetec_CategoryActivity.windowHeight, AUTO_POSITION,
                    AUTO_POSITION, com.torvetec.floating.window.torvetec_CategoryActivity.minWindowWidth,
                    com.torvetec.floating.window.torvetec_CategoryActivity.minWindowHeight);
        }
    }

    @Override
    public void createAndAttachView(int pageId, FrameLayout container) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // RemoveFavouriteTask passes this context to refreshFavourites, so it must be set here
        // before that menu entry runs.
        context = this;

    }

    @Override
    public String getTitle(int pageId) {
        return getAppName() + " ";
    }

    @Override
    public void onReceiveData(int pageId, int requestCode, Bundle data,
                              Class<? extends FloatingWindowBase> fromServiceClass, int fromPageId) {
        // Data sent from other windows is only logged.
        Log.d("torvetec_MultiWindow", "Unexpected data received.");
    }

    @Override
    public int getFlags(int pageId) {
        return WindowFlags.FLAG_DECORATION_SYSTEM
                | WindowFlags.FLAG_BODY_MOVE_ENABLE
                | WindowFlags.FLAG_WINDOW_HIDE_ENABLE
                | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP
                | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE
                | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
    }

    @Override
    public Animation getShowAnimation(int pageId) {
        // The slide-in applies to ids that isExistingId accepts; other ids use the base animation.
        if (isExistingId(pageId))
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        else
            return super.getShowAnimation(pageId);
    }

    @Override
    public Animation getHideAnimation(int pageId) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public String getAppName() {
        // Both favourite tasks use this name as the database key.
        return "Torch";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;

    }

    @Override
    public List<MenuEntry> getDropDownItems(int pageId) {
        List<MenuEntry> list = new ArrayList<>();
        // The entry depends on the launched value, not on the database, so the offer can differ
        // from what is actually stored.
        if (torvetec_FavouriteActivity.launched == 1) {
            list.add(new MenuEntry(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));
        } else {
            list.add(new MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));
        }
        return list;
    }

    class AddFavouriteTask implements Runnable {

        @Override
        public void run() {
            FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_MultiWindow.this);
            String name = getAppName();
            // Checked at tap time, so tapping add for a name already stored only shows a toast and
            // inserts nothing.
            Boolean isFavourite = db.isFavorite(name);
            if (isFavourite) {
                Toast.makeText(torvetec_MultiWindow.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(torvetec_MultiWindow.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                db.insertFavorite(name);
            }
        }
    }

    class RemoveFavouriteTask implements Runnable {

        @Override
        public void run() {
            // A fresh helper is built on each run, keyed by getAppName.
            FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_MultiWindow.this);
            String name = getAppName();
            db.deleteFavorite(name);
            Toast.makeText(torvetec_MultiWindow.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // The service stops, which tears the window down, and the list is rebuilt without this
            // tool.
            stopSelf();
            torvetec_FavouriteActivity.refreshFavourites(context);

        }
    }
}
