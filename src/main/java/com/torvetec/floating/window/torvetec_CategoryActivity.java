/*
 * Shows a four-column grid of 23 floating tools. Tapping a tile works out the floating window's
 * starting and minimum size from the screen size, stores those sizes and a service id in public
 * static fields, and starts the matching service through FloatingWindowBase.show. onCreate runs
 * the setup: it reads the screen size, builds the grid, starts loading an interstitial and a
 * native ad, and asks for overlay permission on Android M and later. Taps reach the inner
 * CategoryItemClickListener through RecyclerItemClickListener. Every launch overwrites the static
 * fields, so they always hold the sizes of the most recently chosen tool.
 */
package com.torvetec.floating.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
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
import java.util.Arrays;
import java.util.List;

import windowbase.FloatingWindowBase;

/**
 * Implements FavouriteAdapter.AdapterItemClickListener, but that callback only logs; the taps that
 * launch tools go through the inner CategoryItemClickListener instead.
 */
public class torvetec_CategoryActivity extends AppCompatActivity implements FavouriteAdapter.AdapterItemClickListener {
    /**
     * This array is parallel to labels. Both must keep the same length (23) and order, because the
     * adapter is given both and a grid position indexes labels directly.
     */
    public static int[] iconResIds = {R.drawable.notes, R.drawable.torch, R.drawable.calculator,
            R.drawable.compass, R.drawable.mirror, R.drawable.stopwatch,
            R.drawable.barcodescanner, R.drawable.batteryinfo, R.drawable.currentlocation, R.drawable.dialer,
            R.drawable.pdfviewer, R.drawable.paint, R.drawable.systeminfo,
            R.drawable.calendar, R.drawable.clock, R.drawable.countdown,
            R.drawable.metaldetector, R.drawable.speedometer,
            R.drawable.colorpicker, R.drawable.microphone, R.drawable.timezone,
            R.drawable.thermometer, R.drawable.bodymassindex};
    /**
     * The click handler finds a tool by comparing these exact strings. If a label is renamed here
     * without changing its branch, the tile falls into the final else and does nothing.
     */
    public static String[] labels = {"Notes", "Torch", "Calculator", "Compass", "Mirror",
            "Stopwatch", "Barcode scanner", "Battery info", "Current location", "Dialer",
            "Pdf viewer", "Paint", "System info", "Calendar", "Clock",
            "Countdown", "Metal detector", "Speedometer", "Color picker",
            "Microphone", "Time zone", "Thermometer", "Body mass index"};
    /**
     * Pixel size of the default display, set in onCreate before the grid exists. Every window size
     * below is an integer fraction of these values, so they must be set before any tile can be
     * tapped.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Matches the id passed to FloatingWindowBase.show in the same branch, running 1 to 23 in the
     * same order as labels, so position p gives id p + 1.
     */
    public static int selectedServiceId;
    /**
     * Minimum and starting window sizes in pixels. Each tap writes them just before
     * FloatingWindowBase.show, so the values always belong to the tool being opened.
     */
    public static int minWindowWidth;
    public static int minWindowHeight;
    public static int windowWidth;
    public static int windowHeight;
    /**
     * Set in onCreate before requestOverlayPermission runs, because that method passes it to
     * Settings.canDrawOverlays.
     */
    public static Activity currentActivity;
    IconAdapter adapter;
    Animation buttonAnimation;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;

