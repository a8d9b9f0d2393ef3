/*
 * Holds a reflective Field and refuses null at construction through Preconditions.checkNotNull;
 * the field isn't read in this class.
 */
package com.example.negativeonescreen.pro;

import android.support.v4.util.Preconditions;

import java.lang.reflect.Field;

public final class ReflectedField {
    @SuppressWarnings("unused")
    private final Field field;

    public ReflectedField(Field field) {
        Preconditions.checkNotNull(field);
        this.field = field;
    }
}
