/*
 * Browses external storage one directory at a time and reports a chosen file to a
 * FileSelectListener, or with type 0 the directory being shown; the listener returns true to close
 * the dialog. Each load sets action and then runs run twice. The first pass is on a worker thread
 * and changes currentDir, lists and sorts the entries and finds scrollPosition. It then posts
 * itself back, and the main-thread pass hands the entries to the adapter. Storage permission is
 * requested before the first load.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import java.io.File;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * 文件选择对话框。
 */
public final class FileChooserDialog extends PickerBaseDialog implements View.OnClickListener, DialogClickListener, ActivityResultListener, Runnable, Comparator {
    /**
     * action starts at its field default 0, so the first start() loads the storage root.
     */
    private final int ACTION_INIT = 0;
    private final int ACTION_ENTER = 1;
    private final int ACTION_PARENT = 2;
    /**
     * Its onFileSelected returns true to close the dialog; while it is null, selecting does
     * nothing.
     */
    public FileSelectListener listener;
    private FileAdapter adapter;
    /**
     * Both are written by the worker pass of run and read on the main thread and by the click
     * handlers; a clicked item's position indexes files.
     */
    private File currentDir;
    private File[] files;
    private int action;
    private int scrollPosition;

    public FileChooserDialog(Context context, int type) {
        super(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Type 1 is passed to the adapter as a flag; only type 0 gets the button that selects the
        // directory being shown.
        adapter = new FileAdapter(type == 1, this);
        recyclerView.setAdapter(adapter);

        setTitleRes(R.string.dialog_title_file);
        if (type == 0) {
            setNeutralButton(R.string.dialog_choose, this);
        }
        setNegativeButton(R.string.dialog_parent_dir, this);
    }

    private void start() {
        AccessChecker checker = new AccessChecker(context);
        // Without storage permission, loading waits for onPermissionsResult. When the context is
        // not an Activity, the root view is hidden meanwhile and is made visible again there.
        if (!checker.hasStoragePermission()) {
            ActivityLauncher.getInstance().launchHelper = this;
            ActivityLauncher.launchPaths(context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            if (!(context instanceof Activity)) {
                anchorView.getRootView().setVisibility(View.GONE);
            }
        } else if (action == ACTION_INIT) {
            AppExecutor.getInstance().execute(this);
        }
    }

    @Override
    public PopupDialog showPositioned(View anchor, int dir) {
        super.showPositioned(anchor, dir);
        start();
        return this;
    }

    @Override
    public PopupDialog showAtGravity(View source, int gravity) {
        super.showAtGravity(source, gravity);
        start();
        return this;
    }

    @Override
    public void onPermissionsResult(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            action = ACTION_INIT;
            AppExecutor.getInstance().execute(this);
        } else {
            ToastManager.getInstance().showShortRes(R.string.msg_access_denied);
            dismiss();
        }

        if (!(context instanceof Activity)) {
            anchorView.getRootView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onButtonClick(int button, PopupDialog dialog) {
        // Button 0 reports the directory being shown; any other button goes up one level, except
        // at the storage root, where nothing happens.
        if (button == 0) {
            if (listener != null && listener.onFileSelected(currentDir)) {
                dismiss();
            }
        } else if (!currentDir.equals(Environment.getExternalStorageDirectory())) {
            action = ACTION_PARENT;
            showLoading();
            AppExecutor.getInstance().execute(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each item view's tag holds its index in files.
        int position = (Integer) v.getTag();
        File file = files[position];
        if (v.getId() == R.id.item_chooser) {
            // The tag carries the file while the listener runs, then the position again.
            v.setTag(file);
            if (listener != null && listener.onFileSelected(file)) {
                dismiss();
            }
            v.setTag(position);
        } else if (file.isDirectory()) {
            action = ACTION_ENTER;
            currentDir = file;
            showLoading();
            AppExecutor.getInstance().execute(this);
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        File file1 = (File) lhs;
        File file2 = (File) rhs;
        // Directories sort before files, and two of the same kind compare by name with a collator
        // for Locale.CHINA, so names follow that locale's ordering rather than raw char codes.
        if (file1.isDirectory() && file2.isFile()) {
            return -1;
        } else if (file1.isFile() && file2.isDirectory()) {
            return 1;
        }
        return Collator.getInstance(Locale.CHINA).compare(file1.getName(), file2.getName());
    }

    @Override
    public void run() {
        // On the main thread the loaded list is shown; otherwise the directory is read.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            adapter.files = files;
            adapter.notifyDataSetChanged();
            // The list is moved only after going up, so that the directory just left comes back
            // into view.
            if (action == ACTION_PARENT) {
                recyclerView.scrollToPosition(scrollPosition);
            }
            hideLoading();
        } else {
            String dirName = null;
            if (action == ACTION_INIT) {
                currentDir = Environment.getExternalStorageDirectory();
            } else if (action == ACTION_PARENT) {
                dirName = currentDir.getName();
                currentDir = currentDir.getParentFile();
            }

            files = currentDir.listFiles();
            // listFiles returns null for an unreadable directory, which is then shown empty.
            if (files == null) {
                files = new File[0];
            }

            Arrays.sort(files, this);
            if (action == ACTION_PARENT) {
                for (int i = 0; i < files.length; i++) {
                    if (dirName.equals(files[i].getName())) {
                        // The target is three entries past the directory just left, capped at the
                        // last index: left at index 10 of 12 entries gives min(11, 13) = 11. If no
                        // name matches, the previous scrollPosition is kept.
                        scrollPosition = Math.min(files.length - 1, i + 3);
                        break;
                    }
                }
            }

            // The same runnable is queued again, and on the main thread it takes the display
            // branch.
            AppExecutor.getInstance().post(this);
        }
    }
}
