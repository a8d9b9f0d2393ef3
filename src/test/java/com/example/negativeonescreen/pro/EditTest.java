/*
 * Robolectric tests that drive the overlay service through its editing paths: the page menu opened
 * by a two-finger gesture, the add-item panel, item menus, card and grid drags, the folder editor
 * and the image editor. Each test starts a fresh service holding one linear page (an action bar
 * and two notes) and one free page (two action bars on the grid), then synthesizes touches and
 * clicks on window views, idling the main looper after each step so posted work runs. Assertions
 * check the page and item objects directly, then the XML that saved() reads back after closing the
 * overlay. Dialogs are reached through lastWindow(), so most helpers expect the newest window to
 * be the one just opened.
 */
package com.example.negativeonescreen.pro;

import static com.example.negativeonescreen.pro.ServiceTest.find;
import static com.example.negativeonescreen.pro.ServiceTest.windows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.nositem.ActionBar;
import com.example.xf.negativeonescreen.pro.nositem.App;
import com.example.xf.negativeonescreen.pro.nositem.AppDrawer;
import com.example.xf.negativeonescreen.pro.nositem.Battery;
import com.example.xf.negativeonescreen.pro.nositem.Brightness;
import com.example.xf.negativeonescreen.pro.nositem.Folder;
import com.example.xf.negativeonescreen.pro.nositem.RecentApp;
import com.example.xf.negativeonescreen.pro.nositem.Text;
import com.example.xf.negativeonescreen.pro.nositem.Volumn;
import com.example.xf.negativeonescreen.pro.nositem.Website;
import com.example.xf.negativeonescreen.pro.nositem.notification.Silent;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.Ram;
import com.example.xf.negativeonescreen.pro.nositem.FreeScreen;
import com.example.xf.negativeonescreen.pro.nositem.LinearScreen;
import com.example.xf.negativeonescreen.pro.nositem.Note;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Editing the screen: the page menu, the add-item panel, item menus, moving and resizing. */
@RunWith(RobolectricTestRunner.class)
public class EditTest {
    /**
     * Started anew in start() for every test; tests reach its pages, container and saving state
     * through it.
     */
    NegativeOneScreenService service;
    /**
     * Compared by identity against service.pages and menu targets, so tests keep these exact
     * instances.
     */
    LinearScreen linear;
    FreeScreen free;

    /**
     * The order matters: singletons are cleared before the service starts, the pages are handed
     * over before openRightNos(), and frames() runs the opening until it settles, so each test
     * begins with the overlay open on the linear page.
     */
    @Before
    public void start() throws Exception {
        // Singletons that other tests in this JVM leave behind: this run's preferences and windows.
        ServiceTest.resetSingletons();
        service = ServiceTest.start().get();
        // Pages made for the run, handed over as the loader does once its check passes.
        linear = new LinearScreen();
        linear.fileName = ".linear.xml";
        // Index 0 is the bar and index 1 the note "One"; the item-menu tests take list.get(1) for
        // that reason.
        linear.list = new ArrayList<>(Arrays.asList(bar("Top"), note("One"), note("Two")));
        free = new FreeScreen();
        free.fileName = ".free.xml";
        // Grid units, not pixels: A spans columns 2 to 13 and B starts at 16, so the two do not
        // overlap and A can be dragged or widened without touching B at first.
        free.list = new ArrayList<>(Arrays.asList(cell(bar("A"), 2, 2, 12, 12), cell(bar("B"), 16, 2, 12, 12)));
        service.onConfigLoaded(new ArrayList<>(Arrays.asList(linear, free)));
        service.openRightNos();
        frames();
    }

    static ActionBar bar(String name) {
        ActionBar bar = new ActionBar();
        bar.name = name;
        return bar;
    }

    /**
     * Shows a title and starts at height 150, so the title test has a title view to remove and the
     * resize test starts from a known size.
     */
    static Note note(String text) {
        Note note = new Note();
        note.name = text;
        note.showTitle = true;
        note.content = text;
        note.height = 150;
        return note;
    }

    /**
     * Returns the same item so it can be nested inside list literals; all four values are grid
     * cells.
     */
    static ScreenItem cell(ScreenItem item, int x, int y, int w, int h) {
        item.x = x;
        item.y = y;
        item.width = w;
        item.height = h;
        return item;
    }

