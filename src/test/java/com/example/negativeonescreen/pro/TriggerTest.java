/*
 * Robolectric tests that start the service with chosen preferences, drive its trigger views and
 * overlay windows with synthetic touch events, and advance the main looper's clock so that delayed
 * work runs. They check the global actions performed, the windows present, view alpha, drawables
 * and layout params, and the screen container's page and open state. Each test first calls start,
 * which writes its preferences before the service is created. Later put calls change preferences
 * while the service runs, and the assertions right after them expect the live views to follow. The
 * touch helpers share downTime, so every event of one gesture carries its down event's time.
 */
package com.example.negativeonescreen.pro;

import static com.example.negativeonescreen.pro.ServiceTest.toastText;
import static com.example.negativeonescreen.pro.ServiceTest.frames;
import static com.example.negativeonescreen.pro.ServiceTest.windows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.receiver.DeviceReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;

/** The triggers (floating ball, edge strips) and the service's other overlay windows. */
@RunWith(RobolectricTestRunner.class)
public class TriggerTest {
    /**
     * Assigned only by start; stays null if a test throws before start assigns it, which stop
     * checks for.
     */
    private ServiceController<NegativeOneScreenService> controller;
    private NegativeOneScreenService service;
    /**
     * Time of the latest ACTION_DOWN sent through touch; each later MOVE and UP reuses it so the
     * events form one gesture.
     */
    private long downTime;

