/*
 * Shows the drawables of one icon pack in a five-column grid under category headers and reports
 * the chosen one as a path string to a TextResultListener. The constructor loads the pack's label
 * and Resources and starts run on a worker thread, which parses the pack's drawable XML into
 * items. run is then posted back to the main thread, where it either fills the adapter or toasts
 * the error.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标包选择对话框。
 */
public final class IconPackDialog extends PickerBaseDialog implements View.OnClickListener, DialogClickListener, Runnable {
    /**
     * Shared with IconSpanSizeLookup, which reads each item's type to size grid cells; it is
     * rebuilt on every worker pass.
     */
    List<IconItem> items;
    TextResultListener listener;
    private IconAdapter iconAdapter;
    private Resources resources;
    /**
     * Set on the worker thread when parsing fails, and cleared once the main thread has shown it.
     */
    private String pendingMessage;
    private String packageName;

    public IconPackDialog(Context context, String pkg) {
        super(context);
        this.packageName = pkg;

        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        layoutManager.setSpanSizeLookup(new IconSpanSizeLookup(this));
        recyclerView.setLayoutManager(layoutManager);

        PackageManager manager = context.getPackageManager();
        try {
            ApplicationInfo info = manager.getApplicationInfo(pkg, 0);
            setTitle(info.loadLabel(manager).toString());
            resources = manager.getResourcesForApplication(pkg);
            iconAdapter = new IconAdapter(resources, this);
            recyclerView.setAdapter(iconAdapter);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        setNegativeButton(R.string.dialog_cancel, this);
        AppExecutor.getInstance().execute(this);
    }

    @Override
    public void onButtonClick(int button, PopupDialog dialog) {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            String drawableName = (String) v.getTag();
            // Example: drawable "clock" in pack "com.example.pack" gives
            // "ic/com.example.pack/clock".
            String pathName = "ic/" + packageName + "/" + drawableName;
            listener.onResult(pathName);
        }
        // The dialog closes whether or not a listener received the result.
        dismiss();
    }

    @Override
    public void run() {
        // On the main thread the icons or the error are shown; otherwise the pack's drawable.xml is parsed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (pendingMessage == null) {
                iconAdapter.items = items;
                iconAdapter.notifyDataSetChanged();
                hideLoading();
            } else {
                ToastManager.getInstance().showLong(pendingMessage);
                pendingMessage = null;
            }
        } else {
            items = new ArrayList<>();
            XmlResourceParser parser = null;
            try {
                // The list comes from an XML resource named drawable in the pack; an id of 0 makes
                // getXml throw, which lands in the catch below.
                int id = resources.getIdentifier("drawable", "xml", packageName);
                parser = resources.getXml(id);
                for (int token = parser.getEventType(); token != XmlPullParser.END_DOCUMENT; token = parser.next()) {
                    if (token == XmlPullParser.START_TAG) {
                        // Attributes are read by position: the first attribute of a category tag
                        // is its header title, and the first attribute of an item is the drawable
                        // name.
                        if ("category".equals(parser.getName())) {
                            items.add(new IconItem(parser.getAttributeValue(0)));
                        } else if ("item".equals(parser.getName())) {
                            String name = parser.getAttributeValue(0);
                            int resid = resources.getIdentifier(name, "drawable", packageName);
                            // getIdentifier returns 0 when the pack lacks the named drawable, so
                            // such entries are skipped.
                            if (resid != 0) {
                                items.add(new IconItem(name, resid));
                            }
                        }
                    }
                }
                AppExecutor.getInstance().post(this);
            } catch (Exception e) {
                // On any failure only the message is shown on the main thread; the items parsed so
                // far are not handed to the adapter.
                pendingMessage = e.getMessage();
                AppExecutor.getInstance().post(this);
            } finally {
                if (parser != null) {
                    parser.close();
                }
            }
        }
    }
}
