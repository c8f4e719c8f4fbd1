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

/**
 * Floating window that only inflates the clock layout; its title doubles as the key for the
 * favourites table.
 */
public class torvetec_Cloackservice extends ca.a_2 {
    Context hostContext;

    @Override
    public ca.a_2.b_2 a(int i, cc.b_2 fh) {
        // Position and size come from static fields of whichever activity launched the window, so
        // those fields must be set before it opens.
        ca.a_2.b_2 page = null;
        // Mode 1 means the window was opened from the favourites screen, any other value from the
        // category screen.
        if (torvetec_FavouriteActivity.favouriteMode == 1) {
            page = new ca.a_2.b_2(i, torvetec_FavouriteActivity.windowX, torvetec_FavouriteActivity.windowY, -2147483647, -2147483647,
                    torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight);
        } else {
            page = new ca.a_2.b_2(i, torvetec_CategoryActivity.windowX, torvetec_CategoryActivity.windowY, -2147483647, -2147483647, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight);
        }
        return page;

    }

    @Override
    public String a() {
        // This title is also the key stored in the favourites database, so renaming it loses
        // existing favourites.
        return "Clock";
    }

    @Override
    public String a(int id) {
        // Returns the title plus one trailing space, e.g. "Clock ".
        StringBuilder str = new StringBuilder();
        str.append(a());
        str.append(" ");
        return str.toString();
    }

    @Override
    public void a(int id, int resultCode, Bundle bd, Class<? extends ca.a_2> fromCls, int fromId) {

    }

    @Override
    public void a(int id, FrameLayout layout) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.torvetec_clock, layout, true);
        // Kept so the favourites screen can be refreshed after this window removes itself.
        hostContext = this;

    }

    @Override
    public int b() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public int b(int i) {
        return cb.a_2.a | cb.a_2.f | cb.a_2.g | cb.a_2.i | cb.a_2.j | cb.a_2.l;
    }

    @Override
    public Animation c(int id) {
        return n(id) ? AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left) : super.c(id);
    }

    @Override
    public Animation d(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public List<ca.a_2.a_3> e(int i) {
        // Always one menu entry; whether it adds or removes depends on the favourite state at the
        // time the menu is built.
        List<ca.a_2.a_3> miList = new ArrayList<ca.a_2.a_3>();
        FloatingDatabaseHelper favdb = new FloatingDatabaseHelper(this);
        Boolean d = favdb.isFavorite(a());
        miList.add(
                d ? new ca.a_2.a_3(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteAction()) : new ca.a_2.a_3(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteAction())
        );
        return miList;
    }

    class AddFavouriteAction implements Runnable {
        @Override
        public void run() {
            FloatingDatabaseHelper favdb = new FloatingDatabaseHelper(torvetec_Cloackservice.this);
            String s = a();
            Boolean b = favdb.isFavorite(s);
            // Checked again at run time because the state may have changed since the menu was
            // built.
            if (b) {
                Toast.makeText(torvetec_Cloackservice.this, "" + " Already in Favourite.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(torvetec_Cloackservice.this, "" + " Add to Favourite.", Toast.LENGTH_SHORT).show();
                favdb.insertFavorite(s);
            }
        }
    }

    class RemoveFavouriteAction implements Runnable {
        @Override
        public void run() {
            FloatingDatabaseHelper favdb = new FloatingDatabaseHelper(torvetec_Cloackservice.this);
            String s = a();
            favdb.deleteFavorite(s);
            Toast.makeText(torvetec_Cloackservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // Tears the window down before refreshing, so the refresh no longer sees it among the
            // favourites.
            torvetec_Cloackservice.this.onDestroy();
            // hostContext is only set once the layout is built; before that it is null.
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
