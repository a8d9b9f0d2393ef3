/*
 * Resolves icons for ImageViews and holds the chosen icon pack package, read from preferences at
 * creation. loadIcon tags the view with the icon name and hands an IconLoadTask to the shared
 * thread pool. That task calls back into the static helpers here to decode image files at a
 * reduced size and to look up icon-pack drawables. setIconPack can change the pack later, which
 * affects tasks that read it afterwards.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class IconLoader {
    private static IconLoader instance;
    /**
     * Null means no icon pack; read by IconLoadTask on worker threads.
     */
    String iconPackPackage;

    private IconLoader() {
        setIconPack(PrefsManager.getPrefs().getString("nos_iconpack", null));
    }

    public static IconLoader getInstance() {
        if (instance == null) {
            instance = new IconLoader();
        }
        return instance;
    }

    // Decodes an image file downsampled to the target size; without a width the screen width is used.
    static Drawable decodeSampledDrawable(Context context, String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, not the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize;
        if (width != 0) {
            // Example: a 1080x1920 image for a 200x200 view gives 1080/200 = 5 and 1920/200 = 9.
            // The smaller, 5, is used so neither side falls below the target. BitmapFactory rounds
            // the sample size down to a power of two, so 4 in practice, and 0 or 1 decodes at full
            // size.
            sampleSize = options.outWidth / width;
        } else {
            sampleSize = options.outWidth / context.getResources().getDisplayMetrics().widthPixels;
        }
        options.inSampleSize = height != 0 ? Math.min(sampleSize, options.outHeight / height) : sampleSize;
        options.inJustDecodeBounds = false;
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(path, options));
    }

    // Looks the package up in the icon pack's appfilter.xml and loads the mapped drawable.
    static Drawable loadIconPackDrawable(Context context, String packageName, String iconPack)
            throws PackageManager.NameNotFoundException, IOException, XmlPullParserException {
        Resources resourcesForApplication = context.getPackageManager().getResourcesForApplication(iconPack);
        // An icon pack without appfilter gives identifier 0, and getXml then throws, which the
        // caller handles as a failed lookup.
        XmlResourceParser xml = resourcesForApplication.getXml(resourcesForApplication.getIdentifier("appfilter", "xml",
                iconPack));
        try {
            for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                if (eventType == XmlPullParser.START_TAG && "item".equals(xml.getName())) {
                    // Takes the first attribute as the component, e.g. "ComponentInfo{pkg/Activity}",
                    // and the second as the drawable name. Matching is on the whole package name
                    // after the brace.
                    String component = xml.getAttributeValue(0);
                    int start = component.indexOf("{");
                    // Example: for "com.foo", "ComponentInfo{com.foo/.Main}" matches but
                    // "ComponentInfo{com.foobar/.Main}" does not, because of the trailing slash.
                    if (start != -1 && component.startsWith(packageName + "/", start + 1)) {
                        String drawableName = xml.getAttributeValue(1);
                        return resourcesForApplication.getDrawable(resourcesForApplication.getIdentifier(drawableName,
                                "drawable", iconPack));
                    }
                }
            }
            // No matching item returns null, so the caller tries the next source.
            return null;
        } finally {
            // Closes the parser on both return paths and on exceptions.
            xml.close();
        }
    }

    public final void setIconPack(String packageName) {
        // Empty and null both mean no pack.
        if (TextUtils.isEmpty(packageName)) {
            packageName = null;
        }
        this.iconPackPackage = packageName;
    }

    public final void loadIcon(ImageView imageView, String iconName) {
        if (imageView == null) {
            return;
        }
        // A null name shows the default right away and leaves the tag unchanged.
        if (iconName == null) {
            imageView.setImageResource(R.mipmap.ic_default_app);
            return;
        }
        // The tag marks the latest request; IconLoadTask compares against it before applying, so a
        // view reused for another name ignores older results.
        imageView.setTag(iconName);
        AppExecutor.getInstance().execute(new IconLoadTask(this, iconName, imageView));
    }
}
