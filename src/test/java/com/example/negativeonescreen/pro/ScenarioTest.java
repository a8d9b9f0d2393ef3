/*
 * Runs app scenarios end to end under Robolectric: each test stores scenarios with
 * ScenarioLoader.save, then drives the list activity, the editor activity or the running service,
 * and reads the outcome back from loadScenarios, AudioManager or Settings.System. The two @Before
 * methods first clear the app singletons and then install two launcher apps, "Game" and "Mail",
 * that the list can resolve and the app picker can offer. The helpers build action lists from
 * type/value pairs, flatten a scenario map into one comparable string, and find views in dialog
 * windows or recycler rows after the main looper has run its pending work.
 */
package com.example.negativeonescreen.pro;

import static com.example.negativeonescreen.pro.ServiceTest.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowActivity;

/**
 * App scenarios: the list and the editor save them through ScenarioLoader, and the running service
 * applies them on app switches and restores the old values on leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenarioTest {

    /** Starts from this test's application, not the singletons an earlier test left behind. */
    @Before
    public void freshSingletons() throws Exception {
        // Clears the static instances by reflection, so the singletons are built again against
        // this test's Application and not one left over from an earlier test.
        ServiceTest.resetSingletons();
    }

    /**
     * Robolectric gives each test a new Application, which is why the singletons are reset before
     * anything touches them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void apps() {
        // Both packages get a launcher activity so the list can resolve them; "com.gone" in the
        // first test is never installed, and that is what drops it from the list.
        install("com.game", "Game");
        install("com.mail", "Mail");
    }

    /**
     * Registers the package together with a MAIN/LAUNCHER activity named pkg + ".Main", so a label
     * lookup and a launcher query both find it.
     */
    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The package manager returns nonLocalizedLabel as the label when it is set, so the list
        // shows "Game" rather than the package name.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Reads the arguments as (type, value) pairs, so the count must be even; actions(0, 7, 1, 200)
     * gives two items, type 0 with value 7 and type 1 with value 200.
     */
    private static ArrayList<ActionItem> actions(int... typeValue) {
        ArrayList<ActionItem> list = new ArrayList<>();
        for (int i = 0; i < typeValue.length; i += 2) list.add(new ActionItem(typeValue[i], typeValue[i + 1]));
        return list;
    }

    /**
     * Flattens the map in its iteration order to "pkg type:value ...;" per entry, for example
     * {"com.game": [0:7]} becomes "com.game 0:7;", and an app with no actions gives just
     * "com.mail;".
     */
    private static String text(Map<String, ArrayList<ActionItem>> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ArrayList<ActionItem>> e : map.entrySet()) {
            sb.append(e.getKey());
            for (ActionItem a : e.getValue()) sb.append(' ').append(a.type).append(':').append(a.second);
            sb.append(';');
        }
        return sb.toString();
    }

    /** A shown view with this text, in the latest window that has one (the dialogs come last). */
    private static View inWindows(String text) {
        // Runs pending main-looper work first, so that a dialog which has just been asked to show
        // is already in the window manager's list.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(WindowManager.class))).getViews();
        // Walks from the newest window back to the oldest, so a dialog opened later wins over the
        // same text in the activity behind it.
        for (int i = views.size() - 1; i >= 0; i--) {
            // contentEquals compares against any CharSequence, so styled or non-String text still
            // matches.
            View v = find(views.get(i), TextView.class, x -> text.contentEquals(x.getText()));
            if (v != null) return v;
        }
        return null;
    }

    private static View row(Activity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so the looper is idled first to bind the adapter's latest items.
        return ((BaseActivity) activity).recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AppScenarioListActivity openList() throws Exception {
        AppScenarioListActivity list = Robolectric.buildActivity(AppScenarioListActivity.class,
                new Intent("1")).setup().get();
        // Blocks until the entries have been loaded and the adapter shows all of them; asserting
        // on the count before that point would see an empty or partial list.
        StartExample.waitFor(() -> list.appEntries != null && list.adapter.getItemCount() == list.appEntries.size());
        return list;
    }

    /**
     * Job 1: the list shows the stored apps (a package that no longer resolves is left out, the
     * ones after it still shown), adds a picked app, removes one, and saves on finishing.
     */
    @Test
    public void listAddsRemovesAndSaves() throws Exception {
        // The LinkedHashMap puts the unresolvable "com.gone" ahead of "com.game", so the test also
        // checks that the entries after a dropped one are still shown.
        Map<String, ArrayList<ActionItem>> stored = new LinkedHashMap<>();
        stored.put("com.gone", actions(0, 3));
        stored.put("com.game", actions(1, 50));
        assertTrue(new ScenarioLoader().save(stored));

        AppScenarioListActivity list = openList();
        // Only "Game" is shown, because "com.gone" has no installed package.
        assertEquals(1, list.adapter.getItemCount());
        assertEquals("Game", list.appEntries.get(0).name);

        // The button opens the app picker; waiting for the "Mail" label means the picker has
        // finished filling its list.
        list.findViewById(R.id.fab).performClick();
        StartExample.waitFor(() -> inWindows("Mail") != null);
        ((View) inWindows("Mail").getParent()).performClick();
        // Clicking the row that holds the label (its parent) adds Mail as a second entry.
        assertEquals(2, list.adapter.getItemCount());

        // Removing position 0 drops Game, so Mail moves up to position 0.
        list.onItemRemoved(0);
        assertEquals("Mail", list.appEntries.get(0).name);
        list.finish();
        // The saved text keeps "com.gone 0:3" although it was never shown, drops "com.game", and
        // adds "com.mail" with no actions, so finishing the list writes hidden entries back as
        // well.
        assertEquals("com.gone 0:3;com.mail;", text(new ScenarioLoader().loadScenarios()));
    }

    /**
     * Job 2: a row of the list opens the editor; an action is added once per type with the current
     * value, edited with the seek bar, removed; the list takes the result back and saves it.
     */
    @Test
    public void editorAddsEditsRemovesAndSavesBack() throws Exception {
        Map<String, ArrayList<ActionItem>> stored = new LinkedHashMap<>();
        stored.put("com.game", new ArrayList<>());
        assertTrue(new ScenarioLoader().save(stored));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume 4 and brightness 90 are the current values; the editor gives them to new
        // actions, as the row summaries below show.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 90);

        AppScenarioListActivity list = openList();
        row(list, 0).performClick();
        // The list starts the editor for a result; the test builds that editor itself from the
        // captured intent, because Robolectric does not launch the activities an activity starts.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        ScenarioEditActivity editor = Robolectric.buildActivity(ScenarioEditActivity.class, started.intent).setup().get();
        // The editor takes its title from the package's label.
        assertEquals("Game", editor.getTitle().toString());

        // "Music volume" is picked twice; the item count of 2 afterwards shows that a second pick
        // of a type already present adds nothing.
        for (String pick : new String[]{"Music volume", "Music volume", "Screen brightness"}) {
            editor.findViewById(R.id.fab).performClick();
            inWindows(pick).performClick();
        }
        assertEquals(2, editor.recyclerView.getAdapter().getItemCount());
        assertEquals("4", ((TextView) row(editor, 0).findViewById(android.R.id.summary)).getText().toString());
        assertEquals("90", ((TextView) row(editor, 1).findViewById(android.R.id.summary)).getText().toString());

        // The volume row opens a seek bar over 0..max; releasing it at the right end takes the max.
        row(editor, 0).performClick();
        // Takes the first SeekBar under the root of the dialog window that shows the volume title.
        SeekBar bar = find(inWindows("Music volume").getRootView(), SeekBar.class, v -> true);
        // Lets the dialog lay out, so the bar has a real width before it is touched.
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // Pressing and releasing at width - 1 puts the thumb at the right end of the track, which
        // maps to the highest progress.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() - 1, 5, 0));
        // The expected value is read from AudioManager because the stream's maximum depends on the
        // audio setup and is not a fixed number.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(String.valueOf(max), ((TextView) row(editor, 0).findViewById(android.R.id.summary)).getText().toString());

        // Removes the brightness row at position 1, so only the volume action is left.
        editor.onItemRemoved(1);
        editor.finish();
        // Hands the editor's result code and intent to the list by hand, because Robolectric does
        // not pass results between activities that a test builds.
        shadowOf(list).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        list.finish();
        // Only type 0 is left, set to the maximum; type 0 is the music volume action, as the first
        // pick shows.
        assertEquals("com.game 0:" + max + ";", text(new ScenarioLoader().loadScenarios()));
    }

    /**
     * Job 3: with scenario mode on, switching to an app applies its volume and brightness, and
     * leaving it restores the values from before.
     */
    @Test
    public void appliedOnSwitchAndRestoredOnLeaving() throws Exception {
        Map<String, ArrayList<ActionItem>> stored = new LinkedHashMap<>();
        // Type 0 sets music volume to 7 and type 1 sets brightness to 200, as the assertions after
        // the switch check.
        stored.put("com.game", actions(0, 7, 1, 200));
        assertTrue(new ScenarioLoader().save(stored));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 3 and brightness 60 are the values in place before the scenario, and leaving the
        // app must bring them back.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 60);

        // Creates the service and waits until its pages are loaded.
        NegativeOneScreenService service = ServiceTest.start().get();
        // What NosSettings.loadFeatureConfig does with scenario_mode on, once registered.
        service.monitor.scenarioMap = new ScenarioLoader().loadScenarios();

        // Switches first to Mail, which has no scenario, and then to Game, so only the second
        // switch applies anything.
        for (String pkg : Arrays.asList("com.mail", "com.game")) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            event.setPackageName(pkg);
            service.onAccessibilityEvent(event);
        }
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        // Going from Game back to Mail restores the volume and brightness that were recorded
        // before Game's scenario was applied.
        AccessibilityEvent leave = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        leave.setPackageName("com.mail");
        service.onAccessibilityEvent(leave);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(60, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }
}
