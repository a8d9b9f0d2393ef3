package com.example.negativeonescreen.pro;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes the app scenarios of the workspace: one line per app, its package name followed
 * by its actions as "type:value", e.g. "com.example.app 0:7 1:120".
 */
public final class ScenarioLoader extends LineFileStore {
    private Map<String, ArrayList<ActionItem>> scenarios;

    private static String getPath() {
        return DisplayUtils.getStorageDir() + "/scenario";
    }

    @Override
    protected final String toText() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ArrayList<ActionItem>> entry : scenarios.entrySet()) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(entry.getKey());
            ArrayList<ActionItem> actions = entry.getValue();
            if (actions != null) {
                for (ActionItem action : actions) {
                    sb.append(" ").append(action.type).append(":").append(action.second);
                }
            }
        }
        return sb.toString();
    }

    @Override
    protected final void addLine(String line) {
        String[] parts = line.trim().split(" +");
        if (parts[0].length() == 0) {
            return;
        }
        ArrayList<ActionItem> actions = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            int colon = parts[i].indexOf(':');
            if (colon > 0) {
                actions.add(new ActionItem(Integer.parseInt(parts[i].substring(0, colon)),
                        Integer.parseInt(parts[i].substring(colon + 1))));
            }
        }
        scenarios.put(parts[0], actions);
    }

    /**
     * The scenarios by package name, in file order. Empty when none are stored.
     */
    public final Map<String, ArrayList<ActionItem>> loadScenarios() {
        String path = getPath();
        scenarios = new LinkedHashMap<>();
        if (fileExists(path)) {
            readLines(path);
        }
        return scenarios;
    }

    /**
     * An empty map is stored as no file.
     */
    public final boolean save(Map<String, ArrayList<ActionItem>> value) {
        String path = getPath();
        if (value.size() == 0) {
            return !fileExists(path) || deleteFile(path);
        }
        scenarios = value;
        return writeLines(path);
    }
}
