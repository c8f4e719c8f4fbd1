package com.privivik.freedrawview;

/**
 * Told when a finger goes down to start a stroke and when the stroke is finished.
 */
public interface PathDrawnListener {
    /**
     * Called after the stroke is stored and the counts are reported.
     */
    void onNewPathDrawn();

    void onPathStart();
}
