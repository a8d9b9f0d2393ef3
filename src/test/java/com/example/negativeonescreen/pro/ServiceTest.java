package com.example.negativeonescreen.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The overlay service: start, open page 1, close, stop. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private static List<View> windows(NegativeOneScreenService service) {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews();
    }

    private static void frames(NegativeOneScreenService service) {
        for (int frame = 0; frame < 120; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            service.screenContainer.computeScroll();
        }
    }

    @Test
    public void startOpenCloseStop() throws Exception {
        ServiceController<NegativeOneScreenService> controller = Robolectric.buildService(NegativeOneScreenService.class).create();
        NegativeOneScreenService service = controller.get();
        StartExample.waitFor(() -> service.pages != null);
        assertTrue(windows(service).contains(service.screenContainer));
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
    }
}
