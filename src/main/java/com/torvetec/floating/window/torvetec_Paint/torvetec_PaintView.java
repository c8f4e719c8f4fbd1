/*
 * Runs a floating "Paint" window in which the user draws on a FreeDrawView, then saves the canvas
 * as a JPEG in a FloatingPaint folder on external storage, or browses, deletes and shares earlier
 * saves. createAndAttachView inflates the layout and wires toolbar listeners that toggle a colour
 * strip and a pen-width seekbar, showing at most one of them at a time. Drawing hides both
 * pickers. The Save menu entry opens a popup whose OK button captures the drawing area and passes
 * it to saveBitmap. The Load entry resets the list state and calls loadPaintFiles, which fills a
 * grid sorted newest first. Tapping a grid item opens a delete/share bar. saveBitmap sets
 * paintDirPath for the save handler, and filePaths and paintItems are kept in the same order so
 * that a grid position picks the matching file.
 */
package com.torvetec.floating.window.torvetec_Paint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;
import com.privivik.freedrawview.FreeDrawView;
import com.privivik.freedrawview.PathDrawnListener;
import com.privivik.freedrawview.PathRedoUndoCountChangeListener;
import com.privivik.freedrawview.ResizeBehaviour;

import de.hdodenhof.circleimageview.CircleImageView;

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;
import windowui.FragmentHost;
import seekbarlistener.SeekbarChangeListener;
import seekbarlistener.SeekbarFinalValueListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * A floating window built on FloatingWindowBase. Its view references are filled once in
 * createAndAttachView, and the inner listeners read them later, so none of them may run before
 * that call.
 */
