/*
 * A rounded-corner color button built on RelativeLayout: it inflates button_color into itself and
 * keeps references to a color container, a hook image button and a tips label. onLayout stores the
 * view's size in bounds, and draw uses that rectangle to paint a white rounded mask, then draws
 * the children through an SRC_IN layer so only pixels inside the rounded corners show. setBtnType
 * picks the label text and container color, and setShowHook toggles the hook.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordadex.mrstar.R;

public class CustomColorBtn extends RelativeLayout {
    public float corner;
    public final RectF bounds = new RectF();
    public final Paint xferPaint;
    public final Paint fillPaint;
    public RelativeLayout colorContainer;
    public ImageButton hookButton;
    public TextView tipsText;

    public CustomColorBtn(Context context, AttributeSet attrs) {
        super(context, attrs);


        corner = 20;
        LayoutInflater.from(context).inflate(R.layout.button_color, this);
        xferPaint = new Paint();
        xferPaint.setAntiAlias(true);
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The radius starts as 20 dp and is scaled to pixels here, so at density 2.0 it becomes 40
        // px.
        corner = corner * dm.density;
        hookButton = (ImageButton) findViewById(R.id.ib_hook);
        colorContainer = (RelativeLayout)
                findViewById(R.id.container_color_btn);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        // A new button starts with the hook hidden and type 1, which gives an empty label.
        setShowHook(false);
        setBtnType(1);
    }
    public void setContainerColor(int r, int g, int b){
        colorContainer.setBackgroundColor(Color.rgb(r,g,b));
    }
    @Override
    public void draw(Canvas canvas) {
        Canvas rectCanvas = canvas;
        // Round-rect mask layer, then children drawn with SRC_IN to clip them to it
        rectCanvas.saveLayer(bounds, fillPaint, Canvas.ALL_SAVE_FLAG);
        rectCanvas.drawRoundRect(bounds, corner, corner, fillPaint);
        // This layer is composited with xferPaint's SRC_IN mode, so child pixels survive only
        // where the white round rect was drawn.
        rectCanvas.saveLayer(bounds, xferPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        rectCanvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = getWidth();
        int h = getHeight();
        // bounds uses local coordinates from 0,0 and stays empty until the first layout.
        bounds.set(0, 0, w, h);
    }


    public void setBackGroundColor(int[] colors) {
        // The array needs at least three entries (red, green, blue) or indexing throws.
        colorContainer.setBackgroundColor(Color.rgb(colors[0],colors[1],colors[2]));
        Log.d("颜色ss"+colors[0]+":"+colors[1],colors[2]+"2");
    }




    public void setBtnType(int btnType) {
        // Type 1 clears only the text. The container and text colors stay as earlier calls left
        // them, and unknown types change nothing.
        switch (btnType) {
            case 1:
                // single color
                tipsText.setText("");
                break;
            case 2:
                // white balance
                tipsText.setText("CCT");
                setContainerColor(255,255,0);
                break;
            case 3:
                // white balance without picture
                tipsText.setText("W");
                // Alpha and all three channels are 0x42, which gives a translucent gray.
                tipsText.setTextColor(Color.argb(0x42,0x42,0x42,0x42));
                setContainerColor(255,255,255);
                break;
            default:
                break;
        }
    }

    public void setShowHook(boolean isShow) {
        if (isShow) {
            hookButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the hook's layout space, unlike GONE.
            hookButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setCorner(float corner) {
        // Stored as pixels with no density scaling, unlike the constructor's default.
        this.corner = corner;
        this.invalidate();
    }
}
