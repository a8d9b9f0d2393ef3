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
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.nositem.LinearScreen;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The overlay service: start and stop, opening and closing, swipes and pinches, animations, live preferences. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /** The app's singletons would otherwise outlive a test in Robolectric's shared class loader. */
    @Before
    public void freshSingletons() throws Exception {
        for (String field : new String[] {"PrefsManager.prefs", "ToastManager.instance", "IconLoader.instance"}) {
            Field f = Class.forName(getClass().getPackage().getName() + "." + field.split("\\.")[0])
                    .getDeclaredField(field.split("\\.")[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static List<View> windows(NegativeOneScreenService service) {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews();
    }

    static void frames(NegativeOneScreenService service) {
        for (int frame = 0; frame < 120; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            service.screenContainer.computeScroll();
        }
    }

    static ServiceController<NegativeOneScreenService> start() throws Exception {
        ServiceController<NegativeOneScreenService> controller = Robolectric.buildService(NegativeOneScreenService.class).create();
        StartExample.waitFor(() -> controller.get().pages != null);
        return controller;
    }

    private static long down;

    /** A touch on the overlay 50 ms after the last one; xy holds x, y of each finger. */
    private static boolean touch(NegativeOneScreenService service, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        long now = SystemClock.uptimeMillis();
        down = action == MotionEvent.ACTION_DOWN ? now : down;
        return service.screenContainer.dispatchTouchEvent(
                MotionEvent.obtain(down, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static String toast(NegativeOneScreenService service) {
        for (View view : windows(service)) {
            if (view instanceof TextView) return ((TextView) view).getText().toString();
        }
        return null;
    }

    @Test
    public void startOpenCloseStop() throws Exception {
        ServiceController<NegativeOneScreenService> controller = start();
        NegativeOneScreenService service = controller.get();
        assertTrue(windows(service).contains(service.screenContainer));
        assertTrue(windows(service).contains(service.edgeTrigger));
        assertEquals(DisplayUtils.getOverlayWindowType(), service.screenContainer.layoutParams.type);
        assertEquals(service.getString(R.string.msg_nos_start), toast(service));
        assertEquals(1, service.screenContainer.getChildCount());
        // Unregistered, the loader keeps the reduced page: the title-only Text item is dropped.
        List<Object> items = ((ScreenPage) service.pages.get(0)).list;
        assertEquals(3, items.size());
        for (Object item : items) {
            assertFalse(((ScreenItem) item).isTitleOnly());
        }

        service.openRightNos();
        frames(service);
        assertTrue(service.screenContainer.isOpen());
        assertEquals(1, service.screenContainer.getCurrentPage());

        service.closeScreenLayout();
        frames(service);
        assertFalse(service.screenContainer.isOpen());

        controller.destroy();
        assertFalse(windows(service).contains(service.screenContainer));
        assertFalse(windows(service).contains(service.edgeTrigger));
        assertEquals(service.getString(R.string.msg_nos_exit), toast(service));
    }

    @Test
    public void opensFromEitherSideClosesOnBackOrClickOutsideAndSaves() throws Exception {
        ServiceController<NegativeOneScreenService> controller = start();
        NegativeOneScreenService service = controller.get();
        NegativeScreenLayout screen = service.screenContainer;

        service.openLeftNos();
        frames(service);
        assertEquals(-screen.getWidth(), screen.getScrollX()); // page 1 came in from the left
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frames(service);
        assertEquals(0, screen.getScrollX());
        assertEquals(View.GONE, screen.getVisibility());

        service.openRightNos();
        frames(service);
        assertEquals(screen.getWidth(), screen.getScrollX());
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
    public void swipeTurnsPagesThroughTheTransformerAndPinchesOpenAndLeaveTheMenu() throws Exception {
        ServiceController<NegativeOneScreenService> controller = start();
        NegativeOneScreenService service = controller.get();
        NegativeScreenLayout screen = service.screenContainer;
        PrefsManager.edit().putString("nos_animation", "stack").commit();
        service.onConfigLoaded(Arrays.asList(service.pages.get(0), new LinearScreen()));
        service.openRightNos();
        frames(service);

        int width = screen.getWidth();
        touch(service, MotionEvent.ACTION_DOWN, width - 10, 300);
        touch(service, MotionEvent.ACTION_MOVE, width - 40, 300); // taken over by the overlay
        touch(service, MotionEvent.ACTION_MOVE, width - 40 - width * 3 / 5, 300);
        // Stack: page 1 stays where it is while page 2 slides over it.
        View page1 = screen.getChildAt(0);
        assertEquals(width + width * 3 / 5, screen.getScrollX());
        assertEquals(0, page1.getLeft() + page1.getTranslationX() - screen.getScrollX(), 0.5f);
        touch(service, MotionEvent.ACTION_UP, width - 40 - width * 3 / 5, 300);
        frames(service);
        assertEquals(2, screen.getCurrentPage());
        assertEquals(2, service.pageIndex);

        int windowCount = windows(service).size();
        touch(service, MotionEvent.ACTION_DOWN, 100, 100);
        touch(service, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 100, 400);
        touch(service, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 100, 200);
        touch(service, MotionEvent.ACTION_UP, 100, 100);
        assertEquals("pinch out opens the page menu", windowCount + 1, windows(service).size());
        controller.destroy();
    }
}
