/*
 * Lists icon or theme choices in a four-column grid: a default entry, in theme mode an entry for a
 * custom image, then one entry per activity that resolves the org.adw.launcher.THEMES action. run
 * queries these on a worker thread and is then posted back to fill the adapter. A choice reaches
 * IconChangeListener as a package name, an image path from ImagePickerActivity, or an icon path
 * from an IconPackDialog.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题选择对话框。
 */
public final class ThemePickerDialog extends PickerBaseDialog implements View.OnClickListener, DialogClickListener, ActivityResultListener, Runnable {
    /**
     * mode selects the title and whether the image entry is added, which shifts the pack entries
     * down by one position.
     */
    public static int MODE_DEFAULT = 0;
    public static int MODE_THEME = 1;
    public IconChangeListener listener;
    private AppGridAdapter adapter;
    private List<AppEntry> entries;
    private int mode;

    public ThemePickerDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new AppGridAdapter(this, null, null);
        recyclerView.setAdapter(adapter);
        ((View) recyclerView.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setTitleRes(mode == MODE_THEME ? R.string.menu_theme : R.string.menu_icon);
        setNegativeButton(R.string.dialog_cancel, this);
        addContentView((View) recyclerView.getParent());
        AppExecutor.getInstance().execute(this);
    }

    @Override
    public void onPermissionsResult(int[] grantResults) {
    }

    @Override
    public void onButtonClick(int button, PopupDialog dialog) {
        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        anchorView.getRootView().setVisibility(View.VISIBLE);
        if (resultCode != Activity.RESULT_OK) {
            ToastManager.getInstance().showShortRes(R.string.msg_access_denied);
            return;
        }

        // Only the image picker launches from here, so requestCode is not checked and the image
        // extra is reported as given.
        listener.onIconChanged(data.getStringExtra("image"));
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Without a listener clicks are ignored, so an IconPackDialog is only opened while one is
        // set.
        if (listener == null) {
            return;
        }

        int position = (Integer) v.getTag();
        AppEntry entry = entries.get(position);
        // In default mode every entry reports its package name, which is null for the default
        // entry. In theme mode with two packs the entries are default 0, image 1, then packs 2 and
        // 3, and clicking 3 opens the second pack.
        if (mode == MODE_DEFAULT || position == 0) {
            listener.onIconChanged(entry.packageName);
            dismiss();
        } else if (position == 1) {
            ActivityLauncher.getInstance().launchHelper = this;
            ActivityLauncher.launchIntent(context, new Intent(context, ImagePickerActivity.class), 0);
            // The root view stays hidden until onActivityResult restores it.
            anchorView.getRootView().setVisibility(View.GONE);
        } else {
            IconPackDialog dialog = new IconPackDialog(context, entry.packageName);
            dialog.listener = new ThemeItemCallback(this);
            dialog.setRootBackgroundColor(Color.TRANSPARENT).showAtGravity(anchorView, Gravity.CENTER);
        }
    }

    @Override
    public void run() {
        // On the main thread the loaded entries are shown; otherwise the theme apps are queried.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            adapter.setData(entries);
            hideLoading();
        } else {
            entries = new ArrayList<>();
            PackageManager manager = context.getPackageManager();
            Intent intent = new Intent("org.adw.launcher.THEMES");
            List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.GET_META_DATA);

            // The fixed entries come first, so positions 0 and 1 mean default and image in
            // onClick.
            entries.add(new AppEntry(context.getString(R.string.theme_default), null, null));
            if (mode == MODE_THEME) {
                entries.add(new AppEntry(context.getString(R.string.theme_image), null, null));
            }

            if (infos != null && infos.size() > 0) {
                for (int i = 0; i < infos.size(); i++) {
                    entries.add(new AppEntry(infos.get(i).activityInfo.loadLabel(manager).toString(), infos.get(i).activityInfo.packageName, null));
                }
            }

            AppExecutor.getInstance().post(this);
        }
    }
}
