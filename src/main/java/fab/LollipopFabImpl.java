/*
 * Floating action button behaviour that uses the platform elevation and translationZ properties
 * instead of drawn shadows. onElevationsChanged builds a StateListAnimator that maps the pressed,
 * hovered or focused, enabled and remaining state sets to animators, then installs it on the view.
 * Those animators set elevation instantly and move translationZ over 100 ms. Padding comes from
 * the superclass only when compat padding is on; otherwise it is zero or a negative inset derived
 * from getSizeDimension.
 */
package fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shadow.ShadowViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用StateListAnimator处理按钮高度变化的实现
 */
public class LollipopFabImpl extends FloatingActionButtonImpl {

    public LollipopFabImpl(FloatingActionButton view, ShadowViewDelegate shadowCallback) {
        super(view, shadowCallback);
    }

    @Override
    public void setRippleColor(ColorStateList tint) {
    }

    @Override
    public float getElevation() {
        return view.getElevation();
    }

    @Override
    public void onDrawableStateChanged(int[] from) {
    }

    @Override
    public void jumpDrawableToCurrentState() {
    }

    @Override
    public void onCompatShadowChanged() {
        updatePadding();
    }

    @Override
    public void updateFromViewRotation() {
    }

    @Override
    public void onElevationsChanged(float pressedElevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        int sdk = Build.VERSION.SDK_INT;
        // States are matched in the order they are added, so the pressed set must come before the
        // broader hovered, focused and enabled sets, and the empty set must come last as the
        // catch-all.
        StateListAnimator stateListAnimator = new StateListAnimator();
        // Animate elevation and translationZ to our values when pressed
        stateListAnimator.addState(FloatingActionButtonImpl.PRESSED_ENABLED_STATE_SET, createElevationAnimator(pressedElevation, pressedTranslationZ));

        // 悬停、获得焦点时
        stateListAnimator.addState(FloatingActionButtonImpl.HOVERED_FOCUSED_ENABLED_STATE_SET, createElevationAnimator(pressedElevation, hoveredFocusedTranslationZ));
        stateListAnimator.addState(FloatingActionButtonImpl.FOCUSED_ENABLED_STATE_SET, createElevationAnimator(pressedElevation, hoveredFocusedTranslationZ));
        stateListAnimator.addState(FloatingActionButtonImpl.HOVERED_ENABLED_STATE_SET, createElevationAnimator(pressedElevation, hoveredFocusedTranslationZ));

        // 可用状态：先设置高度，再将translationZ归零
        AnimatorSet set = new AnimatorSet();
        List<Animator> childs = new ArrayList<>();
        childs.add(ObjectAnimator.ofFloat(view, "elevation", new float[]{pressedElevation}).setDuration(0L));
        // On API N and below, an extra 100 ms step first animates translationZ to its current
        // value. The enabled sequence then becomes elevation, hold, zero, taking 200 ms instead of
        // 100.
        if (sdk <= Build.VERSION_CODES.N) {
            childs.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[]{view.getTranslationZ()}).setDuration(100L));
        }
        childs.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[]{0f}).setDuration(100L));
        // Children run in list order, unlike createElevationAnimator, which runs its two animators
        // together.
        set.playSequentially(childs.toArray(new Animator[0]));
        set.setInterpolator(FloatingActionButtonImpl.ELEVATION_ANIM_INTERPOLATOR);
        stateListAnimator.addState(FloatingActionButtonImpl.ENABLED_STATE_SET, set);

        // 其余状态
        stateListAnimator.addState(FloatingActionButtonImpl.EMPTY_STATE_SET, createElevationAnimator(0f, 0f));
        view.setStateListAnimator(stateListAnimator);
        if (shouldAddPadding()) {
            updatePadding();
        }
    }

    /**
     * Both animators start together. Elevation jumps at once because its duration is 0, while
     * translationZ eases over 100 ms with the shared interpolator.
     */
    public final Animator createElevationAnimator(float elevated, float z) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "elevation", new float[]{elevated}).setDuration(0L);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[]{z}).setDuration(100L);
        set.play(objectAnimator1).with(objectAnimator2);
        set.setInterpolator(FloatingActionButtonImpl.ELEVATION_ANIM_INTERPOLATOR);
        return set;
    }

    @Override
    public void getPadding(Rect rect) {
        int padding;
        if (shadowViewDelegate.isCompatPaddingEnabled()) {
            super.getPadding(rect);
        } else if (this.shouldExpandBoundsForA11y()) {
            padding = 0;
            rect.set(padding, padding, padding, padding);
        } else {
            padding = (0 - getSizeDimension()) / 2;
            rect.set(padding, padding, padding, padding);
        }
    }

    @Override
    public boolean shouldAddPadding() {
        // True for exactly the first and last branches of getPadding.
        return shadowViewDelegate.isCompatPaddingEnabled() || !shouldExpandBoundsForA11y();
    }

}
