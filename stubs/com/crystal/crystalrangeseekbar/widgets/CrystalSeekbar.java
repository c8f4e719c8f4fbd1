/*
 * Stand-in for CrystalSeekbar of the crystalrangeseekbar library, which no registry serves: a
 * small working replacement. A track with a thumb; dragging it picks a whole number from 0 to 100,
 * reported to the change listener as it moves and to the final-value listener when the finger
 * lifts.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import seekbarlistener.SeekbarChangeListener;
import seekbarlistener.SeekbarFinalValueListener;

public class CrystalSeekbar extends View {
    /**
     * The range is fixed at 0 to 100 in this stub, unlike the library's CrystalSeekbar, where
     * setMinValue and setMaxValue change it.
     */
    private static final int MIN = 0;
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius = 10 * getResources().getDisplayMetrics().density;
    private int value = MIN;
    private SeekbarChangeListener changeListener;
    private SeekbarFinalValueListener finalValueListener;

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekbarChangeListener(SeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnSeekbarFinalValueListener(SeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (thumbRadius * 3), heightMeasureSpec));
    }

    private float trackLength() {
        return Math.max(1, getWidth() - 2 * thumbRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float x = thumbRadius + trackLength() * (value - MIN) / (MAX - MIN);
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(thumbRadius, y, x, y, paint);
        canvas.drawCircle(x, y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        float fraction = Math.max(0, Math.min(1, (event.getX() - thumbRadius) / trackLength()));
        int newValue = Math.round(MIN + fraction * (MAX - MIN));
        if (newValue != value || action == MotionEvent.ACTION_DOWN) {
            value = newValue;
            if (changeListener != null) {
                changeListener.valueChanged(value);
            }
            invalidate();
        }
        if (action == MotionEvent.ACTION_UP && finalValueListener != null) {
            finalValueListener.finalValue(value);
        }
        return true;
    }
}
