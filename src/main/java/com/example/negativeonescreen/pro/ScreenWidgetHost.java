/*
 * Hosts app widgets under host id 256 and wraps every widget in a ContainerView.
 */
package com.example.negativeonescreen.pro;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

public final class ScreenWidgetHost extends AppWidgetHost {
    final NosSettings settings;

    public ScreenWidgetHost(NosSettings nosSettings, Context context) {
        // The host id ties the widget ids allocated here to this host, so it must stay the same
        // across runs.
        super(context, 256);
        this.settings = nosSettings;
    }

    @Override // android.appwidget.AppWidgetHost
    protected final AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo providerInfo) {
        return new ContainerView(context);
    }
}
