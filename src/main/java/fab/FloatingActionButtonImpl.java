/*
 * Base for FAB elevation behaviour. Subclasses supply the elevation, ripple and state handling,
 * while this class turns the elevation into shadow padding and works out the button's pixel size
 * from FloatingActionButton's public size settings. updatePadding calls getPadding, which
 * subclasses may override, and hands the resulting rectangle to the shadow delegate. The int
 * arrays are drawable state sets kept as shared constants.
 */
package fab;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.Rect;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shadow.ShadowViewDelegate;

/**
 * Base of the FAB elevation implementations, using only the public API of FloatingActionButton.
 */
public abstract class FloatingActionButtonImpl {
    public static final TimeInterpolator ELEVATION_ANIM_INTERPOLATOR = new FastOutLinearInInterpolator();

    /**
     * Each state set lists the attributes a drawable state must contain; EMPTY_STATE_SET has none,
     * so it matches any state.
     */
    public static final int[] PRESSED_ENABLED_STATE_SET = {
            android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] HOVERED_FOCUSED_ENABLED_STATE_SET = {
            android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] FOCUSED_ENABLED_STATE_SET = {
            android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] HOVERED_ENABLED_STATE_SET = {
            android.R.attr.state_hovered, android.R.attr.state_enabled};
    public static final int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};
    public static final int[] EMPTY_STATE_SET = new int[0];

    /**
     * These sizes are in dp and are turned into pixels with the display density, rounded to
     * nearest.
     */
    private static final int MIN_TOUCH_TARGET_DP = 48;
    private static final int SIZE_NORMAL_DP = 56;
    private static final int SIZE_MINI_DP = 40;

    public final FloatingActionButton view;
    public final ShadowViewDelegate shadowViewDelegate;
    /**
     * The last view rotation seen by PreDrawRotationListener.
     */
    public float rotation;

    public FloatingActionButtonImpl(FloatingActionButton view, ShadowViewDelegate shadowViewDelegate) {
        this.view = view;
        this.shadowViewDelegate = shadowViewDelegate;
        this.rotation = view.getRotation();
    }

    public abstract void setRippleColor(ColorStateList tint);

    public abstract float getElevation();

    public abstract void onDrawableStateChanged(int[] state);

    public abstract void jumpDrawableToCurrentState();

    public abstract void onCompatShadowChanged();

    public abstract void updateFromViewRotation();

    public abstract void onElevationsChanged(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ);

    public abstract boolean shouldAddPadding();

    /**
     * With compat padding every side is the elevation rounded up, so the shadow fits; otherwise 0.
     */
    public void getPadding(Rect rect) {
        int padding = 0;
        if (shadowViewDelegate.isCompatPaddingEnabled()) {
            // Rounding up gives a fractional elevation its whole shadow; for example elevation 6.3
            // gives 7 on every side.
            padding = (int) Math.ceil(getElevation());
        }
        // Without compat padding every side is set to 0, which clears any earlier padding.
        rect.set(padding, padding, padding, padding);
    }

    public final void updatePadding() {
        Rect rect = new Rect();
        // Because getPadding may be overridden, updatePadding always applies the subclass's rule.
        getPadding(rect);
        shadowViewDelegate.setShadowPadding(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * True when the button has no compat padding, should keep a minimum touch target, and is
     * smaller than 48dp.
     */
    public boolean shouldExpandBoundsForA11y() {
        float density = view.getResources().getDisplayMetrics().density;
        // Example at density 2.75: the minimum is (int)(48*2.75+0.5) = 132px and a mini FAB is
        // 110px, so it expands when the other two conditions also hold.
        return !view.getUseCompatPadding()
                && view.shouldEnsureMinTouchTargetSize()
                && getSizeDimension() < (int) (MIN_TOUCH_TARGET_DP * density + 0.5f);
    }

    /**
     * The FAB size in pixels: the custom size when set, else 40dp for SIZE_MINI and 56dp otherwise.
     */
    public int getSizeDimension() {
        int customSize = view.getCustomSize();
        // A custom size is used as is, without density scaling.
        if (customSize != FloatingActionButton.NO_CUSTOM_SIZE) {
            return customSize;
        }
        float density = view.getResources().getDisplayMetrics().density;
        // Any size other than SIZE_MINI, auto included, counts as normal here.
        int dp = view.getSize() == FloatingActionButton.SIZE_MINI ? SIZE_MINI_DP : SIZE_NORMAL_DP;
        // Adding 0.5 before the cast rounds to nearest: 56dp at density 1.33125 is 74.55, which
        // becomes 75.
        return (int) (dp * density + 0.5f);
    }
}
