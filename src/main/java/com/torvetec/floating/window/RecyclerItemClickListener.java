/*
 * Looks at each touch before the grid does, and turns a single tap on a cell into onItemClick with
 * that cell's adapter position. A GestureDetector decides what counts as a tap. Only onItemClick
 * is ever called from this class.
 */
package com.torvetec.floating.window;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a grid cell, with the cell's adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final OnRecyclerItemClickListener listener;
    private final GestureDetector gestureDetector;

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, RecyclerView recyclerView, OnRecyclerItemClickListener listener) {
        this.listener = listener;
        // Only onSingleTapUp returns true, so the detector reports true just for the up event that
        // ends a tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The child check runs first, so the detector only sees events that land on a cell.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION, which is -1, while the
            // adapter's data is changing.
            listener.onItemClick(child, view.getChildAdapterPosition(child));
            // Returning true intercepts the tap, so the cell itself does not receive it.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
