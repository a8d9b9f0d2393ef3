/*
 * Reads and writes Double values, passing JSON null through unchanged in both directions. Before
 * writing, it hands the value to NumberTypeAdapters.checkValidFloatingPoint and then emits the
 * original Number object. The stored NumberTypeAdapters instance is not consulted by either
 * method.
 */
package com.example.negativeonescreen.pro;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class DoubleTypeAdapter extends TypeAdapter {

    DoubleTypeAdapter(NumberTypeAdapters numberTypeAdapters) {
        this.numberTypeAdapters = numberTypeAdapters;
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Any non-null token goes to nextDouble, which decides whether it parses as a number.
        return Double.valueOf(in.nextDouble());
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        Number number = (Number) value;
        if (number == null) {
            out.nullValue();
            return;
        }
        NumberTypeAdapters.checkValidFloatingPoint(number.doubleValue());
        out.value(number);
    }

    @SuppressWarnings("unused")
    final NumberTypeAdapters numberTypeAdapters;
}