public class torvetec_PaintView extends FloatingWindowBase {
    RecyclerView colorRecycler;
    RelativeLayout clearLayout, colorPickLayout, penWidthLayout, undoLayout, redoLayout, okLayout, cancelLayout, drawLayout;
    CircleImageView colorPreview;
    ColorAdapter colorAdapter;
    FreeDrawView drawView;
    CrystalSeekbar rangeSeekbar;
    ImageView backButton, sharePaintButton, deleteButton, backShareButton;
    RelativeLayout seekbarLayout, delShareLayout, centerLayout;
    LinearLayout titleBar, savePopupLayout;
    TextView minText;
    Context context;
    PaintImageAdapter imageAdapter;
    GridView imageGrid;
    File paintDir;
    /**
     * Holds the file written by the most recent successful save. It is set to null when a save
     * fails, and it is static, so it is shared across instances.
     */
    public static File savedFile;
    /**
     * filePaths and fileNames are parallel arrays in the same newest-first order as files. A grid
     * position indexes filePaths directly.
     */
    private String[] filePaths, fileNames;
    private File[] files;
    /**
     * paintDirPath is assigned only inside saveBitmap, so it is null until the first save.
     */
    String paintDirPath, savedFileName;
    Bitmap savedBitmap;
    /**
     * Holds one grid item per entry of filePaths, in the same order. loadPaintFiles appends to it,
     * so callers must empty it first.
     */
    private ArrayList<PaintImageItem> paintItems;
    /**
     * Records the pixel size of the drawing area captured by the last save.
     */
    static int savedWidth, savedHeight;
    @Override
    public PageInfo getParams(int id, FragmentHost fragmentHost) {
        if (torvetec_FavouriteActivity.launched==1){
            // The window's size is taken from the favourites screen when
            // launched is 1, and from the category screen otherwise. Whichever screen opened
            // the window supplies its geometry.
            return new PageInfo(id, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_FavouriteActivity.minWindowWidth, torvetec_FavouriteActivity.minWindowHeight);
        }else {
            return new PageInfo(id, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth, torvetec_CategoryActivity.minWindowHeight);
        }
    }
    @Override
    public String getAppName() {
        return "Paint";
    }
    @Override
    public String getTitle(int id) {
        // The title is the app name with one trailing space, "Paint ".
        return getAppName() + " ";
    }
    // This window expects no data from other windows.
    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromCls, int fromId) {
        Log.d("torvetec_MultiWindow", "Unexpected data received.");
    }
    // Inflates the paint layout into the window's content area.
    @Override
    public void createAndAttachView(int id, FrameLayout contentArea) {
        // With attachToRoot set to true, inflate returns contentArea itself. The findViewById
        // calls below therefore search the inflated paint layout inside it.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.torvetec_paint, contentArea, true);
        // Builds a raw list of 125 Integer colours; see buildColorPalette for the count.
        ArrayList colors = buildColorPalette();
        // Stores the window's own context so the favourite-removal handler can pass it to
        // refreshFavourites.
        context = this;
        drawView = convertView.findViewById(R.id.your_id);
        delShareLayout=convertView.findViewById(R.id.delshare);
        deleteButton=convertView.findViewById(R.id.deletepaint);
        sharePaintButton=convertView.findViewById(R.id.sharepaint);
        redoLayout = convertView.findViewById(R.id.redorel);
        undoLayout = convertView.findViewById(R.id.undorel);
        clearLayout = convertView.findViewById(R.id.clearrel);
        colorPickLayout = convertView.findViewById(R.id.colorpickrel);
        colorPreview = convertView.findViewById(R.id.colorim);
        penWidthLayout = convertView.findViewById(R.id.penwidthrel);
        drawLayout = convertView.findViewById(R.id.drrel);
        seekbarLayout = convertView.findViewById(R.id.seekbarrel);
        cancelLayout = convertView.findViewById(R.id.cancelrel);
        okLayout = convertView.findViewById(R.id.okrel);
        centerLayout=convertView.findViewById(R.id.center_layout);
        titleBar=convertView.findViewById(R.id.titlebar);
        savePopupLayout=convertView.findViewById(R.id.savpouperel);
        imageGrid=convertView.findViewById(R.id.gridviewimage);
        backButton=convertView.findViewById(R.id.backimgbtn);
        backShareButton=convertView.findViewById(R.id.backdelshare);
        backButton.setOnClickListener(new BackClickListener());
        cancelLayout.setOnClickListener(new CancelClickListener());
        okLayout.setOnClickListener(new SaveClickListener());
        penWidthLayout.setOnClickListener(new PenWidthClickListener());
        clearLayout.setOnClickListener(new ClearClickListener());
        rangeSeekbar = convertView.findViewById(R.id.rangeSeekbar1);
        minText = convertView.findViewById(R.id.textMin1);
        redoLayout.setOnClickListener(new RedoClickListener());
        undoLayout.setOnClickListener(new UndoClickListener());
        colorPickLayout.setOnClickListener(new ColorPickClickListener());
        colorRecycler = convertView.findViewById(R.id.horizontal_recycler_view);
        // The adapter is created here but set on the RecyclerView only when the colour strip is
        // opened.
        colorAdapter = new ColorAdapter(colors, getApplication());
        colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Sets the starting pen: black, 12 pixels wide and fully opaque at alpha 255. With CROP,
        // the drawing is cropped rather than rescaled when the view is resized.
        drawView.setPaintColor(Color.BLACK);
        drawView.setPaintWidthPx(12);
        drawView.setPaintAlpha(255);
        drawView.setResizeBehaviour(ResizeBehaviour.CROP);
        // Undo and redo counts are not tracked, so the undo and redo buttons show no state.
        drawView.setPathRedoUndoCountChangeListener(new NoopPathCountListener());
        // Both starting and finishing a stroke close the colour strip and the width seekbar, so
        // neither covers the canvas while the user draws.
        drawView.setOnPathDrawnListener(new PathDrawnListener() {
            @Override
            public void onNewPathDrawn() {
                colorRecycler.setVisibility(View.GONE);
                seekbarLayout.setVisibility(View.GONE);
            }
            @Override
            public void onPathStart() {
                colorRecycler.setVisibility(View.GONE);
                seekbarLayout.setVisibility(View.GONE);
            }
        });
        drawView.takeScreenshot(new FreeDrawView.ScreenshotListener() {
            @Override
            public void onScreenshotFailed() {
            }
            @Override
            public void onScreenshotReady(Bitmap bitmap) {
            }
        });
    }
    /**
     * Writes the bitmap as a JPEG named name in the FloatingPaint folder, creating the folder if
     * needed. It returns true after the stream is flushed and false on any exception. For example,
     * if the folder cannot be created, opening the stream throws and the result is false. An
     * existing file with the same name is overwritten, because FileOutputStream truncates it.
     */
    public boolean saveBitmap(Bitmap bitmap, String name) {
        paintDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FloatingPaint";
        File directory = new File(paintDirPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // The stream is closed whether or not the write succeeds; the result tells whether the
        // image was saved.
        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(paintDirPath, name))) {
            // For JPEG, quality 100 is the highest setting on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_add;
    }
    @Override
    public int getFlags(int id) {
        return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE;
    }
    @Override
    public Animation getShowAnimation(int id) {
        // Ids that isExistingId accepts slide in from the left; others use the base class
        // animation.
        if (isExistingId(id)) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        } else {
            return super.getShowAnimation(id);
        }
    }
    @Override
    public Animation getHideAnimation(int id) {
        // Every hide uses the same slide-out-to-the-right animation, whatever the id.
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }
    @Override
    public List<MenuEntry> getDropDownItems(final int id) {
        List<MenuEntry> list = new ArrayList<>();
        list.add(new MenuEntry(R.drawable.save, "Save", new Runnable() {
            @Override
            public void run() {
               // Only the popup is shown here; the file is written later, when OK is tapped in
               // SaveClickListener.
               titleBar.setVisibility(View.GONE);
                savePopupLayout.setVisibility(View.VISIBLE);
                centerLayout.setVisibility(View.GONE);
            }

        }));
        list.add(new MenuEntry(R.drawable.load, "Load", new Runnable() {
            @Override
            public void run() {
                // Resets the shared list state before loading. loadPaintFiles appends to
                // paintItems and iterates filePaths, so both must start fresh and empty here.
                paintItems = new ArrayList<PaintImageItem>();
               paintDir= null;
                filePaths=new String[0];
                files=null;
                paintItems.clear();
                loadPaintFiles();
                centerLayout.setVisibility(View.VISIBLE);
            }

        }));
        final FloatingDatabaseHelper floatingDatabaseHelper = new FloatingDatabaseHelper(this);
        final String title = getAppName();
        // The favourite is looked up by the app name "Paint", the same key used for insert and
        // delete.
        if (floatingDatabaseHelper.isFavorite(title)) {

            list.add(new MenuEntry(R.drawable.unfav, "Remove From Favourite", new Runnable() {
                public void run() {
                    new FloatingDatabaseHelper(torvetec_PaintView.this).deleteFavorite(torvetec_PaintView.this.getAppName());
                    Toast.makeText(torvetec_PaintView.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
                    // The service stops, which destroys the window, and the refreshed favourites
                    // list no longer shows this paint window.
                    torvetec_PaintView.this.stopSelf();
                    // refreshFavourites receives the context stored in createAndAttachView.
                    torvetec_FavouriteActivity.refreshFavourites(torvetec_PaintView.this.context);
                }
            }));
        } else {
            list.add(new MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new Runnable() {
                public void run() {
                    FloatingDatabaseHelper floatingDatabaseHelper = new FloatingDatabaseHelper(torvetec_PaintView.this);
                    String title = torvetec_PaintView.this.getAppName();
                    // Checks again when tapped, so a title already stored shows a toast instead of
                    // being inserted a second time.
                    if (floatingDatabaseHelper.isFavorite(title)) {
                        Toast.makeText(torvetec_PaintView.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(torvetec_PaintView.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                    floatingDatabaseHelper.insertFavorite(title);
                }
            }));
        }
        return list;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    class UndoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            drawView.undo();
        }
    }
    /**
     * Returns to the plain drawing view without writing any file: the title bar comes back and the
     * save popup, grid and delete/share bar are hidden.
     */
    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            titleBar.setVisibility(View.VISIBLE);
            savePopupLayout.setVisibility(View.GONE);
            centerLayout.setVisibility(View.GONE);
            delShareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the popups, captures the drawing area, writes it and reports the result. The drawing
     * cache covers drawLayout and all of its children, not only the FreeDrawView.
     */
    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            titleBar.setVisibility(View.VISIBLE);
            savePopupLayout.setVisibility(View.GONE);
            centerLayout.setVisibility(View.GONE);
            delShareLayout.setVisibility(View.GONE);
            // The drawing cache must be enabled before getDrawingCache is called on the next
            // lines.
            drawLayout.setDrawingCacheEnabled(true);
            savedHeight=drawLayout.getHeight();
            savedWidth=drawLayout.getWidth();
            savedBitmap=drawLayout.getDrawingCache();
            // The name is the current time in milliseconds followed by ".jpeg". Saves made in
            // different milliseconds therefore get different files.
            savedFileName=String.valueOf(Calendar.getInstance().getTimeInMillis())+".jpeg";
            boolean saved = saveBitmap(savedBitmap, savedFileName);
            Toast.makeText(getApplicationContext(),saved ? "Image Save into FloatingPaint Folder" : "Image could not be saved into FloatingPaint Folder",Toast.LENGTH_SHORT).show();
            // This relies on paintDirPath, which saveBitmap sets. It must therefore stay after the
            // saveBitmap call. A failed save leaves no saved file.
            savedFile=saved ? new File(paintDirPath+"/"+savedFileName) : null;
        }
    }
    /**
     * Closes the image grid and any delete/share bar, and shows the title bar again.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            centerLayout.setVisibility(View.GONE);
            delShareLayout.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
        }
    }
    class RedoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            drawView.redo();
        }
    }
    class ClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            drawView.clear();
        }
    }
    /**
     * Toggles the width seekbar. Opening it hides the colour strip, so only one picker is shown.
     * The seekbar listeners are attached on every tap, whether the seekbar opens or closes.
     */
    class PenWidthClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (seekbarLayout.getVisibility() == View.VISIBLE) {
                seekbarLayout.setVisibility(View.GONE);
            } else {
                colorRecycler.setVisibility(View.GONE);
                seekbarLayout.setVisibility(View.VISIBLE);
            }
            applySeekbarListeners();
        }
    }
    /**
     * Toggles the colour strip. Opening it hides the seekbar and sets the adapter again, which
     * rebinds every swatch.
     */
    class ColorPickClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (colorRecycler.getVisibility() == View.VISIBLE) {
                colorRecycler.setVisibility(View.GONE);
            } else {
                seekbarLayout.setVisibility(View.GONE);
                colorRecycler.setVisibility(View.VISIBLE);
                colorRecycler.setAdapter(colorAdapter);
            }
        }
    }
    /**
     * Converts hue in degrees (0 to 360), saturation and value (0 to 1) into an opaque ARGB colour
     * with alpha fixed at 255.
     */
    public static int hsvToColor(float h, float s, float v) {
        return Color.HSVToColor(255, new float[]{h, s, v});
    }
    /**
     * Each hue loop runs i = 0, 20, …, 360, which gives 19 hues. The list holds 19 full colours,
     * 57 tints (three per hue), 38 shades (two per hue) and 11 greys, 125 in all, in that order.
     */
    public static ArrayList buildColorPalette() {
        ArrayList colors = new ArrayList();
        for (int i = 0; i <= 360; i += 20) {
            colors.add(hsvToColor(i, 1f, 1f));
        }
        // tints
        for (int i = 0; i <= 360; i += 20) {
            // For example, hue 120 adds greens at saturation 0.25, 0.5 and 0.75, all at full
            // brightness. The three tints of one hue sit next to each other in the list.
            colors.add(hsvToColor(i, 0.25f, 1f));
            colors.add(hsvToColor(i, 0.5f, 1f));
            colors.add(hsvToColor(i, 0.75f, 1f));
        }
        // shades
        for (int i = 0; i <= 360; i += 20) {
            // Shades keep full saturation and lower the value to 0.5 and 0.75, giving darker
            // versions of each hue.
            colors.add(hsvToColor(i, 1f, 0.5f));
            colors.add(hsvToColor(i, 1f, 0.75f));
        }
        // grayscale, eleven steps from black to white
        for (int i = 0; i <= 10; i++) {
            // With saturation 0, the hue has no effect, so i = 5 gives value 0.5, a mid grey. i =
            // 0 gives black and i = 10 gives white.
            colors.add(hsvToColor(0, 0, i / 10f));
        }
        return colors;
    }

    /**
     * Shows each palette colour as one tinted circular swatch. The colours are a raw list whose
     * entries are cast back to Integer when used.
     */
    public class ColorAdapter extends RecyclerView.Adapter {
        ArrayList colors;
        Context context;

        public class ColorViewHolder extends RecyclerView.ViewHolder {
            CircleImageView colorIndicator, swatch;

            public ColorViewHolder(View view) {
                super(view);
                swatch = (CircleImageView) view.findViewById(R.id.imageview);
                colorIndicator = (CircleImageView) view.findViewById(R.id.colorim);
            }
        }

        public ColorAdapter(ArrayList colors, Context context) {
            this.colors = colors;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return this.colors.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindColor((ColorViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        /**
         * The position is captured by the click handler. A tapped swatch sets the pen colour and the
         * preview to the colour stored at that index, then closes the strip.
         */
        public void bindColor(ColorViewHolder colorViewHolder, final int position) {
            // The swatch is tinted with the colour at its position through a colour filter.
            colorViewHolder.swatch.setColorFilter(((Integer)this.colors.get(position)).intValue());
            colorViewHolder.swatch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    torvetec_PaintView.this.drawView.setPaintColor(((Integer)colors.get(position)).intValue());
                    torvetec_PaintView.this.colorPreview.setColorFilter(((Integer)colors.get(position)).intValue());
                    torvetec_PaintView.this.colorRecycler.setVisibility(View.GONE);
                }
            });
        }

        public ColorViewHolder createHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because the RecyclerView adds the holder's view itself.
            return new ColorViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.torvetec_vertical_menu, viewGroup, false));
        }
    }
    /**
     * valueChanged copies the seekbar value into the label and into the pen width as it moves. The
     * width goes through String.valueOf and then parseInt, so it needs whole-number values: a
     * value of 24 becomes "24" and then 24 pixels. The final value is only logged.
     */
    private void applySeekbarListeners() {
        rangeSeekbar.setOnSeekbarChangeListener(new SeekbarChangeListener() {
            @Override
            public void valueChanged(Number number) {
                minText.setText(String.valueOf(number));
                drawView.setPaintWidthPx(Integer.parseInt(String.valueOf(number)));
            }
        });

        rangeSeekbar.setOnSeekbarFinalValueListener(new SeekbarFinalValueListener() {
            @Override
            public void finalValue(Number value) {
                Log.d("CRS=>", String.valueOf(value));
            }
        });
    }
    /**
     * Both callbacks are empty, so undo and redo counts have no effect on the window.
     */
    class NoopPathCountListener implements PathRedoUndoCountChangeListener {
        @Override
        public void onUndoCountChanged(int undoCount) {
        }
        @Override
        public void onRedoCountChanged(int redoCount) {
        }
    }
    /**
     * Lists the FloatingPaint folder, sorts it newest first, decodes every file into a grid item
     * and shows them. It then wires the grid so that a tap on an item opens the delete/share bar
     * for that file.
     */
    private void loadPaintFiles(){
        // Returns early with a toast when external storage is not mounted, leaving the grid as it
        // was.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            paintDir = new File(
                    Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/FloatingPaint");
            // The mkdirs call creates the folder on first use, so the listing below finds a
            // directory.
            paintDir.mkdirs();
        }
        else{
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // If the path is not a directory, filePaths keeps its earlier contents, which the Load
        // entry resets to an empty array.
        if (paintDir.isDirectory()) {
            files = paintDir.listFiles();
            // A folder that cannot be listed shows as empty.
            if (files == null) {
                files = new File[0];
            }
            Arrays.sort(files, new Comparator<File>()
            {
                public int compare(File f1, File f2)
                {
                    // Sorts by descending lastModified. For example, a file modified at 2000 ms
                    // comes before one at 1000 ms, and files with equal times compare as 0.
                    return ((f1.lastModified() > f2.lastModified())?-1:(f1.lastModified() < f2.lastModified())?1:0);
                } });
            filePaths = new String[files.length];
            fileNames = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                filePaths[i] = files[i].getAbsolutePath();
                fileNames[i] = files[i].getName();
            }
        }

        for (String imagePath: filePaths) {
            // Each saved image becomes one item of the grid
            PaintImageItem item = new PaintImageItem();
            // BitmapFactory.decodeFile returns null for a file it cannot decode, and that item
            // then holds a null bitmap.
            item.setBitmap(BitmapFactory.decodeFile(imagePath));
            paintItems.add(item);
        }
        // A new adapter is created on every load, over the refilled paintItems list.
        imageAdapter = new PaintImageAdapter(this, paintItems);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                delShareLayout.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.GONE);
                savePopupLayout.setVisibility(View.GONE);
                centerLayout.setVisibility(View.GONE);
                // The delete, share and back handlers are set again on every tap, so they act on
                // the last item tapped.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        File file = new File(filePaths[position]);
                        file.delete();
                        imageAdapter.notifyDataSetChanged();
                        // The list must be cleared before loadPaintFiles runs again, because that
                        // method appends. The grid is rebuilt from the folder as it now stands,
                        // without the deleted file.
                        paintItems.clear();
                        loadPaintFiles();
                        delShareLayout.setVisibility(View.GONE);
                        centerLayout.setVisibility(View.VISIBLE);
                    }
                });
                sharePaintButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        // Uri.fromFile produces a file: URI that points at the saved image.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePaths[position])));
                        // FLAG_ACTIVITY_NEW_TASK is added because this window starts the activity
                        // from a non-activity context.
                        startActivity(Intent.createChooser(intent, "Share image using").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        delShareLayout.setVisibility(View.GONE);
                        centerLayout.setVisibility(View.VISIBLE);
                    }
                });
                backShareButton.setOnClickListener(new DismissClickListener());
            }

            // Closes the delete/share bar and goes back to the image grid without changing any
            // file.
            class DismissClickListener implements View.OnClickListener {
                @Override
                public void onClick(View v) {
                    delShareLayout.setVisibility(View.GONE);
                    centerLayout.setVisibility(View.VISIBLE);
                }
            }
        });


    }
}
//torvetec_Paint document
//save drawing image to local storage: delete drawing image from local storage: view image with back btn
