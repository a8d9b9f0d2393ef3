package com.example.negativeonescreen.pro;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.View;

/**
 * Host view of an app widget on a page. Its first child, the widget content, is shown once the
 * view has been laid out for the first time (LayoutListener).
 */
public final class ContainerView extends AppWidgetHostView {

    public ContainerView(Context context) {
        super(context);
        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

    /**
     * A null child (no content yet) is ignored.
     */
    public final void showChild(View child) {
        if (child != null) {
            child.setVisibility(VISIBLE);
        }
    }
}
