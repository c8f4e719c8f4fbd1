/*
 * Finds PDF files under external storage, lists them and shows the tapped one in a PDF view inside
 * the same floating window. createAndAttachView inflates the layout, clears the static pdfFiles
 * list, shows a loading indicator and posts LoadListTask six seconds later. That task builds the
 * list through setupListView, populateAdapter and collectPdfFiles, then hides the indicator.
 * Tapping a row hides the list, shows the viewer layout and opens the file by index through
 * openPdfAt and openPdf; the back button swaps the two layouts back. The other overrides supply
 * the window's size limits, animations, title, flags, icon and one favourite menu entry backed by
 * FloatingDatabaseHelper.
 */
package com.torvetec.floating.window.torvetec_PDFviewer;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;
import windowui.FragmentHost;

public class PDFviwer extends FloatingWindowBase {
    //////////////////PDF viwer//////////////////////////
    ArrayList<String> names;
    ArrayList<Long> timestamps;
    String currentName;
    /**
     * Static, so the scan and every instance share it. The adapter is built on this same list, so
     * a list position is also an index into it.
     */
    public static ArrayList<File> pdfFiles = new ArrayList<File>();
    static PdfListAdapter adapter;
    static ListView pdfListView;
    RelativeLayout pdfViewLayout;
    PDFView pdfView;
    File rootFolder;
    String tag = "PdfActivity";
    /**
     * Passed to the viewer for every file, and nothing in this class changes it, so each file
     * opens on page 0.
     */
    Integer defaultPage = 0;
    /**
     * Stays -1 until a row is tapped. openPdf reads it, so openPdfAt must set it first.
     */
    int selectedIndex = -1;
    Button backButton;
    Context context;
    AVLoadingIndicatorView avi;
    View rootView;
    /**
     * Holds the delayed list load, which onDestroy clears.
     */
    Handler loadHandler = new Handler();


