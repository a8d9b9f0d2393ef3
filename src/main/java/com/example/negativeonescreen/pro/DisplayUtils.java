package com.example.negativeonescreen.pro;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.example.xf.negativeonescreen.pro.application.MyAppliciation;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers: sizes, the workspace directory, the overlay window type, starting intents,
 * colours and the sign of the registration check.
 */
public final class DisplayUtils {
    public static final String DEFAULT_WORKSPACE = "default";

    private DisplayUtils() {
    }

    public static DisplayMetrics getDisplayMetrics() {
        return MyAppliciation.instance.getResources().getDisplayMetrics();
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics());
    }

    /**
     * The active workspace: a folder under the app's external Documents, named by the "workspace"
     * preference, holding config/, image/, set/ and pref/.
     */
    public static String getStorageDir() {
        String workspace = PrefsManager.getPrefs().getString("workspace", null);
        if (workspace == null) {
            workspace = MyAppliciation.instance.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                    .getAbsolutePath() + "/" + DEFAULT_WORKSPACE;
        }
        return workspace;
    }

    /**
     * With "highest_level" on, overlays are accessibility overlays and cover everything; otherwise
     * they are ordinary app overlays.
     */
    public static int getOverlayWindowType() {
        if (PrefsManager.getPrefs().getBoolean("highest_level", true)) {
            return WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Starts the intent from the view, scaling up from it; adjacent asks for a split-screen
     * window beside the current app. Returns whether it started.
     */
    public static boolean startIntent(View view, Intent intent, boolean adjacent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (adjacent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
            view.getContext().startActivity(intent, options.toBundle());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Uri getFileUri(String path) {
        Context context = MyAppliciation.instance;
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    /** Opens the file in an app that views the type. */
    public static Intent getFileIntent(String path, String mimeType) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(getFileUri(path), mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** A chooser that sends the file to another app. */
    public static Intent createShareIntent(String path, String mimeType) {
        Intent send = new Intent(Intent.ACTION_SEND).setType(mimeType)
                .putExtra(Intent.EXTRA_STREAM, getFileUri(path))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Black or white, whichever reads better on the colour. */
    public static int getContrastColor(int color) {
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 160 || Color.alpha(color) < 100 ? Color.BLACK : Color.WHITE;
    }

    /** A shade of the colour that stands out on it: darker for a light colour, lighter for a dark one. */
    public static int deriveColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = hsv[2] > 0.5f ? hsv[2] * 0.7f : hsv[2] + (1 - hsv[2]) * 0.4f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** The sign that the registration check compares with the stored "sign". */
    public static String computeSign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void vibrate() {
        Vibrator vibrator = (Vibrator) MyAppliciation.instance.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(30);
        }
    }
}