    @Before
    public void freshPrefs() throws Exception {
        // Runs before each test and before any put, so the preferences a test writes land on the
        // state resetSingletons leaves.
        ServiceTest.resetSingletons();
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.destroy();
        }
        // Lets the exit toast remove itself.
        idle(4000);
    }

    /**
     * Preferences are written before ServiceTest.start creates the service, so they are already
     * stored when it starts; arguments are key, value pairs.
     */
    private NegativeOneScreenService start(Object... prefs) throws Exception {
        put(prefs);
        controller = ServiceTest.start();
        service = controller.get();
        return service;
    }

    /**
     * Pairs are read two at a time: an Integer value goes to putInt, a Boolean to putBoolean, and
     * anything else is cast to String, so any other type throws ClassCastException. An odd count
     * throws on the last key, and each pair is committed on its own, in order.
     */
    private static void put(Object... prefs) {
        for (int i = 0; i < prefs.length; i += 2) {
            String key = (String) prefs[i];
            Object value = prefs[i + 1];
            if (value instanceof Integer) {
                PrefsManager.edit().putInt(key, (Integer) value).commit();
            } else if (value instanceof Boolean) {
                PrefsManager.edit().putBoolean(key, (Boolean) value).commit();
            } else {
                PrefsManager.edit().putString(key, (String) value).commit();
            }
        }
    }

    /**
     * idleFor moves the main looper's clock forward by millis and runs the tasks that fall due in
     * that span; long-press, double-tap, fade and animation timing in these tests advance only
     * through this call.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<Integer> globalActions() {
        // The shadow records the argument of each performGlobalAction call in order, so tests
        // compare the whole list and its size.
        return ((org.robolectric.shadows.ShadowAccessibilityService) Shadow.extract(service)).getGlobalActionsPerformed();
    }

    private void touch(View view, int action, float x, float y) {
        // Event time comes from SystemClock.uptimeMillis, which idle moves forward, so the gaps
        // between events equal the idle calls between them.
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // Coordinates are in the view's own space, with meta state 0; the event is recycled once
        // dispatch returns.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Down at the first point, a move to each later one, up at the last; 10 ms apart. */
    private void swipe(View view, float... xy) {
        // Needs an even count of at least two numbers. For swipe(ball, 100, 300, 100, 250, 100,
        // 150): down at (100, 300), moves to (100, 250) and (100, 150), then up at (100, 150),
        // sent with no idle after the last move.
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            idle(10);
            touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    private void tap(View view, float x, float y) {
        // Down and up at the same point, 10 ms apart, with no move between them.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        idle(10);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    // --- floating ball ---

    @Test
    public void ballTapDoubleTapAndFlingsRunTheirActions() throws Exception {
        // Only the double click is set, to last_app; the single tap expected below to run back
        // therefore comes from the default single-click action.
        start("trigger_way", "suspension_ball", "sb_double_click", "last_app");
        FloatingBallView ball = service.floatingBall;
        assertTrue(windows().contains(ball));

        // The 400 ms wait lets the tap pass the double-tap window and run as a single tap before
        // the actions and the 30 ms vibration are checked.
        tap(ball, 45, 45);
        idle(400);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK), globalActions());
        assertEquals(30, vibration());
        // Two taps 100 ms apart form a double tap.
        tap(ball, 45, 45);
        idle(100);
        tap(ball, 45, 45);
        idle(500);
        // last_app opens recents twice: at once, and again when the spring-back ends.
        assertEquals(Arrays.asList(1, AccessibilityService.GLOBAL_ACTION_RECENTS, 3), globalActions());

        // An upward swipe (y 300 to 150) adds home, and a downward one (y 150 to 300) adds
        // notifications, in the order performed.
        swipe(ball, 100, 300, 100, 250, 100, 150);
        idle(500);
        swipe(ball, 100, 150, 100, 200, 100, 300);
        idle(500);
        assertEquals(Arrays.asList(1, 3, 3, AccessibilityService.GLOBAL_ACTION_HOME,
                AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS), globalActions());

        // Right runs left_open_nos and left runs right_open_nos, once the spring-back has ended.
        swipe(ball, 50, 100, 100, 100, 200, 100);
        idle(500);
        // The rightward swipe set rightToLeft; frames is run before the container state is read,
        // here and below.
        assertTrue(service.settings.rightToLeft);
        frames(service);
        assertTrue(service.screenContainer.isOpen());
        service.closeScreenLayout();
        frames(service);
        swipe(ball, 200, 100, 150, 100, 50, 100);
        idle(500);
        assertFalse(service.settings.rightToLeft);
        frames(service);
        assertEquals(1, service.screenContainer.getCurrentPage());
        // Still five actions: neither opening swipe adds a global action.
        assertEquals(5, globalActions().size());

        // A tap that opens, confirmed after the double-tap timeout, opens at once; the next gesture opens nothing.
        service.closeScreenLayout();
        frames(service);
        // The single-click action changes while the ball is live; the next tap uses it.
        put("sb_single_click", "right_open_nos");
        tap(ball, 45, 45);
        idle(400);
        frames(service);
        assertTrue(service.screenContainer.isOpen());
        assertEquals(1, service.screenContainer.getCurrentPage());
        service.closeScreenLayout();
        frames(service);
        swipe(ball, 100, 300, 100, 250, 100, 150);
        idle(500);
        frames(service);
        assertFalse(service.screenContainer.isOpen());
        // Index 5 is the sixth action: the swipe after the tap-open still runs home, it just
        // leaves the screen closed.
        assertEquals(AccessibilityService.GLOBAL_ACTION_HOME, (int) globalActions().get(5));
    }
    @Test
    public void ballLongPressDragMovesAndSavesPosition() throws Exception {
        // The default ball is 90 px wide.
        start("trigger_way", "suspension_ball");
        FloatingBallView ball = service.floatingBall;
        assertEquals(90, ball.layoutParams.width);
        // Holding the down for 600 ms before moving turns the touch into a drag rather than a
        // fling.
        touch(ball, MotionEvent.ACTION_DOWN, 160, 235);
        idle(600);
        touch(ball, MotionEvent.ACTION_MOVE, 130, 200);
        touch(ball, MotionEvent.ACTION_MOVE, 100, 94);
        touch(ball, MotionEvent.ACTION_UP, 100, 94);
        idle(500);
        // 55 and 49 are the up point (100, 94) less 45, half of the 90 px width.
        assertEquals(55, ball.layoutParams.x);
        assertEquals(49, ball.layoutParams.y);
        int width = service.getResources().getDisplayMetrics().widthPixels;
        int height = service.getResources().getDisplayMetrics().heightPixels;
        // The saved ratios use the raw up point over the display size, not the layout x and y; for
        // example, a width of 1080 would give 100 / 1080.
        assertEquals(100f / width, PrefsManager.getPrefs().getFloat("sb_v_width_ratio", 0), 1e-6);
        assertEquals(94f / height, PrefsManager.getPrefs().getFloat("sb_v_height_ratio", 0), 1e-6);
        // A long-press drag runs no action and does not open the screen.
        assertTrue(globalActions().isEmpty());
        assertFalse(service.screenContainer.isOpen());
        // A ball built later starts where the drag left it.
        put("trigger_way", "slide", "trigger_way", "suspension_ball");
        assertEquals(55, service.floatingBall.layoutParams.x);
        assertEquals(49, service.floatingBall.layoutParams.y);
    }

    @Test
    public void ballPreferencesReachTheLiveBall() throws Exception {
        start("trigger_way", "suspension_ball");
        FloatingBallView ball = service.floatingBall;
        // Expected values: radius 30 gives a 60 px width, and alpha 40 gives a view alpha of 0.6,
        // that is 1 − 40 / 100.
        put("sb_radius", 30, "sb_alpha", 40, "sb_single_click", "lock", "sb_vibrate", false);
        assertEquals(60, ball.layoutParams.width);
        assertEquals(0.6f, ball.getAlpha(), 1e-6);
        assertTrue(windows().contains(ball));

        // Fade out: full alpha while touched, the set alpha again after the wait time.
        put("sb_fade_out", true, "sb_wait_time", 2);
        touch(ball, MotionEvent.ACTION_DOWN, 30, 30);
        assertEquals(1f, ball.getAlpha(), 1e-6);
        touch(ball, MotionEvent.ACTION_UP, 30, 30);
        // With a wait time of 2, alpha is still 1 at 1.5 s after the up and back to 0.6 at 2.5 s.
        idle(1500);
        assertEquals(1f, ball.getAlpha(), 1e-6);
        idle(1000);
        assertEquals(0.6f, ball.getAlpha(), 1e-6);
        // The tap ran the new single-click action: lock, which without any way to lock gives a hint.
        assertEquals(service.getString(R.string.err_cannot_lock_screen), toastText());
        // sb_vibrate is false, so the tap leaves no vibration.
        assertEquals(0, vibration());

        put("sb_breath_mode", true, "sb_breath_frequency", 1);
        idle(100);
        // With breath mode at frequency 1, alpha has already dropped below 0.58 after 100 ms, and
        // fadeInterval takes the frequency value.
        assertTrue(ball.getAlpha() < 0.58f);
        assertEquals(1, ball.fadeInterval);
        put("sb_breath_mode", false);
        idle(100);
        assertEquals(0.6f, ball.getAlpha(), 1e-6);

        File icon = new File(service.getCacheDir(), "ball.png");
        // An 8 by 8 PNG written to the cache directory serves as the custom icon; its width is the
        // marker waited for below.
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        put("sb_bg_path", icon.getPath(), "sb_self_define", true);
        // The test polls with waitFor until the drawable shows the 8 px bitmap instead of
        // asserting straight after put.
        StartExample.waitFor(() -> ball.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ball.getDrawable()).getBitmap().getWidth() == 8);
        put("sb_self_define", false);
        // With self_define off, the drawable is again built from R.drawable.ic_ball.
        assertEquals(R.drawable.ic_ball, shadowOf(ball.getDrawable()).getCreatedFromResId());
    }

    private long vibration() {
        // Robolectric's vibrator shadow reports the duration of the vibration it recorded.
        return shadowOf(service.getSystemService(android.os.Vibrator.class)).getMilliseconds();
    }

    // --- edge strips ---

    private static WindowManager.LayoutParams params(View view) {
        // Trigger and overlay windows carry WindowManager.LayoutParams, so the cast exposes
        // gravity, flags, type and orientation.
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void edgeSwipeOpensTheScreenFromItsSide() throws Exception {
        // Sizes are percentages. On a 1080 by 1920 display this would give a strip width of 1080 ×
        // 5 / 100 = 54, a height of 1920 × 20 / 100 = 384 and y = 1920 × 10 / 100 = 192, all in
        // integer division.
        start("touch_width", 5, "touch_height", 20, "touch_offset", 10);
        EdgeTouchView left = service.edgeTrigger;
        assertTrue(windows().contains(left));
        // With no trigger_position stored, only the left strip exists.
        assertNull(service.rightEdgeTrigger);
        int width = service.getResources().getDisplayMetrics().widthPixels;
        int height = service.getResources().getDisplayMetrics().heightPixels;
        assertEquals(Math.min(width, height) * 5 / 100, params(left).width);
        assertEquals(height * 20 / 100, params(left).height);
        assertEquals(height * 10 / 100, params(left).y);
        assertEquals(Gravity.LEFT | Gravity.TOP, params(left).gravity);

        // A rightward swipe from x 5 to 150 on the left strip sets rightToLeft and opens on page
        // 1.
        swipe(left, 5, 50, 60, 50, 150, 50);
        assertTrue(service.settings.rightToLeft);
        frames(service);
        assertEquals(1, service.screenContainer.getCurrentPage());
        service.closeScreenLayout();
        frames(service);

        // Switching to right removes the left window, nulls edgeTrigger and builds a right strip;
        // its leftward swipe clears rightToLeft and still opens on page 1.
        put("trigger_position", "right");
        EdgeTouchView right = service.rightEdgeTrigger;
        assertNull(service.edgeTrigger);
        assertTrue(windows().contains(right));
        assertFalse(windows().contains(left));
        swipe(right, 150, 50, 100, 50, 5, 50);
        assertFalse(service.settings.rightToLeft);
        frames(service);
        assertEquals(1, service.screenContainer.getCurrentPage());
    }

    @Test
    public void edgeSecondModesNeedAWakeTouch() throws Exception {
        start("trigger_way", "second_slide");
        EdgeTouchView edge = service.edgeTrigger;
        // In second_slide the first swipe only wakes the strip, leaving the screen closed.
        swipe(edge, 5, 50, 60, 50, 150, 50);
        assertFalse(service.screenContainer.isOpen());
        // The wake lasts one second.
        idle(1100);
        // After 1100 ms the wake has lapsed, so this swipe only wakes again; the one 200 ms later
        // opens.
        swipe(edge, 5, 50, 60, 50, 150, 50);
        assertFalse(service.screenContainer.isOpen());
        idle(200);
        swipe(edge, 5, 50, 60, 50, 150, 50);
        assertTrue(service.screenContainer.isOpen());
        frames(service);
        service.closeScreenLayout();
        frames(service);

        put("trigger_way", "second_click");
        edge = service.edgeTrigger;
        // In second_click, taps 600 ms apart leave the screen closed; a third tap 100 ms after the
        // second opens it on page 1.
        tap(edge, 5, 50);
        idle(600);
        tap(edge, 5, 50);
        idle(100);
        assertFalse(service.screenContainer.isOpen());
        tap(edge, 5, 50);
        idle(100);
        assertTrue(service.screenContainer.isOpen());
        frames(service);
        assertEquals(1, service.screenContainer.getCurrentPage());
    }

    @Test
    public void edgePreferencesReachTheLiveStrips() throws Exception {
        // With both, two windows are added, and the right strip uses RIGHT | TOP gravity.
        start("trigger_position", "both");
        assertTrue(windows().containsAll(Arrays.asList(service.edgeTrigger, service.rightEdgeTrigger)));
        assertEquals(Gravity.RIGHT | Gravity.TOP, params(service.rightEdgeTrigger).gravity);

        // A top strip replaces both side strips. Its width is 10 % of the display width,
        // touch_width sets its height from the shorter side, and touch_offset sets x from the
        // width; on a 1080 px wide portrait display that gives 108, 86 and 324.
        put("trigger_position", "top");
        idle(100);
        EdgeTouchView top = service.edgeTrigger;
        assertNull(service.rightEdgeTrigger);
        int width = service.getResources().getDisplayMetrics().widthPixels;
        int height = service.getResources().getDisplayMetrics().heightPixels;
        assertEquals(Gravity.TOP | Gravity.LEFT, params(top).gravity);
        assertEquals(width * 10 / 100, params(top).width);
        put("touch_width", 8, "touch_offset", 30);
        assertEquals(Math.min(width, height) * 8 / 100, params(top).height);
        assertEquals(width * 30 / 100, params(top).x);

        // Without the drawn bar the strip is tinted, then fades out.
        put("touch_visible", false);
        assertTrue(top.getBackground() instanceof ColorDrawable);
        // After 1.5 s the tinted strip's alpha has reached 0.
        idle(1500);
        assertEquals(0f, top.getAlpha(), 1e-6);

        // A downward swipe on the top strip opens the screen from the default side (left).
        swipe(top, 50, 2, 50, 60, 50, 150);
        assertTrue(service.settings.rightToLeft);
        frames(service);
        assertEquals(1, service.screenContainer.getCurrentPage());
    }
    // --- eye protection, screen keeper, lock screen ---

    @Test
    public void eyeProtectionTintFollowsItsColour() throws Exception {
        // The colour keeps its alpha byte, so the stored ARGB value is expected unchanged on the
        // overlay's ColorDrawable.
        start("eye_protection_color", 0x40102030);
        service.setEyeProtection(true);
        EyeProtectionOverlay eye = service.eyeProtectionView;
        assertTrue(windows().contains(eye));
        assertEquals(0x40102030, ((ColorDrawable) eye.getBackground()).getColor());
        // The tint must not take touches, and it shares the screen container's window type.
        assertTrue((params(eye).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertEquals(service.screenContainer.layoutParams.type, params(eye).type);

        put("eye_protection_color", 0x30FF0000);
        // A new colour reaches the overlay that already exists, without turning it off and on
        // again.
        assertEquals(0x30FF0000, ((ColorDrawable) eye.getBackground()).getColor());
        service.setEyeProtection(false);
        assertFalse(windows().contains(eye));
        assertFalse(service.isEyeProtectionOn());
    }

    @Test
    public void screenKeeperModesShareOneWindow() throws Exception {
        start();
        // Keep-screen-on, landscape lock, portrait pin and fullscreen all use the one
        // fullscreenView window.
        service.setKeepScreenOn(true);
        ScreenKeeperView keeper = service.fullscreenView;
        assertTrue(windows().contains(keeper));
        assertTrue(service.isKeepScreenOn());
        service.setFullscreenLocked(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, params(keeper).screenOrientation);
        // Portrait replaces landscape.
        service.setFullscreenPinned(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, params(keeper).screenOrientation);
        assertFalse(service.isFullscreenLocked());
        service.setFullscreenEnabled(true);
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Fullscreen hides the navigation and status bars and clears FLAG_NOT_FOCUSABLE on the
        // window.
        assertEquals(hidden, keeper.getSystemUiVisibility());
        assertEquals(0, params(keeper).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The bars shown by the user are hidden again after 3 s.
        keeper.setSystemUiVisibility(0);
        keeper.onWindowSystemUiVisibilityChanged(0);
        idle(3100);
        assertEquals(hidden, keeper.getSystemUiVisibility());

        // With fullscreen still on, the same window stays and orientation returns to unspecified;
        // turning fullscreen off as the last remaining mode removes the window and nulls the
        // field.
        service.setKeepScreenOn(false);
        service.setFullscreenPinned(false);
        assertSame(keeper, service.fullscreenView);
        assertTrue(windows().contains(keeper));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, params(keeper).screenOrientation);
        service.setFullscreenEnabled(false);
        assertNull(service.fullscreenView);
        assertFalse(windows().contains(keeper));
    }

    @Test
    public void lockScreenTakesTheFirstWayThatWorks() throws Exception {
        start();
        // Listing this service in the enabled accessibility services is what lets lockScreen use
        // the lock-screen global action.
        Settings.Secure.putString(service.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                service.getPackageName() + "/" + NegativeOneScreenService.class.getName());
        service.lockScreen();
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN), globalActions());

        // With the list cleared and no device admin, lockScreen only shows the hint toast and the
        // keyguard stays unlocked.
        Settings.Secure.putString(service.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        service.lockScreen();
        assertEquals(service.getString(R.string.err_cannot_lock_screen), toastText());
        KeyguardManager keyguard = service.getSystemService(KeyguardManager.class);
        assertFalse(keyguard.isKeyguardLocked());

        // Once DeviceReceiver is an active admin, lockScreen locks through the device policy
        // manager, and no further global action is added.
        shadowOf(service.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(service, DeviceReceiver.class));
        service.lockScreen();
        assertTrue(keyguard.isKeyguardLocked());
        assertEquals(1, globalActions().size());
    }
}
