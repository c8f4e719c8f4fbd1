package com.torvetec.floating.window.torvetec_colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round swatch: its background, the last picked colour, is drawn inside the largest circle that
 * fits the view.
 */
public class torvetec_CircleView extends View {
    private final Path circle = new Path();

    public torvetec_CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // Rebuilt on every draw, so the circle follows size changes.
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The clip comes before super.draw so the background stays inside the circle. The radius
        // comes from the shorter side: 100x60 gives 30.
        canvas.clipPath(circle);
        super.draw(canvas);
    }
}