    /**
     * Only creates the ad and attaches a listener with empty callbacks. It must run before
     * loadInterstitialAd and showInterstitialAd, because both do nothing while interstitialAd is
     * null.
     */
    private void setupInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.catagory_fb_int));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

    }

    /**
     * Skips the request when an ad is already loaded, so calling it again does not start a second
     * load.
     */
    private void loadInterstitialAd() {
        if (interstitialAd != null && !interstitialAd.isAdLoaded())
            interstitialAd.loadAd();
    }

    /**
     * Loading is asynchronous, and the container stays as it is until onAdLoaded fires. On an
     * error, the callback only logs the error code and message.
     */
    public void loadNativeAd(final Context context, final LinearLayout container) {
        nativeAd = new NativeAd(context, getString(R.string.catagory_fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " +
                        adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The container is shown only once an ad has actually arrived.
                container.setVisibility(View.VISIBLE);
                // Inflate Native Ad into Container
                final LinearLayout adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.torvetec_ad_unit, container, false);
                // Add the Ad view into the ad container.
                if (container != null) {
                    // Clears any earlier ad view, so a second successful load replaces the first
                    // instead of stacking beneath it.
                    container.removeAllViews();
                }

                container.addView(adView);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = adView.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create a AdChoicesView.
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Makes the whole ad view, media and icon trackable by the SDK. Only the title and
                // the call-to-action button respond to clicks.
                nativeAd.registerViewForInteraction(
                        adView,
                        nativeAdMedia,
                        nativeAdIcon,
                        Arrays.asList(new View[]{nativeAdTitle, nativeAdCallToAction}));
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.i("TAG", "You clicked number " + adapter.getLabel(position) + ", which is at cell position " + position);
    }

    /**
     * Before Android M, overlay permission is granted at install, so nothing is asked. From M on,
     * the user is sent to the system settings screen only if the app cannot yet draw overlays.
     */
    public void requestOverlayPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.canDrawOverlays(currentActivity)) {
                Intent myIntent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // Request code 251 must match the check in onActivityResult, or the result will be
                // ignored there.
                startActivityForResult(myIntent, 251);
            }
        }
    }

    /**
     * Shows the ad only when it has finished loading. If it is still loading or failed, the tap
     * launches the tool with no ad.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any request other than the overlay permission request are left to the
        // superclass.
        if (requestCode != 251) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(currentActivity)) {
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById calls for banner_container and mainlist, or
        // both lookups return null.
        setContentView(R.layout.torvetec_activity_category);
        setupInterstitialAd(this);
        loadInterstitialAd();
        loadNativeAd(this, (LinearLayout) findViewById(R.id.banner_container));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before requestOverlayPermission at the end of onCreate, which reads this
        // field.
        currentActivity = this;
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        Display defaultDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // These must be set before the adapter and click listener exist, because every size
        // formula divides them.
        screenWidth = defaultDisplay.getWidth();
        screenHeight = defaultDisplay.getHeight();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mainlist);
        // Four columns: the 23 tools fill 5 full rows of 4, and 3 tiles sit on a sixth row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter gets both parallel arrays, so a tile's position also indexes labels in the
        // click handler.
        adapter = new IconAdapter(this, labels, iconResIds);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new CategoryItemClickListener()));
        requestOverlayPermission();
    }

    /**
     * Turns a grid position into a tool launch. Each branch plays the push animation, sets the
     * four window sizes and the service id, then calls FloatingWindowBase.show. The interstitial
     * is shown after the launch, except for Clock, which handles it inside its own branch.
     */
    class CategoryItemClickListener implements RecyclerItemClickListener.OnRecyclerItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // Each example below uses a 1080 x 1920 screen, where screenWidth / 108 = 10. On a
            // screen narrower than 108 pixels that term becomes 0, and the adjustments built from
            // it disappear.
            if (labels[position].equals("Notes")) {
                view.startAnimation(buttonAnimation);
                // Width is 540 + 10 * 8 = 620 and height is 384 * 2 = 768. The minimum is 540 x
                // 640.
                windowWidth = (screenWidth / 2) + ((screenWidth / 108) * 8);
                windowHeight = (screenHeight / 5) * 2;
                minWindowWidth = screenWidth / 2;
                minWindowHeight = screenHeight / 3;
                selectedServiceId = 1;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_Notesservice.class, 1);
            } else if (labels[position].equals("Torch")) {
                view.startAnimation(buttonAnimation);
                // All geometry uses integer division, so each quotient is truncated before it is
                // multiplied. With a 1080 x 1920 screen this gives width = 540, height = 1920 / 5 * 2 =
                // 768, minimum width = 1080 / 8 * 3 = 405 and minimum height = 640.
                windowWidth = screenWidth / 2;
                windowHeight = (screenHeight / 5) * 2;
                minWindowWidth = (screenWidth / 8) * 3;
                minWindowHeight = screenHeight / 3;
                selectedServiceId = 2;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, gigantic_torchservice.class, 2);
            } else if (labels[position].equals("Calculator")) {
                view.startAnimation(buttonAnimation);
                // 120 * 6 = 720 wide and 384 * 3 = 1152 high. The minimum is 216 * 3 = 648 by 213
                // * 5 = 1065.
                windowWidth = (screenWidth / 9) * 6;
                windowHeight = (screenHeight / 5) * 3;
                minWindowWidth = (screenWidth / 5) * 3;
                minWindowHeight = (screenHeight / 9) * 5;
                selectedServiceId = 3;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_Calculatorclass.class, 3);
            } else if (labels[position].equals("Compass")) {
                view.startAnimation(buttonAnimation);
                // 540 - 20 = 520 wide and 274 * 2 = 548 high. The minimum is 308 + 120 = 428 by
                // 480.
                windowWidth = (screenWidth / 2) - (screenWidth / 108 * 2);
                windowHeight = (screenHeight / 7) * 2;
                minWindowWidth = ((screenWidth / 7) * 2) + (screenWidth / 9);
                minWindowHeight = screenHeight / 4;
                selectedServiceId = 4;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_compasss.class, 4);
            } else if (labels[position].equals("Mirror")) {
                view.startAnimation(buttonAnimation);
                // 154 * 4 = 616 wide and 213 * 4 = 852 high. The minimum is 540 x 768.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = (screenHeight / 9) * 4;
                minWindowWidth = screenWidth / 2;
                minWindowHeight = (screenHeight / 5) * 2;
                selectedServiceId = 5;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_mirrorview.class, 5);
            } else if (labels[position].equals("Stopwatch")) {
                view.startAnimation(buttonAnimation);
                // 308 + 120 = 428 wide and 852 high. The minimum width is 360 + 20 = 380.
                windowWidth = ((screenWidth / 7) * 2) + (screenWidth / 9);
                windowHeight = (screenHeight / 9) * 4;
                minWindowWidth = (screenWidth / 3) + (screenWidth / 108 * 2);
                // The minimum height is reduced by the gap between a seventh and an eighth of the height.
                // With 1920 that gap is 274 - 240 = 34, so the height is 853 - 34 = 819.
                minWindowHeight = ((screenHeight / 9) * 4) - (screenHeight / 7 - screenHeight / 8);
                selectedServiceId = 6;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_stopwatch.class, 6);
            } else if (labels[position].equals("Barcode scanner")) {
                view.startAnimation(buttonAnimation);
                // Starting and minimum size are the same, 616 x 640.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = (screenHeight / 3);
                minWindowWidth = ((screenWidth / 7) * 4);
                minWindowHeight = screenHeight / 3;
                selectedServiceId = 7;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_Barcodescanner.class, 7);
            } else if (labels[position].equals("Battery info")) {
                view.startAnimation(buttonAnimation);
                // Starting and minimum size are the same, 616 x 1065.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = (screenHeight / 9) * 5;
                minWindowWidth = ((screenWidth / 7) * 4);
                minWindowHeight = (screenHeight / 9) * 5;
                selectedServiceId = 8;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_Batteryinfo.class, 8);
            } else if (labels[position].equals("Current location")) {
                view.startAnimation(buttonAnimation);
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = (screenHeight / 9) * 4;
                // Minimum width is 616 - 40 = 576, and minimum height is 852 - 34 = 818, on a 616
                // x 852 window.
                minWindowWidth = ((screenWidth / 7) * 4) - ((screenWidth / 108) * 4);
                minWindowHeight = ((screenHeight / 9) * 4) - ((screenHeight / 7) - (screenHeight / 8));
                selectedServiceId = 9;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_Currentlocation.class, 9);
            } else if (labels[position].equals("Dialer")) {
                view.startAnimation(buttonAnimation);
                // 720 x 960, with a minimum of 520 x 818.
                windowWidth = (screenWidth / 9) * 6;
                windowHeight = (screenHeight / 2);
                minWindowWidth = (screenWidth / 2) - (screenWidth / 108 * 2);
                minWindowHeight = ((screenHeight / 9) * 4) - (screenHeight / 7 - screenHeight / 8);
                selectedServiceId = 10;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_Dialorservice.class, 10);
            } else if (labels[position].equals("Pdf viewer")) {
                view.startAnimation(buttonAnimation);
                // Starting and minimum size are the same, 616 x 768.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = (screenHeight / 5) * 2;
                minWindowWidth = ((screenWidth / 7) * 4);
                minWindowHeight = (screenHeight / 5) * 2;
                selectedServiceId = 11;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, PDFviwer.class, 11);
            } else if (labels[position].equals("Paint")) {
                view.startAnimation(buttonAnimation);
                // 616 x 960, with a minimum of 540 x 852.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = (screenHeight / 2);
                minWindowWidth = (screenWidth / 2);
                minWindowHeight = (screenHeight / 9) * 4;
                selectedServiceId = 12;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_PaintView.class, 12);
            } else if (labels[position].equals("System info")) {
                view.startAnimation(buttonAnimation);
                // 135 * 6 = 810 wide and 640 high. The minimum is 720 x 640.
                windowWidth = (screenWidth / 8) * 6;
                windowHeight = (screenHeight / 3);
                minWindowWidth = (screenWidth / 9) * 6;
                minWindowHeight = (screenHeight / 3);
                selectedServiceId = 13;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_Systeminformation.class, 13);
            } else if (labels[position].equals("Calendar")) {
                view.startAnimation(buttonAnimation);
                // 720 wide and 480 * 3 = 1440 high. The minimum is 520 x 548.
                windowWidth = (screenWidth / 9) * 6;
                windowHeight = (screenHeight / 4) * 3;
                minWindowWidth = (screenWidth / 2) - (screenWidth / 108 * 2);
                minWindowHeight = (screenHeight / 7) * 2;
                selectedServiceId = 14;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_Calenderservice.class, 14);
            } else if (labels[position].equals("Clock")) {
                view.startAnimation(buttonAnimation);
                // 616 x 960, with a minimum of 520 x 640.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = (screenHeight / 2);
                minWindowWidth = (screenWidth / 2) - (screenWidth / 108 * 2);
                // The clock shows the interstitial before its window starts
                showInterstitialAd();
                minWindowHeight = (screenHeight / 3);
                selectedServiceId = 15;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_Cloackservice.class, 15);
                // Returning here skips the showInterstitialAd call after the chain, so the ad is
                // shown only once for this tool.
                return;
            } else if (labels[position].equals("Countdown")) {
                view.startAnimation(buttonAnimation);
                // 616 x 640. Both minimum values use screenWidth, so the minimum is 520 x 520.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = (screenHeight / 3);
                minWindowWidth = (screenWidth / 2) - (screenWidth / 108 * 2);
                minWindowHeight = (screenWidth / 2) - (screenWidth / 108 * 2);
                selectedServiceId = 16;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_Countdownservice.class, 16);
            } else if (labels[position].equals("Metal detector")) {
                view.startAnimation(buttonAnimation);
                // Both dimensions come from screenWidth, so the window is square: 520 x 520, with
                // a minimum of 405 x 405.
                windowWidth = (screenWidth / 2) - (screenWidth / 108 * 2);
                windowHeight = (screenWidth / 2) - (screenWidth / 108 * 2);
                minWindowWidth = (screenWidth / 8) * 3;
                minWindowHeight = (screenWidth / 8) * 3;
                selectedServiceId = 17;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_Metal_detecter.class, 17);
            } else if (labels[position].equals("Speedometer")) {
                view.startAnimation(buttonAnimation);
                // 720 x 1440. Each minimum is 20 smaller: 700 x 1420.
                windowWidth = (screenWidth / 9) * 6;
                windowHeight = (screenHeight / 4) * 3;
                minWindowWidth = ((screenWidth / 9) * 6) - (screenWidth / 108 * 2);
                minWindowHeight = ((screenHeight / 4) * 3) - (screenWidth / 108 * 2);
                selectedServiceId = 18;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_Speedometerservice.class, 18);
            } else if (labels[position].equals("Color picker")) {
                view.startAnimation(buttonAnimation);
                // 616 x 960. Each minimum is 40 smaller: 576 x 920.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = (screenHeight / 2);
                minWindowWidth = ((screenWidth / 7) * 4) - (screenWidth / 108 * 4);
                minWindowHeight = (screenHeight / 2) - (screenWidth / 108 * 4);
                selectedServiceId = 19;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, colorpickerservice.class, 19);
            } else if (labels[position].equals("Microphone")) {
                view.startAnimation(buttonAnimation);
                // 540 wide and 384 + 240 = 624 high. The minimum is 510 x 614.
                windowWidth = (screenWidth / 2);
                windowHeight = (screenHeight / 5) + (screenHeight / 8);
                minWindowWidth = (screenWidth / 2) - (screenWidth / 108 * 3);
                minWindowHeight = (screenHeight / 5) + (screenHeight / 8) - (screenWidth / 108 * 1);
                selectedServiceId = 20;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_Microphoneservice.class, 20);
            } else if (labels[position].equals("Time zone")) {
                view.startAnimation(buttonAnimation);
                // Height comes from the width: 270 + 540 = 810, on a 720-wide window. The minimum
                // is 690 x 780.
                windowWidth = (screenWidth / 9) * 6;
                windowHeight = (screenWidth / 4) + ((screenWidth / 4) * 2);
                minWindowWidth = ((screenWidth / 9) * 6) - (screenWidth / 108 * 3);
                minWindowHeight = (screenWidth / 4) + ((screenWidth / 4) * 2) - (screenWidth / 108 * 3);
                selectedServiceId = 21;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, gigantic_TimeZoneservice.class, 21);
            } else if (labels[position].equals("Thermometer")) {
                view.startAnimation(buttonAnimation);
                // 540 x 640, with a minimum of 405 by 384 + 240 = 624.
                windowWidth = (screenWidth / 8) * 4;
                windowHeight = (screenHeight / 3);
                minWindowWidth = (screenWidth / 8) * 3;
                minWindowHeight = (screenHeight / 5) + (screenHeight / 8);
                selectedServiceId = 22;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, gigantic_thermometer.class, 22);
            } else if (labels[position].equals("Body mass index")) {
                view.startAnimation(buttonAnimation);
                // 616 x 960, with a minimum of 606 x 940.
                windowWidth = (screenWidth / 7) * 4;
                windowHeight = (screenHeight / 2);
                minWindowWidth = ((screenWidth / 7) * 4) - (screenWidth / 108 * 1);
                minWindowHeight = (screenHeight / 2) - (screenWidth / 108 * 2);
                selectedServiceId = 23;
                FloatingWindowBase.show(torvetec_CategoryActivity.this, torvetec_BMIservice.class, 23);
            } else {
                // A label with no matching branch returns before the interstitial, so an unknown
                // tile opens nothing and shows no ad.
                return;
            }
            // Runs after the tool's window has been requested, so an ad shown here comes after the
            // launch.
            showInterstitialAd();
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }
    }
}
