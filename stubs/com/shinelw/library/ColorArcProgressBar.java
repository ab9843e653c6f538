// Stand-in for the ColorArcProgressBar gauge view, which no registry serves: a small View that
// keeps its current value and draws an arc in proportion to it.
package com.shinelw.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ColorArcProgressBar extends View {
    /** Top of the scale: above every IQ that the app can store. */
    private static final float MAX_VALUES = 150f;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float currentValues;

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCurrentValues(float currentValues) {
        this.currentValues = currentValues;
        invalidate();
    }

    public float getCurrentValues() {
        return currentValues;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        arc.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE, false, paint);
        paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE * currentValues / MAX_VALUES, false, paint);
    }
}
