/*
 * A plain View that passes its context and XML attributes to the base class and draws nothing of
 * its own.
 */
package com.tordadex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CustomColorPicker3 extends View {

    public CustomColorPicker3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
