// Stand-in for the SegmentedButton library, written for this project (not the library's code).
// Only the members the app calls are provided.
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A horizontal row of segments (its child views); clicking a segment selects it. */
public class SegmentedButtonGroup extends LinearLayout {

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    private static final int SELECTED_BG = 0xFF3F51B5;
    private static final int UNSELECTED_BG = 0xFFE0E0E0;

    private int position;
    private OnPositionChangedListener listener;

    private final View.OnClickListener segmentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = indexOfChild(v);
            if (index < 0) {
                return;
            }
            boolean changed = index != position;
            position = index;
            markSegments();
            if (changed && listener != null) {
                listener.onPositionChanged(index);
            }
        }
    };

    public SegmentedButtonGroup(Context context) {
        this(context, null);
    }

    /**
     * This stub fixes the colours to SELECTED_BG and UNSELECTED_BG and switches selection at once.
     * It reads no custom attributes, unlike the library, which takes the starting position and
     * selection colours from attributes and animates the change.
     */
    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public int getPosition() {
        return position;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setClickable(true);
        child.setOnClickListener(segmentClick);
        markSegments();
    }

    private void markSegments() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean selected = i == position;
            child.setSelected(selected);
            child.setBackgroundColor(selected ? SELECTED_BG : UNSELECTED_BG);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(selected ? Color.WHITE : Color.DKGRAY);
            }
        }
    }
}
