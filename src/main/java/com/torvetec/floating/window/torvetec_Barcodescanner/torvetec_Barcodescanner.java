/*
 * Shows a floating window that runs a camera barcode scanner and prints the decoded text and its
 * format. createAndAttachView inflates the layout, adds a ZXingScannerView on top of it in the
 * same container, and starts the camera with this class as the result handler. handleResult fills
 * the two text views, stops the camera and hides the preview, and the scan button brings both
 * back. The window size comes from static fields of the screen that launched it, and a drop-down
 * entry adds or removes the app name in the favourites database.
 */
package com.torvetec.floating.window.torvetec_Barcodescanner;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler;

import windowbase.FloatingWindowBase;

import windowflags.WindowFlags;

import windowui.FragmentHost;

import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;

public class torvetec_Barcodescanner extends FloatingWindowBase implements ResultHandler {

   /**
    * The scanner view is created for the window in createAndAttachView and shared with
    * handleResult, the scan button listener and onDestroy. contentView holds the inflated layout,
    * which supplies the text views and the button.
    */
   private ZXingScannerView scanner; View contentView;
    /**
     * Set to this window in createAndAttachView and read by RemoveFavouriteAction.
     */
    Context context;
    TextView resultText;
    TextView typeText;

    @Override
    public PageInfo getParams(int number, FragmentHost host) {
        // The window's size comes from the screen that launched it. A value of 1 means
        // it was opened from the favourites list.
        if (torvetec_FavouriteActivity.launched==1){
            // Both branches pass AUTO_POSITION for x and y, so only the size and the minimum size
            // depend on the launch source. Any value of launched other than 1 uses the category
            // screen's sizes.
            return new PageInfo(number,torvetec_FavouriteActivity.windowWidth,torvetec_FavouriteActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_FavouriteActivity.minWindowWidth,torvetec_FavouriteActivity.minWindowHeight);
        }else {
            return new PageInfo(number, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth, torvetec_CategoryActivity.minWindowHeight);
        }
    }

    @Override
    public String getAppName() {
        // The same string is the key looked up, inserted and deleted in the favourites database by
        // getDropDownItems and both favourite actions.
        return "Barcode scanner";
    }

    @Override
    public String getTitle(int number) {
        // The per-window title adds a trailing space. The favourites actions use getAppName()
        // without the space as their database key, so the two strings must stay distinct in that
        // way.
        return getAppName() + " ";
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromClass, int fromId) {
        Log.d("torvetec_MultiWindow", "Unexpected data received.");
    }

    Animation animation;
    @Override

    public void createAndAttachView(int number, FrameLayout container) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        context=this;
        animation = AnimationUtils.loadAnimation(this,R.anim.button_push);
        // Passing true attaches the layout to the container at once. The scanner view added next
        // is therefore a later child of the same FrameLayout and draws over it.
        contentView = inflater.inflate(R.layout.torvetec_barcodescanner, container, true);
        resultText = (TextView) contentView.findViewById(R.id.textView);
        typeText = (TextView)contentView.findViewById(R.id.textView2);
        scanner = new ZXingScannerView(this);
        container.addView(scanner);
        final Button scanButton = (Button) contentView.findViewById(R.id.scan);
        scanButton.setOnClickListener(new ScanButtonListener());
        // The handler is set before startCamera so that the first decoded frame reaches
        // handleResult.
        scanner.setResultHandler(this);
        scanner.startCamera();
    }

    /**
     * For a QR code holding the text hello, the labels read hello and TYPE : QR_CODE, and a short
     * toast shows the same pair.
     */
    @Override
    public void handleResult(Result result) {
        resultText.setText(result.getText());
        typeText.setText("TYPE : " + result.getBarcodeFormat().toString());
        // Stopping the camera and hiding the preview with GONE uncovers the result text, which
        // stays visible until the scan button is pressed.
        scanner.stopCamera();
        scanner.setVisibility(View.GONE);

        Toast.makeText(this, "Contents = " + result.getText() +
                ", Format = " + result.getBarcodeFormat().toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Bound to the scan button found in the inflated layout; it works on the enclosing window's
     * scanner field.
     */
    class ScanButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A new scan needs the camera that handleResult released. The handler is attached again
            // before restarting, and the preview is made visible again.
            scanner.setResultHandler(torvetec_Barcodescanner.this);
            scanner.startCamera();
            scanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public int getFlags(int number) {
        // The flags are combined with bitwise OR to give system decoration, dragging, hiding,
        // bring-to-front on tap, edge limits and pinch resizing.
        return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
    }

    @Override
    public Animation getShowAnimation(int number) {
        // A number already in use slides in from the left, and a new one falls back to the base
        // class animation.
        if (isExistingId(number)) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        } else {
            return super.getShowAnimation(number);
        }
    }

    @Override
    public Animation getHideAnimation(int number) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public java.util.List<MenuEntry> getDropDownItems(int number) {
        java.util.List<MenuEntry> menu = new java.util.ArrayList<MenuEntry>();

        // The menu reflects the database at the moment it is built. A saved app name gives only
        // the remove entry, otherwise only the add entry, so the list always holds exactly one
        // item.
        FloatingDatabaseHelper favouriteDatabaseHelper = new FloatingDatabaseHelper(this);
        if (favouriteDatabaseHelper.isFavorite(this.getAppName())){
            menu.add(new MenuEntry(R.drawable.unfav,"Remove From Favourite",new RemoveFavouriteAction()));
        }else {
            menu.add(new MenuEntry(R.drawable.favouritebtn,"Add to Favourite",new AddFavouriteAction()));
        }
        return menu;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The camera is stopped when the window closes. This line assumes createAndAttachView already
        // created the scanner.
        scanner.stopCamera();
    }
    class AddFavouriteAction implements Runnable {
        @Override
        public void run() {
            FloatingDatabaseHelper favouriteDatabaseHelper = new FloatingDatabaseHelper(torvetec_Barcodescanner.this);
            String title = getAppName();
            // The menu's test is repeated here because the database may change between building
            // the menu and running the action. A duplicate insert is skipped, and a toast reports
            // it.
            if (favouriteDatabaseHelper.isFavorite(title)){
                Toast.makeText(torvetec_Barcodescanner.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(torvetec_Barcodescanner.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
            favouriteDatabaseHelper.insertFavorite(title);
        }
    }
    class RemoveFavouriteAction implements Runnable {
        @Override
        public void run() {
            FloatingDatabaseHelper favouriteDatabaseHelper = new FloatingDatabaseHelper(torvetec_Barcodescanner.this);
            String title = getAppName();
            // The key deleted is the plain app name, not the title with its trailing space.
            favouriteDatabaseHelper.deleteFavorite(title);
            Toast.makeText(torvetec_Barcodescanner.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // After removal this window closes itself. The favourites list is then refreshed using
            // the context saved in createAndAttachView.
            stopSelf();
            torvetec_FavouriteActivity.refreshFavourites(context);
        }
    }


}
