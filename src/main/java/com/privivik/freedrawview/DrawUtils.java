/*
 * Static helpers that build and configure android Paint objects for strokes or fills, test whether
 * a point list collapses to one spot, and convert between pixels and density-independent pixels
 * using the system display density. createPaint chains newPaint and applyPaint, which picks the
 * fill or stroke style before it sets width, color and alpha.
 */
package com.privivik.freedrawview;

import android.content.res.Resources;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;

import java.util.List;

public class DrawUtils {
    static Paint newPaint() {
        return new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    static void setStrokeStyle(Paint p) {
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        // Rounds sharp corners of stroked paths with a 100-pixel corner radius, applied through a
        // composed effect.
        p.setPathEffect(new ComposePathEffect(new CornerPathEffect(100.0f), new CornerPathEffect(100.0f)));
        p.setStyle(Paint.Style.STROKE);
    }

    static void applyColorAlpha(Paint paint, int color, int alpha, float strokeWidth, boolean applyStrokeWidth) {
        paint.setColor(color);
        // Alpha must be set after the color, because setColor also replaces the alpha with the
        // color's own alpha byte.
        paint.setAlpha(alpha);
        // When the flag is false, the paint keeps whatever stroke width it already had.
        if (applyStrokeWidth) {
            paint.setStrokeWidth(strokeWidth);
        }
    }

    static void setFillStyle(Paint p) {
        p.setStyle(Paint.Style.FILL);
    }

    static void applyPaint(Paint paint, int color, int alpha, float strokeWidth, boolean useFillStyle) {
        if (useFillStyle) {
            setFillStyle(paint);
        } else {
            setStrokeStyle(paint);
        }
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        // As in applyColorAlpha, this line must follow setColor so the alpha argument wins over
        // the color's alpha byte.
        paint.setAlpha(alpha);
    }

    static Paint createPaint(int color, int alpha, float strokeWidth, boolean useFillStyle) {
        Paint paint = newPaint();
        applyPaint(paint, color, alpha, strokeWidth, useFillStyle);
        return paint;
    }

    // True when the list holds one point or only points at the same coordinates.
    static boolean isSinglePoint(List<DrawPoint> points) {
        // An empty list has no point at all, so it does not count as a single point.
        if (points.size() == 0) {
            return false;
        }
        if (points.size() == 1) {
            return true;
        }
        boolean singlePointFlag = true;
        int i = 1;
        while (i < points.size()) {
            // Checking only neighbouring pairs is enough, since equal coordinates chain; example:
            // (1,2),(1,2),(3,2) passes at i=1 and fails at i=2. Coordinates are compared exactly,
            // with no tolerance.
            if (points.get(i - 1).x != points.get(i).x || points.get(i - 1).y != points.get(i).y) {
                singlePointFlag = false;
                break;
            }
            i++;
        }
        return singlePointFlag;
    }

    public static float pxToDp(float px) {
        // Uses system resources rather than a Context; example: 300 px at density 2.0 gives 150
        // dp.
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp) {
        // Example: 24 dp at density 3.0 gives 72 px.
        return Resources.getSystem().getDisplayMetrics().density * dp;
    }
}
