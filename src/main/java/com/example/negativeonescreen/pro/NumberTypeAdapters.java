package com.example.negativeonescreen.pro;

/**
 * The check that the floating-point type adapters run before they write a number: JSON has no
 * NaN or infinity.
 */
final class NumberTypeAdapters {
    private NumberTypeAdapters() {
    }

    static void checkValidFloatingPoint(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new IllegalArgumentException(value + " is not a valid double value as per JSON specification.");
        }
    }
}
