/*
 * Stand-in for the flags of the floating-window library the tools are built on, which no registry
 * serves: a small working replacement. Each tool's getFlags(id) ORs these together.
 */
package windowflags;

public final class WindowFlags {
    /** The window gets the host's title bar with icon, title, menu and close button. */
    public static final int FLAG_DECORATION_SYSTEM = 1;
    /** Dragging the window's body, not only its title bar, moves it. */
    public static final int FLAG_BODY_MOVE_ENABLE = 1 << 1;
    public static final int FLAG_WINDOW_HIDE_ENABLE = 1 << 2;
    public static final int FLAG_WINDOW_BRING_TO_FRONT_ON_TAP = 1 << 3;
    /** A moved window is kept inside the screen. */
    public static final int FLAG_WINDOW_EDGE_LIMITS_ENABLE = 1 << 4;
    public static final int FLAG_WINDOW_PINCH_RESIZE_ENABLE = 1 << 5;
    public static final int FLAG_WINDOW_ASPECT_RATIO_ENABLE = 1 << 6;
    public static final int FLAG_WINDOW_FOCUS_INDICATOR_DISABLE = 1 << 7;
    public static final int FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH = 1 << 8;

    private WindowFlags() {
    }
}
