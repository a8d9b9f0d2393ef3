/*
 * Converts the widget picked in WidgetPickerDialog into an AppWidget item with insets of 5 and
 * adds it through the panel.
 */
package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.nositem.AppWidget;

final class WidgetPickListener implements OnWidgetSelectedListener {

    final AddItemPanel panel;

    WidgetPickListener(AddItemPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onWidgetSelected(WidgetEntry entry) {
        AppWidget appWidget = new AppWidget();
        appWidget.name = entry.name;
        appWidget.appWidgetId = entry.appWidgetId;
        // The provider is stored as the component's flattened short name, with the widget id kept
        // beside it.
        appWidget.provider = entry.info.provider.flattenToShortString();
        appWidget.leftInset = 5;
        appWidget.topInset = 5;
        appWidget.rightInset = 5;
        appWidget.bottomInset = 5;
        panel.addItem(appWidget);
    }

}
