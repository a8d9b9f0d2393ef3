package com.example.negativeonescreen.pro;

import static com.example.negativeonescreen.pro.ServiceTest.windows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The configuration manager with two workspaces made for the run: "default" (active, seeded from
 * the assets by the manager itself) and "work".
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File docs;
    private File work;
    private ConfigManagerActivity activity;
    private ConfigAdapter adapter;

    @Before
    public void twoWorkspaces() throws Exception {
        AboutTest.ownPreferences();
        docs = app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        work = new File(docs, "work");
        write(new File(work, "config/config.xml"), "<Config><LinearScreen>"
                + "<App name=\"Work app\" packageName=\"p.work\" activityName=\"p.work.Main\"/></LinearScreen></Config>");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(ConfigManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        adapter = (ConfigAdapter) list.getAdapter();
        StartExample.waitFor(() -> adapter.getItemCount() == 2);
    }

    /** Lets the overlay toast time out, then drops the singletons this test's application made. */
    @After
    public void timeOut() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        AboutTest.ownPreferences();
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The last dialog shown (a PopupDialog root holds the buttons btn1..btn3). */
    private static View top() {
        List<View> views = windows();
        for (int i = views.size() - 1; ; i--) {
            if (views.get(i).findViewById(R.id.btn1) != null) return layout(views.get(i));
        }
    }

    private static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The clickable view under root tagged with the position (and with the id, when not 0). */
    private static View tagged(View root, int position, int id) {
        if (Integer.valueOf(position).equals(root.getTag()) && (id == 0 || root.getId() == id)
                && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tagged(((ViewGroup) root).getChildAt(i), position, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private int indexOf(String name) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.configs.get(i).name.equals(name)) return i;
        }
        return -1;
    }

    private View row(String name) {
        return tagged(layout(activity.getWindow().getDecorView()), indexOf(name), 0);
    }

    /** Long-presses the workspace's row and taps the menu item (0 delete .. 4 copy). */
    private void menu(String name, int item) {
        row(name).performLongClick();
        tagged(top(), item, 0).performClick();
    }

    /** Types the name into the open name dialog and confirms it. */
    private static void enter(String name) {
        View dialog = top();
        edit(dialog).setText(name);
        dialog.findViewById(R.id.btn3).performClick();
    }

    private static EditText edit(View root) {
        for (View v : root.getTouchables()) {
            if (v instanceof EditText) return (EditText) v;
        }
        return null;
    }

    private static String toast() {
        for (View v : windows()) {
            if (v instanceof TextView && !(v instanceof Button)) return ((TextView) v).getText().toString();
        }
        return null;
    }

    private void waitForList(String name, boolean present) throws Exception {
        StartExample.waitFor(() -> (indexOf(name) >= 0) == present);
    }

    private void clickButton(int textRes) {
        for (View v : layout(activity.getWindow().getDecorView()).getTouchables()) {
            if (v instanceof Button && activity.getString(textRes).equals(((Button) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        fail("no button");
    }

    /** Job 1: both workspaces are listed, the active one (default) marked. */
    @Test
    public void listMarksTheActiveConfig() {
        assertEquals(DisplayUtils.getStorageDir(), adapter.configs.get(adapter.activeIndex).path);
        assertEquals("default", adapter.configs.get(adapter.activeIndex).name);
        View active = row("default");
        View other = row("work");
        assertEquals("work", ((TextView) other.findViewById(android.R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, active.findViewById(android.R.id.icon).getVisibility());
        assertEquals(View.GONE, other.findViewById(android.R.id.icon).getVisibility());
        assertTrue(new File(DisplayUtils.getStorageDir(), "config/config.xml").exists());
    }

    /** Stands in for the end of the process that applying a config asks for: the exit is refused and recorded. */
    private static final class ExitRecorder extends SecurityManager {
        volatile Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    /**
     * Job 2: applying "work" (after the confirmation) keeps the registration keys, clears the rest,
     * makes "work" the workspace, starts the app's entry and ends the process; the service started
     * afterwards shows the pages of "work".
     */
    @Test
    public void applySwitchesTheWorkspaceAndRestarts() throws Exception {
        PrefsManager.edit().putString("nos_count", "aWQ=").putInt("sb_radius", 30).commit();
        row("work").performClick();
        ExitRecorder exit = new ExitRecorder();
        System.setSecurityManager(exit);
        try {
            top().findViewById(R.id.btn3).performClick();
            StartExample.waitFor(() -> exit.status != null);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, (int) exit.status);
        assertEquals(IconClickActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(work.getPath(), DisplayUtils.getStorageDir());
        assertEquals("aWQ=", PrefsManager.getPrefs().getString("nos_count", null));
        assertFalse(PrefsManager.getPrefs().contains("sb_radius"));

        ServiceController<NegativeOneScreenService> started = ServiceTest.start();
        NegativeOneScreenService service = started.get();
        assertEquals("Work app", ((ScreenItem) ((ScreenPage) service.pages.get(0)).list.get(0)).name);
        started.destroy();
    }

    /** Job 3: a new config is filled with the defaults and listed. */
    @Test
    public void createMakesADefaultConfig() throws Exception {
        clickButton(R.string.config_new);
        enter("fresh");
        waitForList("fresh", true);
        assertTrue(new File(docs, "fresh/config/config.xml").exists());
        assertTrue(new File(docs, "fresh/config/.config.xml").exists());
    }

    /**
     * Job 3: rename refuses a name in use (and an empty one), then moves the folder; the active one
     * takes a backup of the settings along, and the workspace follows it.
     */
    @Test
    public void renameRefusesDuplicateNames() throws Exception {
        menu("work", 1);
        assertEquals("work_2", edit(top()).getText().toString());
        enter("default");
        assertEquals(activity.getString(R.string.s_name_duplicate), toast());
        enter("");
        assertEquals(activity.getString(R.string.s_err2), toast());
        assertTrue(work.exists());

        enter("project");
        waitForList("project", true);
        assertEquals(-1, indexOf("work"));
        assertFalse(work.exists());
        assertTrue(new File(docs, "project/config/config.xml").exists());

        PrefsManager.edit().putInt("sb_radius", 30).commit();
        menu("default", 1);
        enter("main");
        waitForList("main", true);
        assertEquals(new File(docs, "main").getPath(), DisplayUtils.getStorageDir());
        assertTrue(new String(Files.readAllBytes(new File(docs, "main/pref/.pref.xml").toPath())).contains("sb_radius"));
    }

    /** Job 3: delete removes a config; the active one is refused. */
    @Test
    public void deleteRemovesAllButTheActiveConfig() throws Exception {
        menu("default", 0);
        assertEquals(activity.getString(R.string.s_err4), toast());
        menu("work", 0);
        waitForList("work", false);
        assertFalse(work.exists());
        assertTrue(new File(DisplayUtils.getStorageDir()).exists());
    }

    /** Job 3: copy (duplicate) puts a second folder with the same files beside the first. */
    @Test
    public void copyDuplicatesAConfig() throws Exception {
        menu("work", 4);
        enter("work");
        assertEquals(activity.getString(R.string.s_name_duplicate), toast());
        enter("work copy");
        waitForList("work copy", true);
        assertArrayEquals(Files.readAllBytes(new File(work, "config/config.xml").toPath()),
                Files.readAllBytes(new File(docs, "work copy/config/config.xml").toPath()));
    }

    /** Job 4: export writes "work.config" into the folder chosen in the file chooser. */
    @Test
    public void exportWritesTheArchiveToTheChosenFolder() throws Exception {
        menu("work", 2);
        View chooser = top();
        StartExample.waitFor(() -> chooser.findViewById(R.id.app_progressBar).getVisibility() != View.VISIBLE);
        chooser.findViewById(R.id.btn1).performClick();
        File archive = new File(Environment.getExternalStorageDirectory(), "work.config");
        StartExample.waitFor(() -> toast() != null && toast().endsWith(archive.getPath()));
        File back = new File(docs.getParentFile(), "back");
        assertTrue(ConfigFiles.importFrom(back.getPath(), archive.getPath()));
        assertTrue(new File(back, "config/config.xml").exists());
    }

    /** Job 4: import unpacks a picked ".config" file into a new config; other files and names in use are refused. */
    @Test
    public void importAddsThePickedArchive() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        assertTrue(ConfigFiles.exportTo(root + "/other.config", work.getPath()));
        ConfigFiles.copyFile(root + "/work.config", root + "/other.config");
        write(new File(root, "notes.txt"), "x");

        assertFalse(activity.onFileSelected(new File(root, "notes.txt")));
        assertEquals(activity.getString(R.string.s_err8), toast());
        assertFalse(activity.onFileSelected(new File(root, "work.config")));
        assertEquals(activity.getString(R.string.s_name_duplicate), toast());

        clickButton(R.string.config_import);
        View chooser = top();
        RecyclerView files = chooser.findViewById(R.id.shared_recyclerView);
        StartExample.waitFor(() -> files.getAdapter().getItemCount() > 0);
        layout(chooser);
        View pick = null;
        for (int i = 0; i < files.getChildCount(); i++) {
            View r = files.getChildAt(i);
            if ("other.config".equals(((TextView) ((ViewGroup) r).getChildAt(0)).getText().toString())) {
                pick = r.findViewById(R.id.item_chooser);
            }
        }
        pick.performClick();
        waitForList("other", true);
        assertTrue(new File(docs, "other/config/config.xml").exists());
    }

    /** Job 4: share writes the archive to the external cache and offers it in a share chooser. */
    @Test
    public void shareOffersTheArchive() throws Exception {
        menu("work", 3);
        File archive = new File(app.getExternalCacheDir(), "work.config");
        StartExample.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("work.config"));
        assertTrue(archive.length() > 0);
    }
}
