package com.example.negativeonescreen.pro;

import static com.example.negativeonescreen.pro.ServiceTest.windows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;

/**
 * The About screen, the device-id capture, the registration query and the article page. The
 * registration server's stand-in refuses every query, so the refused path is the one that runs;
 * nothing here makes a sign that would pass the check.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static final String ID = "861234567890123";

    /**
     * PrefsManager keeps the preferences of the test that first asked for them (with the services
     * of earlier tests listening) in a static; each test here starts from its own application's
     * file and leaves none of its values to the next.
     */
    static void ownPreferences() throws Exception {
        ServiceTest.resetSingletons();
    }

    @Before
    public void ownPreferencesFirst() throws Exception {
        ownPreferences();
    }

    /** Lets the overlay toast time out, then drops the singletons this test's application made. */
    @After
    public void timeOut() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ownPreferences();
    }

    /** The last dialog window shown (a PopupDialog root holds the buttons btn1..btn3). */
    private static View dialog() {
        List<View> views = windows();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).findViewById(R.id.btn1) != null) return views.get(i);
        }
        return null;
    }

    /** Clicks the preference row whose key or title is given, as a tap on the list does. */
    private static void click(PreferenceActivity activity, String name) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && (name.equals(((Preference) item).getKey())
                    || name.equals(String.valueOf(((Preference) item).getTitle())))) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        fail("no row " + name);
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The About row of the main settings opens the About screen. */
    private static AboutActivity openAbout() {
        PreferenceActivity settings = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        click(settings, "About");
        Intent intent = next();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    private static void storeId() {
        PrefsManager.edit().putString("nos_count", Base64.encodeToString(ID.getBytes(), Base64.DEFAULT)).commit();
    }

    private static void assertUnregistered(AboutActivity about) {
        TextView status = about.getStatusView();
        assertEquals(0xffff0000, status.getCurrentTextColor());
        assertTrue((status.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    /** Job 1: About opens from the main settings with the red struck-through status and the version. */
    @Test
    public void aboutShowsUnregisteredStatusAndVersion() throws Exception {
        AboutActivity about = openAbout();
        assertUnregistered(about);
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("V " + version, ((TextView) about.getListView().findViewById(R.id.version)).getText().toString());
        assertFalse(about.getStatusView().getText().toString().isEmpty());
    }

    /** Job 1: share opens a chooser for a text that names the app. */
    @Test
    public void shareOpensChooser() {
        AboutActivity about = openAbout();
        click(about, "share");
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(about.getPackageName()));
    }

    /** Job 1: the device-id dialog shows the stored id; copy puts it on the clipboard, article opens the article. */
    @Test
    public void deviceIdDialogCopiesAndOpensArticle() {
        storeId();
        AboutActivity about = openAbout();
        click(about, "device_id");
        View dialog = dialog();
        assertEquals(ID, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.btn1).performClick();
        ClipboardManager clipboard = about.getSystemService(ClipboardManager.class);
        assertEquals(ID, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(about, "device_id");
        dialog().findViewById(R.id.btn2).performClick();
        Intent article = next();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getAction().startsWith("https://"));
    }

    /** Without a stored id, the version row shows the how-to text, and its register button leads to enabling the reader. */
    @Test
    public void withoutIdTheHowToLeadsToTheReader() {
        AboutActivity about = openAbout();
        click(about, "advance_version");
        View dialog = dialog();
        assertEquals(about.getString(R.string.register_full_name_tips),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.btn3).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next().getAction());

        // With the reader enabled, the same button opens the device-info screen it reads.
        Settings.Secure.putString(about.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                about.getPackageName() + "/" + ImeiReaderService.class.getName());
        click(about, "advance_version");
        dialog().findViewById(R.id.btn3).performClick();
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, next().getAction());
    }

    /** Job 3: the query for the stored id is refused by the server; sign is cleared and the status stays red. */
    @Test
    public void registrationQueryIsRefused() {
        storeId();
        PrefsManager.edit().putString("sign", "earlier").commit();
        AboutActivity about = openAbout();
        click(about, "advance_version");
        assertNotNull("busy dialog", findCountDialog());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findCountDialog());
        assertNull(PrefsManager.getPrefs().getString("sign", null));
        assertUnregistered(about);
    }

    private static View findCountDialog() {
        for (View v : windows()) {
            if (v.findViewById(R.id.btn1) != null && hasProgress(v)) return v;
        }
        return null;
    }

    private static boolean hasProgress(View v) {
        if (v instanceof android.widget.ProgressBar) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasProgress(g.getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** Job 2: once enabled, the reader opens device info and its overlay; the numbers read from the screen can be stored. */
    @Test
    public void readerStoresTheChosenNumber() {
        ImeiReaderService reader = Robolectric.buildService(ImeiReaderService.class).create().get();
        reader.onServiceConnected();
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, next().getAction());
        View overlay = windows().get(windows().size() - 1);

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.settings");
        reader.onAccessibilityEvent(event);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (String text : new String[] {"IMEI 1", ID, "IMEI 2", "861234567890124", "序列号", "SER12345"}) {
            AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
            node.setText(text);
            ((org.robolectric.shadows.ShadowAccessibilityNodeInfo) Shadow.extract(root)).addChild(node);
        }
        ((ShadowAccessibilityService) Shadow.extract(reader)).setRootInActiveWindow(root);

        overlay.findViewById(R.id.setAsDefault).performClick();
        android.view.ViewGroup group = (android.view.ViewGroup) overlay;
        TextView second = (TextView) group.getChildAt(2);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertTrue(((TextView) group.getChildAt(3)).getText().toString().startsWith("SER12345"));
        second.performClick();
        assertEquals("861234567890124", new String(Base64.decode(
                PrefsManager.getPrefs().getString("nos_count", null), Base64.DEFAULT)));
        assertEquals(View.GONE, second.getVisibility());
    }

    /** Outside the settings screen the reader reads nothing. */
    @Test
    public void readerReadsNothingOutsideSettings() {
        ImeiReaderService reader = Robolectric.buildService(ImeiReaderService.class).create().get();
        reader.onServiceConnected();
        View overlay = windows().get(windows().size() - 1);
        ((ShadowAccessibilityService) Shadow.extract(reader)).setRootInActiveWindow(AccessibilityNodeInfo.obtain());
        overlay.findViewById(R.id.setAsDefault).performClick();
        assertEquals(View.GONE, ((android.view.ViewGroup) overlay).getChildAt(1).getVisibility());
    }

    /** Job 4: the article page loads the URL given as the intent action (a local file here). */
    @Test
    public void articleLoadsTheActionUrl() throws Exception {
        java.io.File page = java.io.File.createTempFile("article", ".html");
        String url = page.toURI().toString();
        Activity article = Robolectric.buildActivity(ArticleActivity.class, new Intent(url)).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) article.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
