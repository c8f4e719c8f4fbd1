package com.privivik.freedrawview;

/**
 * Told how many strokes can be undone and redone each time either count changes.
 */
public interface PathRedoUndoCountChangeListener {
    /**
     * Both are called together, undo first, after every change.
     */
    void onUndoCountChanged(int undoCount);

    void onRedoCountChanged(int redoCount);
}
