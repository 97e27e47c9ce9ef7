/*
 * Interpolates between two Float elevations and snaps any result below 0.1, including negative
 * ones, to zero. For example, fraction 0.5 between 4.0 and 0.0 gives 2.0, but between 0.1 and 0.0
 * gives 0.05, which is returned as 0.
 */
package fab;

import android.animation.FloatEvaluator;
import android.animation.TypeEvaluator;

public class ElevationEvaluator implements TypeEvaluator {

    public FloatEvaluator evaluator;

    public ElevationEvaluator(FloatingActionButtonImpl impl) {
        evaluator = new FloatEvaluator();
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Float s1 = (Float) startValue;
        Float s2 = (Float) endValue;
        float value = evaluator.evaluate(fraction, s1, s2);
        if (value < 0.1f) {
            value = 0.0f;
        }
        return value;
    }

}
