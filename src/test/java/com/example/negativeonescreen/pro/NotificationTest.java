package com.example.negativeonescreen.pro;

import static com.example.negativeonescreen.pro.ServiceTest.frames;
import static com.example.negativeonescreen.pro.ServiceTest.windows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Notification and window events handed to the running service reach NotificationWatcher:
 * reminders, auto-jump, verification codes, blacklist, counts. The registration check is not
 * passed here: each test sets the watcher fields that NosSettings.loadFeatureConfig fills once
 * it passes.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /** Starts from this test's application, not the singletons an earlier test left behind. */
    @Before
    public void freshSingletons() throws Exception {
        ServiceTest.resetSingletons();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private static NegativeOneScreenService start() throws Exception {
        NegativeOneScreenService service = ServiceTest.start().get();
        return service;
    }

    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Lets the overlay toast and the side messages of a test time out, so their singletons go. */
    @After
    public void timeOut() {
        idle(10500);
    }

    private PendingIntent intent(String action) {
        return PendingIntent.getBroadcast(app, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
    }

    private boolean sent(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    private static void post(NegativeOneScreenService service, String pkg, CharSequence title, CharSequence text,
                             PendingIntent contentIntent) {
        Notification n = new Notification.Builder(service, "c").setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title).setContentText(text).setContentIntent(contentIntent).build();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setParcelableData(n);
        service.onAccessibilityEvent(event);
    }

    private static void switchTo(NegativeOneScreenService service, String pkg) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        service.onAccessibilityEvent(event);
    }

    private static SideMessageLayout sideMessages() {
        for (View v : windows()) {
            if (v instanceof SideMessageLayout) return (SideMessageLayout) v;
        }
        return null;
    }

    private static TextView toast(String text) {
        for (View v : windows()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        }
        return null;
    }

    private static void touch(View v, int action, float x) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
        v.dispatchTouchEvent(e);
    }

    /** Job 1: a notification becomes a side message; tapping it sends its intent and it leaves. */
    @Test
    public void reminderSideMessageTapSendsIntent() throws Exception {
        NegativeOneScreenService service = start();
        service.monitor.remindEnabled = true;
        service.monitor.remindWay = "side_message";
        // Styled text, as messengers post it, must not be lost.
        SpannableString text = new SpannableString("Lunch at noon?");
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
        post(service, "com.chat", "Alice", text, intent("open.chat"));
        idle(400);

        SideMessageLayout layout = sideMessages();
        assertNotNull(layout);
        assertEquals(1, layout.getChildCount());
        View message = layout.getChildAt(0);
        NotifyViewHolder holder = (NotifyViewHolder) message.getTag();
        assertEquals("Alice", holder.titleText.getText().toString());
        assertEquals("Lunch at noon?", holder.contentText.getText().toString());

        message.performClick();
        assertTrue(sent("open.chat"));
        idle(400);
        assertNull(sideMessages());
    }

    /** Job 1: the toast way shows title and text in the overlay toast. */
    @Test
    public void reminderAsToast() throws Exception {
        NegativeOneScreenService service = start();
        service.monitor.remindEnabled = true;
        service.monitor.remindWay = "toast";
        post(service, "com.chat", "Bob", "See you", null);
        assertNotNull(toast("Bob\nSee you"));
        assertNull(sideMessages());
    }

    /**
     * Job 1: a swiped message leaves, a long-pressed stack dragged over the middle switches side and
     * saves it, and an untouched message dismisses itself after its time.
     */
    @Test
    public void sideMessageSwipeDragAndTimeout() throws Exception {
        NegativeOneScreenService service = start();
        service.monitor.remindEnabled = true;
        // Two posted before the next frame both join the one stack.
        post(service, "com.chat", "One", "first", null);
        post(service, "com.chat", "Two", "second", null);
        idle(400);
        SideMessageLayout layout = sideMessages();
        assertEquals(2, layout.getChildCount());
        assertTrue(layout.isOnLeft());

        // Swipe the first message towards the left edge.
        View first = layout.getChildAt(0);
        touch(first, MotionEvent.ACTION_DOWN, 200);
        touch(first, MotionEvent.ACTION_MOVE, 150);
        touch(first, MotionEvent.ACTION_MOVE, 0);
        touch(first, MotionEvent.ACTION_UP, 0);
        idle(400);
        assertEquals(1, layout.getChildCount());
        assertEquals("Two", ((NotifyViewHolder) layout.getChildAt(0).getTag()).titleText.getText().toString());

        // Long press, then drag to the right half.
        View second = layout.getChildAt(0);
        int width = service.getResources().getDisplayMetrics().widthPixels;
        touch(second, MotionEvent.ACTION_DOWN, 10);
        second.performLongClick();
        touch(second, MotionEvent.ACTION_MOVE, width - 10);
        touch(second, MotionEvent.ACTION_MOVE, width - 10);
        touch(second, MotionEvent.ACTION_UP, width - 10);
        assertFalse(layout.isOnLeft());
        assertEquals(Gravity.RIGHT, PrefsManager.getPrefs().getInt("side_message_gravity", 0));
        // The icon moves to the screen edge side: first on the right.
        assertEquals(0, ((android.view.ViewGroup) second).indexOfChild(((NotifyViewHolder) second.getTag()).ivIcon));

        // Its time is 3 s at least.
        idle(2000);
        assertEquals(1, layout.getChildCount());
        idle(2000);
        assertNull(sideMessages());
    }

    /** Job 2: a keyword in the text sends the content intent; other texts don't. */
    @Test
    public void autoJumpOnKeyword() throws Exception {
        NegativeOneScreenService service = start();
        service.monitor.remindEnabled = true;
        service.monitor.remindWay = "toast";
        service.monitor.jumpKeywords = "pay,meet".split(",");
        post(service, "com.shop", "Shop", "Sale today", intent("open.sale"));
        assertFalse(sent("open.sale"));
        post(service, "com.shop", "Shop", "Please pay now", intent("open.pay"));
        assertTrue(sent("open.pay"));
    }

    /** Job 3: the code after the verification-code word is copied. */
    @Test
    public void verificationCodeCopied() throws Exception {
        NegativeOneScreenService service = start();
        service.monitor.autoCopyVerifyCode = true;
        post(service, "com.sms", "10086", "您的验证码: 8372, valid 5 min", null);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("8372", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(toast("已复制验证码: 8372"));
    }

    /** The code rule: a run of 4+ digits or capitals after the word; a lowercase letter ends it. */
    @Test
    public void verificationCodeRules() throws Exception {
        NegativeOneScreenService service = start();
        service.monitor.autoCopyVerifyCode = true;
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        post(service, "com.sms", null, "9999 验证码 12ab", null);
        assertFalse(clipboard.hasPrimaryClip());
        post(service, "com.sms", null, "验证码 is 12a K7Q9Zx", null);
        assertEquals("K7Q9Z", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Job 4: a listed app in front closes the screen, hides the trigger and posts the ongoing
     * notification; leaving it shows the trigger again and takes the notification back.
     */
    @Test
    public void blacklistHidesAndShows() throws Exception {
        NegativeOneScreenService service = start();
        assertTrue(new StringSetStore().save("nos_blacklist", Collections.singleton("com.game")));
        service.monitor.blacklist = new StringSetStore().load("nos_blacklist");
        NotificationManager nm = service.getSystemService(NotificationManager.class);
        assertTrue(windows().contains(service.edgeTrigger));
        service.openRightNos();
        frames(service);
        assertTrue(service.screenContainer.isOpen());

        switchTo(service, "com.game");
        frames(service);
        assertFalse(service.screenContainer.isOpen());
        assertFalse(windows().contains(service.edgeTrigger));
        assertEquals(1, shadowOf(nm).size());
        switchTo(service, "com.mail");
        assertTrue(windows().contains(service.edgeTrigger));
        assertEquals(0, shadowOf(nm).size());
    }

    /** Job 5: app switches and notifications are counted apart; repeats and system UI are not switches. */
    @Test
    public void switchAndNotificationCounts() throws Exception {
        NegativeOneScreenService service = start();
        switchTo(service, "com.a");
        switchTo(service, "com.a");
        switchTo(service, "com.android.systemui");
        switchTo(service, "com.b");
        post(service, "com.b", "T", "x", null);
        post(service, "com.b", null, null, null);
        assertEquals(2, service.getAppLaunchCount());
        assertEquals(1, service.getNotificationCount());
    }
}
