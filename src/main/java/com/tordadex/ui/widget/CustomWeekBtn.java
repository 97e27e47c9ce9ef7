/*
 * Inflates a week button layout and draws its children clipped to a rounded white rectangle. The
 * constructor scales the corner radius by screen density and starts in the unselected colors.
 * onLayout sizes the clip rectangle, and draw paints the rounded shape before compositing the
 * children over it with SRC_IN.
 */
package com.tordadex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordadex.mrstar.R;

public class CustomWeekBtn extends RelativeLayout {
	public final RectF rect = new RectF();
	/**
	 * Radius in dp that the constructor converts to pixels, e.g. 40 at density 2 gives 80;
	 * setCorner takes pixels and does no scaling.
	 */
	public float corner = 40;
	public final Paint maskPaint = new Paint();
	public final Paint backgroundPaint = new Paint();
	public TextView tipsText;
	public RelativeLayout container;

	public CustomWeekBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.button_week, this);
		// 设置蒙版效果
		maskPaint.setAntiAlias(true);
		// SRC_IN keeps the children's pixels only where the rounded rectangle lies beneath.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 设置背景
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(Color.WHITE);
		// 设置弧度
		float density = getResources().getDisplayMetrics().density;
		corner = corner * density;
		// The lookups must follow inflate, since both views come from button_week and setSelect
		// needs them.
		container = (RelativeLayout) findViewById(R.id.container);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		setSelect(false);
	}

	public void setCorner(float corner) {
		this.corner = corner;
		invalidate();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int width = getWidth();
		int height = getHeight();
		// Before the first layout the rectangle is empty.
		rect.set(0, 0, width, height);
	}

	@Override
	public void draw(Canvas canvas) {
		// The rounded shape is drawn first so it becomes the destination for the children's layer.
		canvas.saveLayer(rect, backgroundPaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawRoundRect(rect, corner, corner, backgroundPaint);
		canvas.saveLayer(rect, maskPaint, Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		canvas.restore();
	}

	/**
	 * Replaces any color set through setBackGroundColor, since both write the container
	 * background.
	 */
	public void setSelect(boolean isSelect) {
		if (isSelect) {
			container.setBackgroundColor(getResources()
					.getColor(R.color.white));
			tipsText.setTextColor(getResources().getColor(R.color.back));
		} else {
			container.setBackgroundColor(getResources().getColor(
					R.color.background));
			tipsText.setTextColor(Color.WHITE);
		}
	}

	public void setWeekString(String week) {
		tipsText.setText(week);
	}

	/**
	 * Needs at least three entries: red, green and blue.
	 */
	public void setBackGroundColor(int[] color) {
		container.setBackgroundColor(Color
				.rgb(color[0], color[1], color[2]));
		Log.d("颜色ss"+color[0]+":"+color[1], color[2]+"2");
	}
}
