/*
 * Wraps a View's ViewPropertyAnimator in a chainable builder that holds the View only through a
 * weak reference. Each setter fetches the View, applies its change to view.animate() if the View
 * still exists, and returns this. Once the View has been collected, every call does nothing. The
 * listener setters adapt the androidx callback interfaces, which receive the View, onto the
 * platform animator listener types.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import java.lang.ref.WeakReference;

/**
 * View的动画辅助类
 */
public final class ViewAnimatorHelper {

    /**
     * A weak reference does not keep the View reachable, and get() returns null after collection;
     * every method checks for that.
     */
    public WeakReference<View> viewRef;

    public ViewAnimatorHelper(View view) {
        viewRef = new WeakReference<>(view);
    }

    public ViewAnimatorHelper setDuration(long duration) {
        final View view = viewRef.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
        return this;
    }

    public ViewAnimatorHelper alpha(float alpha) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().alpha(alpha);
        }
        return this;
    }

    public ViewAnimatorHelper setListener(final ViewPropertyAnimatorListener callback) {
        View view = viewRef.get();
        if (view != null) {
            applyListener(view, callback);
        }
        return this;
    }

    /**
     * A null callback clears any listener already set on the animator. Otherwise only the start,
     * end and cancel events are forwarded, each passing the View captured here rather than the
     * Animator.
     */
    public final void applyListener(final View view, final ViewPropertyAnimatorListener callback) {
        if (callback != null) {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    callback.onAnimationStart(view);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    callback.onAnimationEnd(view);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    callback.onAnimationCancel(view);
                }

            });
        } else {
            view.animate().setListener(null);
        }
    }

    public ViewAnimatorHelper setUpdateListener(final ViewPropertyAnimatorUpdateListener callback) {
        final View view = viewRef.get();
        if (view != null) {
            // Stays null when callback is null, so passing null removes the current update
            // listener.
            ValueAnimator.AnimatorUpdateListener listener = null;
            if (callback != null) {
                listener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        callback.onAnimationUpdate(view);
                    }
                };
            }
            view.animate().setUpdateListener(listener);
        }
        return this;
    }

    public ViewAnimatorHelper setTranslationY(float value) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().translationY(value);
        }
        return this;
    }


    /**
     * Stops any property animation running on the View; does nothing if the View is gone.
     */
    public void cancel() {
        View view = viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }
    }
}
