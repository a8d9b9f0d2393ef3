/*
 * Keeps a set of strings as one line per entry in a file named by key in the set folder of the
 * storage directory, with LineFileStore doing the file reads and writes through toText and
 * addLine.
 */
package com.example.negativeonescreen.pro;

import java.util.HashSet;
import java.util.Set;

public final class StringSetStore extends LineFileStore {
    private Set<String> items;

    @Override
    protected final String toText() {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            sb.append(item);
            sb.append("\n");
        }
        // Drops the final newline; save never writes an empty set, which removes the file instead.
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    @Override
    protected final void addLine(String line) {
        items.add(line);
    }

    public final Set<String> load(String key) {
        String path = DisplayUtils.getStorageDir() + "/set/" + key;
        if (!fileExists(path)) {
            return null;
        }
        items = new HashSet<>();
        readLines(path);
        return items;
    }

    public final boolean save(String key, Set<String> value) {
        String path = DisplayUtils.getStorageDir() + "/set/" + key;
        if (value.size() == 0) {
            return !fileExists(path) || deleteFile(path);
        }
        items = value;
        return writeLines(path);
    }
}
