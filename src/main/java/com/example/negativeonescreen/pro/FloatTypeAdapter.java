/*
 * Reads and writes Float values, passing JSON null through unchanged in both directions. Before
 * writing, it hands the float value to NumberTypeAdapters.checkValidFloatingPoint and then emits
 * the original Number. The stored instance is not consulted.
 */
package com.example.negativeonescreen.pro;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class FloatTypeAdapter extends TypeAdapter {

    FloatTypeAdapter(NumberTypeAdapters numberTypeAdapters) {
        this.numberTypeAdapters = numberTypeAdapters;
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Parses as double and then narrows, so a value beyond float range becomes infinity.
        return Float.valueOf((float) in.nextDouble());
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        Number number = (Number) value;
        if (number == null) {
            out.nullValue();
            return;
        }
        // The check sees the narrowed float, so a large double value is checked as infinity.
        NumberTypeAdapters.checkValidFloatingPoint(number.floatValue());
        out.value(number);
    }

    @SuppressWarnings("unused")
    final NumberTypeAdapters numberTypeAdapters;
}
