/*
 * Maps an AtomicLong to a single JSON number and back by delegating to the wrapped long adapter;
 * reading wraps the parsed value in a new AtomicLong, and writing passes the current value from
 * get().
 */
package com.example.negativeonescreen.pro;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

final class AtomicLongTypeAdapter extends TypeAdapter {

    AtomicLongTypeAdapter(TypeAdapter longAdapter) {
        this.longAdapter = longAdapter;
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        return new AtomicLong(((Number) this.longAdapter.read(in)).longValue());
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        this.longAdapter.write(out, Long.valueOf(((AtomicLong) value).get()));
    }

    final TypeAdapter longAdapter;
}
