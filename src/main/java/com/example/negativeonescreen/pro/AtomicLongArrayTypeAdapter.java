/*
 * Converts a JSON array of numbers to and from an AtomicLongArray, handing each element to the
 * wrapped long adapter so element parsing and output follow that adapter. Reading collects the
 * elements in a list first, because the array length is only known after the closing bracket;
 * writing snapshots each slot with get.
 */
package com.example.negativeonescreen.pro;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLongArray;

final class AtomicLongArrayTypeAdapter extends TypeAdapter {

    AtomicLongArrayTypeAdapter(TypeAdapter longAdapter) {
        this.longAdapter = longAdapter;
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        List<Long> values = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            // Each element must come back as a non-null Number; only its longValue is stored.
            values.add(Long.valueOf(((Number) this.longAdapter.read(in)).longValue()));
        }
        in.endArray();
        int size = values.size();
        AtomicLongArray array = new AtomicLongArray(size);
        for (int i = 0; i < size; i++) {
            array.set(i, values.get(i).longValue());
        }
        return array;
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        AtomicLongArray array = (AtomicLongArray) value;
        out.beginArray();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            this.longAdapter.write(out, Long.valueOf(array.get(i)));
        }
        out.endArray();
    }

    final TypeAdapter longAdapter;
}
