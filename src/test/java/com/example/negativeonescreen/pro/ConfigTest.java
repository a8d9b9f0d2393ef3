/*
 * Tests loading, reducing, saving and laying out the screen configuration under Robolectric.
 * configDir writes a two-page config into the storage directory: an inline free page, an included
 * linear page and a PNG background. store builds an XmlObjectStore the way ConfigLoader does, so
 * tests can parse files without the service. assertAllSet and assertSameValues compare objects by
 * their public primitive and String fields, recursing into any field named list. Service-based
 * tests start the overlay, call openRightNos and run frames before they read view bounds or
 * dispatch touches.
 */
package com.example.negativeonescreen.pro;

import static com.example.negativeonescreen.pro.ServiceTest.frames;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.example.xf.negativeonescreen.pro.nositem.App;
import com.example.xf.negativeonescreen.pro.nositem.Config;
import com.example.xf.negativeonescreen.pro.nositem.FreeScreen;
import com.example.xf.negativeonescreen.pro.nositem.LinearScreen;
import com.example.xf.negativeonescreen.pro.nositem.Text;
import com.example.xf.negativeonescreen.pro.nositem.Website;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Pages, items and the saved configuration: load, the unregistered reduction, save, page layouts, the item card. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /** Starts from this test's application, not the singletons an earlier test left behind. */
    @Before
    public void freshSingletons() throws Exception {
        ServiceTest.resetSingletons();
    }

    /** Every ScreenItem base field away from its default. */
    private static final String BASE = " bgColor=\"-65536\" textColor=\"-1\" leftInset=\"1\" topInset=\"2\" rightInset=\"3\""
            + " bottomInset=\"4\" radius=\"8\" leftMargin=\"5\" topMargin=\"6\" rightMargin=\"7\" bottomMargin=\"9\""
            + " rotation=\"90\" showTitle=\"true\"";

    /** Two pages: a free page written inline, and a linear page in its own file. */
    private static String configDir() throws Exception {
        // The trailing slash lets file names be appended straight on, as in dir + "config.xml".
        String dir = DisplayUtils.getStorageDir() + "/config/";
        new File(dir).mkdirs();
        // Each item carries BASE, so every ScreenItem base field is away from its default, which
        // assertAllSet checks. The include element makes linear.xml the second page, and its
        // fileName must come back as "linear.xml".
        write(dir + "config.xml", "<Config><FreeScreen width=\"24\" yUnit=\"40\" bgColor=\"-16777216\">"
                + "<App name=\"Clock\" packageName=\"p.clock\" activityName=\"p.clock.Main\" imageName=\"ic/clock\" iconSize=\"48\""
                + " textSize=\"12\" x=\"3\" y=\"4\" width=\"10\" height=\"6\"" + BASE + "/>"
                + "<Text name=\"Memo\" content=\"hi\" textSize=\"20\" bold=\"true\" italic=\"true\" x=\"14\" y=\"1\" width=\"8\" height=\"3\"" + BASE + "/>"
                + "</FreeScreen><include file=\"linear.xml\"/></Config>");
        // The file/bg.png image name refers to the PNG written below; madeConfigParsesEveryField
        // expects loading to turn it into image/bg.jpg.
        write(dir + "linear.xml", "<Screen cardOffset=\"7\" isCardMode=\"false\" cardRadius=\"9\" visibleWidth=\"80\" screenOffset=\"3\""
                + " imageName=\"file/bg.png\" showBgImage=\"true\" fillVertical=\"true\" fillHorizontal=\"true\" bgRadius=\"4\""
                + " bgAlpha=\"30\" bgScale=\"true\" bgColor=\"-16777216\">"
                + "<Website name=\"Search\" url=\"http://localhost/\" imageName=\"ic/web\" iconSize=\"48\" textSize=\"12\" x=\"1\" y=\"2\""
                + " width=\"3\" height=\"4\"" + BASE + "/></Screen>");
        // A real encoded 4x4 bitmap, so the file the linear page names exists and holds PNG data.
        File png = new File(DisplayUtils.getStorageDir() + "/image/bg.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return dir;
    }

    private static void write(String path, String xml) throws Exception {
        Files.write(new File(path).toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The store as ConfigLoader sets it up. */
    private static XmlObjectStore store(String dir) throws Exception {
        // packagePrefixes is private, so it is read by reflection from a new ConfigLoader and
        // handed to the store.
        Field packages = ConfigLoader.class.getDeclaredField("packagePrefixes");
        packages.setAccessible(true);
        XmlObjectStore store = new XmlObjectStore();
        store.directory = dir;
        store.packages = (String[]) packages.get(new ConfigLoader());
        return store;
    }

    private static NegativeOneScreenService start() throws Exception {
        NegativeOneScreenService service = ServiceTest.start().get();
        return service;
    }

    /** Each public value field (not fileName) of obj and its list differs from a new object's. */
    private static void assertAllSet(Object obj) throws Exception {
        // Comparing with a new instance catches any attribute the parser skipped, since a skipped
        // field keeps the constructor default. newInstance needs a public no-argument constructor
        // on the class and on every list child.
        Object fresh = obj.getClass().newInstance();
        for (Field f : obj.getClass().getFields()) {
            if (f.getName().equals("list")) {
                for (Object child : (List<?>) f.get(obj)) {
                    assertAllSet(child);
                }
            } else if (!Modifier.isStatic(f.getModifiers()) && !f.getName().equals("fileName")
                    && (f.getType().isPrimitive() || f.getType() == String.class)) {
                assertNotEquals(obj.getClass().getSimpleName() + "." + f.getName(), f.get(fresh), f.get(obj));
            }
        }
    }

    /** Same class and the same public values, lists included. */
    private static void assertSameValues(Object expected, Object actual) throws Exception {
        // The classes are asserted equal first, so walking the expected object's fields also walks
        // the actual object's fields.
        assertEquals(expected.getClass(), actual.getClass());
        for (Field f : expected.getClass().getFields()) {
            if (f.getName().equals("list")) {
                List<?> e = (List<?>) f.get(expected), a = (List<?>) f.get(actual);
                // Sizes are checked before the elements, so a shorter actual list fails here and
                // not with an index error.
                assertEquals(e.size(), a.size());
                for (int i = 0; i < e.size(); i++) {
                    assertSameValues(e.get(i), a.get(i));
                }
            } else if (f.getType().isPrimitive() || f.getType() == String.class) {
                // The field name is the failure message, so a mismatch names the field.
                assertEquals(f.getName(), f.get(expected), f.get(actual));
            }
        }
    }

    @Test
    public void startShowsTheShippedPageAsACardStack() throws Exception {
        // No config was written beforehand, so the config.xml and .config.xml asserted below exist
        // only because starting the service created them.
        NegativeOneScreenService service = start();
        String dir = DisplayUtils.getStorageDir() + "/config/";
        assertTrue(new File(dir + "config.xml").exists());
        assertTrue(new File(dir + ".config.xml").exists());
        LinearScreen page = (LinearScreen) service.pages.get(0);
        assertEquals(".config.xml", page.fileName);
        // The first page's layout must be the first child of the container the service shows.
        assertSame(page.screenLayout, service.screenContainer.getChildAt(0));

        service.openRightNos();
        frames(service);
        // Starting at -1 lets the first card pass. Each later card must start below the previous
        // card's bottom, so cards never overlap, and each must be as wide as the page's
        // visibleWidth.
        int top = -1;
        for (Object item : page.list) {
            View card = ((ScreenItem) item).getView(null);
            assertSame(page.screenLayout, card.getParent());
            assertEquals(page.screenLayout.visibleWidth, card.getWidth());
            assertTrue(card.getTop() > top);
            top = card.getBottom();
        }
        // The second shipped item is drawn as a titled card with the title "Settings".
        assertEquals("Settings", ((TitledCardLayout) ((ScreenItem) page.list.get(1)).getView(null)).title);
    }

    @Test
    public void madeConfigParsesEveryField() throws Exception {
        String dir = configDir();
        // Parsed directly, without the service, so no unregistered reduction applies and both
        // pages survive.
        Config config = (Config) store(dir).load("config.xml");
        assertEquals(2, config.list.size());
        assertAllSet(config);
        FreeScreen free = (FreeScreen) config.list.get(0);
        assertTrue(free.list.get(0) instanceof App && free.list.get(1) instanceof Text);
        App app = (App) free.list.get(0);
        assertEquals(3, app.x);
        assertEquals(10, app.width);
        LinearScreen linear = (LinearScreen) config.list.get(1);
        assertEquals("linear.xml", linear.fileName);
        assertTrue(linear.list.get(0) instanceof Website);
        // A file/ image is copied into the image folder as .jpg.
        assertEquals("bg.jpg", linear.imageName);
        assertTrue(new File(DisplayUtils.getStorageDir() + "/image/bg.jpg").exists());
    }

    @Test
    public void freePagePlacesItemsOnItsGrid() throws Exception {
        FreeScreen free = (FreeScreen) ((Config) store(configDir()).load("config.xml")).list.get(0);
        // free.getScreenLayout is passed a FrameLayout that is not attached to any window, and the
        // returned grid is measured on its own.
        GridScrollLayout grid = (GridScrollLayout) free.getScreenLayout(new FrameLayout(RuntimeEnvironment.getApplication()));
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // width="24" sets the column count and yUnit="40" the cell height in pixels.
        assertEquals(24, grid.columns);
        assertEquals(40f, grid.cellHeight, 0f);
        View app = grid.getChildAt(0);
        // Clock sits at x=3, y=4 with width 10 and height 6. Left is 3 cell widths and right is
        // 3+10 = 13 cell widths. Top is 4*40 = 160 and bottom is (4+6)*40 = 400.
        assertEquals((int) (grid.cellWidth * 3), app.getLeft());
        assertEquals(160, app.getTop());
        assertEquals((int) (grid.cellWidth * 13), app.getRight());
        assertEquals(400, app.getBottom());
    }

    @Test
    public void emptyCardPageGivesItsBackgroundNoHeight() throws Exception {
        LinearScreen linear = (LinearScreen) ((Config) store(configDir()).load("config.xml")).list.get(1);
        // With no items, card mode on and no vertical fill, nothing is left to give the background
        // a height.
        linear.list.clear();
        linear.isCardMode = true;
        linear.fillVertical = false;
        OneScreenLayout layout = (OneScreenLayout) linear.getScreenLayout(new FrameLayout(RuntimeEnvironment.getApplication()));
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        assertEquals(0, layout.backgroundView.getMeasuredHeight());
    }

    @Test
    public void unregisteredLoadKeepsOneLinearPageWithoutProItems() throws Exception {
        // The config is written before the service starts, so the service loads it instead of
        // seeding its own.
        configDir();
        NegativeOneScreenService service = start();
        // After the reset no registration is present, so the two pages shrink to one linear page.
        // Only the Clock App from the free page is kept; the Text and the Website are dropped.
        assertEquals(1, service.pages.size());
        LinearScreen page = (LinearScreen) service.pages.get(0);
        assertEquals(1, page.list.size());
        App app = (App) page.list.get(0);
        assertEquals("Clock", app.name);
        assertEquals(1, service.screenContainer.getChildCount());
        // The single page is shown as a OneScreenLayout, not the free page's grid.
        assertTrue(service.screenContainer.getChildAt(0) instanceof OneScreenLayout);
    }

    @Test
    public void changedPageIsSavedOnCloseAndReadsBack() throws Exception {
        NegativeOneScreenService service = start();
        ScreenPage page = (ScreenPage) service.pages.get(0);
        ((ScreenItem) page.list.get(1)).name = "Renamed";
        // markDirty flags the page, so closing the overlay writes it back to its file.
        page.markDirty();
        service.openRightNos();
        frames(service);
        service.closeScreenLayout();
        frames(service);
        String dir = DisplayUtils.getStorageDir() + "/config/";
        File saved = new File(dir + ".config.xml");
        // The save may finish after closeScreenLayout returns, so the file is polled until it
        // holds the new name. A read error counts as not yet saved.
        StartExample.waitFor(() -> {
            try {
                return new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("Renamed");
            } catch (Exception e) {
                return false;
            }
        });
        // Reading the saved files back must give the same single page, with every public value and
        // item equal to the in-memory page.
        Config config = (Config) store(dir).load("config.xml");
        assertEquals(1, config.list.size());
        assertSameValues(page, config.list.get(0));
    }

    @Test
    public void tapOnTitleDotsOpensTheItemMenu() throws Exception {
        NegativeOneScreenService service = start();
        service.openRightNos();
        frames(service);
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(WindowManager.class));
        int before = windowManager.getViews().size();
        TitledCardLayout card = (TitledCardLayout) ((ScreenItem) ((ScreenPage) service.pages.get(0)).list.get(1)).getView(null);
        // The tap lands 13 dp below the card's top margin and half of 13 dp inside its right
        // margin, where the title dots are.
        float x = card.getWidth() - card.rightMargin - DisplayUtils.dpToPx(13) / 2;
        float y = card.topMargin + DisplayUtils.dpToPx(13);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at one point 50 ms apart form a tap. The idle below runs whatever the click
        // posted to the main looper.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = windowManager.getViews();
        assertEquals(before + 1, windows.size());
        // The tap must add exactly one window, a BackKeyFrameLayout owned by a
        // ScreenHeightPreference.
        assertTrue(((BackKeyFrameLayout) windows.get(before)).owner instanceof ScreenHeightPreference);
    }

    /** A drag on the open overlay from a card's centre, 50 ms a step; xy holds x, y of each point. */
    private static void drag(NegativeOneScreenService service, View card, float... xy) {
        int[] at = new int[2];
        // Offsets are taken from the card's centre in window coordinates. Events go to the
        // container, not the card, so the container and the page get the chance to intercept. For
        // example, 0, 0, 0, -30, 0, -130, 0, -130 gives DOWN at the centre, MOVEs 30 and 130 px
        // up, then UP.
        card.getLocationInWindow(at);
        float x = at[0] + card.getWidth() / 2f, y = at[1] + card.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            service.screenContainer.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * i, action, x + xy[i], y + xy[i + 1], 0));
        }
    }

    @Test
    public void tallPageScrollsItsCardsVerticallyAndHandsHorizontalDragsToThePager() throws Exception {
        NegativeOneScreenService service = start();
        ScreenPage page = (ScreenPage) service.pages.get(0);
        for (int i = 0; i < 3; i++) {
            // Three more cards make the content taller than the page, so it can scroll.
            page.addItem(new App());
        }
        service.openRightNos();
        frames(service);
        BaseScrollLayout cards = page.screenLayout;
        NegativeScreenLayout screen = service.screenContainer;
        assertTrue(cards.contentHeight > cards.getHeight());
        View card = ((ScreenItem) page.list.get(1)).getView(null);
        int top = cards.getScrollY();

        // Mostly vertical and over 20 px: the page takes the drag from its card and keeps it from the pager.
        drag(service, card, 0, 0, 0, -30, 0, -130, 0, -130);
        // The page takes the drag at the -30 move, past 20 px. Only the 100 px from -30 to -130
        // scroll the cards. The pager stays at scrollX equal to its width, the open position.
        assertEquals(top + 100, cards.getScrollY());
        assertEquals(screen.getWidth(), screen.getScrollX());

        // A slow horizontal drag, 10 px a step: the pager takes it once it is over 20 px from its start.
        drag(service, card, 0, 0, 10, 0, 20, 0, 30, 0, 40, 0, 40, 0);
        // Steps of 10, 20, 30, 40 px: the pager takes over at 30, over 20 px. Only the 10 px from
        // 30 to 40 move it, so scrollX is width - 10.
        assertEquals(screen.getWidth() - 10, screen.getScrollX());
        // Running frames here lets the pager finish settling from the previous drag before the
        // next one starts.
        frames(service);

        // Mostly horizontal: the pager takes it; past half a width towards the edge it settles on the hero page, closed.
        drag(service, card, 0, 0, 30, 0, 30 + screen.getWidth() * 3 / 5f, 0, 30 + screen.getWidth() * 3 / 5f, 0);
        assertEquals(top + 100, cards.getScrollY());
        frames(service);
        assertEquals(0, screen.getScrollX());
        assertFalse(screen.isOpen());
    }
}
