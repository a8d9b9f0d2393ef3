/*
 * Maps animation progress from 0 to 1 onto a curve that rises almost linearly and then eases out
 * towards 1. The constructor scales the curve so that input 1 gives output 1; with tension 8, the
 * raw value at 1 is about 0.9994.
 */
package com.example.negativeonescreen.pro;

import android.view.animation.Interpolator;

public final class ExponentialInterpolator implements Interpolator {
    private float exponent;
    private float tension;
    private float tensionOffset;

    public ExponentialInterpolator() {
        this.tension = 8.0f;
        this.tensionOffset = 1.0f / exponentialCurve(1.0f);
        this.exponent = 1.0f - (this.tensionOffset * exponentialCurve(1.0f));
    }

    /**
     * At scaled = 1 the first branch gives 1 − (1 − e^−1) ≈ 0.3679, which is where the second
     * branch starts, so the two branches meet without a jump.
     */
    private float exponentialCurve(float f) {
        float scaled = f * this.tension;
        if (scaled < 1.0f) {
            return scaled - (1.0f - ((float) Math.exp(-scaled)));
        }
        return 0.36787945f + (1.0f - ((float) Math.exp(1.0f - scaled))) * 0.63212055f;
    }

    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float f) {
        float exponentialCurve = this.tensionOffset * exponentialCurve(f);
        return exponentialCurve > 0.0f ? exponentialCurve + this.exponent : exponentialCurve;
    }
}
