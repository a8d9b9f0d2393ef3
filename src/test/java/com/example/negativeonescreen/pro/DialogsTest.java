/*
 * Opens each dialog from a real activity or from the overlay service, then clicks its buttons,
 * rows or views. It checks the window list, preferences, files and fields they change. Dialog
 * roots are found as the newest BackKeyFrameLayout among the shadow window manager's views, and
 * top() idles the main looper first so a posted show has landed. Tests that need the overlay open
 * page 1 through openService, which is destroyed after the test. Config manager tests wait for its
 * list to load before acting.
 */
package com.example.negativeonescreen.pro;

import static com.example.negativeonescreen.pro.ServiceTest.find;
import static com.example.negativeonescreen.pro.ServiceTest.windows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.nositem.LinearScreen;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** The app's dialogs, each opened from a real caller, its buttons or rows clicked. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /** Starts from this test's application, not the singletons an earlier test left behind. */
    @Before
    public void freshSingletons() throws Exception {
        ServiceTest.resetSingletons();
    }

    /** The root of the dialog shown last. */
    private static View top() {
        // A dialog may be shown through a posted call, so queued work runs before the window list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = windows();
        for (int i = views.size() - 1; i >= 0; i--) {
            // Dialog roots are BackKeyFrameLayouts, so other windows such as the overlay are
            // skipped, searching newest first.
            if (views.get(i) instanceof BackKeyFrameLayout) {
                return views.get(i);
            }
        }
        throw new AssertionError("no dialog shown");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles so anything the click posts, such as a dismissal, has happened before the test
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Kept so that a service a test started is destroyed after it.
     */
    private ServiceController<NegativeOneScreenService> serviceController;

    @After
    public void stopService() {
        if (serviceController != null) {
            serviceController.destroy();
        }
    }

    private NegativeOneScreenService openService() throws Exception {
        serviceController = ServiceTest.start();
        NegativeOneScreenService service = serviceController.get();
        service.openRightNos();
        // 120 frames of 16 ms, about 1.9 s, with the container's scroll advanced each frame so the
        // page finishes opening.
        for (int frame = 0; frame < 120; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            service.screenContainer.computeScroll();
        }
        return service;
    }

    /** Opens the screen menu over the overlay and taps its cell. */
    private static void menuCell(NegativeOneScreenService service, int cell) {
        // showLayout puts the screen menu over the overlay.
        service.showLayout();
        // findViewWithTag compares with equals, so the boxed int matches a cell tagged with the
        // same Integer.
        top().findViewWithTag(cell).performClick();
    }

    private static RecyclerView list(View root) {
        return find(root, RecyclerView.class, v -> true);
    }

    /** The config manager with its list loaded: the default config only. */
    private static ConfigManagerActivity configManager() throws Exception {
        // setup() takes the activity through create, start and resume.
        ConfigManagerActivity activity = Robolectric.buildActivity(ConfigManagerActivity.class).setup().get();
        RecyclerView configs = activity.findViewById(R.id.recycler_view);
        // The list loads off the main thread; a single entry means only the default config is
        // there.
        StartExample.waitFor(() -> configs.getAdapter().getItemCount() == 1);
        return activity;
    }

    private static void clickText(android.app.Activity activity, int textRes) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textRes), View.FIND_VIEWS_WITH_TEXT);
        // Taps the first view found showing the string.
        found.get(0).performClick();
    }

    /** The settings list's row showing the title. */
    private static View preferenceRow(android.app.Activity activity, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Climbs from the title text to the ListView's direct child, the row that takes the click
        // and holds the summary.
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void popupButtonsReachTheirListenerAndOutsideTapCloses() {
        MainSettingsActivity activity = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        // Tapping the header shows the help dialog.
        activity.findViewById(R.id.header_main).performClick();
        View dialog = top();
        assertEquals(activity.getString(R.string.help), text(dialog, R.id.title));
        assertEquals(activity.getString(R.string.how_to_desc), text(dialog, R.id.message));
        // The help dialog hides its first button and keeps Go and Cancel.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn1).getVisibility());
        assertEquals(activity.getString(R.string.action), text(dialog, R.id.btn2));
        assertEquals(activity.getString(R.string.cancel), text(dialog, R.id.btn3));
        // "Go": the how-to is not shown again and the retry asks for the overlay permission.
        click(dialog, R.id.btn2);
        assertFalse(windows().contains(dialog));
        assertFalse(PrefsManager.getPrefs().getBoolean("first_open", true));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.display_feature).performClick();
        dialog = top();
        assertEquals(activity.getString(R.string.display_feature_desc), text(dialog, R.id.message));
        // A tap on the dialog's root, outside its card, closes it.
        dialog.performClick();
        assertFalse(windows().contains(dialog));
        activity.findViewById(R.id.display_feature).performClick();
        dialog = top();
        // The back key closes it too.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(windows().contains(dialog));
    }

    @Test
    public void textDialogCopiesTheCrashLog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A log.txt in the external cache dir makes the settings activity show the crash dialog
        // when it starts.
        try (FileWriter out = new FileWriter(new File(app.getExternalCacheDir(), "log.txt"))) {
            out.write("boom");
        }
        MainSettingsActivity activity = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        View dialog = top();
        assertEquals(activity.getString(R.string.bug_title), text(dialog, R.id.title));
        // The message is the file's text followed by a newline.
        assertEquals("boom\n", text(dialog, R.id.message));
        assertEquals(activity.getString(R.string.copy), text(dialog, R.id.btn1));
        // Copy dismisses the dialog and puts the same text on the clipboard.
        click(dialog, R.id.btn1);
        assertFalse(windows().contains(dialog));
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("boom\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void guideClosesOnlyAfterItsCountdown() throws Exception {
        NegativeOneScreenService service = openService();
        // Cell 0 of the screen menu opens the guide.
        menuCell(service, 0);
        View guide = top();
        TextView close = guide.findViewById(R.id.guide_close);
        String label = service.getString(R.string.action_close);
        // The close label counts down from 5 s.
        assertEquals(label + "(5s)", close.getText().toString());
        // Taps on the close label and on the root before the countdown ends leave the guide open.
        close.performClick();
        guide.performClick();
        assertTrue(windows().contains(guide));
        // Eleven simulated seconds run the clock well past the countdown, leaving the plain label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(label, close.getText().toString());
        close.performClick();
        assertFalse(windows().contains(guide));
        // Closing the guide clears the guide preference so it is not shown again.
        assertFalse(PrefsManager.getPrefs().getBoolean("guide", true));
    }

    @Test
    public void pageSettingRowsReachTheirListener() throws Exception {
        NegativeOneScreenService service = openService();
        LinearScreen page = (LinearScreen) service.pages.get(0);
        // The values are read first so the assertions hold whatever the default page holds.
        boolean scale = page.bgScale;
        int radius = page.bgRadius;
        // Cell 4 opens the page settings list.
        menuCell(service, 4);
        View dialog = top();
        RecyclerView rows = list(dialog);
        // Twelve rows, the first a header with the page colour swatch.
        assertEquals(12, rows.getAdapter().getItemCount());
        View header = rows.getChildAt(0);
        assertEquals(service.getString(R.string.item_menu_title), text(header, android.R.id.title));
        assertEquals(service.getString(R.string.scale_image), text(rows.getChildAt(2), android.R.id.title));
        // Cleared first so the assertion below shows that the row itself asked for a reload.
        service.reloadPending = false;
        // Row 2 flips bgScale and its switch at once.
        rows.getChildAt(2).performClick();
        assertEquals(!scale, page.bgScale);
        assertTrue(((Switch) rows.getChildAt(2).findViewById(R.id.switch_btn)).isChecked() != scale);
        assertTrue(service.reloadPending);

        // The radius row opens its number picker; OK hands the value back through the row.
        rows.getChildAt(3).performClick();
        View picker = top();
        // One step up from the current radius. OK hands the value to the page, and the row summary
        // shows it in dp.
        click(picker, R.id.plus);
        click(picker, R.id.btn3);
        assertEquals(radius + 1, page.bgRadius);
        assertEquals((radius + 1) + "dp", text(rows.getChildAt(3), android.R.id.summary));

        // The header row's colour picker sets the page colour.
        header.performClick();
        View colors = top();
        ((EditText) colors.findViewById(R.id.inputAlphaRGB)).setText("ff112233");
        click(colors, R.id.btn3);
        assertEquals(0xff112233, page.bgColor);
        assertEquals(0xff112233, ((ColorDrawable) header.findViewById(R.id.color).getBackground()).getColor());
    }

    @Test
    public void listDialogHandsThePickedEntryToItsCallback() throws Exception {
        ConfigManagerActivity activity = configManager();
        RecyclerView configs = activity.findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        // A long press on the config's row opens its action menu.
        configs.getChildAt(0).performLongClick();
        View menu = top();
        RecyclerView rows = list(menu);
        String[] names = activity.getResources().getStringArray(R.array.arr_array3);
        // One row per entry of arr_array3.
        assertEquals(names.length, rows.getChildCount());
        assertEquals(names[4], ((TextView) rows.getChildAt(4)).getText().toString());
        // "Copy" asks for the copy's name, starting from the config's own.
        rows.getChildAt(4).performClick();
        // Picking an entry closes the menu and opens a name dialog.
        assertFalse(windows().contains(menu));
        assertEquals("default", find(top(), EditText.class, v -> true).getText().toString());
    }

    @Test
    public void inputTextClosesOnlyOnAnAcceptedName() throws Exception {
        ConfigManagerActivity activity = configManager();
        // The new-config entry opens a name dialog.
        clickText(activity, R.string.config_new);
        View dialog = top();
        assertEquals(activity.getString(R.string.s_title4), text(dialog, R.id.title));
        EditText name = find(dialog, EditText.class, v -> true);
        // The keyboard-aware dialog opens the keyboard and focuses the field 150 ms after showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(name.hasFocus());
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());

        // OK with an empty name is refused, so the dialog stays.
        click(dialog, R.id.btn3);
        assertTrue(windows().contains(dialog));
        name.setText("work");
        click(dialog, R.id.btn3);
        // An accepted name closes the dialog and creates that config's folder, with a config.xml,
        // under the documents dir.
        assertFalse(windows().contains(dialog));
        File docs = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        assertTrue(new File(docs, "work/config/config.xml").exists());
    }

    @Test
    public void fileChooserAsksForStorageThenImportsThePickedFile() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File work = new File(storage, "src");
        // src holds a config folder, which is exported below to backup/work.config.
        new File(work, "config").mkdirs();
        try (FileWriter out = new FileWriter(new File(work, "config/config.xml"))) {
            out.write("<Config/>");
        }
        assertTrue(ConfigFiles.exportTo(storage + "/backup/work.config", work.getPath()));
        ConfigManagerActivity activity = configManager();
        clickText(activity, R.string.config_import);
        View dialog = top();
        assertEquals(activity.getString(R.string.dialog_title_file), text(dialog, R.id.title));
        assertEquals(activity.getString(R.string.dialog_parent_dir), text(dialog, R.id.btn3));

        // No storage permission yet: the proxy activity asks for it and hands back the answer.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionProxyActivity.class.getName(), request.getComponent().getClassName());
        PermissionProxyActivity proxy = Robolectric.buildActivity(PermissionProxyActivity.class, request).setup().get();
        // The grant is set on the application and then reported through the results callback, as
        // the system does after its prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        proxy.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView rows = list(dialog);
        // After the grant the chooser lists the storage root, backup/ and src/, with backup/
        // first.
        StartExample.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("backup/", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());
        // Opening backup/ leaves one entry, the archive.
        rows.getChildAt(0).performClick();
        StartExample.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = rows.getChildAt(0);
        assertEquals("work.config", ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
        // Picking the archive imports it as a config named after the file without its extension,
        // then closes the chooser.
        click(row, R.id.item_chooser);
        assertFalse(windows().contains(dialog));
        File docs = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        assertEquals("<Config/>", new String(java.nio.file.Files.readAllBytes(new File(docs, "work/config/config.xml").toPath()), "UTF-8"));

        // Reopened in backup/: up, into src/config/, then up once src/ is gone: an empty list, shown.
        clickText(activity, R.string.config_import);
        dialog = top();
        RecyclerView again = list(dialog);
        // btn3 goes to the parent folder, here the storage root.
        click(dialog, R.id.btn3);
        for (String name : new String[]{"src/", "config/"}) {
            // Waits for each folder to be listed, then taps its row, the parent of its text view.
            StartExample.waitFor(() -> ServiceTest.text(again, name) != null);
            ((View) ServiceTest.text(again, name).getParent()).performClick();
        }
        StartExample.waitFor(() -> ServiceTest.text(again, "config.xml") != null);
        // src/ is removed while the chooser shows src/config/.
        new File(work, "config/config.xml").delete();
        new File(work, "config").delete();
        assertTrue(work.delete());
        click(dialog, R.id.btn3);
        // Going up into the missing src/ gives an empty list that still finishes showing, with its
        // alpha back at 1.
        StartExample.waitFor(() -> again.getAdapter().getItemCount() == 0 && again.getAlpha() == 1);
    }

    @Test
    public void numberPickerStepsWithinItsRangeAndReportsOnOk() {
        MainSettingsActivity activity = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        // The Animation time row, stored as nos_speed.
        View row = preferenceRow(activity, "Animation time");
        row.performClick();
        View dialog = top();
        assertEquals("Animation time", text(dialog, R.id.title));
        EditText value = find(dialog, EditText.class, v -> true);
        // The stored or default value, 500, fills the field.
        assertEquals("500", value.getText().toString());
        click(dialog, R.id.minus);
        // Minus steps down by one.
        assertEquals("499", value.getText().toString());
        value.setText("2000");
        click(dialog, R.id.plus);
        // Plus at 2000 keeps 2000, the top of the range.
        assertEquals("2000", value.getText().toString());
        click(dialog, R.id.btn3);
        assertFalse(windows().contains(dialog));
        assertEquals(2000, PrefsManager.getPrefs().getInt("nos_speed", 0));
        // OK saves the value, and the row summary shows it in ms.
        assertEquals("2000 ms", text(row, android.R.id.summary));

        // Below the minimum the value is dropped, and so is one beyond int.
        row.performClick();
        value.setText("99999999999");
        click(dialog, R.id.plus);
        click(dialog, R.id.minus);
        // Plus and minus leave an out-of-range value unchanged.
        assertEquals("99999999999", value.getText().toString());
        click(dialog, R.id.btn3);
        row.performClick();
        // 50 is below the minimum, so OK closes the dialog without storing it and 2000 stays.
        value.setText("50");
        click(dialog, R.id.btn3);
        assertFalse(windows().contains(dialog));
        assertEquals(2000, PrefsManager.getPrefs().getInt("nos_speed", 0));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void colorPickerReportsTheTypedAndTouchedColour() {
        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        View row = preferenceRow(activity, "Eye protection colour");
        row.performClick();
        View dialog = top();
        assertEquals(activity.getString(R.string.panel_color), text(dialog, R.id.title));
        assertEquals(activity.getString(R.string.ok), text(dialog, R.id.btn3));
        EditText hex = dialog.findViewById(R.id.inputAlphaRGB);
        // The stored eye-protection colour as eight hex digits, alpha first.
        assertEquals("57717e26", hex.getText().toString());
        // Four digits are not a full colour, so OK leaves the dialog open.
        hex.setText("ff00");
        click(dialog, R.id.btn3);
        assertTrue(windows().contains(dialog));
        hex.setText("80ff0000");
        // Half way down the hue strip is hue 180, cyan.
        View hue = dialog.findViewById(R.id.hue_pick);
        hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f, 0));
        // The touch keeps the typed alpha 80 and sets the hue; full saturation and value give
        // 00ffff.
        assertEquals("8000ffff", hex.getText().toString());
        click(dialog, R.id.btn3);
        assertFalse(windows().contains(dialog));
        assertEquals(0x8000ffff, PrefsManager.getPrefs().getInt("eye_protection_color", 0));
    }

    @Test
    public void marginEditorSetsTheItemsMarginsFromItsMenu() throws Exception {
        NegativeOneScreenService service = openService();
        ScreenPage page = (ScreenPage) service.pages.get(0);
        ScreenItem app = null;
        // The first item that shows a title is drawn as a TitledCardLayout with menu dots.
        for (Object item : page.list) {
            if (((ScreenItem) item).showTitle) {
                app = (ScreenItem) item;
                break;
            }
        }
        TitledCardLayout card = (TitledCardLayout) app.getView(null);
        // A tap on the menu dots at the right of the card's title opens the item's menu.
        float x = card.getWidth() - card.rightMargin - DisplayUtils.dpToPx(13);
        float y = card.topMargin + DisplayUtils.dpToPx(13) + card.titleBounds.height() / 2f;
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down, then up 100 ms later at the same point, makes a tap.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));
        View menu = top();
        // The menu's card sits at the top of the item's card, pulled back 20 px inside the screen.
        int[] at = new int[2];
        card.getLocationInWindow(at);
        View content = ((ViewGroup) menu).getChildAt(0);
        // The menu's card takes the item card's window y, unless that would leave less than 20 px
        // below it. In that case min picks the menu height − card height − 20.
        assertEquals(Math.min(at[1], menu.getHeight() - content.getHeight() - 20), content.getY(), 0.5f);
        RecyclerView rows = list(menu);
        // Delete, reset, the page's height entry, then margin.
        assertEquals(service.getString(R.string.height), ((TextView) rows.getChildAt(2)).getText().toString());
        View margin = rows.getChildAt(3);
        assertEquals("Margin", ((TextView) margin).getText().toString());
        // Margin closes the menu and opens the margin dialog filled with the item's current
        // margins.
        margin.performClick();
        View dialog = top();
        assertFalse(windows().contains(menu));
        assertEquals(service.getString(R.string.margin_dialog_title), text(dialog, R.id.title));
        assertEquals(service.getString(R.string.ok), text(dialog, R.id.btn3));
        assertEquals(String.valueOf(app.leftMargin), text(dialog, R.id.left_edit));
        ((EditText) dialog.findViewById(R.id.left_edit)).setText("12");
        ((EditText) dialog.findViewById(R.id.bottom_edit)).setText("");
        // Too large for an int: read as 0, like an empty field.
        ((EditText) dialog.findViewById(R.id.top_edit)).setText("99999999999");
        // Cleared so the assertion below shows that the margin change asked for a reload.
        service.reloadPending = false;
        click(dialog, R.id.btn3);
        assertFalse(windows().contains(dialog));
        assertEquals(12, app.leftMargin);
        // An empty field is read as 0.
        assertEquals(0, app.bottomMargin);
        assertEquals(0, app.topMargin);
        // The card's own margin follows the item's new left margin.
        assertEquals(12, card.leftMargin);
        assertTrue(service.reloadPending);
    }
}
