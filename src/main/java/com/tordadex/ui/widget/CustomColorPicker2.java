/*
 * Draws a horizontal warm-to-cool gradient with a vertical marker line at the current value.
 * Dragging moves the marker, and only the finger's lift passes the value to the listener set
 * through setOnUpActionListener. Touch x is scaled across the width and clamped, and the value
 * starts at 500, the middle of the bar.
 */
package com.tordadex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * White balance bar, warm on the left and cool on the right. Lifting the finger reports a value
 * from 0 to 1000.
 */
public class CustomColorPicker2 extends View {
    private static final int WARM_COLOR = 0xFFFFB46B;
    private static final int COOL_COLOR = 0xFFD6E6FF;

    /**
     * Gets the value on each lift; moves are never reported.
     */
    public interface OnChangeListener {
        void sendValue(int value);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChangeListener listener;
    /**
     * Until the first touch the marker is drawn at the middle.
     */
    private int value = 500;

    public CustomColorPicker2(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 3dp in pixels.
        markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.DKGRAY);
    }

    /**
     * Replaces any earlier listener; passing null stops reporting.
     */
    public void setOnUpActionListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader is rebuilt on each resize, since the gradient must span x 0 to the new width.
        barPaint.setShader(new LinearGradient(0, 0, w, 0, WARM_COLOR, COOL_COLOR, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
        // Example: value 250 on a 400px bar draws the line at x 100.
        float x = value / 1000f * getWidth();
        canvas.drawLine(x, 0, x, getHeight(), markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the moves and the up coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                value = valueAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The up's own x is used, so the reported value can differ from the last move.
                value = valueAt(event.getX());
                invalidate();
                if (listener != null) {
                    listener.sendValue(value);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * x / width * 1000, clamped to 0 to 1000.
     */
    private int valueAt(float x) {
        // Before layout the width is 0, and returning 0 avoids dividing by it.
        if (getWidth() == 0) {
            return 0;
        }
        // Example: x 150 on a 600px bar gives 250; x -20 gives -33, which clamps to 0; a drag past
        // the right edge clamps to 1000.
        int v = (int) (x / getWidth() * 1000);
        return Math.max(0, Math.min(1000, v));
    }
}
