/*
 * Turns accessibility notification events into on-screen reminders, with its settings cached in
 * fields that onPreferenceChanged updates. Each event's title, text and ticker become one display
 * text, which is counted and may yield a verification code copied to the clipboard. When reminders
 * are on and the package passes the whitelist, a keyword can fire the notification's intent. The
 * text is then shown either as a toast or as a floating side message. applyActions applies volume
 * and brightness actions through the service.
 */
package com.example.negativeonescreen.pro;

import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NotificationWatcher {
    /**
     * Supplies system services and the content resolver.
     */
    public NegativeOneScreenService service;
    public boolean remindEnabled;
    /**
     * Null means every package is allowed.
     */
    public Set<String> whitelist;
    public String remindWay;
    /**
     * Null disables auto-launch; set only while reminders and the auto-jump toggle are on.
     */
    public String[] jumpKeywords;
    public int notifyCount;
    public boolean autoCopyVerifyCode;
    public int eventCount;
    public CharSequence lastTicker;
    public Set<String> blacklist;
    public ArrayList<ActionItem> scenarioActions;
    public Map<String, ArrayList<ActionItem>> scenarioMap;

    public NotificationWatcher(NegativeOneScreenService negativeOneScreenService) {
        this.service = negativeOneScreenService;
    }

    public final void onNotificationEvent(AccessibilityEvent accessibilityEvent) {
        String shownText;
        // The cast requires the event to carry a Notification.
        Notification notification = (Notification) accessibilityEvent.getParcelableData();
        CharSequence titleChars = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence textChars = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        String title = titleChars != null ? titleChars.toString() : null;
        String text = textChars != null ? textChars.toString() : null;
        CharSequence ticker = notification.tickerText;
        // The text is chosen as title and text joined by a newline, else title with the ticker,
        // else the title alone, else the text, else the ticker. With title "Bob", no text and
        // ticker "Hi" it becomes "Bob\nHi". When all three are empty the event is ignored and not
        // counted.
        if (!TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(text)) {
                shownText = title + "\n" + text;
            } else if (TextUtils.isEmpty(ticker)) {
                shownText = title;
            } else {
                shownText = title + "\n" + ticker;
            }
        } else if (!TextUtils.isEmpty(text)) {
            shownText = text;
        } else {
            if (TextUtils.isEmpty(ticker)) {
                return;
            }
            shownText = ticker.toString();
        }
        // Counts every event that yielded text, whatever happens next.
        this.notifyCount++;
        // Runs independently of the reminder toggle and the whitelist.
        if (this.autoCopyVerifyCode) {
            // The lazy gap skips to the first run of four or more digits or capital letters after
            // the fixed keyword. A three-character run such as "123" is passed over, so "123 4821"
            // yields "4821".
            Matcher matcher = Pattern.compile("验证码.*?([0-9A-Z]{4,})").matcher(shownText);
            String verifyCode = (matcher.find()) ? matcher.group(1) : null;
            if (!TextUtils.isEmpty(verifyCode)) {
                ((ClipboardManager) this.service.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", verifyCode));
                ToastManager.getInstance().showText("已复制验证码: " + verifyCode, 5000L);
            }
        }
        CharSequence packageName = accessibilityEvent.getPackageName();
        if (this.remindEnabled && (this.whitelist == null || this.whitelist.contains(packageName))) {
            if (this.jumpKeywords != null) {
                int i;
                // Only the first matching keyword sends the intent, and the loop then stops.
                // Matching is a plain substring test on the combined text.
                for (i = 0; i < this.jumpKeywords.length; i++) {
                    if (shownText.contains(this.jumpKeywords[i])) {
                        try {
                            notification.contentIntent.send();
                        } catch (Exception e) {
                            // A failed send shows the exception message as a toast, and processing
                            // continues to the reminder.
                            ToastManager.getInstance().showMedium(e.getMessage());
                        }
                        break;
                    }
                }
            }
            // "toast" mode shows the combined text and skips the side message; any other value,
            // including the default "side_message", falls through to it.
            if ("toast".equals(this.remindWay)) {
                // Toast time is 150 ms per character clamped to 4–10 s. 20 characters give 3000,
                // raised to 4000; 50 give 7500; 100 give 15000, capped at 10000.
                ToastManager.getInstance().showText(shownText, Math.max(4000, Math.min(10000, shownText.length() * 150)));
                return;
            }
            NotifyInfo notifyInfo = new NotifyInfo();
            notifyInfo.title = title;
            // The side message prefers the ticker over the body text, while the title is kept
            // separate.
            notifyInfo.message = !TextUtils.isEmpty(ticker) ? ticker.toString() : text;
            notifyInfo.packageName = packageName != null ? packageName.toString() : null;
            notifyInfo.largeIconBitmap = notification.largeIcon;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                notifyInfo.largeIcon = notification.getLargeIcon();
            }
            notifyInfo.contentIntent = notification.contentIntent;
            // There is no upper cap here: 10 characters give 3000 ms and 40 give 6000.
            notifyInfo.duration = Math.max(3000, shownText.length() * 150);
            FloatingNotifyManager.getInstance().addNotify(notifyInfo);
        }
    }

    public final void applyActions(ArrayList<ActionItem> actions) {
        if (actions == null) {
            return;
        }
        // Walks the list from last to first, so of two actions of the same type the earlier one is
        // applied last and wins.
        for (int i = actions.size() - 1; i >= 0; i--) {
            ActionItem actionItem = actions.get(i);
            switch (actionItem.type) {
                // Type 0 sets the music stream volume to the item's second value without UI flags;
                // types other than 0 and 1 are ignored.
                case 0:
                    ((AudioManager) this.service.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, actionItem.second, 0);
                    break;
                case 1:
                    try {
                        ContentResolver contentResolver = this.service.getContentResolver();
                        // Writing system settings can throw without permission, and the failure is
                        // only logged.
                        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, actionItem.second);
                        contentResolver.notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), null);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
            }
        }
    }

    /**
     * Returns true for the keys this watcher tracks and false otherwise, so callers can tell
     * handled keys apart. Dependent keys are read only while reminders are enabled.
     */
    public final boolean onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "notification_whitelist":
                // Loaded only while reminders are on; in the disabled state it stays null.
                if (this.remindEnabled) {
                    this.whitelist = new StringSetStore().load("notification_whitelist");
                }
                return true;
            case "notification_remind":
                // The flag is set before the nested calls below, so their remindEnabled guards
                // pass and the dependent settings load in one go.
                this.remindEnabled = sharedPreferences.getBoolean(key, false);
                if (!this.remindEnabled) {
                    this.whitelist = null;
                    this.remindWay = null;
                    this.jumpKeywords = null;
                } else {
                    onPreferenceChanged(sharedPreferences, "notification_whitelist");
                    onPreferenceChanged(sharedPreferences, "remind_way");
                    // This in turn reads jump_keywords when its toggle is on.
                    onPreferenceChanged(sharedPreferences, "notification_auto_jump");
                }
                return true;
            case "remind_way":
                if (this.remindEnabled) {
                    // Defaults to "side_message" when unset.
                    this.remindWay = sharedPreferences.getString(key, "side_message");
                }
                return true;
            case "notification_auto_jump":
                if (this.remindEnabled) {
                    if (!sharedPreferences.getBoolean(key, false)) {
                        this.jumpKeywords = null;
                    } else {
                        onPreferenceChanged(sharedPreferences, "jump_keywords");
                    }
                }
                return true;
            case "jump_keywords":
                // Rechecks the toggle because this key can change on its own. A removed (null)
                // string clears the array. split(",") keeps empty middle entries, and an empty
                // keyword matches every text.
                if (this.remindEnabled &&
                        sharedPreferences.getBoolean("notification_auto_jump", false)) {
                    String keywords = sharedPreferences.getString(key, null);
                    if (keywords != null) {
                        this.jumpKeywords = keywords.split(",");
                    } else {
                        this.jumpKeywords = null;
                    }
                }
                return true;
            case "auto_copy_verify_code":
                // Not gated by the reminder toggle.
                this.autoCopyVerifyCode = sharedPreferences.getBoolean(key, false);
                return true;
            case "scenario_mode":
                if (sharedPreferences.getBoolean(key, false)) {
                    this.scenarioMap = new ScenarioLoader().loadScenarios();
                } else {
                    this.scenarioMap = null;
                }
                // Reset whether the mode is turned on or off.
                this.scenarioActions = null;
                return true;
            case "nos_blacklist":
                // Reloaded on each change regardless of the other toggles.
                this.blacklist = new StringSetStore().load("nos_blacklist");
                return true;
            default:
                return false;
        }
    }
}
