// Stand-in for the WheelPicker library, written for this project (not the library's code).
// Only the members the app calls are provided.
package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A vertical wheel of text entries; drag to move through them, release to pick. */
@SuppressWarnings("rawtypes")
public class WheelPicker extends View {

    /**
     * Only onWheelSelected is declared here, while the library's listener also has onWheelScrolled
     * and onWheelScrollStateChanged.
     */
    public interface OnWheelChangeListener {
        void onWheelSelected(int position);
    }

    private static final int VISIBLE_ITEMS = 5;

    private List data = new ArrayList();
    private int position;
    private OnWheelChangeListener listener;

    private final int itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float downY;
    private int downPosition;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * No custom attributes are read, so item height, text sizes and five visible items are fixed.
     * The library takes these from attributes such as the visible item count.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = Math.max(1, Math.round(40 * density));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setColor(Color.BLACK);
        selectedTextPaint.setTextSize(20 * density);
        selectedTextPaint.setFakeBoldText(true);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setColor(0xFFBBDEFB);
        setClickable(true);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        position = clamp(position);
        invalidate();
    }

    public List getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        this.position = clamp(position);
        invalidate();
    }

    public int getCurrentItemPosition() {
        return position;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    private int clamp(int p) {
        if (data.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(data.size() - 1, p));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = itemHeight * 3;
        int defaultHeight = itemHeight * VISIBLE_ITEMS;
        setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f,
                highlightPaint);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = position - half; i <= position + half; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            Paint paint = i == position ? selectedTextPaint : textPaint;
            float itemCenter = centerY + (i - position) * itemHeight;
            float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(String.valueOf(data.get(i)), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPosition = position;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                updateFromDrag(event.getY());
                return true;
            // On release this stub settles where the drag stopped, with no fling, and reports even
            // when the position is unchanged. The library keeps scrolling with the release speed
            // and reports once scrolling ends.
            case MotionEvent.ACTION_UP:
                updateFromDrag(event.getY());
                performClick();
                if (listener != null) {
                    listener.onWheelSelected(position);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void updateFromDrag(float y) {
        int moved = Math.round((y - downY) / itemHeight);
        int newPosition = clamp(downPosition - moved);
        if (newPosition != position) {
            position = newPosition;
            invalidate();
        }
    }
}
