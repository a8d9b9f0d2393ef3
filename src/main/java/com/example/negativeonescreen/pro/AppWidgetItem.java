/*
 * Shows one widget slot: a live host view when AppWidgetManager has provider info for the stored
 * id, otherwise a placeholder that asks the user to install or bind the provider. A bind click
 * allocates a pending id that passes through bind (request 0) and optional configure (request 1)
 * in onActivityResult. On success the id is copied into the widget and refresh swaps in the host
 * view; a cancel deletes the id. The root view is hidden while a system activity is open.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.nositem.AppWidget;

public final class AppWidgetItem implements View.OnClickListener, ActivityResultListener {
    private AppWidget widget;
    private AppWidgetProviderInfo providerInfo;
    private Context context;
    private ComponentName provider;
    private View itemView;
    private ImageView ivIcon;
    private TextView titleView;
    /**
     * Allocated by a state 2 click and kept until onActivityResult either copies it into
     * widget.appWidgetId or deletes it from the host.
     */
    private int pendingWidgetId;
    /**
     * Set by buildView: 0 with no usable provider or with a host view, 1 when the provider's
     * package is missing, 2 when it is installed but unbound; onClick acts only on 1 and 2.
     */
    private int state;
    private final int stateReady = 1;
    private final int stateInstalled = 2;
    private final int stateEmpty = 0;
    private final int stateBound = 1;

    public AppWidgetItem(Context context, AppWidget appWidget) {
        this.context = context;
        this.widget = appWidget;
        this.itemView = LayoutInflater.from(context).inflate(R.layout.app_widget_item, null);
        this.ivIcon = (ImageView) this.itemView.findViewById(R.id.icon);
        this.titleView = (TextView) this.itemView.findViewById(R.id.title);
    }

    /**
     * Any exception from getPackageInfo, not only a missing package, is reported as not installed.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            this.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Resets the placeholder styling first, since refresh calls this again on the same itemView.
     * refresh compares the result with itemView by identity.
     */
    public final View buildView() {
        this.state = 0;
        this.ivIcon.setVisibility(View.GONE);
        this.titleView.setBackgroundColor(Color.TRANSPARENT);
        this.titleView.setTextColor(Color.BLACK);
        this.titleView.setOnClickListener(null);
        this.providerInfo = AppWidgetManager.getInstance(this.context)
                .getAppWidgetInfo(this.widget.appWidgetId);
        if (this.providerInfo != null) {
            this.widget.appWidgetHelper = null;
            AppWidgetHostView hostView = this.widget.getScreen().getPanelStyle().getAppWidgetHost()
                    .createView(this.context, this.widget.appWidgetId, this.providerInfo);
            // Minimum and maximum size are both set to the provider's minimum, so the widget is
            // given one fixed size.
            hostView.updateAppWidgetSize(null, this.providerInfo.minWidth, this.providerInfo.minHeight,
                    this.providerInfo.minWidth, this.providerInfo.minHeight);
            return hostView;
        }
        String providerName = this.widget.provider;
        if (providerName != null) {
            // A string that does not parse as a flattened component gives null and falls through
            // to the not-ready text.
            this.provider = ComponentName.unflattenFromString(providerName);
            if (this.provider != null) {
                this.titleView.setOnClickListener(this);
                // The click listener and state 1 are set before the install check, so a missing
                // package still leaves a clickable title that opens the store.
                this.state = 1;
                if (!isPackageInstalled(this.provider.getPackageName())) {
                    this.titleView.setText(this.context.getString(R.string.widget_not_installed)
                            + "【" + this.widget.name + "】");
                    return this.itemView;
                }
                this.state = 2;
                this.ivIcon.setVisibility(View.VISIBLE);
                this.titleView.setBackgroundColor(1711276032);
                this.titleView.setTextColor(Color.WHITE);
                this.titleView.setText(this.context.getString(R.string.bind_app_widget)
                        + "【" + this.widget.name + "】");
                IconLoader.getInstance().loadIcon(this.ivIcon, this.provider.getPackageName());
                return this.itemView;
            }
        }
        // Reached when there is no provider string or it fails to parse; the listener stays
        // cleared, so this title ignores clicks.
        this.titleView.setText(R.string.widget_not_ready);
        return this.itemView;
    }

    public final void refresh() {
        View buildView = buildView();
        // A placeholder result is the same itemView updated in place, so the swap runs only when
        // buildView returned a host view.
        if (this.itemView != buildView) {
            // The widget is closed before its view is replaced and reopened after bind.
            this.widget.onClose();
            ViewGroup viewGroup = (ViewGroup) this.itemView.getParent();
            viewGroup.removeView(this.itemView);
            this.itemView = buildView;
            // Widgets that are not fixed are clipped to an outline, chosen as ScreenItem.getView
            // chooses it, since bind() casts it to RoundOutlineProvider on custom screens.
            if (!this.widget.isFixed()) {
                this.itemView.setClipToOutline(true);
                this.itemView.setOutlineProvider(this.widget.getScreen().isCustomScreen() ? new RoundOutlineProvider()
                        : this.widget.getScreen().getOutlineProvider());
            }
            viewGroup.addView(this.itemView);
            this.widget.bind(true);
            this.widget.onAttach();
        }
    }

    @Override
    public final void onPermissionsResult(int[] grantResults) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the bind result and 1 is the configure result.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    this.providerInfo = AppWidgetManager.getInstance(this.context)
                            .getAppWidgetInfo(this.pendingWidgetId);
                    // Without a configure activity the flow goes straight to the request 1 success
                    // path below.
                    if (this.providerInfo.configure != null) {
                        Intent configureIntent = new Intent("android.appwidget.action.APPWIDGET_CONFIGURE");
                        configureIntent.setComponent(this.providerInfo.configure);
                        configureIntent.putExtra("appWidgetId", this.pendingWidgetId);
                        ActivityLauncher.getInstance().launchHelper = this;
                        ActivityLauncher.launchIntent(this.context, configureIntent, 1);
                        // The root stays hidden until the configure result shows it again, on
                        // success or on cancel.
                        this.titleView.getRootView().setVisibility(View.GONE);
                        return;
                    }
                    onActivityResult(1, Activity.RESULT_OK, null);
                    return;
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The root is shown again first: refresh() takes titleView out of the window.
                    this.titleView.getRootView().setVisibility(View.VISIBLE);
                    // With the new id stored, buildView inside refresh finds the provider info and
                    // returns a host view.
                    this.widget.appWidgetId = this.pendingWidgetId;
                    refresh();
                    this.widget.getScreen().markDirty();
                    return;
                }
                break;
            default:
                // Other request codes do nothing on success, but any non-OK result for them still
                // deletes the pending id below.
                if (resultCode == Activity.RESULT_OK) {
                    return;
                }
                break;
        }
        // A cancelled bind or configure gives the pending id back to the host, and the root
        // hidden for it is shown again. The success paths return earlier without reaching this.
        this.widget.getScreen().getPanelStyle().getAppWidgetHost().deleteAppWidgetId(this.pendingWidgetId);
        this.titleView.getRootView().setVisibility(View.VISIBLE);
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        if (this.state == 1) {
            intent = new Intent("android.intent.action.VIEW")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse("market://details?id=" + provider.getPackageName()));
            // When that store package is installed the intent is limited to it; otherwise any app
            // that handles the details link may open it.
            if (isPackageInstalled("com.coolapk.market")) {
                intent.setPackage("com.coolapk.market");
            }
            if (DisplayUtils.startIntent(view, intent, false)) {
                this.widget.getScreen().getPanelStyle().closeScreenLayout();
            } else {
                ToastManager.getInstance().showShortRes(R.string.cannot_handle_intent);
            }
        } else if (this.state == 2) {
            // A fresh id is allocated on each click; a cancelled bind or configure deletes it in
            // onActivityResult.
            this.pendingWidgetId = this.widget.getScreen().getPanelStyle().getAppWidgetHost().allocateAppWidgetId();
            // True means binding was allowed without asking the user, so the bind success path
            // runs at once with request 0.
            if (AppWidgetManager.getInstance(this.context)
                    .bindAppWidgetIdIfAllowed(this.pendingWidgetId, this.provider)) {
                onActivityResult(0, Activity.RESULT_OK, null);
            } else {
                intent = new Intent("android.appwidget.action.APPWIDGET_BIND")
                        .putExtra("appWidgetId", this.pendingWidgetId)
                        .putExtra("appWidgetProvider", this.provider);
                ActivityLauncher.getInstance().launchHelper = this;
                ActivityLauncher.launchIntent(this.context, intent, 0);
                this.titleView.getRootView().setVisibility(View.GONE);
            }
        }
    }
}
