/*
 * Robolectric test helpers for the tool windows. Under Robolectric, FloatingWindowBase.show only
 * records a service start. So open takes that recorded intent, builds the service and runs create
 * and onStartCommand itself, and then runs the main-looper work that is due. windows and window
 * read back the views held by the shadow WindowManager. tapMenuEntry and menuTexts click the
 * host's menu button and read menuList. openAnother needs the controller that open returned, so
 * that the same service object gets the next start.
 */
package com.torvetec.floating.window;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import windowbase.FloatingWindowBase;
import windowui.FragmentHost;

/** Opens tool windows the way the screens do and finds what they show. */
public final class WindowTestSupport {
    private WindowTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** FloatingWindowBase.show, then runs the service that it started. */
    public static <T extends FloatingWindowBase> ServiceController<T> open(Class<T> cls, int id) {
        FloatingWindowBase.show(app(), cls, id);
        // Takes the oldest start that has not been read yet, so each show call must be matched by
        // exactly one read.
        Intent started = shadowOf(app()).getNextStartedService();
        // onStartCommand reads only the id extra of the intent, so the flags and startId values
        // make no difference to it.
        ServiceController<T> controller = Robolectric.buildService(cls, started).create().startCommand(0, 1);
        // Runs only tasks already due on the main looper; postDelayed work waits until the clock
        // is advanced.
        idle();
        return controller;
    }

    /** FloatingWindowBase.show for another window of a service that is already running. */
    public static void openAnother(ServiceController<? extends FloatingWindowBase> controller, int id) {
        FloatingWindowBase.show(app(), controller.get().getClass(), id);
        // This is the same service object, so its windows map keeps the earlier ids. Reusing an id
        // that is already open adds no window; only the show animation runs again.
        controller.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 2);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tool windows on the WindowManager (screens' own windows left out). */
    public static List<FragmentHost> windows() {
        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        List<FragmentHost> hosts = new ArrayList<FragmentHost>();
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            if (view instanceof FragmentHost) {
                hosts.add((FragmentHost) view);
            }
        }
        return hosts;
    }

    /** The one tool window on screen. */
    public static FragmentHost window() {
        List<FragmentHost> hosts = windows();
        // Fails on zero as well as on several windows; with ids 1 and 2 open, the message reads
        // "found 2".
        if (hosts.size() != 1) {
            throw new AssertionError("expected one window, found " + hosts.size());
        }
        return hosts.get(0);
    }

    /** Opens the window's menu and taps the entry with this text. */
    public static void tapMenuEntry(FragmentHost host, String text) {
        host.menuButton.performClick();
        // The search is depth-first and stops at the first exact match, so with two entries of the
        // same text only the first is tapped.
        TextView entry = findText(host.menuList, text);
        if (entry == null) {
            throw new AssertionError("no menu entry " + text);
        }
        entry.performClick();
        idle();
    }

    /** The menu's entry texts, read by opening and closing it. */
    public static List<String> menuTexts(FragmentHost host) {
        host.menuButton.performClick();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < host.menuList.getChildCount(); i++) {
            // Reads only direct children and casts each one, so a child that is not a TextView
            // throws ClassCastException.
            texts.add(((TextView) host.menuList.getChildAt(i)).getText().toString());
        }
        host.menuButton.performClick();
        return texts;
    }

    public static TextView findText(View root, String text) {
        // Checks the root before its children, and the match is exact and case-sensitive; text
        // must not be null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <V extends View> V findByClass(View root, Class<V> cls) {
        // isInstance also accepts subclasses, so asking for View.class returns root itself.
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findByClass(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