    /**
     * Walks dir recursively and appends each ".pdf" file, in any letter case, whose name is not
     * already in pdfFiles, so two files with the same name in different folders give one entry.
     * Recursive calls add to the static list, and their return values are ignored. An unreadable
     * or empty directory (listFiles returns null or an empty array) adds nothing.
     */
    public static ArrayList<File> collectPdfFiles(File dir) {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    collectPdfFiles(listFile[i]);

                } else {
                    boolean alreadyListed = false;
                    // The raw-name test is already covered by the lower-case test, so a name such
                    // as "Report.PDF" passes only through the second part.
                    if (listFile[i].getName().endsWith(".pdf")
                            || listFile[i].getName().toLowerCase().endsWith(".pdf")) {
                        // Linear search over every name collected so far, so scanning n PDFs costs
                        // about n squared name comparisons.
                        for (int j = 0; j < pdfFiles.size(); j++) {
                            if (pdfFiles.get(j).getName()
                                    .equals(listFile[i].getName())) {

                                alreadyListed = true;
                            }
                        }
                        // Clearing the flag lets the second block below start its own search from
                        // false.
                        if (alreadyListed) {
                            alreadyListed = false;
                        } else {
                            pdfFiles.add(listFile[i]);
                        }
                    }
                    // Repeats the lower-case suffix test; the first block has already added the file,
                    // so this search always finds the name and adds nothing.
                    if (listFile[i].getName().endsWith(".pdf")) {
                        for (int j = 0; j < pdfFiles.size(); j++) {
                            if (pdfFiles.get(j).getName()
                                    .equals(listFile[i].getName())) {
                                alreadyListed = true;
                            }
                        }
                        if (alreadyListed) {
                            alreadyListed = false;
                        } else {
                            pdfFiles.add(listFile[i]);

                        }
                    }
                }
            }
        }
        // Returns the static list itself, the same object callers read through pdfFiles.
        return pdfFiles;
    }

    /**
     * Needs pdfListView, which createAndAttachView finds, so it runs from LoadListTask once the
     * view exists. The click listener is attached only after the list is filled.
     */
    private void setupListView() {
        names = new ArrayList<String>();
        timestamps = new ArrayList<Long>();
        rootFolder = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath());
        populateAdapter();
        pdfListView.setOnItemClickListener(new PdfItemClickListener());
    }

    /**
     * rootFolder must be set first, as setupListView does; a null dir would make collectPdfFiles
     * throw on listFiles.
     */
    private void populateAdapter() {
        collectPdfFiles(rootFolder);
        adapter = new PdfListAdapter(getApplicationContext(), pdfFiles);
        pdfListView.setAdapter(adapter);
        pdfListView.setTextFilterEnabled(true);
    }

    /**
     * The row position maps straight to pdfFiles because the adapter counts and reads that same
     * list.
     */
    class PdfItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            pdfListView.setVisibility(View.GONE);
            pdfViewLayout.setVisibility(View.VISIBLE);
            openPdfAt(position);
        }
    }

    /**
     * Opens the pdf file at the given index, with defaultPage as the starting
     * page.
     *
     * @param index position of the file in pdfFiles
     */
    private void openPdfAt(int index) {

        // The viewer is looked up only when a file is opened, so pdfView stays null until the
        // first tap.
        pdfView = (PDFView) rootView.findViewById(R.id.pdfView);
        selectedIndex = index;
        openPdf();
    }

    /**
     * Opens the PDF file at selectedIndex in the pdf view.
     */
    private void openPdf() {

        // If selectedIndex is still -1 or past the end of the list, get throws
        // IndexOutOfBoundsException.
        currentName = pdfFiles.get(selectedIndex).getName();
        // Enables swipe and double-tap gestures, then load starts rendering the file from
        // defaultPage.
        pdfView.fromFile(pdfFiles.get(selectedIndex))
                .defaultPage(defaultPage.intValue())
                .enableSwipe(true).enableDoubletap(true).load();
    }

    /**
     * Runs the scan after the delay. The indicator is hidden only after the whole scan has
     * returned.
     */
    class LoadListTask implements Runnable {

        @Override
        public void run() {

            setupListView();
            avi.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses the row-tap swap: the list shows again and the viewer layout is hidden.
     */
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pdfListView.setVisibility(View.VISIBLE);
            pdfViewLayout.setVisibility(View.GONE);
        }
    }
    //////////////////////////////////////////////////////////////


    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Override
    public PageInfo getParams(int id, FragmentHost fragmentHost) {
        if (torvetec_FavouriteActivity.launched == 1) {
            // Size limits come from whichever activity opened the window, chosen by the
            // launched flag.
            return new PageInfo(id, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_FavouriteActivity.minWindowWidth, torvetec_FavouriteActivity.minWindowHeight);
        } else {
            // Any other value of launched, including 0, takes the category screen's sizes.
            return new PageInfo(id, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth, torvetec_CategoryActivity.minWindowHeight);
        }
    }

    @Override
    public Animation getShowAnimation(int id) {
        // Slides in from the left only when isExistingId accepts the id; otherwise the base class
        // picks the animation.
        if (isExistingId(id)) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        }
        return super.getShowAnimation(id);
    }

    @Override
    public Animation getHideAnimation(int id) {
        // The same slide-out is used for every id.
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public String getTitle(int id) {
        return getAppName() + " ";
    }

    @Override
    public List<MenuEntry> getDropDownItems(int id) {
        List<MenuEntry> menuEntries = new ArrayList<>();
        // Favourite status is read from the database each time the menu is built, keyed by the app
        // name, so the single entry matches the stored state at that moment.
        boolean isFavourite = new FloatingDatabaseHelper(this).isFavorite(getAppName());

        menuEntries.add(
                isFavourite ? new MenuEntry(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()) :
                        new MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask())
        );
        return menuEntries;
    }

    /**
     * Checks the database again before inserting, so a state change since the menu was built gives
     * a toast instead of a second insert.
     */
    class AddFavouriteTask implements Runnable {

        @Override
        public void run() {
            FloatingDatabaseHelper helper = new FloatingDatabaseHelper(PDFviwer.this);

            String favouriteTag = getAppName();
            boolean isFavourite = helper.isFavorite(favouriteTag);
            if (isFavourite) {
                Toast.makeText(PDFviwer.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PDFviwer.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                helper.insertFavorite(favouriteTag);
            }
        }
    }

    class RemoveFavouriteTask implements Runnable {

        @Override
        public void run() {

            FloatingDatabaseHelper dbHelper = new FloatingDatabaseHelper(PDFviwer.this);
            dbHelper.deleteFavorite(getAppName());
            Toast.makeText(PDFviwer.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // Stops the service, which closes this window, right after the favourite is removed,
            // then has the favourites screen reload.
            PDFviwer.this.stopSelf();
            // context is set in createAndAttachView, so this relies on the window having been
            // created.
            torvetec_FavouriteActivity.refreshFavourites(context);
        }
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromClass, int fromId) {
        // No request codes are handled; incoming data is only logged.
        Log.d("torvetec_MultiWindow", "Unexpected data received.");
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frameLayout) {

        // With attachToRoot true, inflate returns frameLayout itself, so rootView is the window
        // frame and later lookups search the inflated layout inside it.
        rootView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.torvetec_pdflist, frameLayout, true);

        context = this;

        // Without this, files from an earlier window's scan would stay in the static list. Because
        // the name check would then find them, they would not be added again either.
        pdfFiles.clear();
        pdfListView = (ListView) rootView.findViewById(R.id.lv);
        pdfViewLayout = (RelativeLayout) rootView.findViewById(R.id.pdfViewrelative);
        backButton = (Button) rootView.findViewById(R.id.backbtn);
        avi = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);

        avi.setVisibility(View.VISIBLE);
        // The list is built at least six seconds after the window opens, plus the scan time, and
        // the indicator shows for all of it.
        final int delayMillis = 6000; // 1000 milliseconds = 1 second
        loadHandler.postDelayed(new LoadListTask(), delayMillis);
        backButton.setOnClickListener(new BackClickListener());


    }


    @Override
    public int getFlags(int id) {
        // The flags are single bits joined with OR into one mask.
        return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP;
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A list load still waiting is dropped with the windows.
        loadHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getAppName() {
        // Used both as the window title and as the favourites key, so changing it leaves stored
        // favourites under the old name.
        return "Pdf viewer";
    }
}
