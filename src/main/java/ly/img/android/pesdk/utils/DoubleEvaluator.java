package ly.img.android.pesdk.utils;

import android.animation.TypeEvaluator;

/**
 * Interpolates between two numbers of any type, giving a Double, so long values can be animated
 * without losing precision to float.
 */
public class DoubleEvaluator implements TypeEvaluator<Number> {

    @Override
    public Double evaluate(float fraction, Number startValue, Number endValue) {
        double start = startValue.doubleValue();
        return start + fraction * (endValue.doubleValue() - start);
    }
}
