/*
 * Stand-in for com.github.lzyzsd.circleprogress.DonutProgress: the circleprogress release the
 * registry serves (1.1.0) has no setDonut_progress(String), which the battery window calls. A
 * ring filled clockwise from the top to the percentage given, with the number shown in its middle.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        text.setColor(Color.BLACK);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /** The percentage to fill, as text (e.g. "75"); the ring is redrawn. */
    public void setDonut_progress(String percent) {
        progress = Math.max(0, Math.min(100, Float.parseFloat(percent)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        ring.setStrokeWidth(stroke);
        ring.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0, 360, false, ring);
        ring.setColor(Color.rgb(0x43, 0xA0, 0x47));
        canvas.drawArc(bounds, -90, progress * 3.6f, false, ring);
        text.setTextSize(stroke * 2.5f);
        canvas.drawText(Math.round(progress) + "%", getWidth() / 2f,
                getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
    }
}
