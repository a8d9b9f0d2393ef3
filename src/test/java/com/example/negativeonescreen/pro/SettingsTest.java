/*
 * Opens each settings screen the way a user reaches it, through the rows of MainSettingsActivity,
 * clicks its preference rows and dialogs, and checks both the stored preference and its effect on
 * a NegativeOneScreenService started in the same test. Native graphics and a fixed tall xhdpi
 * screen let snap() render real PNGs and give the preference lists room for their rows, which the
 * row helpers need because they only search children the list has laid out. The helpers find rows
 * by title or key, click through either the row's own listener or the list's item click, find the
 * newest window showing a text, and type into number pickers. Services started through service()
 * are recorded and destroyed after each test if they are still the current instance.
 */
package com.example.negativeonescreen.pro;

import static com.example.negativeonescreen.pro.ServiceTest.text;
import static com.example.negativeonescreen.pro.ServiceTest.toastText;
import static com.example.negativeonescreen.pro.ServiceTest.windows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.nositem.LinearScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowSettings;

/** The settings screens, opened as the user opens them, their rows, and the running service that reads them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1800dp-xhdpi")
public class SettingsTest {

    /** Starts from this test's application, not the singletons an earlier test left behind. */
    @Before
    public void freshSingletons() throws Exception {
        // Clears the app singletons, so the preferences and service this test sees belong to its
        // own Application.
        ServiceTest.resetSingletons();
    }

    // ---- helpers

    private final List<ServiceController<NegativeOneScreenService>> services = new ArrayList<>();

    /** Each test's services stop at its end, so no instance outlives its test. */
    @After
    public void stopServices() {
        // A controller is skipped when its service is no longer the current instance, for example
        // one a test has already destroyed and replaced with a new start.
        for (ServiceController<NegativeOneScreenService> controller : services) {
            if (NegativeOneScreenService.instance == controller.get()) controller.destroy();
        }
    }

    private NegativeOneScreenService service() throws Exception {
        ServiceController<NegativeOneScreenService> controller = ServiceTest.start();
        services.add(controller);
        return controller.get();
    }

    private static MainSettingsActivity main() {
        return Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks the main screen's row with this title and returns the intent it starts. */
    private static Intent link(MainSettingsActivity main, String title) {
        // Searches only the rows the list has laid out, and throws an AssertionError naming the
        // title if none matches.
        ListView list = main.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView rowTitle = row.findViewById(android.R.id.title);
            if (rowTitle != null && title.contentEquals(rowTitle.getText())) {
                // The child index plus the first visible position gives the adapter position that
                // performItemClick expects.
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                // The intent the click started, or null if it started nothing.
                return nextStarted();
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Opens the screen from its main-settings row. */
    private static <T extends Activity> T open(Class<T> cls, String title) {
        // Checks that the row leads to the expected screen before building that screen from the
        // same intent.
        Intent next = link(main(), title);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The list row of the preference with this key. */
    private static View row(PreferenceActivity activity, String key) {
        // Matches by the identity of the adapter item, so only the row bound to this very
        // Preference object is returned.
        Preference pref = activity.findPreference(key);
        ListView list = activity.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) == pref) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + key);
    }

    /** A tap on the row: its own click listener, else the list's item click. */
    private static void click(PreferenceActivity activity, String key) {
        View row = row(activity, key);
        // Rows that carry their own click listener take the tap there; plain rows are clicked
        // through the list, which passes the click to the preference.
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            ListView list = activity.getListView();
            int pos = list.getPositionForView(row);
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        }
        // Runs pending work, so a dialog opened by the click is shown before the caller looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest window showing this text, or null. */
    private static View window(String text) {
        // Newest window first, so an open dialog is found before the activity behind it.
        List<View> views = windows();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (text(views.get(i), text) != null) return views.get(i);
        }
        return null;
    }

    /** Clicks the text in the newest window showing it, through its first clickable parent. */
    private static void clickText(String text) {
        // Climbs from the matching text view to the first ancestor that has a click listener,
        // since a row's label is often not the clickable view.
        View window = window(text);
        assertNotNull("no window with " + text, window);
        View v = text(window, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resolves a string resource against the test Application, so the texts match the resources
     * the screens use.
     */
    private static String str(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** Types the value into the open number picker and confirms it. */
    private static void pick(String value) {
        // Finds the picker dialog by its OK button, fills its number field and confirms it.
        View window = window(str(R.string.ok));
        ((EditText) window.findViewById(R.id.number_input)).setText(value);
        clickText(str(R.string.ok));
    }

    /** Writes the view as PNG slices of 1200 px under target/screens. */
    static void snap(View view, String name) throws Exception {
        // A view that has never been laid out is measured at exactly 1080 px wide and at most 3600
        // px tall, then laid out at that size so it can be drawn.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3600, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Cuts the bitmap into bands of 1200 px; a 3000 px image gives name-0 (0 to 1199), name-1
        // (1200 to 2399) and name-2 (2400 to 2999).
        for (int y = 0, n = 0; y < bitmap.getHeight(); y += 1200, n++) {
            // Math.min keeps the last band inside the bitmap when the height is not a multiple of
            // 1200.
            Bitmap slice = Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), Math.min(1200, bitmap.getHeight() - y));
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + "-" + n + ".png"))) {
                slice.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    // ---- one test a screen

    @Test
    public void mainSettingsRowsReachTheService() throws Exception {
        NegativeOneScreenService service = service();
        MainSettingsActivity main = main();
        snap(main.getWindow().getDecorView(), "settings-main");
        assertEquals(ConfigManagerActivity.class.getName(), link(main, "Configs").getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), link(main, "About").getComponent().getClassName());

        // Switching the row off changes both the stored preference and the running service's
        // config.
        click(main, "nos_gradient_bg");
        assertFalse(PrefsManager.getPrefs().getBoolean("nos_gradient_bg", true));
        assertFalse(service.screenContainer.config.gradientBackground);

        click(main, "nos_animation");
        clickText("Stack");
        assertEquals("stack", PrefsManager.getPrefs().getString("nos_animation", null));
        // createTransformer reads the stored animation, so it returns the stack transformer right
        // after the pick.
        assertEquals(StackTransformer.class, NosSettings.createTransformer().getClass());

        SeekBar bar = row(main, "nos_speed").findViewById(R.id.seekBar);
        // The middle of the track, padding excluded: paddingLeft plus half the width left between
        // the two paddings.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.5f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // Within 20 of 1000, so the middle of the bar stands for a speed of about 1000.
        assertEquals(1000, PrefsManager.getPrefs().getInt("nos_speed", 0), 20);
        // The running service holds exactly the value that was stored.
        assertEquals(PrefsManager.getPrefs().getInt("nos_speed", 0), service.screenContainer.config.animationSpeed);

        // The icon row lists the installed icon packs; a pick reloads the pages with it.
        ResolveInfo theme = new ResolveInfo();
        theme.activityInfo = new ActivityInfo();
        theme.activityInfo.packageName = "p.theme";
        theme.activityInfo.name = "p.theme.Main";
        theme.activityInfo.nonLocalizedLabel = "Theme pack";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), theme);
        click(main, "nos_iconpack");
        StartExample.waitFor(() -> window("Theme pack") != null);
        // Keeps the current page list, so a different list object afterwards shows the pages were
        // reloaded with the pack.
        List<Object> pages = service.pages;
        clickText("Theme pack");
        assertEquals("p.theme", PrefsManager.getPrefs().getString("nos_iconpack", null));
        assertEquals("p.theme", IconLoader.getInstance().iconPackPackage);
        StartExample.waitFor(() -> service.pages != null && service.pages != pages);
    }

    @Test
    public void generalSettings() throws Exception {
        NegativeOneScreenService service = service();
        GeneralSettingsActivity general = open(GeneralSettingsActivity.class, "General");
        snap(general.getWindow().getDecorView(), "settings-general");

        // Switching highest_level off changes the running overlay's window type straight away.
        click(general, "highest_level");
        assertFalse(PrefsManager.getPrefs().getBoolean("highest_level", true));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, service.screenContainer.layoutParams.type);

        click(general, "notification_setting");
        // The notification row opens the system's notification settings for the app.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void notificationSettings() throws Exception {
        NegativeOneScreenService service = service();
        // Eye protection is turned on first, so the service has the view whose colour the dialog
        // sets.
        service.setEyeProtection(true);
        NotificationSettingsActivity notification = open(NotificationSettingsActivity.class, "Notifications");
        snap(notification.getWindow().getDecorView(), "settings-notification");

        // The filter may not be more than 200 opaque: 0xc9 is refused, 0x64 is taken.
        click(notification, "eye_protection_color");
        ((EditText) window(str(R.string.ok)).findViewById(R.id.inputAlphaRGB)).setText("c9112233");
        // 0xc9 is 201, just above the limit, so it is refused.
        clickText(str(R.string.ok));
        // The refusal shows the alpha-limit message and stores nothing.
        assertEquals(str(R.string.eye_protection_alpha_limit), toastText());
        assertFalse(PrefsManager.getPrefs().contains("eye_protection_color"));
        click(notification, "eye_protection_color");
        ((EditText) window(str(R.string.ok)).findViewById(R.id.inputAlphaRGB)).setText("64112233");
        clickText(str(R.string.ok));
        // 0x64 is 100, so the colour is stored as that ARGB int and becomes the filter view's
        // background colour.
        assertEquals(0x64112233, PrefsManager.getPrefs().getInt("eye_protection_color", 0));
        assertEquals(0x64112233, ((ColorDrawable) service.eyeProtectionView.getBackground()).getColor());

        click(notification, "free_mode");
        // The free-mode row opens the developer options screen.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void floatingBallSettings() throws Exception {
        // The trigger is set before the service starts, so the service creates a floating ball for
        // the screen to act on.
        PrefsManager.edit().putString("trigger_way", "suspension_ball").commit();
        NegativeOneScreenService service = service();
        FloatingBallView ball = service.floatingBall;
        SelfDefineFragment screen = open(SelfDefineFragment.class, "Floating ball");
        snap(screen.getWindow().getDecorView(), "settings-ball");

        click(screen, "sb_radius");
        pick("60");
        assertEquals(60, PrefsManager.getPrefs().getInt("sb_radius", 0));
        // Confirming the picker stores the radius and passes it to the live ball.
        assertEquals(60, ball.radius);

        click(screen, "sb_single_click");
        clickText("Home");
        // Choosing "Home" for a single tap sets the ball's tap action to "home".
        assertEquals("home", ball.tapAction);

        // The row opens the image picker; its result becomes the ball's image.
        click(screen, "sb_self_define");
        // Waits until the row's dialog offers the theme-image option.
        StartExample.waitFor(() -> window(str(R.string.theme_image)) != null);
        clickText(str(R.string.theme_image));
        // The option starts PermissionProxyActivity; building it from that intent makes it start
        // the image picker for a result.
        Activity proxy = Robolectric.buildActivity(PermissionProxyActivity.class, nextStarted()).setup().get();
        Intent picker = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's result carries the file name in the "image" extra, and it becomes the
        // ball's icon.
        shadowOf(proxy).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("image", "ball.png"));
        assertEquals("ball.png", ball.iconName);

        ((Switch) row(screen, "sb_self_define").findViewById(R.id.switchView)).performClick();
        // The row's switch turns on the custom icon both in the preferences and on the ball.
        assertTrue(PrefsManager.getPrefs().getBoolean("sb_self_define", false));
        assertTrue(ball.useCustomIcon);
    }

    @Test
    public void linearPageSettingsReloadWithThePage() throws Exception {
        NegativeOneScreenService service = service();
        LinearScreen page = (LinearScreen) service.pages.get(0);
        // Records the starting card mode, so the toggle can be checked whichever way it starts.
        boolean cardMode = page.isCardMode;
        service.openRightNos();
        for (int frame = 0; frame < 120; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            service.screenContainer.computeScroll();
        }
        // Shows the page menu window on the open overlay; the newest window is that menu.
        service.showLayout();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = windows().get(windows().size() - 1);
        // Tag 4 in the menu opens the page's own settings window, found below by its card-mode
        // text.
        menu.findViewWithTag(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View settings = window(str(R.string.card_mode));
        snap(settings, "settings-linear-page");

        clickText(str(R.string.card_mode));
        assertEquals(!cardMode, page.isCardMode);
        clickText(str(R.string.card_radius));
        pick("12");
        assertEquals(12, page.cardRadius);
        // Changing page settings marks the service as due to reload its pages.
        assertTrue(service.reloadPending);

        // The background row picks an image; its switch shows it.
        clickText(str(R.string.set_img_bg));
        // The background row goes through the permission proxy to the image picker, and the picked
        // name is set on the page.
        Activity proxy = Robolectric.buildActivity(PermissionProxyActivity.class, nextStarted()).setup().get();
        Intent picker = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(proxy).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("image", "bg.png"));
        assertEquals("bg.png", page.imageName);
        // The overlay is still visible after the round trip through the picker.
        assertEquals(View.VISIBLE, service.screenContainer.getVisibility());
        View bgRow = text(settings, str(R.string.set_img_bg));
        while (bgRow.findViewById(R.id.switch_btn) == null) bgRow = (View) bgRow.getParent();
        // The switch sits in an ancestor of the row's title, so the loop climbs until it reaches a
        // view that holds it.
        bgRow.findViewById(R.id.switch_btn).performClick();
        assertTrue(page.showBgImage);
        // The background view's alpha is 1 - bgAlpha / 100; a bgAlpha of 30 would give 0.7.
        assertEquals(1 - page.bgAlpha / 100f, ((OneScreenLayout) page.screenLayout).backgroundView.getAlpha(), 0.01f);

        service.closeScreenLayout();
        for (int frame = 0; frame < 120; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            service.screenContainer.computeScroll();
        }
        // Stops the first service and starts a new one; its first page must come back with the
        // card mode, radius and image set above, which shows they were saved.
        services.get(0).destroy();
        LinearScreen reloaded = (LinearScreen) service().pages.get(0);
        assertEquals(!cardMode, reloaded.isCardMode);
        assertEquals(12, reloaded.cardRadius);
        assertEquals("bg.png", reloaded.imageName);
    }

    // ---- rules and branches

    @Test
    public void lockedKeysRefuseWhileUnregistered() throws Exception {
        // Stores values for nos_count and sign that leave the app unregistered in this test, as
        // the refusals below show.
        PrefsManager.edit().putString("nos_count", "MTIz").putString("sign", "x").commit();
        GeneralSettingsActivity general = open(GeneralSettingsActivity.class, "General");
        click(general, "nos_ls_auto_close");
        // A locked row shows a non-empty message, and the same message is expected again at the
        // end.
        String locked = toastText();
        assertFalse(locked.isEmpty());
        // The switch stays off and the key is never written.
        assertFalse(((Switch) row(general, "nos_ls_auto_close").findViewById(R.id.switchView)).isChecked());
        assertFalse(PrefsManager.getPrefs().contains("nos_ls_auto_close"));
        int before = windows().size();
        // The blacklist row opens no window while locked.
        click(general, "nos_blacklist");
        assertEquals(before, windows().size());
        click(general, "click_icon_behavior");
        clickText("Open the panel");
        // Picking an option in the locked icon-behaviour row stores nothing.
        assertFalse(PrefsManager.getPrefs().contains("click_icon_behavior"));

        NotificationSettingsActivity notification = open(NotificationSettingsActivity.class, "Notifications");
        click(notification, "scenario_mode");
        // The scenario row starts no activity while locked.
        assertNull(nextStarted());
        click(notification, "notification_auto_jump");
        // The keyword dialog does not open while locked.
        assertNull(window(str(R.string.auto_jump_keywords)));
        assertEquals(locked, toastText());
    }

    @Test
    public void remindWayPreviews() throws Exception {
        NegativeOneScreenService service = service();
        // Built directly rather than through the main screen, because the test calls the listener
        // methods itself.
        NotificationSettingsActivity notification = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        // What the style row calls once the lock lets a pick through.
        Preference remindWay = notification.findPreference("remind_way");
        // The toast style is previewed with a toast that shows its own name.
        assertTrue(notification.onPreferenceChange(remindWay, "toast"));
        assertEquals(str(R.string.popup_toast), toastText());
        // The side-message style is previewed in a window that shows the same text.
        assertTrue(notification.onPreferenceChange(remindWay, "side_message"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(window(str(R.string.popup_toast)));

        // The keyword row (as locked): its dialog offers the bare keywords; confirmed empty, it drops them.
        service.monitor.remindEnabled = true;
        // Turns the jump feature on, so a click on the row opens the keyword dialog.
        PrefsManager.edit().putBoolean("notification_auto_jump", true).commit();
        Preference jump = notification.findPreference("notification_auto_jump");
        // The first pass finds the field empty and types "pay,meet"; the second finds "pay,meet"
        // offered back and confirms an empty field.
        for (String typed : new String[]{"pay,meet", ""}) {
            notification.onPreferenceClick(jump);
            View dialog = window(str(R.string.auto_jump_keywords));
            EditText field = ServiceTest.find(dialog, EditText.class, v -> true);
            assertEquals(typed.isEmpty() ? "pay,meet" : "", field.getText().toString());
            field.setText(typed);
            // btn3 is the dialog's confirm button.
            dialog.findViewById(R.id.btn3).performClick();
        }
        // Confirming an empty field removes the stored keywords and clears the service's copy.
        assertFalse(PrefsManager.getPrefs().contains("jump_keywords"));
        assertNull(service.monitor.jumpKeywords);
    }

    @Test
    public void blacklistSaveReachesTheService() throws Exception {
        NegativeOneScreenService service = service();
        GeneralSettingsActivity general = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        // What the app picker calls once confirmed (behind the registration lock).
        new BlacklistSaveCallback(general).onAppsSelected(Collections.singletonList(new AppEntry("Clock", "p.clock", null)));
        // The selected package is saved under "nos_blacklist" and is also in the running service's
        // blacklist.
        assertEquals(Collections.singleton("p.clock"), new StringSetStore().load("nos_blacklist"));
        assertEquals(Collections.singleton("p.clock"), service.monitor.blacklist);
    }

    @Test
    public void serviceSwitch() throws Exception {
        MainSettingsActivity main = main();
        // The header and the switch belong to the same entry; the test taps each of them.
        Switch serviceSwitch = main.findViewById(R.id.service_switch);
        View header = main.findViewById(R.id.header_main);

        // First use: the how-to dialog, the switch back off; its button retries, and without the
        // overlay permission its screen opens.
        header.performClick();
        // On first use the tap opens the how-to dialog and the switch goes back off.
        assertFalse(serviceSwitch.isChecked());
        // The dialog's action button clears first_open and, without the overlay permission, opens
        // that permission's screen with a tip.
        clickText(str(R.string.action));
        assertFalse(PrefsManager.getPrefs().getBoolean("first_open", true));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        assertEquals(str(R.string.miui_overlay_error), toastText());

        // With the permission but no service: the accessibility settings, then a second try
        // within 30 s gives the error dialog and the switch is off. The switch's own taps after
        // each reset to off are taken.
        ShadowSettings.setCanDrawOverlays(true);
        // Moves the clock 31 s, past the 30 s window, so the next try counts as a first try.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The switch is set back to off before each tap, so that performClick turns it on as a
        // user's tap would.
        serviceSwitch.setChecked(false);
        serviceSwitch.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
        assertEquals(str(R.string.miui_error_tip), toastText());
        serviceSwitch.setChecked(false);
        serviceSwitch.performClick();
        // A second try within 30 s shows the error dialog instead.
        assertNotNull(window(str(R.string.miui_error_desc)));
        assertFalse(serviceSwitch.isChecked());
        serviceSwitch.performClick();
        // A further tap opens the accessibility settings again.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
        serviceSwitch.setChecked(false);

        // Not run as accessibility service: the switch starts the service itself.
        PrefsManager.edit().putBoolean("to_as", false).commit();
        // With to_as off, the header starts the service directly instead of sending the user to
        // the accessibility settings.
        header.performClick();
        assertEquals(NegativeOneScreenService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // A running service shows as on; switching off stops it.
        NegativeOneScreenService service = service();
        // A fresh main screen reads the running service and shows the switch on; tapping the
        // header then stops that service.
        main = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        serviceSwitch = main.findViewById(R.id.service_switch);
        assertTrue(serviceSwitch.isChecked());
        main.findViewById(R.id.header_main).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void statusIconsOpenTheirScreens() throws Exception {
        MainSettingsActivity main = main();
        // Each status icon opens its own system screen, and the overlay feature opens an
        // explanation dialog.
        main.findViewById(R.id.overlay_icon).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        main.findViewById(R.id.access_icon).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
        main.findViewById(R.id.app_details_icon).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        main.findViewById(R.id.overlay_feature).performClick();
        assertNotNull(window(str(R.string.overlay_feature_desc)));

        View section = main.findViewById(R.id.expandable_access_section);
        main.findViewById(R.id.expand_access_icon).performClick();
        // Gives the section's expand animation 600 ms to finish before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, section.getVisibility());
        snap(main.getWindow().getDecorView(), "settings-main-expanded");
        main.findViewById(R.id.permission_icon).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStarted().getAction());
        main.findViewById(R.id.device_admin_icon).performClick();
        assertEquals("android.app.action.ADD_DEVICE_ADMIN", nextStarted().getAction());
        main.findViewById(R.id.lock_screen_icon).performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, nextStarted().getAction());
        main.findViewById(R.id.battery_icon).performClick();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", nextStarted().getAction());
        // A second tap on the same icon collapses the section.
        main.findViewById(R.id.expand_access_icon).performClick();
        assertEquals(View.GONE, section.getVisibility());
    }

    @Test
    public void crashLogShownOnceAndDoubleBackLeaves() throws Exception {
        // Writes a crash log where the main screen looks for one when it opens.
        File log = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "log.txt");
        Files.write(log.toPath(), "boom at line 1".getBytes(StandardCharsets.UTF_8));
        MainSettingsActivity main = main();
        // Opening the screen deletes the log and shows its text, with a newline added at the end.
        assertFalse(log.exists());
        assertNotNull(window("boom at line 1\n"));
        clickText(str(R.string.copy));
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // The copy button puts that same text on the clipboard.
        assertEquals("boom at line 1\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Gives the activity one app task, so the test can see that leaving excludes it from
        // recents.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(main.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));
        // Robolectric's clock starts near 0; a real uptime is far past the first second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first back press only shows the exit message.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(str(R.string.exit_message), toastText());
        // A second back press soon after finishes the screen and excludes its task from recents.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(((ShadowAppTask) Shadow.extract(task)).isExcludedFromRecents());
    }
}
