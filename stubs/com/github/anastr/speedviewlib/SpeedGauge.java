/*
 * Stand-in for the speedometer gauge of the speedviewlib library (com.github.anastr.speedviewlib,
 * `a_2` in the first commit), which no registry serves: a small working replacement. A dial from
 * 0 to 100 with a needle at the speed set by speedTo, that speed and its unit written under it
 * (also its content description). From setTrembleDuration on, the needle trembles up to 2 above
 * that speed until stop().
 */
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class SpeedGauge extends View {
    private static final int MAX_SPEED = 100;
    private static final float TREMBLE = 2;
    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint speedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private String unit = "";
    private float speed;
    private float trembleOffset;
    private int trembleDuration;
    private final Runnable tremble = new Runnable() {
        @Override
        public void run() {
            trembleOffset = trembleOffset == 0 ? TREMBLE : 0;
            invalidate();
            postDelayed(this, trembleDuration);
        }
    };

    public SpeedGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialPaint.setStyle(Paint.Style.STROKE);
        dialPaint.setStrokeWidth(6);
        dialPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        speedPaint.setTextAlign(Paint.Align.CENTER);
        speedPaint.setColor(Color.rgb(0x37, 0x47, 0x4F));
        showSpeed();
    }

    public void setTextTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setSpeedTextTypeface(Typeface typeface) {
        speedPaint.setTypeface(typeface);
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setSpeedTextSize(float size) {
        speedPaint.setTextSize(size);
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        showSpeed();
    }

    /** Starts the needle trembling, one move every duration ms. */
    public void setTrembleDuration(int duration) {
        trembleDuration = duration;
        removeCallbacks(tremble);
        postDelayed(tremble, duration);
    }

    /** Shows this speed, in the gauge's unit. */
    public void speedTo(float speed) {
        this.speed = speed;
        showSpeed();
    }

    /** Stops the tremble; the needle rests at 0. */
    public void stop() {
        removeCallbacks(tremble);
        trembleOffset = 0;
        speedTo(0);
    }

    private void showSpeed() {
        setContentDescription(Math.round(speed) + " " + unit);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
        float radius = Math.min(centerX, centerY) - dialPaint.getStrokeWidth();
        arc.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        dialPaint.setColor(Color.DKGRAY);
        canvas.drawArc(arc, 135, 270, false, dialPaint);
        for (int mark = 0; mark <= MAX_SPEED; mark += 20) {
            double angle = Math.toRadians(135 + 270.0 * mark / MAX_SPEED);
            float labelRadius = radius - textPaint.getTextSize();
            canvas.drawText(String.valueOf(mark), centerX + (float) (labelRadius * Math.cos(angle)),
                    centerY + (float) (labelRadius * Math.sin(angle)) + textPaint.getTextSize() / 3, textPaint);
        }
        double angle = Math.toRadians(135 + 270.0 * (speed + trembleOffset) / MAX_SPEED);
        dialPaint.setColor(Color.RED);
        canvas.drawLine(centerX, centerY, centerX + (float) (radius * 0.7 * Math.cos(angle)),
                centerY + (float) (radius * 0.7 * Math.sin(angle)), dialPaint);
        canvas.drawText(getContentDescription().toString(), centerX, centerY + radius, speedPaint);
    }
}
