package com.privivik.freedrawview;

/**
 * What the drawing does when the view changes size. CROP keeps every stroke where it was drawn, so
 * what falls outside a smaller view is cut off.
 */
public enum ResizeBehaviour {
    /**
     * The only behaviour, and FreeDrawView's default.
     */
    CROP
}