    /**
     * 60 steps of 16 ms give about 960 ms of looper time; computeScroll() is called by hand after
     * each step because nothing draws here, and the container's scroller would otherwise never
     * advance.
     */
    void frames() {
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            service.screenContainer.computeScroll();
        }
    }

    /**
     * Taken as the most recently opened window; with no windows at all this throws
     * IndexOutOfBoundsException.
     */
    View lastWindow() {
        List<View> views = windows();
        return views.get(views.size() - 1);
    }

    /** The view tagged with the adapter position, inside a window. */
    static View cellOf(View root, int position) {
        // Both conditions are needed: a view may carry the position tag without being the
        // clickable cell. A null tag simply fails the equals test.
        if (Integer.valueOf(position).equals(root.getTag()) && root.hasOnClickListeners()) {
            return root;
        }
        // Depth-first in child order, so the first matching view wins when two lists hold the same
        // position.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = cellOf(group.getChildAt(i), position);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every RecyclerView in the tree is scrolled, not only the first; the new rows are bound only
     * once the looper idles.
     */
    static void scrollTo(View root, int position) {
        if (root instanceof android.support.v7.widget.RecyclerView) {
            ((android.support.v7.widget.RecyclerView) root).scrollToPosition(position);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                scrollTo(((ViewGroup) root).getChildAt(i), position);
            }
        }
    }

    /**
     * The idle between scrolling and searching lets the list bind the target row; the idle after
     * the click runs whatever it posted, such as opening the next dialog.
     */
    void click(View root, int position) {
        scrollTo(root, position);
        shadowOf(Looper.getMainLooper()).idle();
        View cell = cellOf(root, position);
        assertNotNull("cell " + position, cell);
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pressure and size are set to 1 so the pointers look like real finger contacts rather than
     * zero-pressure ones.
     */
    static MotionEvent.PointerCoords at(float x, float y) {
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        c.pressure = 1;
        c.size = 1;
        return c;
    }

    /** Two fingers that end nearer together: the overlay opens the page menu. */
    ScreenMenuDialog pinchOut() {
        View container = service.screenContainer;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        int windowsBefore = windows().size();
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        // The pointer index shifted into the action marks the second finger, index 1, as the one
        // going down.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, new MotionEvent.PointerCoords[]{at(100, 500), at(700, 500)}, 0, 0, 1, 1, 0, 0, 0, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, new MotionEvent.PointerCoords[]{at(100, 500), at(300, 500)}, 0, 0, 1, 1, 0, 0, 0, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 500, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(windowsBefore + 1, windows().size());
        // Cell 0 is used only to reach the shared listener; any cell of the menu would give the
        // same object.
        return (ScreenMenuDialog) shadowOf(cellOf(lastWindow(), 0)).getOnClickListener();
    }

    /**
     * Only a view whose class is exactly TextView counts, so subclasses inside dialogs are
     * skipped; null means no such window is open.
     */
    String toast() {
        for (View v : windows()) {
            if (v.getClass() == TextView.class) {
                return ((TextView) v).getText().toString();
            }
        }
        return null;
    }

    /** Closes the overlay, which saves the changed pages, and reads the page's file back. */
    String saved(String fileName) throws Exception {
        File file = new File(DisplayUtils.getStorageDir() + "/config/" + fileName);
        file.delete();
        service.closeScreenLayout();
        for (int frame = 0; frame < 120 && service.reloadPending; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            service.screenContainer.computeScroll();
        }
        assertFalse("not saved", service.reloadPending);
        // The clock stands still while the files are written.
        for (int i = 0; i < 250 && !(read(file).endsWith("Config>") || read(file).endsWith("Screen>")); i++) {
            Thread.sleep(20);
        }
        return read(file);
    }

    /**
     * A missing or unreadable file gives "", which the polling loop treats as not yet written;
     * trim() drops trailing whitespace so the endsWith checks can match.
     */
    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8").trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** A touch on a page layout at a point of its content. */
    static void touch(View host, int action, float x, float y, long downTime) {
        // Content coordinates become view coordinates by removing the scroll: content y 900 with
        // scrollY 400 gives an event at y 500. The event time is now, while downTime stays that of
        // the gesture's first event.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x - host.getScrollX(), y - host.getScrollY(), 0);
        host.dispatchTouchEvent(e);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds a finger on the item's view for 600 ms and lifts it there. */
    void longPress(ScreenItem item) {
        View view = item.getView(null);
        View host = (View) view.getParent();
        float x = (view.getLeft() + view.getRight()) / 2f;
        float y = (view.getTop() + view.getBottom()) / 2f;
        long down = SystemClock.uptimeMillis();
        touch(host, MotionEvent.ACTION_DOWN, x, y, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(host, MotionEvent.ACTION_UP, x, y, down);
    }

    /** Edit mode from the page menu, then a long press on the item: its menu. */
    View itemMenu(ScreenItem item) {
        pinchOut();
        click(lastWindow(), 0);
        int before = windows().size();
        longPress(item);
        assertTrue(windows().size() > before);
        return lastWindow();
    }

    /** Drags the window's first seek bar to the value and lets go. */
    static void slide(View window, int value) {
        android.widget.SeekBar bar = find(window, android.widget.SeekBar.class, v -> true);
        bar.setProgress(value);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row that shows the text. */
    static void clickText(View window, String text) {
        View view = null;
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        window.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * In this setup the container shows the free page at index 2, which the assertion here and the
     * later currentScreen check confirm.
     */
    void toFreePage() {
        service.screenContainer.scrollToPage(2, true);
        frames();
        assertEquals(2, service.screenContainer.getCurrentPage());
    }

    /**
     * The first move steps 25 px along each nonzero axis, then the second adds dx and dy. For dx =
     * 2 cells and dy = 3 cells the finger ends 25 px plus 2 cells right and 25 px plus 3 cells
     * down; an axis with 0 gets no step, because signum(0) is 0.
     */
    static void drag(View host, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        touch(host, MotionEvent.ACTION_DOWN, x, y, down);
        touch(host, MotionEvent.ACTION_MOVE, x + Math.signum(dx) * 25, y + Math.signum(dy) * 25, down);
        touch(host, MotionEvent.ACTION_MOVE, x + Math.signum(dx) * 25 + dx, y + Math.signum(dy) * 25 + dy, down);
        touch(host, MotionEvent.ACTION_UP, x + Math.signum(dx) * 25 + dx, y + Math.signum(dy) * 25 + dy, down);
    }

    /** Types into the dialog's field and presses its confirming button (code 2). */
    void enter(View window, String text) {
        find(window, android.widget.EditText.class, v -> true).setText(text);
        window.findViewById(R.id.btn3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageMenuEntersEditMode() throws Exception {
        ScreenMenuDialog menu = pinchOut();
        assertSame(linear, menu.currentScreen);
        click(lastWindow(), 0);
        assertTrue(linear.screenLayout.hasDecorator());
        assertTrue(ReflectionHelpers.getField(linear.screenLayout, "decorator") instanceof DragSelectHandler);
    }

    @Test
    public void lockedPageChoicesShowTheirMessage() throws Exception {
        pinchOut();
        // Unregistered, the locked cells are dimmed; the others are not.
        for (int cell = 0; cell < 9; cell++) {
            scrollTo(lastWindow(), cell);
            assertEquals("cell " + cell, cell == 3 || cell >= 6 ? 0.3f : 1f, cellOf(lastWindow(), cell).getAlpha(), 0);
        }
        click(lastWindow(), 7);
        // The page type list opens; either type is refused unregistered.
        click(lastWindow(), 1);
        assertNotNull(toast());
        assertEquals(2, service.pages.size());
        for (int cell : new int[]{3, 6, 8}) {
            // The toast manager singleton is cleared before each menu, so every locked cell has to
            // raise a message of its own.
            ReflectionHelpers.setStaticField(ToastManager.class, "instance", null);
            pinchOut();
            click(lastWindow(), cell);
            assertNotNull(toast());
        }
        assertEquals(Arrays.asList(linear, free), service.pages);
    }

    @Test
    public void removePageBehindCheck() throws Exception {
        File file = new File(DisplayUtils.getStorageDir() + "/config/.linear.xml");
        file.getParentFile().mkdirs();
        file.createNewFile();
        ScreenMenuDialog menu = pinchOut();
        // What the confirm dialog's accept button calls once the check has passed.
        menu.onButtonClick(2, menu);
        frames();
        // The cast makes a List<Object>, which compares by elements with the service's page list.
        assertEquals(Arrays.asList((Object) free), service.pages);
        assertEquals(1, service.screenContainer.getChildCount());
        assertFalse(file.exists());
        String config = saved("config.xml");
        assertFalse(config, config.contains(".linear.xml"));
        assertTrue(config, config.contains(".free.xml"));
        // The last page: no neighbour slides in.
        service.openRightNos();
        frames();
        ScreenMenuDialog last = pinchOut();
        last.onButtonClick(2, last);
        frames();
        assertTrue(service.pages.isEmpty());
        assertEquals(0, service.screenContainer.getChildCount());
    }

    @Test
    public void swapPageBehindCheck() throws Exception {
        ScreenMenuDialog menu = pinchOut();
        View first = service.screenContainer.getChildAt(0);
        // No page past the last: nothing moves.
        ReflectionHelpers.callInstanceMethod(menu, "animateSwap",
                ReflectionHelpers.ClassParameter.from(int.class, 1), ReflectionHelpers.ClassParameter.from(int.class, 2));
        frames();
        assertEquals(Arrays.asList(linear, free), service.pages);
        ReflectionHelpers.callInstanceMethod(menu, "animateSwap",
                ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(int.class, 1));
        frames();
        assertEquals(Arrays.asList(free, linear), service.pages);
        // The same view moves to slot 1, showing that the swap moves the existing page views
        // instead of building new ones.
        assertSame(first, service.screenContainer.getChildAt(1));
        String config = saved("config.xml");
        assertTrue(config, config.indexOf(".free.xml") < config.indexOf(".linear.xml"));
    }

    @Test
    public void actionBarSettingsOpenActionActivity() throws Exception {
        pinchOut();
        click(lastWindow(), 5);
        assertEquals(ActionActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        frames();
        assertFalse(service.screenContainer.isOpen());
    }

    @Test
    public void addItemPanelRefusesLockedChoicesAndAddsBehindCheck() throws Exception {
        pinchOut();
        click(lastWindow(), 1);
        View panelWindow = lastWindow();
        AddItemPanel panel = (AddItemPanel) shadowOf(cellOf(panelWindow, 0)).getOnClickListener();
        assertSame(linear, panel.listener);
        scrollTo(panelWindow, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, cellOf(panelWindow, 10).getAlpha(), 0);
        scrollTo(panelWindow, 11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.3f, cellOf(panelWindow, 11).getAlpha(), 0);
        click(panelWindow, 11);
        assertNotNull(toast());
        // The signing certificate here is not the expected one: the action bar is not added.
        click(panelWindow, 10);
        // Still the three items from start(): cell 10 passed the registration gate but added
        // nothing.
        assertEquals(3, linear.list.size());
        // Behind the checks: what the panel calls once they pass.
        ActionBar added = bar("Added");
        // Calling the page directly adds the item to the list, gives its view the page layout as
        // parent and marks the page for saving.
        panel.listener.addItem(added);
        assertEquals(4, linear.list.size());
        assertSame(linear.screenLayout, added.getView(null).getParent());
        assertTrue(saved(".linear.xml").contains("Added"));
    }

    @Test
    public void itemMenuRemovesItem() throws Exception {
        ScreenItem one = (ScreenItem) linear.list.get(1);
        click(itemMenu(one), 0);
        assertFalse(linear.list.contains(one));
        assertNull(one.getView(null).getParent());
        assertFalse(saved(".linear.xml").contains("One"));
    }

    @Test
    public void itemMenuRenamesItem() throws Exception {
        ScreenItem one = (ScreenItem) linear.list.get(1);
        click(itemMenu(one), 8);
        enter(lastWindow(), "Renamed");
        assertEquals("Renamed", one.name);
        assertTrue(saved(".linear.xml").contains("Renamed"));
    }

    @Test
    public void itemMenuTurnsTitleOff() throws Exception {
        ScreenItem one = (ScreenItem) linear.list.get(1);
        click(itemMenu(one), 7);
        assertFalse(one.showTitle);
        assertNull(((TitledCardLayout) one.getView(null)).title);
        assertTrue(saved(".linear.xml").contains("showTitle=\"false\""));
    }

    @Test
    public void itemMenuSetsBackgroundColour() throws Exception {
        ScreenItem one = (ScreenItem) linear.list.get(1);
        click(itemMenu(one), 5);
        // Neither 6 nor 8 digits: refused with its message, the picker stays.
        enter(lastWindow(), "ff00");
        assertEquals(service.getString(R.string.pannel_color_invaild), toast());
        // The refused entry leaves bgColor at the value it had before.
        assertEquals(-10, one.bgColor);
        enter(lastWindow(), "ff0000");
        assertEquals(0xffff0000, one.bgColor);
        assertTrue(saved(".linear.xml").contains("bgColor=\"" + 0xffff0000 + "\""));
    }

    @Test
    public void itemMenuSetsHeight() throws Exception {
        ScreenItem one = (ScreenItem) linear.list.get(1);
        click(itemMenu(one), 2);
        enter(lastWindow(), "300");
        assertEquals(300, one.height);
        assertTrue(saved(".linear.xml").contains("height=\"300\""));
    }

    @Test
    public void itemSettingsOpenTheItemsOwnMenu() throws Exception {
        Note one = (Note) linear.list.get(1);
        click(itemMenu(one), 9);
        slide(lastWindow(), 20);
        assertEquals(20, one.textSize);
        assertTrue(saved(".linear.xml").contains("textSize=\"20\""));
    }

    @Test
    public void noteMenuSavesText() throws Exception {
        Note one = (Note) linear.list.get(1);
        one.getView(null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        enter(lastWindow(), "Changed");
        assertEquals("Changed", one.content);
        assertTrue(saved(".linear.xml").contains("Changed"));
    }

    @Test
    public void linearPageSettingsTurnCardModeOff() throws Exception {
        pinchOut();
        click(lastWindow(), 4);
        scrollTo(lastWindow(), 7);
        shadowOf(Looper.getMainLooper()).idle();
        clickText(lastWindow(), service.getString(R.string.card_mode));
        assertFalse(linear.isCardMode);
        assertEquals(0, linear.provider.radius, 0);
        // An offset set now is kept for card mode, not laid out.
        scrollTo(lastWindow(), 8);
        shadowOf(Looper.getMainLooper()).idle();
        clickText(lastWindow(), service.getString(R.string.card_offset));
        enter(lastWindow(), "20");
        assertEquals(20, linear.cardOffset);
        assertEquals(0, ((OneScreenLayout) linear.screenLayout).cardOffset);
        assertTrue(saved(".linear.xml").contains("isCardMode=\"false\""));
    }

    @Test
    public void freePageSettingsSetColumns() throws Exception {
        toFreePage();
        assertSame(free, pinchOut().currentScreen);
        click(lastWindow(), 4);
        slide(lastWindow(), 16);
        assertEquals(16, free.width);
        assertEquals(Math.min(free.screenLayout.getResources().getDisplayMetrics().widthPixels,
                free.screenLayout.getResources().getDisplayMetrics().heightPixels) / 16f,
                ((GridScrollLayout) free.screenLayout).cellWidth, 0.01);
        assertTrue(saved(".free.xml").contains("width=\"16\""));
    }

    @Test
    public void freePageMovesResizesAndRaisesItems() throws Exception {
        toFreePage();
        ScreenItem a = (ScreenItem) free.list.get(0);
        itemMenu(a);
        // The long press brings the item to the front.
        assertEquals(Arrays.asList(free.list.get(0), a), free.list);
        View host = free.screenLayout;
        assertSame(a.getView(null), ((ViewGroup) host).getChildAt(1));
        float cell = ((GridScrollLayout) host).cellWidth;
        View view = a.getView(null);
        drag(host, (view.getLeft() + view.getRight()) / 2f, (view.getTop() + view.getBottom()) / 2f, 2 * cell, 3 * cell);
        assertEquals(4, a.x);
        assertEquals(5, a.y);
        shadowOf(Looper.getMainLooper()).idle();
        // An edge follows the finger from the first move on, the 25 px a body move needs included.
        drag(host, view.getRight() - 10, (view.getTop() + view.getBottom()) / 2f, 3 * cell - 25, 0);
        assertEquals(4, a.x);
        assertEquals(15, a.width);
        String saved = saved(".free.xml");
        // A was raised to the end of the list, so B is written before it.
        assertTrue(saved, saved.indexOf("name=\"B\"") < saved.indexOf("name=\"A\""));
        assertTrue(saved, saved.contains("width=\"15\""));
    }

    @Test
    public void propertyEditorSetsPositionByNumber() throws Exception {
        toFreePage();
        ScreenItem a = (ScreenItem) free.list.get(0);
        click(itemMenu(a), 2);
        enter(lastWindow(), "7");
        assertEquals(7, a.x);
        assertEquals(7, ((GridLayoutParams) a.getView(null).getLayoutParams()).x);
        // A radius past its 0-50 range is dropped.
        longPress(a);
        click(lastWindow(), 6);
        enter(lastWindow(), "99");
        // The radius keeps its earlier value of 0.
        assertEquals(0, a.radius);
        // The built-in entries follow the six extras: rename is entry 7 + 6.
        longPress(a);
        click(lastWindow(), 13);
        enter(lastWindow(), "Moved");
        assertEquals("Moved", a.name);
        assertTrue(saved(".free.xml").contains("x=\"7\""));
    }

    @Test
    public void linearPageReordersAndResizesCards() throws Exception {
        ScreenItem one = (ScreenItem) linear.list.get(1);
        ScreenItem two = (ScreenItem) linear.list.get(2);
        View menu = itemMenu(one);
        View host = linear.screenLayout;
        View view = one.getView(null);
        drag(host, (view.getLeft() + view.getRight()) / 2f, (view.getTop() + view.getBottom()) / 2f, 0, view.getHeight());
        // The drag closes the item menu and moves the card below the next one.
        assertFalse(windows().contains(menu));
        assertSame(two, linear.list.get(1));
        assertSame(one, linear.list.get(2));
        // A press on the moved card while the others still slide into place lets them finish.
        long down = SystemClock.uptimeMillis();
        touch(host, MotionEvent.ACTION_DOWN, (view.getLeft() + view.getRight()) / 2f, (view.getTop() + view.getBottom()) / 2f, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After 600 ms of looper time, Two has slid back to a translationY of 0 even though a
        // finger is still down.
        assertEquals(0, two.getView(null).getTranslationY(), 0);
        // The press ends with a cancel, so it is not taken as a click that would open a dialog.
        touch(host, MotionEvent.ACTION_CANCEL, (view.getLeft() + view.getRight()) / 2f, (view.getTop() + view.getBottom()) / 2f, down);
        int height = view.getHeight();
        // Starting 10 px above the bottom edge grabs the edge, and here the 25 px step counts. A
        // card 150 px tall ends at 150 + 50 + 25 = 225.
        drag(host, (view.getLeft() + view.getRight()) / 2f, view.getBottom() - 10, 0, 50);
        assertEquals(height + 50 + 25, one.height);
        String saved = saved(".linear.xml");
        assertTrue(saved, saved.indexOf("Two") < saved.indexOf("One"));
    }

    @Test
    public void addItemPanelOpenChoicesOpenTheirPickers() throws Exception {
        for (int choice : new int[]{0, 1, 2, 3, 4, 5, 6, 8}) {
            pinchOut();
            click(lastWindow(), 1);
            View panel = lastWindow();
            int before = windows().size();
            click(panel, choice);
            assertEquals("choice " + choice, before, windows().size());
            assertFalse(windows().contains(panel));
        }
        pinchOut();
        click(lastWindow(), 1);
        // Choice 7 starts an activity instead of opening a window; the picker's intent travels in
        // the proxy's "data2" extra.
        click(lastWindow(), 7);
        // The image picker starts through the proxy that hands back its result.
        android.content.Intent proxy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionProxyActivity.class.getName(), proxy.getComponent().getClassName());
        assertEquals(ImagePickerActivity.class.getName(),
                ((android.content.Intent) proxy.getParcelableExtra("data2")).getComponent().getClassName());
    }

    @Test
    public void itemsThePanelAddsShowOnThePage() throws Exception {
        pinchOut();
        click(lastWindow(), 1);
        AddItemPanel panel = (AddItemPanel) shadowOf(cellOf(lastWindow(), 0)).getOnClickListener();
        App app = new App();
        app.packageName = service.getPackageName();
        Website site = new Website();
        site.url = "http://127.0.0.1/";
        Text text = new Text();
        text.content = "Text";
        List<ScreenItem> items = Arrays.asList(new Folder(), bar("Bar"), app, site, text, note("Note"),
                new AppDrawer(), new Battery(), new Volumn(), new Brightness(), new RecentApp(), new Silent(), new Ram());
        for (ScreenItem item : items) {
            panel.listener.addItem(item);
            frames();
            assertSame(linear.screenLayout, item.getView(null).getParent());
        }
        String saved = saved(".linear.xml");
        for (ScreenItem item : items) {
            // The element name followed by a space shows that each item is written with attributes
            // under its class's simple name.
            assertTrue(item.getClass().getSimpleName(), saved.contains("<" + item.getClass().getSimpleName() + " "));
        }
    }

    @Test
    public void folderAddsReordersAndRemovesItems() throws Exception {
        Folder folder = new Folder();
        folder.name = "Box";
        folder.showTitle = true;
        linear.addItem(folder);
        click(itemMenu(folder), 9);
        View editor = lastWindow();
        editor.findViewById(R.id.btn3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddItemPanel panel = (AddItemPanel) shadowOf(cellOf(lastWindow(), 0)).getOnClickListener();
        ActionBar first = bar("First");
        ActionBar second = bar("Second");
        panel.listener.addItem(first);
        panel.listener.addItem(second);
        assertEquals(Arrays.asList(first, second), folder.list);
        assertSame(folder.gridLayout, second.getView(null).getParent());
        frames();
        // A drag in the editor's grid: what the touch helper calls.
        android.support.v7.widget.RecyclerView grid = find(editor, android.support.v7.widget.RecyclerView.class, v -> true);
        // ItemTouchHelper attaches itself as the grid's item decoration, so decoration 0 is the
        // helper and its mCallback field holds the drag callback.
        Object helper = grid.getItemDecorationAt(0);
        GridDragCallback callback = ReflectionHelpers.getField(helper, "mCallback");
        // Moving position 0 onto position 1 swaps the two items in the folder's list.
        callback.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(1));
        assertEquals(Arrays.asList(second, first), folder.list);
        frames();
        // A tap on a cell opens its menu; entry 0 removes it.
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        long down = SystemClock.uptimeMillis();
        float x = (cell.getLeft() + cell.getRight()) / 2f, y = (cell.getTop() + cell.getBottom()) / 2f;
        // A down and an up 50 ms apart at the cell's centre make a tap, which opens the cell's
        // menu.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        click(lastWindow(), 0);
        assertEquals(Arrays.asList(first), folder.list);
        assertNull(second.getView(null).getParent());
        String saved = saved(".linear.xml");
        assertTrue(saved, saved.contains("First") && !saved.contains("Second"));
    }

    @Test
    public void imageEditDialogSetsIconAndName() throws Exception {
        Website site = new Website();
        site.name = "Site";
        site.url = "http://127.0.0.1/";
        site.imageName = "ic/android/sym_def_app_icon";
        linear.addItem(site);
        click(itemMenu(site), 9);
        View editor = lastWindow();
        editor.findViewById(R.id.iv_cube_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View themes = lastWindow();
        StartExample.waitFor(() -> cellOf(themes, 0) != null);
        click(themes, 0);
        // The button that saves says so.
        assertEquals("Save", ((android.widget.TextView) editor.findViewById(R.id.btn3)).getText().toString());
        enter(editor, "Web");
        assertEquals("Web", site.name);
        // Choosing theme cell 0 and saving clears the custom image name.
        assertNull(site.imageName);
        // Again, now the image entry: the picker runs through the proxy, whose result sets the image.
        longPress(site);
        click(lastWindow(), 9);
        View editor2 = lastWindow();
        editor2.findViewById(R.id.iv_cube_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View themes2 = lastWindow();
        StartExample.waitFor(() -> cellOf(themes2, 1) != null);
        click(themes2, 1);
        // Theme cell 1 starts the proxy. Building it from the started intent makes it start the
        // image picker for a result, and the faked RESULT_OK with an "image" extra is delivered
        // back to the proxy.
        android.app.Activity proxy = Robolectric.buildActivity(PermissionProxyActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        android.content.Intent picker = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(proxy).receiveResult(picker, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("image", "pic.jpg"));
        shadowOf(Looper.getMainLooper()).idle();
        enter(editor2, "Web");
        // The image name from the picker's result is applied to the item only once the editor is
        // confirmed.
        assertEquals("pic.jpg", site.imageName);
        String saved = saved(".linear.xml");
        assertTrue(saved, saved.contains("name=\"Web\"") && saved.contains("imageName=\"pic.jpg\""));
    }
}
