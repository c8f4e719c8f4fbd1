/*
 * Floating window that shows device memory, internal storage and Build fields. createAndAttachView
 * inflates the layout and fills the parallel labels and values lists. It hands those lists to
 * InfoListAdapter for the ListView and also writes a multi-line summary from buildDeviceInfo into
 * a TextView. Window size comes from static fields of the favourites or category screen, chosen in
 * getParams. The drop-down offers one favourite toggle stored in FloatingDatabaseHelper under
 * getAppName(). The remove task stops the service and refreshes favourites using the context saved
 * at attach time.
 */
package com.torvetec.floating.window.torvetec_SystemInfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;
import windowui.FragmentHost;

public class torvetec_Systeminformation extends FloatingWindowBase
{
    /**
     * Stays null until createAndAttachView assigns it.
     */
    Context context;
    ListView infoList;
    private TextView infoView;
    private TextView ramView;
    private TextView internalMemoryView;

    /**
     * Parallel lists: index i of labels is shown beside index i of values, so both must be filled
     * in the same order. The adapter holds these exact list objects.
     */
    List<String> values = new ArrayList<>();
    List<String> labels = new ArrayList<>();

    /**
     * Divides by 1024 repeatedly and picks the largest unit whose value is strictly above 1. For
     * example, 1536 gives kb 1.5 and so "1.50 KB". Exactly 1024 gives kb 1.0, which is not above
     * 1, so it falls to "1024.00 Bytes". Zero and negative sizes also end in the Bytes branch.
     */
    public static String formatSize(long size)
    {
        String suffix = null;
        double tb = ((((size / 1024.0) / 1024.0) / 1024.0) / 1024.0);
        double gb = (((size / 1024.0) / 1024.0) / 1024.0);
        double mb = ((size / 1024.0) / 1024.0);
        double kb = ((size / 1024.0));
        // Always two decimals. DecimalFormat rounds half-even by default and uses the default
        // locale's decimal separator.
        DecimalFormat dec = new DecimalFormat("0.00");
        if (tb > 1)
        {
            suffix = dec.format(tb) + " TB";
        } else if (gb > 1)
        {
            suffix = dec.format(gb) + " GB";
        } else if (mb > 1)
        {
            suffix = dec.format(mb) + " MB";
        } else if (kb > 1)
        {
            suffix = dec.format(kb) + " KB";

        } else
        {
            // The raw long is formatted as well, so bytes also get ".00".
            suffix = dec.format(size) + " Bytes";
        }
        return suffix;
    }

    public static long getTotalStorage()
    {
        // StatFs of the data directory measures the internal storage partition. The int block
        // counts are widened to long before multiplying: 2,000,000 blocks × 4096 bytes is
        // 8,192,000,000, far past the int limit of 2,147,483,647.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return ((long) statFs.getBlockCount() * (long) statFs.getBlockSize());
    }

    public static long getAvailableStorage()
    {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Counts only blocks available to applications, which can be fewer than the free blocks
        // reported by StatFs.
        return ((long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize());
    }

    /**
     * Builds one "label value" line per Build field, joined with newlines, with no newline after
     * the last line. It covers the same fields, in the same order, as list rows 3 to 16.
     */
    private String buildDeviceInfo()
    {
        StringBuffer strbuff = new StringBuffer();

        strbuff.append(this.getString(R.string.serial) + " "
                + (String) Build.SERIAL + "\n");
        strbuff.append(this.getString(R.string.model) + " "
                + (String) Build.MODEL + "\n");
        strbuff.append(this.getString(R.string.id) + " "
                + (String) Build.ID + "\n");
        strbuff.append(this.getString(R.string.manufacturer) + " "
                + (String) Build.MANUFACTURER + "\n");
        strbuff.append(this.getString(R.string.brand) + " "
                + (String) Build.BRAND + "\n");
        strbuff.append(this.getString(R.string.type) + " "
                + (String) Build.TYPE + "\n");
        strbuff.append(this.getString(R.string.user) + " "
                + (String) Build.USER + "\n");
        // The base entry is the constant "1", not a Build field; the list row at the values side
        // uses the same constant.
        strbuff.append(this.getString(R.string.base) + " "
                + "1" + "\n");
        strbuff.append(this.getString(R.string.incremental) + " "
                + (String) Build.VERSION.INCREMENTAL + "\n");
        strbuff.append(this.getString(R.string.sdk) + " "
                + (String) Build.VERSION.SDK + "\n");
        strbuff.append(this.getString(R.string.board) + " "
                + (String) Build.BOARD + "\n");
        strbuff.append(this.getString(R.string.host) + " "
                + (String) Build.HOST + "\n");
        strbuff.append(this.getString(R.string.fingerprint) + " "
                + (String) Build.FINGERPRINT + "\n");
        strbuff.append(this.getString(R.string.versioncode) + " "
                + (String) Build.VERSION.RELEASE);

        return strbuff.toString();

    }

    /**
     * Returns bytes, the unit formatSize expects.
     */
    private long getAvailableMemory()
    {
        // Each call takes its own MemoryInfo snapshot. In createAndAttachView, total and available
        // memory therefore come from two separate queries.
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memInfo);
        return memInfo.availMem;
    }

