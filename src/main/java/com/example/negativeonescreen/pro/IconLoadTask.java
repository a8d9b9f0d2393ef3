/*
 * Loads one icon for an ImageView off the main thread, then posts itself back through AppExecutor
 * and applies the icon on the main thread. The name selects the source: an absolute file path, a
 * .jpg in the storage image folder, or an "ic/" or "id/" reference into another package's
 * resources. A plain package name is looked up in the icon pack and then as the app icon. When
 * these fail, a default app icon is used.
 */
package com.example.negativeonescreen.pro;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

final class IconLoadTask implements Runnable {
    final IconLoader loader;
    final String iconName;
    final ImageView view;
    private Drawable icon;

    IconLoadTask(IconLoader iconLoader, String iconName, ImageView imageView) {
        this.loader = iconLoader;
        this.iconName = iconName;
        this.view = imageView;
    }

    // Runs twice: first on a worker thread to load the icon, then on the main thread to show it.
    @Override
    public final void run() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The view's tag holds the latest requested name; a mismatch means the view was
            // reassigned meanwhile, so this icon is dropped.
            if (this.iconName.equals(this.view.getTag())) {
                this.view.setImageDrawable(this.icon);
            }
            // Clears the reference so the task does not keep the drawable after use.
            this.icon = null;
            return;
        }
        try {
            if (this.iconName.startsWith("/")) {
                // View sizes are 0 before layout, in which case the decoder falls back to the
                // screen width.
                this.icon = IconLoader.decodeSampledDrawable(this.view.getContext(), this.iconName,
                        this.view.getWidth(), this.view.getHeight());
                return;
            }
            if (this.iconName.endsWith(".jpg")) {
                this.icon = IconLoader.decodeSampledDrawable(this.view.getContext(),
                        DisplayUtils.getStorageDir() + "/image/" + this.iconName, this.view.getWidth(),
                        this.view.getHeight());
                return;
            }
            String packageName = this.iconName;
            // "ic/<package>/<name>" or "id/<package>/<resource id>"
            if (this.iconName.startsWith("ic/") || this.iconName.startsWith("id/")) {
                String[] split = this.iconName.split("/");
                Resources resourcesForApplication = this.view.getContext().getPackageManager().getResourcesForApplication(split[1]);
                try {
                    int resId;
                    if ("id".equals(split[0])) {
                        // A non-numeric id makes Integer.valueOf throw, which is caught just below
                        // and leaves the icon null.
                        resId = Integer.valueOf(split[2]);
                    } else {
                        resId = resourcesForApplication.getIdentifier(split[2], "drawable", split[1]);
                    }
                    this.icon = resourcesForApplication.getDrawable(resId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Falls back to the package part so the later lookups use e.g. "com.foo" rather
                // than the full "ic/com.foo/name".
                if (this.icon == null) {
                    packageName = split[1];
                }
            }
            // An exception from the icon-pack lookup goes to the outer catch, so the app-icon step
            // below is skipped and finally supplies the default.
            if (this.icon == null && this.loader.iconPackPackage != null) {
                this.icon = IconLoader.loadIconPackDrawable(this.view.getContext(), packageName,
                        this.loader.iconPackPackage);
            }
            if (this.icon == null) {
                this.icon = this.view.getContext().getPackageManager().getApplicationIcon(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.icon == null) {
                this.icon = this.view.getContext().getDrawable(R.mipmap.ic_default_app);
            }
            // Posts back even after a failure, so the view gets at least the default icon.
            AppExecutor.getInstance().post(this);
        }
    }
}
