/*
 * Holds a finished stroke's points together with the colour, alpha and width it was drawn in,
 * draws it onto a canvas, and writes it to and rebuilds it from a Parcel. The static draw does the
 * actual drawing for any point list and paint; FreeDrawView uses it for the stroke still under the
 * finger. The instance draw builds a fresh paint from the stored values, so later paint changes in
 * the view never restyle a finished stroke. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.privivik.freedrawview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One finished stroke: its points with the colour, alpha and width it was drawn in. A stroke whose
 * points all lie on one spot is drawn as a dot.
 */
public class DrawPath implements Parcelable {
    /**
     * Lets a Parcel rebuild DrawPath objects, and arrays of them, through the private Parcel
     * constructor.
     */
    public static final Creator<DrawPath> CREATOR = new Creator<DrawPath>() {
        public DrawPath createFromParcel(Parcel in) {
            return new DrawPath(in);
        }

        public DrawPath[] newArray(int size) {
            return new DrawPath[size];
        }
    };
    private final ArrayList<DrawPoint> points;
    private final int paintColor;
    private final int paintAlpha;
    private final float strokeWidth;

    /**
     * Keeps the given list itself as the stroke's points.
     */
    DrawPath(ArrayList<DrawPoint> points, int paintColor, int paintAlpha, float strokeWidth) {
        this.points = points;
        this.paintColor = paintColor;
        this.paintAlpha = paintAlpha;
        this.strokeWidth = strokeWidth;
    }

    /**
     * Reads the point count, then that many x,y float pairs, then colour, alpha and width, which
     * is the same sequence writeToParcel writes.
     */
    private DrawPath(Parcel in) {
        int count = in.readInt();
        points = new ArrayList<DrawPoint>(count);
        for (int i = 0; i < count; i++) {
            // Java evaluates arguments left to right, so x is read before y, matching the write
            // order.
            points.add(new DrawPoint(in.readFloat(), in.readFloat()));
        }
        paintColor = in.readInt();
        paintAlpha = in.readInt();
        strokeWidth = in.readFloat();
    }

    /** Draws the points as a line through them, or as a filled dot of the stroke's width. */
    static void draw(Canvas canvas, ArrayList<DrawPoint> points, Paint paint) {
        // A dot's radius is half the stroke width, so its diameter equals the line width: width 8
        // gives a circle of radius 4.
        if (DrawUtils.isSinglePoint(points)) {
            DrawUtils.setFillStyle(paint);
            canvas.drawCircle(points.get(0).x, points.get(0).y, paint.getStrokeWidth() / 2, paint);
            return;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            // The first point only moves the pen; each later point adds a straight segment from
            // the previous one.
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * A stroke with no points draws nothing.
     */
    void draw(Canvas canvas) {
        if (!points.isEmpty()) {
            draw(canvas, points, DrawUtils.createPaint(paintColor, paintAlpha, strokeWidth, false));
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(points.size());
        for (DrawPoint point : points) {
            out.writeFloat(point.x);
            out.writeFloat(point.y);
        }
        out.writeInt(paintColor);
        out.writeInt(paintAlpha);
        out.writeFloat(strokeWidth);
    }
}