    private long getTotalMemory()
    {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memInfo);
        return memInfo.totalMem;
    }

    /**
     * Uses the favourites screen's size while launched is 1, otherwise the
     * category screen's.
     */
    @Override
    public PageInfo getParams(int id, FragmentHost host)
    {

        // The two branches differ only in where width, height and minimum size are read from; both
        // pass AUTO_POSITION for both coordinates.
        if (torvetec_FavouriteActivity.launched == 1)
        {
            return new PageInfo(id, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight,
                    AUTO_POSITION, AUTO_POSITION,
                    torvetec_FavouriteActivity.minWindowWidth, torvetec_FavouriteActivity.minWindowHeight);
        } else
        {

            return new PageInfo(id, torvetec_CategoryActivity.windowWidth,
                    torvetec_CategoryActivity.windowHeight, AUTO_POSITION, AUTO_POSITION,
                    torvetec_CategoryActivity.minWindowWidth, torvetec_CategoryActivity.minWindowHeight);
        }

    }

    @Override
    public String getAppName()
    {
        return "System info";
    }

    @Override
    public String getTitle(int id)
    {
        // The title is the app name followed by a single space.
        return getAppName() + " ";
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends FloatingWindowBase> fromClass, int fromId)
    {
        // Data sent from other windows is ignored apart from this log line.
        Log.d("torvetec_MultiWindow", "Unexpected data received.");

    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame)
    {
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns frame itself, so the later findViewById calls
        // search the frame's whole subtree.
        View view = layoutInflater.inflate(R.layout.torvetec_systeminfo, frame, true);

        // Stored so RemoveFavouriteTask can pass it to refreshFavourites after stopSelf.
        context = this;
        infoList = view.findViewById(R.id.infolist);
        // Cleared first because the lists are fields, and a second call to createAndAttachView would
        // otherwise append duplicate rows.
        labels.clear();
        values.clear();

        // Memory and storage are read once per attach, so the rows show a snapshot and do not
        // update afterwards.
        long RAMtotalMem = this.getTotalMemory();
        long RAMavailableMem = this.getAvailableMemory();
        String total_Mem = formatSize(RAMtotalMem);
        String available_Mem = formatSize(RAMavailableMem);
        String used_Mem = formatSize(RAMtotalMem - RAMavailableMem);

        long IntertotalMem = getTotalStorage();
        long InteravailableMem = getAvailableStorage();
        String interTotalmem = formatSize(IntertotalMem);
        String interavailablemem = formatSize(InteravailableMem);
        String intermemused = formatSize(IntertotalMem - InteravailableMem);

        // Sixteen labels are added here and sixteen values below. The first two rows are RAM and
        // storage, then the fourteen Build entries in the same order as buildDeviceInfo.
        labels.add("RAM :");

        labels.add("Internal storage :");

        labels.add(this.getString(R.string.serial));

        labels.add(this.getString(R.string.model));

        labels.add(this.getString(R.string.id));

        labels.add(this.getString(R.string.manufacturer));

        labels.add(this.getString(R.string.brand));

        labels.add(this.getString(R.string.type));

        labels.add(this.getString(R.string.user));

        labels.add(this.getString(R.string.base));

        labels.add(this.getString(R.string.incremental));

        labels.add(this.getString(R.string.sdk));

        labels.add(this.getString(R.string.board));

        labels.add(this.getString(R.string.host));

        labels.add(this.getString(R.string.fingerprint));

        labels.add(this.getString(R.string.versioncode));

        // Shown as "available / total". For example, 2147483648 and 4294967296 bytes give gb
        // values of 2.0 and 4.0, so the row reads "2.00 GB / 4.00 GB".
        values.add(available_Mem + " / " + total_Mem);

        values.add(interavailablemem + " / " + interTotalmem);

        values.add(Build.SERIAL);

        values.add(Build.MODEL);

        values.add(Build.ID);

        values.add(Build.MANUFACTURER);

        values.add(Build.BRAND);

        values.add(Build.TYPE);

        values.add(Build.USER);

        // Constant value paired with the base label, matching the "1" in buildDeviceInfo.
        values.add(String.valueOf(1));

        values.add(String.valueOf(Build.VERSION.INCREMENTAL));

        values.add(String.valueOf(Build.VERSION.SDK));

        values.add(Build.BOARD);

        values.add(Build.HOST);

        values.add(Build.FINGERPRINT);

        values.add(String.valueOf(Build.VERSION.RELEASE));

        // The adapter receives these same list objects, so the clear calls at the next attach also
        // empty the rows of this adapter.
        InfoListAdapter adapter = new InfoListAdapter(this,
                labels, values);

        infoList.setAdapter(adapter);
        infoView = (TextView) view.findViewById(R.id.textViewSetInformation);
        ramView = (TextView) view.findViewById(R.id.raminfo);
        internalMemoryView = (TextView) (view.findViewById(R.id.Internalmemory));

        // The same Build fields are also written as one text block, separate from the list.
        infoView.setText(buildDeviceInfo());

    }

    @Override
    public int getAppIcon()
    {
        return android.R.drawable.ic_menu_add;
    }

    @Override
    public int getFlags(int id)
    {
        // Flags are OR-ed bits that the base window class reads for this window id.
        return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
    }

    @Override
    public Animation getShowAnimation(int id)
    {
        // The slide-in from the left is used only when isExistingId(id) is true; otherwise the
        // base class animation applies.
        if (isExistingId(id))
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        else
            return super.getShowAnimation(id);
    }

    @Override
    public Animation getHideAnimation(int id)
    {
        // Hiding always slides out to the right, whatever the id.
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public List<MenuEntry> getDropDownItems(int id)
    {
        // The menu always holds exactly one entry, either add or remove.
        List<MenuEntry> menuentrylist = new ArrayList<MenuEntry>();
        FloatingDatabaseHelper fdb = new FloatingDatabaseHelper(this);
        // The favourite record is keyed by the app name "System info", the same key both tasks
        // use.
        Boolean check = fdb.isFavorite(getAppName());
        MenuEntry menuentry;
        if (check)
        {

            menuentry = new MenuEntry(R.drawable.unfav, "Remove From Favourite",
                    new RemoveFavouriteTask());
        } else
        {
            menuentry = new MenuEntry(R.drawable.favouritebtn, "Add to Favourite",
                    new AddFavouriteTask());
        }

        menuentrylist.add(menuentry);

        return menuentrylist;

    }

    /**
     * Checks the database again when run, because favourite state is only read when the menu is
     * built and may have changed since.
     */
    class AddFavouriteTask implements Runnable
    {
        @Override
        public void run()
        {

            FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_Systeminformation.this);
            String FavRecord = getAppName();
            Boolean check = db.isFavorite(FavRecord);
            if (check)
            {

                Toast.makeText(torvetec_Systeminformation.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();

            } else
            {
                Toast.makeText(torvetec_Systeminformation.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
                db.insertFavorite(FavRecord);
            }

        }
    }

    /**
     * Deletes the record without checking it exists, shows a toast, stops this service, then asks
     * the favourites screen to refresh.
     */
    class RemoveFavouriteTask implements Runnable
    {
        @Override
        public void run()
        {

            FloatingDatabaseHelper favdb = new FloatingDatabaseHelper(torvetec_Systeminformation.this);
            String FavRecord = getAppName();
            favdb.deleteFavorite(FavRecord);
            Toast.makeText(torvetec_Systeminformation.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
            // Stops the service before refreshing the favourites screen.
            stopSelf();
            // context is the field assigned in createAndAttachView, not a fresh reference taken
            // here.
            torvetec_FavouriteActivity.refreshFavourites(context);

        }

    }

    @Override
    public void onCreate()
    {
        // Only delegates to the base class; all setup happens in createAndAttachView.
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

}
