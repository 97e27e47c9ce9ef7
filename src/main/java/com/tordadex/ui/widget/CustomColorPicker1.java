/*
 * Draws a hue wheel as a sweep gradient under a white-to-transparent radial fade. Each touch
 * becomes a hue from its angle around the centre and a saturation from its distance. Touches are
 * read in dispatchTouchEvent before any touch listener runs, and the colour is stored in rgb,
 * which getRGBArray copies out. Geometry comes from onSizeChanged; until it gives a positive
 * radius, drawing and picking do nothing.
 */
package com.tordadex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.AudioUtils;

/**
 * Colour wheel: the angle picks the hue, the distance from the centre the saturation, and the
 * value is always full.
 */
public class CustomColorPicker1 extends View {
    /**
     * Seven stops with red at both ends close the sweep without a seam. SweepGradient spaces them
     * evenly, one hue every 60 degrees.
     */
    private static final int[] HUE_COLORS = {
            Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is 8dp in pixels, and it is also held back from the radius so a marker on the rim stays
     * inside the view.
     */
    private final float markerRadius;
    private float centerX;
    private float centerY;
    private float radius;
    // The last touched colour, red until the first touch.
    private float hue = 0f;
    private float saturation = 1f;
    /**
     * This matches hue 0 and saturation 1 at full value.
     */
    private int[] rgb = {255, 0, 0};

    public CustomColorPicker1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Example: at density 2.0 the marker radius is 16px and its stroke about 5.3px.
        markerRadius = 8 * getResources().getDisplayMetrics().density;
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(markerRadius / 3);
        markerPaint.setColor(Color.WHITE);
    }

    /**
     * Returns a new array {r, g, b}, each 0 to 255.
     */
    public int[] getRGBArray() {
        // A copy is returned, so callers cannot change the stored colour.
        return new int[]{rgb[0], rgb[1], rgb[2]};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // Example: a 300x200 view at density 2 gives a radius of 100 - 16 = 84.
        radius = Math.min(w, h) / 2f - markerRadius;
        // A view too small for the margin gets no shaders, and radius stays at or below 0.
        if (radius > 0) {
            // The sweep starts at 3 o'clock and runs clockwise on screen, the same direction as
            // atan2 with y pointing down, so the marker sits on the colour it picked.
            wheelPaint.setShader(new SweepGradient(centerX, centerY, HUE_COLORS, null));
            // Opaque white at the centre fading to clear at the rim pales the hue toward the
            // middle, as a lower saturation does in pickColor.
            centerPaint.setShader(new RadialGradient(centerX, centerY, radius,
                    Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(centerX, centerY, radius, wheelPaint);
        // Drawn over the wheel so the fade covers it.
        canvas.drawCircle(centerX, centerY, radius, centerPaint);
        double angle = Math.toRadians(hue);
        // The marker is placed from the stored hue and clamped saturation, so a touch outside the
        // wheel shows the marker on the rim.
        float x = centerX + (float) Math.cos(angle) * saturation * radius;
        float y = centerY + (float) Math.sin(angle) * saturation * radius;
        canvas.drawCircle(x, y, markerRadius, markerPaint);
    }

    /**
     * The colour is picked here, before super hands the event to the OnTouchListener, so the
     * listener already reads the colour under the finger.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                pickColor(event.getX(), event.getY());
                break;
            default:
                break;
        }
        // The event still reaches the listener and onTouchEvent afterwards.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Claiming the down makes the following moves and the up come to this view.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Points outside the circle clamp to the rim.
     */
    private void pickColor(float x, float y) {
        if (radius <= 0) {
            return;
        }
        float dx = x - centerX;
        float dy = y - centerY;
        // With y pointing down, atan2 gives -180..180 degrees, where points below the centre are
        // positive; for example dx 0, dy 50 gives 90.
        float h = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (h < 0) {
            // Example: dx 0, dy -50 gives -90, which is stored as 270.
            h += 360f;
        }
        hue = h;
        // Example: radius 84 and a touch 42px out gives 0.5, while 200px out clamps to 1.
        saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        rgb = AudioUtils.hsvToRgb(hue, saturation, 1f);
        invalidate();
    }
}
