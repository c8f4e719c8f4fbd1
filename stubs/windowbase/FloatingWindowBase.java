/*
 * Stand-in for the floating-window library the tools are built on, which no registry serves: a
 * small working replacement. Each tool is a Service; show() starts it with a window id, and the
 * service puts one FragmentHost per id on the WindowManager as an overlay.
 */
package windowbase;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import windowflags.WindowFlags;
import windowui.FragmentHost;

public abstract class FloatingWindowBase extends Service {
    private static final String EXTRA_ID = "windowbase.id";
    /** An x or y of this value lets the window place itself: centred on the screen. */
    public static final int AUTO_POSITION = -2147483647;

    private final Map<Integer, FragmentHost> windows = new LinkedHashMap<Integer, FragmentHost>();

    public static class PageInfo {
        public final int width, height, x, y, minWidth, minHeight;

        public PageInfo(int id, int width, int height, int x, int y, int minWidth, int minHeight) {
            this.width = width;
            this.height = height;
            this.x = x;
            this.y = y;
            this.minWidth = minWidth;
            this.minHeight = minHeight;
        }
    }

    public static class MenuEntry {
        public final int iconResId;
        public final String text;
        public final Runnable action;

        public MenuEntry(int iconResId, String text, Runnable action) {
            this.iconResId = iconResId;
            this.text = text;
            this.action = action;
        }
    }

    /** Opens window id of the tool cls, starting its service if needed. */
    public static void show(Context context, Class<? extends FloatingWindowBase> cls, int id) {
        context.startService(new Intent(context, cls).putExtra(EXTRA_ID, id));
    }

    public abstract PageInfo getParams(int id, FragmentHost host);

    /** The tool's name, also its key in the favourites. */
    public abstract String getAppName();

    public abstract String getTitle(int id);

    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract int getAppIcon();

    public abstract int getFlags(int id);

    public Animation getShowAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    }

    public abstract Animation getHideAnimation(int id);

    public abstract List<MenuEntry> getDropDownItems(int id);

    public abstract void onReceiveData(int id, int requestCode, android.os.Bundle data,
                                       Class<? extends FloatingWindowBase> fromCls, int fromId);

    public boolean isExistingId(int id) {
        return windows.containsKey(id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int id = intent.getIntExtra(EXTRA_ID, 0);
            Animation show = getShowAnimation(id);
            FragmentHost host = windows.get(id);
            if (host == null) {
                host = new FragmentHost(this, id);
                createAndAttachView(id, host.body);
                addWindow(host, getParams(id, host));
                windows.put(id, host);
            }
            if (show != null) {
                host.frame.startAnimation(show);
            }
        }
        return START_NOT_STICKY;
    }

    private void addWindow(FragmentHost host, PageInfo info) {
        DisplayMetrics screen = getResources().getDisplayMetrics();
        int width = Math.max(info.width, info.minWidth);
        int height = Math.max(info.height, info.minHeight);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT,
                height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                android.graphics.PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = info.x == AUTO_POSITION ? Math.max(0, (screen.widthPixels - width) / 2) : info.x;
        params.y = info.y == AUTO_POSITION ? Math.max(0, (screen.heightPixels - height) / 2) : info.y;
        windowManager().addView(host, params);
    }

    /** Moves the window to x, y; with FLAG_WINDOW_EDGE_LIMITS_ENABLE it stays on screen. */
    public void moveWindow(FragmentHost host, int x, int y) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) host.getLayoutParams();
        if ((getFlags(host.id) & WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE) != 0) {
            DisplayMetrics screen = getResources().getDisplayMetrics();
            x = Math.max(0, Math.min(x, screen.widthPixels - host.getWidth()));
            y = Math.max(0, Math.min(y, screen.heightPixels - host.getHeight()));
        }
        params.x = x;
        params.y = y;
        windowManager().updateViewLayout(host, params);
    }

    /** Closes window id after its hide animation; the service stops with its last window. */
    public void close(int id) {
        final FragmentHost host = windows.remove(id);
        if (host == null) {
            return;
        }
        Animation hide = getHideAnimation(id);
        if (hide == null) {
            removeWindow(host);
            return;
        }
        host.frame.startAnimation(hide);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                removeWindow(host);
            }
        }, hide.getDuration());
    }

    private void removeWindow(FragmentHost host) {
        windowManager().removeView(host);
        if (windows.isEmpty()) {
            stopSelf();
        }
    }

    /** Closes every window of this service at once. */
    @Override
    public void onDestroy() {
        List<FragmentHost> open = new ArrayList<FragmentHost>(windows.values());
        windows.clear();
        for (FragmentHost host : open) {
            windowManager().removeView(host);
        }
        if (!open.isEmpty()) {
            stopSelf();
        }
        super.onDestroy();
    }

    private WindowManager windowManager() {
        return (WindowManager) getSystemService(WINDOW_SERVICE);
    }
}
