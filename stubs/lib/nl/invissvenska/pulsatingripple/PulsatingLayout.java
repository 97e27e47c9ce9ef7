// Stand-in for the PulsatingRipple library, written for this project (not the library's code).
// Only the members the app calls are provided.
package nl.invissvenska.pulsatingripple;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/** A layout that shows expanding, fading circles behind its children while pulsing. */
public class PulsatingLayout extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION_MS = 3000;
    private static final int RIPPLE_COLOR = 0x663F51B5;

    /** True while pulsing. */
    public boolean pulsing;
    /** The ripple views. */
    public List<RippleView> ripples = new ArrayList<RippleView>();
    /** Plays all ripple animations together. */
    public AnimatorSet animatorSet;

    public PulsatingLayout(Context context) {
        this(context, null);
    }

    public PulsatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            RippleView ripple = new RippleView(context);
            ripple.setVisibility(View.INVISIBLE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            params.addRule(CENTER_IN_PARENT);
            addView(ripple, 0, params);
            ripples.add(ripple);

            long delay = i * DURATION_MS / RIPPLE_COUNT;
            animators.add(repeating(ObjectAnimator.ofFloat(ripple, "scaleX", 0f, 1f), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(ripple, "scaleY", 0f, 1f), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(ripple, "alpha", 1f, 0f), delay));
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }

    private static ObjectAnimator repeating(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(DURATION_MS);
        animator.setStartDelay(delay);
        return animator;
    }

    /** One ripple: a filled translucent circle centred in the view. */
    public static class RippleView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public RippleView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(RIPPLE_COLOR);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
