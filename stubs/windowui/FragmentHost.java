/*
 * Stand-in for the window of the floating-window library the tools are built on, which no
 * registry serves: a small working replacement. A title bar (the tool's icon and title, a menu
 * button listing the tool's drop-down entries, a close button) above the body that the tool fills.
 */
package windowui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;

/**
 * Of the window flags, this stub reads only decoration and body move; pinch resizing and the focus
 * indicator are never handled here, unlike the library's window, which acts on those flags itself.
 */
public class FragmentHost extends FrameLayout {
    public final int id;
    /** Everything the window shows; its show and hide animations run on this. */
    public final LinearLayout frame;
    public final TextView titleView;
    public final Button menuButton;
    public final Button closeButton;
    /** The entries of the open menu; empty and hidden while it is closed. */
    public final LinearLayout menuList;
    public final FrameLayout body;
    private final FloatingWindowBase service;
    private final int touchSlop;
    private float downX, downY;
    private int startX, startY;
    private boolean dragging;

    public FragmentHost(FloatingWindowBase service, int id) {
        super(service);
        this.service = service;
        this.id = id;
        touchSlop = ViewConfiguration.get(service).getScaledTouchSlop();
        frame = new LinearLayout(service);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setBackgroundColor(Color.WHITE);
        addView(frame);

        LinearLayout titleBar = new LinearLayout(service);
        titleBar.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        boolean decorated = (service.getFlags(id) & WindowFlags.FLAG_DECORATION_SYSTEM) != 0;
        titleBar.setVisibility(decorated ? VISIBLE : GONE);
        ImageView icon = new ImageView(service);
        icon.setImageResource(service.getAppIcon());
        titleBar.addView(icon);
        titleView = new TextView(service);
        titleView.setText(service.getTitle(id));
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        menuButton = titleButton("Menu");
        titleBar.addView(menuButton);
        closeButton = titleButton("Close");
        titleBar.addView(closeButton);
        frame.addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        menuList = new LinearLayout(service);
        menuList.setOrientation(LinearLayout.VERTICAL);
        menuList.setBackgroundColor(Color.rgb(0xEC, 0xEF, 0xF1));
        menuList.setVisibility(GONE);
        frame.addView(menuList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        body = new FrameLayout(service);
        frame.addView(body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHost.this.service.close(FragmentHost.this.id);
            }
        });
        titleBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return drag(event);
            }
        });
    }

    /** A small text button for the title bar, without the Button's minimum width. */
    private Button titleButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextSize(12);
        button.setAllCaps(false);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setPadding(8, 0, 8, 0);
        return button;
    }

    /** Opens the menu, built afresh from the tool's entries, or closes it. */
    private void toggleMenu() {
        menuList.removeAllViews();
        if (menuList.getVisibility() == VISIBLE) {
            menuList.setVisibility(GONE);
            return;
        }
        for (final FloatingWindowBase.MenuEntry entry : service.getDropDownItems(id)) {
            TextView item = new TextView(getContext());
            item.setText(entry.text);
            item.setTextColor(Color.BLACK);
            item.setCompoundDrawablesWithIntrinsicBounds(entry.iconResId, 0, 0, 0);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuList.removeAllViews();
                    menuList.setVisibility(GONE);
                    entry.action.run();
                }
            });
            menuList.addView(item);
        }
        menuList.setVisibility(VISIBLE);
    }

    /** Takes a drag to move the window, unless a body view under the finger scrolls with it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX() - frame.getLeft() - body.getLeft();
        float y = event.getY() - frame.getTop() - body.getTop();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging
                && scrolls(body, event.getRawX() - downX, event.getRawY() - downY, x, y)) {
            return false;
        }
        return bodyMoves() && drag(event) && dragging;
    }

    /** Whether view, or a view in it under (x, y), can scroll the way a finger's (dx, dy) pushes it. */
    private static boolean scrolls(View view, float dx, float dy, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float childX = x + group.getScrollX() - child.getLeft();
                float childY = y + group.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && childX >= 0 && childY >= 0
                        && childX < child.getWidth() && childY < child.getHeight()
                        && scrolls(child, dx, dy, childX, childY)) {
                    return true;
                }
            }
        }
        return dx != 0 && view.canScrollHorizontally(dx < 0 ? 1 : -1)
                || dy != 0 && view.canScrollVertically(dy < 0 ? 1 : -1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return bodyMoves() ? drag(event) : super.onTouchEvent(event);
    }

    private boolean bodyMoves() {
        return (service.getFlags(id) & WindowFlags.FLAG_BODY_MOVE_ENABLE) != 0;
    }

    /** Moves the window with the finger once it has travelled past the touch slop. */
    private boolean drag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewGroup.LayoutParams params = getLayoutParams();
                if (!(params instanceof android.view.WindowManager.LayoutParams)) {
                    return false;
                }
                downX = event.getRawX();
                downY = event.getRawY();
                startX = ((android.view.WindowManager.LayoutParams) params).x;
                startY = ((android.view.WindowManager.LayoutParams) params).y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    service.moveWindow(this, startX + (int) dx, startY + (int) dy);
                }
                return dragging;
            default:
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
        }
    }
}
