package com.example.negativeonescreen.pro;

import android.appwidget.AppWidgetProviderInfo;

/**
 * A cell of the widget picker: a package header (type 0) or a widget provider (type 1). The
 * picker stores the bound id in appWidgetId.
 */
public final class WidgetEntry {
    public int type;
    public String name;
    public AppWidgetProviderInfo info;
    public int appWidgetId;

    public WidgetEntry(int type, String name, AppWidgetProviderInfo info) {
        this.type = type;
        this.name = name;
        this.info = info;
    }
}
