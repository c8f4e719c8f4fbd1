package com.privivik.freedrawview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A canvas for finger strokes in the current colour, alpha and width, with undo, redo and clear.
 * Strokes keep the pixel positions they were drawn at (see ResizeBehaviour).
 */
public class FreeDrawView extends View {
    /**
     * Finished strokes in drawing order. Undo moves the last one to the end of undonePaths, and
     * redo takes from that end.
     */
    private final ArrayList<DrawPath> paths = new ArrayList<DrawPath>();
    private final ArrayList<DrawPath> undonePaths = new ArrayList<DrawPath>();
    /** The points of the stroke under the finger; null between strokes. */
    private ArrayList<DrawPoint> points;
    private int paintColor = Color.BLACK;
    private int paintAlpha = 255;
    /**
     * The default width is 4 dp, converted to pixels for this screen.
     */
    private float paintWidth = DrawUtils.dpToPx(4);
    private ResizeBehaviour resizeBehaviour = ResizeBehaviour.CROP;
    private PathDrawnListener pathDrawnListener;
    private PathRedoUndoCountChangeListener countListener;

    /** Receives the picture of the drawing that takeScreenshot makes. */
    public interface ScreenshotListener {
        /** The view has no size yet, so there is nothing to take. */
        void onScreenshotFailed();

        void onScreenshotReady(Bitmap bitmap);
    }

    public FreeDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setPaintAlpha(int alpha) {
        paintAlpha = alpha;
    }

    public void setPaintWidthPx(float widthPx) {
        paintWidth = widthPx;
    }

    public void setResizeBehaviour(ResizeBehaviour behaviour) {
        resizeBehaviour = behaviour;
    }

    public void setOnPathDrawnListener(PathDrawnListener listener) {
        pathDrawnListener = listener;
    }

    public void setPathRedoUndoCountChangeListener(PathRedoUndoCountChangeListener listener) {
        countListener = listener;
    }

    /** Takes back the last stroke; redo brings it back. */
    public void undo() {
        if (!paths.isEmpty()) {
            // Strokes come back through redo in the reverse order of undoing.
            undonePaths.add(paths.remove(paths.size() - 1));
            changed();
        }
    }

    public void redo() {
        if (!undonePaths.isEmpty()) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            changed();
        }
    }

    /** Removes every stroke, and with them what undo and redo could bring back. */
    public void clear() {
        paths.clear();
        undonePaths.clear();
        changed();
    }

    /** Draws the view into a new bitmap and hands it to the listener. */
    public void takeScreenshot(ScreenshotListener listener) {
        // Before layout the size is 0, and Bitmap.createBitmap throws on a zero width or height.
        if (getWidth() <= 0 || getHeight() <= 0) {
            listener.onScreenshotFailed();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // View.draw paints the background as well as the strokes from onDraw.
        draw(new Canvas(bitmap));
        listener.onScreenshotReady(bitmap);
    }

    /**
     * Both counts are reported on every change, even when only one of them moved.
     */
    private void changed() {
        if (countListener != null) {
            countListener.onUndoCountChanged(paths.size());
            countListener.onRedoCountChanged(undonePaths.size());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (DrawPath path : paths) {
            path.draw(canvas);
        }
        if (points != null) {
            // The stroke in progress is drawn last, on top, with the current paint settings.
            // Finished strokes use the settings saved with them.
            DrawPath.draw(canvas, points, DrawUtils.createPaint(paintColor, paintAlpha, paintWidth, false));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The stroke is this view's: a draggable parent must not take the moves that follow.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            points = new ArrayList<DrawPoint>();
            if (pathDrawnListener != null) {
                pathDrawnListener.onPathStart();
            }
        } else if (points == null) {
            return false;
        }
        // History holds positions batched since the last event. Adding them first keeps the points
        // in time order, so fast strokes stay smooth.
        for (int i = 0; i < event.getHistorySize(); i++) {
            points.add(new DrawPoint(event.getHistoricalX(i), event.getHistoricalY(i)));
        }
        points.add(new DrawPoint(event.getX(), event.getY()));
        if (action == MotionEvent.ACTION_UP) {
            // The stroke keeps the paint settings in force at lift-off; later setter calls do not
            // change it.
            paths.add(new DrawPath(points, paintColor, paintAlpha, paintWidth));
            points = null;
            // A newly finished stroke drops everything redo could bring back.
            undonePaths.clear();
            changed();
            if (pathDrawnListener != null) {
                pathDrawnListener.onNewPathDrawn();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // Cancel discards the stroke with no path added and no listener called.
            points = null;
        }
        invalidate();
        return true;
    }
}
