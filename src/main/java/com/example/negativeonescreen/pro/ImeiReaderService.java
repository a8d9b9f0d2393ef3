/*
 * Accessibility service that opens the device-info settings screen, floats a panel over it, and
 * lets the user save one of the identifiers shown there. onCreate builds the overlay and its
 * window parameters, onServiceConnected attaches the overlay and launches the settings screen, and
 * onAccessibilityEvent keeps the inSettings flag current as windows change. Pressing the
 * setAsDefault control turns the active window's node tree into text, pulls IMEI, MEID and serial
 * values out with regular expressions, and shows each as a tappable row. Tapping a row stores that
 * value Base64-encoded under nos_count and ends the service, while onInterrupt and onDestroy
 * remove the overlay and return to MainSettingsActivity.
 */
package com.example.negativeonescreen.pro;

import android.accessibilityservice.AccessibilityService;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImeiReaderService extends AccessibilityService implements View.OnClickListener {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Set when a settings window appears and cleared once a second, different non-settings package
     * takes the foreground; onClick refuses to read the screen while it is false.
     */
    private boolean inSettings;
    private CharSequence currentPackage;
    private CharSequence lastPackage;
    private ViewGroup overlayView;
    private TextView imeiView1;
    private TextView imeiView2;
    /**
     * Shared by MEID and serial; when both are found, the serial is shown.
     */
    private TextView serialView;

    /**
     * Returns every 15-digit run that follows an IMEI label and is bounded by whitespace, in
     * screen order, or an empty list. Because the dot does not cross newlines, the label and
     * number must be in the same node or in adjacent nodes: for "IMEI 1\n123456789012345\n" the
     * lazy part takes " 1", the newline fills \s, and 123456789012345 is captured.
     */
    private static List<String> extractImeis(String s) {
        Matcher matcher = Pattern.compile("IMEI.*?\\s([0-9]{15})\\s").matcher(s);
        List<String> imeiList = new ArrayList<>();
        while (matcher.find()) {
            String imei = matcher.group(1);
            imeiList.add(imei);
        }
        return imeiList;
    }

    /**
     * Walks depth-first, parent before children, and puts a newline after each non-empty text, so
     * the closing \s of each pattern can match a value that ends a node.
     */
    private void collectText(StringBuilder builder, AccessibilityNodeInfo rootView) {
        if (rootView == null) return;
        CharSequence s = rootView.getText();
        if (!TextUtils.isEmpty(s)) {
            builder.append(s.toString());
            builder.append("\n");
        }
        if (rootView.getChildCount() != 0) {
            for (int i = 0; i < rootView.getChildCount(); i++) {
                AccessibilityNodeInfo info = rootView.getChild(i);
                collectText(builder, info);
            }
        }
    }

    @Override public void onAccessibilityEvent(AccessibilityEvent event) {
        // Tracks whether the foreground window still belongs to the settings screens
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            currentPackage = event.getPackageName();
            if (TextUtils.isEmpty(currentPackage)) return;
            if ("com.android.settings".equals(currentPackage)) {
                inSettings = true;
                return;
            }
            // One other package is tolerated after settings: settings, then A keeps the flag and
            // records A in lastPackage; A again keeps it; a different B clears it.
            if (inSettings) {
                if (lastPackage == null) {
                    lastPackage = currentPackage;
                } else {
                    if (!currentPackage.equals(lastPackage)) {
                        inSettings = false;
                    }
                }
            } else {
                // Outside settings the recorded package is forgotten, so the next stay in settings
                // records a new one.
                lastPackage = null;
            }
        }
    }

    @Override protected void onServiceConnected() {
        try {
            // Relies on onCreate having built overlayView and layoutParams; any failure here is
            // only printed.
            windowManager.addView(overlayView, layoutParams);
            Intent intent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onCreate() {
        overlayView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.pref_popup, null);
        imeiView1 = (TextView) overlayView.getChildAt(1);
        imeiView2 = (TextView) overlayView.getChildAt(2);
        serialView = (TextView) overlayView.getChildAt(3);
        overlayView.findViewById(R.id.setAsDefault).setOnClickListener(this);
        imeiView1.setOnClickListener(this);
        imeiView2.setOnClickListener(this);
        serialView.setOnClickListener(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // TYPE_ACCESSIBILITY_OVERLAY is available from API 22; older releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        else
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    }

    @Override public void onInterrupt() {
        try {
            // Throws if the overlay is not attached, for example when onDestroy runs after
            // onInterrupt; the catch keeps that from escaping.
            windowManager.removeViewImmediate(overlayView);
            Intent intent = new Intent(this, MainSettingsActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onClick(View widget) {
        if (widget.getId() == R.id.setAsDefault) {
            // Rows from an earlier read are hidden first, so only the values found this time
            // reappear.
            imeiView1.setVisibility(View.GONE);
            imeiView2.setVisibility(View.GONE);
            serialView.setVisibility(View.GONE);
            AccessibilityNodeInfo rootView = getRootInActiveWindow();
            if (rootView == null || !inSettings) {
                ToastManager.getInstance().showLongRes(R.string.cant_get_nos);
            } else {
                StringBuilder builder = new StringBuilder();
                collectText(builder, rootView);
                String text = builder.toString();

                List<String> imeiList = extractImeis(text);
                // MEID is the first 14-character run of digits or capital letters after its label;
                // the serial pattern below needs at least five such characters.
                Matcher matcher = Pattern.compile("MEID.*?\\s([0-9A-Z]{14})\\s").matcher(text);
                String meid = matcher.find() ? matcher.group(1) : null;
                matcher = Pattern.compile("序列号.*?\\s([0-9A-Z]{5,})\\s").matcher(text);
                String serial = matcher.find() ? matcher.group(1) : null;

                if (imeiList.size() == 0 && meid == null && serial == null) {
                    ToastManager.getInstance().showLongRes(R.string.cant_get_nos);
                    return;
                }
                if (imeiList.size() > 0) {
                    // The tag keeps the bare value and the visible text adds the set_as_default
                    // suffix, so the else branch reads the tag, not the text.
                    imeiView1.setTag(imeiList.get(0));
                    imeiView1.setText(imeiList.get(0) + getString(R.string.set_as_default));
                    imeiView1.setVisibility(View.VISIBLE);
                }
                if (imeiList.size() > 1) {
                    imeiView2.setTag(imeiList.get(1));
                    imeiView2.setText(imeiList.get(1) + getString(R.string.set_as_default));
                    imeiView2.setVisibility(View.VISIBLE);
                }
                if (meid != null) {
                    serialView.setTag(meid);
                    serialView.setText(meid + getString(R.string.set_as_default));
                    serialView.setVisibility(View.VISIBLE);
                }
                // Runs after the MEID block, so a found serial replaces the MEID in the shared
                // row.
                if (serial != null) {
                    serialView.setTag(serial);
                    serialView.setText(serial + getString(R.string.set_as_default));
                    serialView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            imeiView1.setVisibility(View.GONE);
            imeiView2.setVisibility(View.GONE);
            serialView.setVisibility(View.GONE);
            String nos = (String) widget.getTag();
            // commit writes synchronously, so the value is stored before the service may disable
            // itself below.
            PrefsManager.edit().putString("nos_count", Base64.encodeToString(nos.getBytes(), Base64.DEFAULT)).commit();
            ToastManager.getInstance().showShortRes(R.string.set_succeed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // disableSelf exists from API 24; on earlier releases the service keeps running
                // and the user is only told to go home.
                disableSelf();
            } else {
                ToastManager.getInstance().showLongRes(R.string.return_to_homescreen);
            }
        }
    }

    @Override public void onDestroy() {
        onInterrupt();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }
}
