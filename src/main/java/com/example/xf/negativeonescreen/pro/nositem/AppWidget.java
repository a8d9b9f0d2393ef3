package com.example.xf.negativeonescreen.pro.nositem;

import android.view.View;
import android.view.ViewGroup;

import com.example.negativeonescreen.pro.AppWidgetItem;
import com.example.negativeonescreen.pro.ScreenItem;

/**
 * An app widget on a page. provider is the widget's flattened component name and appWidgetId its
 * bound id. The view comes from an AppWidgetItem: the widget's host view once the id is bound,
 * until then a row that installs or binds the widget when tapped.
 */
public class AppWidget extends ScreenItem {
    public int appWidgetId;
    public String provider;
    /**
     * Kept while the widget is not bound yet; AppWidgetItem clears it once it shows the host view.
     */
    public AppWidgetItem appWidgetHelper;

    @Override
    protected View createContentView(ViewGroup parent) {
        appWidgetHelper = new AppWidgetItem(parent.getContext(), this);
        return appWidgetHelper.buildView();
    }

    /**
     * An unbound widget looks again each time the page is shown, so a provider installed or bound
     * in the meantime is picked up.
     */
    @Override
    public void onAttach() {
        if (appWidgetHelper != null) {
            appWidgetHelper.refresh();
        }
    }
}
