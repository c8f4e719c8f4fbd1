package com.privivik.freedrawview;

/**
 * One touch position of a stroke, in the view's pixels.
 */
public class DrawPoint {
    /**
     * DrawPath reads x and y directly for drawing and parcelling.
     */
    float x;
    float y;

    DrawPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
