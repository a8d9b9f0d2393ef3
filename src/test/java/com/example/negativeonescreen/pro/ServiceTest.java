/*
 * Drives NegativeOneScreenService under Robolectric: start() creates it and waits for its pages,
 * then the tests open and close the overlay, send it synthetic touch, key and accessibility
 * events, advance its scroller frame by frame, and change preferences to see the running service
 * follow them. The static helpers are shared with the other test classes: they reset singletons by
 * reflection, list every window in the shadow window manager, search view trees, and read the
 * overlay toast. touch() keeps the gesture's down time in a static field, so each gesture has to
 * begin with ACTION_DOWN before its later events.
 */
package com.example.negativeonescreen.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.nositem.LinearScreen;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The overlay service: start and stop, opening and closing, swipes and pinches, animations, live preferences. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /** The app's singletons would otherwise outlive a test in Robolectric's shared class loader. */
    @Before
    @After
    public void freshSingletons() throws Exception {
        // Runs both before and after each test, so neither this class nor the next one starts with
        // a service, toast or icon loader bound to another test's Application.
        resetSingletons();
    }

    /**
     * Sets five static fields to null by reflection; if any of these fields is renamed,
     * getDeclaredField throws and every test that calls this fails during setup.
     */
    static void resetSingletons() throws Exception {
        for (Field field : new Field[] {PrefsManager.class.getDeclaredField("prefs"),
                ToastManager.class.getDeclaredField("instance"), IconLoader.class.getDeclaredField("instance"),
                FloatingNotifyManager.class.getDeclaredField("instance"), NegativeOneScreenService.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            // The receiver is null because the fields are static.
            field.set(null, null);
        }
    }

    /** Every window added, overlays and dialogs alike: Robolectric keeps one list a display, whichever context adds. */
    static List<View> windows() {
        // The shadow window manager keeps a single list of views for each display, so overlays
        // added by the service and dialogs added by activities all appear here in the order they
        // were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(WindowManager.class))).getViews();
    }

    /** The first view of this type under root, root included, that matches. */
    @SuppressWarnings("unchecked")
    static <V extends View> V find(View root, Class<V> type, Predicate<V> match) {
        // Depth-first, checking the node before its children and the children in index order, so
        // the match returned is the first one in layout order.
        if (type.isInstance(root) && match.test((V) root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches a TextView whose whole text equals the given string.
     */
    static TextView text(View root, String text) {
        return find(root, TextView.class, v -> text.contentEquals(v.getText()));
    }

    /**
     * Steps 120 frames of 16 ms, about 1.9 s of simulated time, and calls computeScroll on each
     * frame, as a draw pass would, so the container's scroll animation moves forward and finishes.
     */
    static void frames(NegativeOneScreenService service) {
        for (int frame = 0; frame < 120; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            service.screenContainer.computeScroll();
        }
    }

    /**
     * Only create() is called; the wait ends once the service has built its page list, which the
     * tests read at once.
     */
    static ServiceController<NegativeOneScreenService> start() throws Exception {
        ServiceController<NegativeOneScreenService> controller = Robolectric.buildService(NegativeOneScreenService.class).create();
        StartExample.waitFor(() -> controller.get().pages != null);
        return controller;
    }

    /**
     * Down time of the current gesture, shared by all of its events.
     */
    private static long down;

    /** A touch on the overlay 50 ms after the last one; xy holds x, y of each finger. */
    private static boolean touch(NegativeOneScreenService service, int action, float... xy) {
        // Two coordinates per finger, so (100, 0, 100, 400) gives two pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so finger 1 keeps id 1 across the down, move and up
            // events.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Moves the clock 50 ms before every event, so velocity and timing checks in the gesture
        // code see a real interval and not zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        long now = SystemClock.uptimeMillis();
        // A new gesture records its start time; every later event reuses it, as MotionEvent
        // expects one down time for the whole gesture.
        down = action == MotionEvent.ACTION_DOWN ? now : down;
        // The trailing arguments are metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        return service.screenContainer.dispatchTouchEvent(
                MotionEvent.obtain(down, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * The first finger stays at (100, 0) while the second goes down at fromY and lifts at toY, so
     * pinch(400, 200) brings the fingers 200 px closer together and pinch(200, 400) moves them 200
     * px apart.
     */
    private static void pinch(NegativeOneScreenService service, float fromY, float toY) {
        touch(service, MotionEvent.ACTION_DOWN, 100, 0);
        // Putting index 1 into the action's pointer-index bits marks the second finger as the one
        // going down or up.
        touch(service, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 0, 100, fromY);
        touch(service, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 0, 100, toY);
        touch(service, MotionEvent.ACTION_UP, 100, 0);
    }

    /** The text of the app's overlay toast, shown or not. */
    static String toastText() {
        // Reads ToastManager's private textView, which keeps the last message even after the toast
        // has been hidden.
        return org.robolectric.util.ReflectionHelpers.<TextView>getField(ToastManager.getInstance(), "textView").getText().toString();
    }

    /**
     * Returns the text of the first window whose root view is itself a TextView, or null if there
     * is none.
     */
    private static String toast(NegativeOneScreenService service) {
        for (View view : windows()) {
            if (view instanceof TextView) return ((TextView) view).getText().toString();
        }
        return null;
    }

    @Test
    public void startOpenCloseStop() throws Exception {
        ServiceController<NegativeOneScreenService> controller = start();
        NegativeOneScreenService service = controller.get();
        assertTrue(windows().contains(service.screenContainer));
        assertTrue(windows().contains(service.edgeTrigger));
        // The overlay takes its window type from DisplayUtils.getOverlayWindowType with the
        // default preferences.
        assertEquals(DisplayUtils.getOverlayWindowType(), service.screenContainer.layoutParams.type);
        assertEquals(service.getString(R.string.msg_nos_start), toast(service));
        assertEquals(1, service.screenContainer.getChildCount());
        // Unregistered, the loader keeps the reduced page: the title-only Text item is dropped.
        List<Object> items = ((ScreenPage) service.pages.get(0)).list;
        assertEquals(3, items.size());
        for (Object item : items) {
            assertFalse(((ScreenItem) item).isTitleOnly());
        }

        // Opening from the right moves the container to page 1; frames() lets the animation finish
        // before the state is checked.
        service.openRightNos();
        frames(service);
        assertTrue(service.screenContainer.isOpen());
        assertEquals(1, service.screenContainer.getCurrentPage());

        service.closeScreenLayout();
        frames(service);
        assertFalse(service.screenContainer.isOpen());

        // Destroying the service removes both of its windows and shows the exit message.
        controller.destroy();
        assertFalse(windows().contains(service.screenContainer));
        assertFalse(windows().contains(service.edgeTrigger));
        assertEquals(service.getString(R.string.msg_nos_exit), toast(service));
    }

    @Test
    public void opensFromEitherSideClosesOnBackOrClickOutsideAndSaves() throws Exception {
        ServiceController<NegativeOneScreenService> controller = start();
        NegativeOneScreenService service = controller.get();
        NegativeScreenLayout screen = service.screenContainer;

        service.openLeftNos();
        frames(service);
        // Opened from the left, the container is scrolled one screen width to the negative side.
        assertEquals(-screen.getWidth(), screen.getScrollX()); // page 1 came in from the left
        // The back key closes the overlay, and once the scroll is back at 0 the container is
        // hidden.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frames(service);
        assertEquals(0, screen.getScrollX());
        assertEquals(View.GONE, screen.getVisibility());

        service.openRightNos();
        frames(service);
        // Opened from the right, the container sits one width to the positive side.
        assertEquals(screen.getWidth(), screen.getScrollX());
        // Deletes the saved config and marks page 0 dirty, so the file coming back afterwards
        // proves that closing the overlay saved it.
        File config = new File(DisplayUtils.getStorageDir(), "config/config.xml");
        assertTrue(config.delete());
        ((ScreenPage) service.pages.get(0)).markDirty();
        // A tap above the cards is a click outside them.
        touch(service, MotionEvent.ACTION_DOWN, screen.getWidth() / 2, 20);
        touch(service, MotionEvent.ACTION_UP, screen.getWidth() / 2, 20);
        frames(service);
        assertFalse(screen.isOpen());
        StartExample.waitFor(config::exists);
        controller.destroy();
    }

    @Test
    public void pinchesOpenAndLeaveThePageMenuAndSwipesTurnPagesThroughTheTransformer() throws Exception {
        ServiceController<NegativeOneScreenService> controller = start();
        NegativeOneScreenService service = controller.get();
        NegativeScreenLayout screen = service.screenContainer;
        service.openRightNos();
        frames(service);

        // Counts the windows first, so exactly one new window can be put down to the pinch.
        int windowCount = windows().size();
        pinch(service, 400, 200); // the second finger ends 200 px nearer
        List<View> shown = windows();
        assertEquals("pinch out opens the page menu", windowCount + 1, shown.size());
        shadowOf(Looper.getMainLooper()).idle();
        // Tag 0 in the menu window is the edit entry; clicking it puts a decorator on page 0's
        // scroll layout, which marks edit mode.
        shown.get(shown.size() - 1).findViewWithTag(0).performClick(); // its edit entry
        BaseScrollLayout page = ((ScreenPage) service.pages.get(0)).screenLayout;
        assertTrue(page.hasDecorator());
        pinch(service, 200, 400);
        assertFalse("pinch in leaves edit mode", page.hasDecorator());

        // Sets the stack animation and reloads with a second page, so there is a page 2 to swipe
        // to.
        PrefsManager.edit().putString("nos_animation", "stack").commit();
        service.onConfigLoaded(Arrays.asList(service.pages.get(0), new LinearScreen()));

        int width = screen.getWidth();
        touch(service, MotionEvent.ACTION_DOWN, width - 10, 300);
        touch(service, MotionEvent.ACTION_MOVE, width - 40, 300); // taken over by the overlay
        // Fingers move 30 + 3/5 width in total; with a width of 1080 that is 30 + 648, and the
        // scroll asserted below is 1080 + 648 = 1728, so the first 30 px before the overlay took
        // the gesture add nothing.
        touch(service, MotionEvent.ACTION_MOVE, width - 40 - width * 3 / 5, 300);
        // Stack: page 1 stays where it is while page 2 slides over it.
        View page1 = screen.getChildAt(0);
        assertEquals(width + width * 3 / 5, screen.getScrollX());
        // Page 1's left edge plus its translation, minus the scroll, stays at 0 within half a
        // pixel: the stack transformer holds it in place on screen while page 2 moves.
        assertEquals(0, page1.getLeft() + page1.getTranslationX() - screen.getScrollX(), 0.5f);
        touch(service, MotionEvent.ACTION_UP, width - 40 - width * 3 / 5, 300);
        frames(service);
        // Releasing past three fifths of the width settles on page 2, and the service's own
        // pageIndex matches it.
        assertEquals(2, screen.getCurrentPage());
        assertEquals(2, service.pageIndex);

        controller.destroy();
    }

    @Test
    public void eachAnimationPicksItsTransformer() throws Exception {
        ServiceController<NegativeOneScreenService> controller = start();
        // values and kinds are parallel arrays; "translation" is expected to leave no transformer
        // at all, hence the null.
        String[] values = {"translation", "stack", "stack_scale", "scale", "page", "turn_table", "rotation",
                "compress", "up", "out_cube", "in_cube"};
        Class<?>[] kinds = {null, StackTransformer.class, StackScaleTransformer.class, ScaleTransformer.class,
                PageFlipTransformer.class, TurnTableTransformer.class, RotationTransformer.class,
                CompressTransformer.class, UpTransformer.class, OutCubeTransformer.class, InCubeTransformer.class};
        Field field = NegativeScreenLayout.class.getDeclaredField("pageTransformer");
        field.setAccessible(true);
        // Each commit replaces the previous value, so the field read straight afterwards has to
        // reflect the listener's reaction to that one change.
        for (int i = values.length - 1; i >= 0; i--) {
            PrefsManager.edit().putString("nos_animation", values[i]).commit();
            Object transformer = field.get(controller.get().screenContainer);
            assertEquals(values[i], kinds[i], transformer == null ? null : transformer.getClass());
        }
        controller.destroy();
    }

    @Test
    public void preferencesReachTheRunningService() throws Exception {
        ServiceController<NegativeOneScreenService> controller = start();
        NegativeOneScreenService service = controller.get();
        NegativeScreenLayout screen = service.screenContainer;
        // Switched off on the real settings screen, the rest written as the screens write them.
        MainSettingsActivity settings = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        // Clicks the row view that the preference itself builds, as the settings list would show
        // it, to switch the gradient off.
        settings.findPreference("nos_gradient_bg").getView(null, settings.getListView()).performClick();
        PrefsManager.edit().putInt("nos_speed", 200)
                .putBoolean("nos_cover_status_bar", true).putString("default_show_position", "right")
                .putBoolean("nos_change_auto_close", true).putBoolean("nos_ls_auto_close", true).commit();
        // With default_show_position set to "right", isReversed is false.
        assertFalse(service.isReversed()); // the top and bottom edge strips open from the right now
        service.openRightNos();
        // With nos_speed at 200, a single computeScroll after 250 ms must find the open animation
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        screen.computeScroll();
        assertEquals("opened within 200 ms", screen.getWidth(), screen.getScrollX());
        assertNull("no gradient behind the page", screen.getBackground());
        // With nos_change_auto_close on, a window change to another app closes the overlay.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.other.app");
        service.onAccessibilityEvent(event);
        frames(service);
        assertFalse("closed on app change", screen.isOpen());

        // A landscape configuration takes the edge trigger window away.
        Configuration landscape = new Configuration(service.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        service.onConfigurationChanged(landscape);
        assertFalse("hidden in landscape", windows().contains(service.edgeTrigger));

        // Keeps the old page list so that a new list object shows the pages were reloaded for the
        // icon pack.
        List<Object> pages = service.pages;
        PrefsManager.edit().putString("nos_iconpack", "com.icons").commit();
        StartExample.waitFor(() -> service.pages != null && service.pages != pages);
        Field pack = IconLoader.class.getDeclaredField("iconPackPackage");
        pack.setAccessible(true);
        assertEquals("com.icons", pack.get(IconLoader.getInstance()));

        // Turning highest_level off switches the overlay to TYPE_APPLICATION_OVERLAY while the
        // service is running.
        PrefsManager.edit().putBoolean("highest_level", false).commit();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, screen.layoutParams.type);
        // Choosing the floating ball as the trigger removes the edge trigger and adds the ball's
        // window.
        PrefsManager.edit().putString("trigger_way", "suspension_ball").commit();
        assertNull(service.edgeTrigger);
        assertTrue(windows().contains(service.floatingBall));
        controller.destroy();
    }

    @Test
    public void launcherIconAndNotificationEntry() throws Exception {
        ServiceController<NegativeOneScreenService> controller = start();
        NegativeOneScreenService service = controller.get();
        // Hiding the panel posts notification 1, whose content intent is the way back in.
        service.setPanelVisible(false);
        ShadowNotificationManager notifications = shadowOf(service.getSystemService(NotificationManager.class));
        Intent entry = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
        // Launching the icon activity with that intent shows the triggers again and cancels the
        // notification.
        Robolectric.buildActivity(IconClickActivity.class, entry).setup();
        assertTrue("triggers shown again", windows().contains(service.edgeTrigger));
        assertEquals(0, notifications.size());

        // With "open_nos", the first icon launch opens the overlay on page 1 and the second one
        // closes it.
        PrefsManager.edit().putString("click_icon_behavior", "open_nos").commit();
        Robolectric.buildActivity(IconClickActivity.class).setup();
        frames(service);
        assertEquals(1, service.screenContainer.getCurrentPage());
        Robolectric.buildActivity(IconClickActivity.class).setup();
        frames(service);
        assertFalse(service.screenContainer.isOpen());

        controller.destroy();
        // With the service destroyed, the icon launch opens MainSettingsActivity instead.
        Robolectric.buildActivity(IconClickActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainSettingsActivity.class.getName(), next.getComponent().getClassName());
    }
}
