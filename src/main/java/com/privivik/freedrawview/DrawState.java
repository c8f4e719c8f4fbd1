/*
 * Holds a serializable snapshot of a drawing: the drawn and undone path lists, paint color and
 * alpha, stroke width, a resize behaviour and two indices. The constructor cleans its inputs on
 * the way in, turning null lists into empty ones and negative widths and indices into zero. Only
 * setters are exposed.
 */
package com.privivik.freedrawview;

import java.io.Serializable;
import java.util.ArrayList;

public class DrawState implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    static final long serialVersionUID = 40;
    private int paintColor;
    private int paintAlpha;
    private int drawModeIndex;
    private int shapeIndex;
    private ArrayList<DrawPath> paths;
    private float strokeWidth;
    private ArrayList<DrawPath> undonePaths;
    private ResizeBehaviour drawMode;



    public DrawState(ArrayList<DrawPath> paths, ArrayList<DrawPath> undonePaths, int paintColor, int paintAlpha, float strokeWidth, ResizeBehaviour drawMode, int drawModeIndex, int shapeIndex) {
        // Non-null lists are kept by reference, so later changes the caller makes to them show up
        // in this state.
        this.setPaths(paths == null ? new ArrayList() : paths);
        this.setUndonePaths(undonePaths == null ? new ArrayList() : undonePaths);
        // Example: -2.5 is stored as 0.0, and NaN also becomes 0.0 because NaN >= 0 is false;
        // paintColor and paintAlpha pass through unchecked.
        this.setStrokeWidth(strokeWidth >= 0.0F ? strokeWidth : 0.0F);
        this.setPaintColor(paintColor);
        this.setPaintAlpha(paintAlpha);
        this.setDrawMode(drawMode);
        this.setDrawModeIndex(drawModeIndex < 0 ? 0 : drawModeIndex);
        this.setShapeIndex(shapeIndex < 0 ? 0 : shapeIndex);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public void setDrawMode(ResizeBehaviour drawMode) {
        this.drawMode = drawMode;
    }

    public void setPaths(ArrayList<DrawPath> paths) {
        this.paths = paths;
    }

    public void setPaintAlpha(int paintAlpha) {
        this.paintAlpha = paintAlpha;
    }

    public void setUndonePaths(ArrayList<DrawPath> undonePaths) {
        this.undonePaths = undonePaths;
    }

    public void setDrawModeIndex(int drawModeIndex) {
        this.drawModeIndex = drawModeIndex;
    }

    public void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }
}
