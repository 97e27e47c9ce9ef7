/*
 * Holds the paints, path and derived colors for drawing a color swatch. setBaseColor derives three
 * alpha levels of one color and gives the strongest to fillPaint. The static stop and color arrays
 * are shared by every instance, and nothing in this class fills the color arrays.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public class ColorSwatchPainter
{
    public static final float[] radialStops = new float[]{0.0f, 0.5f, 1.0f};
    public static final int[] radialColors = new int[3];
    public static final float[] sweepStops = new float[]{0.0f, 0.0f, 0.5f, 1.0f};
    public static final int[] sweepColors = new int[4];

    public final Path path = new Path();
    public Paint strokePaint = new Paint();
    public final Paint fillPaint = new Paint();
    public final Paint ditherPaint;
    public final Paint ditherPaintCopy;

    public int outerColor;
    public int middleColor;
    public int innerColor;

    public ColorSwatchPainter()
    {
       // Can run before ditherPaint is set, because setBaseColor touches only fillPaint and the
       // three color fields.
       this. setBaseColor(-16777216);
       this.strokePaint.setColor(0);
       // 4 is the dither flag
       this.ditherPaint = new Paint(4);
       this.ditherPaint.setStyle(Paint.Style.FILL);
       // The copy takes the fill style and flags as they are now; later changes to either paint do
       // not reach the other.
       this.ditherPaintCopy = new Paint(this.ditherPaint);
    }

    public void setBaseColor(int color)
    {
       // The RGB part is kept and only alpha is replaced: 68, 20 and 0 out of 255, from inner to
       // outer.
       this.innerColor = ColorUtils.setAlphaComponent(color, 68);
       this.middleColor = ColorUtils.setAlphaComponent(color, 20);
       this.outerColor = ColorUtils.setAlphaComponent(color, 0);
       this.fillPaint.setColor(this.innerColor);
    }
}
