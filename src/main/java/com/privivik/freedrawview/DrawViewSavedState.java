/*
 * Carries a drawing view's state through view save and restore as a Parcelable BaseSavedState:
 * path and undone-path lists, paint color, alpha, stroke width, resize behaviour and two indices.
 * The view builds it with the package constructor, and writeToParcel flattens it. CREATOR later
 * rebuilds it through the private Parcel constructor, after which the getters hand the values
 * back. createPaint turns the saved color, alpha and width back into a ready stroke Paint.
 */
package com.privivik.freedrawview;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

class DrawViewSavedState extends View.BaseSavedState {
    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<DrawViewSavedState> CREATOR = new Creator<DrawViewSavedState>() {
        public DrawViewSavedState createFromParcel(Parcel in) {
            return new DrawViewSavedState(in);
        }

        public DrawViewSavedState[] newArray(int size) {
            return new DrawViewSavedState[size];
        }
    };
    /**
     * Starting with empty lists gives readTypedList in the Parcel constructor a target to fill.
     */
    private ArrayList<DrawPath> paths = new ArrayList();
    private int paintAlpha;
    private int paintColor;
    private int drawModeIndex;
    private float strokeWidth;
    private int shapeIndex;
    private ArrayList<DrawPath> undonePaths = new ArrayList();
    private ResizeBehaviour drawMode;

    DrawViewSavedState(Parcelable superState, ArrayList<DrawPath> paths, ArrayList<DrawPath> undoPaths, float strokeWidth, int paintColor, int paintAlpha, ResizeBehaviour drawMode, int drawModeIndex, int shapeIndex) {
        super(superState);
        // The caller's lists are stored by reference and replace the empty defaults.
        this.paths = paths;
        this.undonePaths = undoPaths;
        this.strokeWidth = strokeWidth;
        this.paintColor = paintColor;
        this.paintAlpha = paintAlpha;
        this.drawMode = drawMode;
        this.drawModeIndex = drawModeIndex;
        this.shapeIndex = shapeIndex;
    }

    private DrawViewSavedState(Parcel in) {
        super(in);
        // Reads must follow writeToParcel's order exactly (paths, undone paths, color, alpha,
        // width, mode, mode index, shape index), or every later field is misread.
        in.readTypedList(this.paths, DrawPath.CREATOR);
        in.readTypedList(this.undonePaths, DrawPath.CREATOR);
        this.paintColor = in.readInt();
        this.paintAlpha = in.readInt();
        this.strokeWidth = in.readFloat();
        // The resize behaviour travels as a Java Serializable and is cast back to its type here.
        this.drawMode = (ResizeBehaviour) in.readSerializable();
        this.drawModeIndex = in.readInt();
        this.shapeIndex = in.readInt();
    }

    ArrayList<DrawPath> getPaths() {
        return this.paths;
    }

    ArrayList<DrawPath> getUndonePaths() {
        return this.undonePaths;
    }

    float getStrokeWidth() {
        return this.strokeWidth;
    }

    int getPaintColor() {
        return this.paintColor;
    }

    int getPaintAlpha() {
        return this.paintAlpha;
    }

    Paint createPaint() {
        Paint paint = DrawUtils.newPaint();
        DrawUtils.setStrokeStyle(paint);
        // Passing true makes the saved stroke width apply as well as color and alpha.
        DrawUtils.applyColorAlpha(paint, this.paintColor, this.paintAlpha, this.strokeWidth, true);
        return paint;
    }

    ResizeBehaviour getDrawMode() {
        return this.drawMode;
    }

    int getDrawModeIndex() {
        return this.drawModeIndex;
    }

    int getShapeIndex() {
        return this.shapeIndex;
    }

    public void writeToParcel(Parcel out, int flags) {
        // The superclass state is written first, so BaseSavedState's part comes before these
        // fields, matching super(in) in the Parcel constructor.
        super.writeToParcel(out, flags);
        // Each DrawPath writes itself through its own Parcelable code.
        out.writeTypedList(this.paths);
        out.writeTypedList(this.undonePaths);
        out.writeInt(this.paintColor);
        out.writeInt(this.paintAlpha);
        out.writeFloat(this.strokeWidth);
        out.writeSerializable(this.drawMode);
        out.writeInt(this.drawModeIndex);
        out.writeInt(this.shapeIndex);
    }
}
