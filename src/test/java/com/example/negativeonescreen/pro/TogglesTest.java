/*
 * Robolectric tests that drive a page of the running service through the shared helpers. startPage
 * brings up a ScreenPage, addItem puts a toggle, shortcut or usage card on it, and tap triggers
 * it, after which the test checks the matching shadow (camera torch, Wi-Fi, ringer, settings,
 * global actions, started intents, media keys, toasts). Popups that list choices are shown over
 * the page layout and read through cell, cellWithText and text once awaitList has let their list
 * fill. A toggle's icon alpha is its visible state: 0.3 while off and 1 while on. The service
 * under test is read from NegativeOneScreenService.instance after startPage.
 */
package com.example.negativeonescreen.pro;

import static com.example.negativeonescreen.pro.ServiceTest.toastText;
import static com.example.negativeonescreen.pro.ServiceTest.frames;
import static com.example.negativeonescreen.pro.AppItemsTest.cell;
import static com.example.negativeonescreen.pro.AppItemsTest.cellWithText;
import static com.example.negativeonescreen.pro.AppItemsTest.nextStarted;
import static com.example.negativeonescreen.pro.AppItemsTest.awaitList;
import static com.example.negativeonescreen.pro.AppItemsTest.startPage;
import static com.example.negativeonescreen.pro.AppItemsTest.tap;
import static com.example.negativeonescreen.pro.AppItemsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.os.BatteryManager;
import android.os.Environment;
import org.robolectric.shadows.ShadowStatFs;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.util.Xml;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;
import android.view.View;
import com.example.xf.negativeonescreen.pro.nositem.notification.EyeProtectionMode;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.RootApp;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.nositem.notification.AirplaneMode;
import com.example.xf.negativeonescreen.pro.nositem.notification.AutoBrightness;
import com.example.xf.negativeonescreen.pro.nositem.notification.Bluetooth;
import com.example.xf.negativeonescreen.pro.nositem.notification.DirectionLock;
import com.example.xf.negativeonescreen.pro.nositem.notification.FullscreenMode;
import com.example.xf.negativeonescreen.pro.nositem.notification.GPS;
import com.example.xf.negativeonescreen.pro.nositem.notification.HotPoint;
import com.example.xf.negativeonescreen.pro.nositem.notification.KeepLandscape;
import com.example.xf.negativeonescreen.pro.nositem.notification.KeepPortrait;
import com.example.xf.negativeonescreen.pro.nositem.notification.KeepScreenOn;
import com.example.xf.negativeonescreen.pro.nositem.notification.LockScreen;
import com.example.xf.negativeonescreen.pro.nositem.notification.NFC;
import com.example.xf.negativeonescreen.pro.nositem.notification.Silent;
import com.example.xf.negativeonescreen.pro.nositem.notification.Torch;
import com.example.xf.negativeonescreen.pro.nositem.notification.Traffic;
import com.example.xf.negativeonescreen.pro.nositem.notification.Viberate;
import com.example.xf.negativeonescreen.pro.nositem.notification.Wifi;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.Alipay;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.NextOne;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.ReduceVolumn;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.Screenshot;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.SplitScreen;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.SystemScreenshot;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.SystemShortcut;
import com.example.xf.negativeonescreen.pro.nositem.shortcut.WechatScan;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.AppLaunchCount;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.Battery2;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.BootTime;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.NotificationCount;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.Ram;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.Rom;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.ScreenTime;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.TrafficUsed;
import com.example.xf.negativeonescreen.pro.nositem.usagestatistics.UnlockTimes;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** Quick toggles, shortcuts and usage-statistics cards on a page of the running service. */
@RunWith(RobolectricTestRunner.class)
public class TogglesTest {

    /** Starts from this test's application, not the singletons an earlier test left behind. */
    @Before
    public void freshSingletons() throws Exception {
        ServiceTest.resetSingletons();
    }

    /**
     * Shared by every test for system services, settings and the package manager; Robolectric
     * gives each test its own application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes this app's service into the secure list of enabled accessibility services, in the
     * package/class form that setting uses; the tests that need the service's global actions call
     * it before startPage.
     */
    private void enableAccessibility() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + NegativeOneScreenService.class.getName());
    }

    @Test
    public void toggleGridListsSeventeenAndItsPickMeetsTheCheck() throws Exception {
        // The page's item count is kept so the pick from the grid can be checked against it.
        ScreenPage page = startPage();
        int before = page.list.size();
        // The panel's listener is the page, so anything the panel hands on would reach page.list.
        AddItemPanel panel = new AddItemPanel(page.screenLayout);
        panel.listener = page;
        // What add-item choice 20 opens once the licence check has passed.
        ToggleGridPopup popup = new ToggleGridPopup(page.screenLayout.getContext());
        // Picks in the grid go to the panel through ItemResultListener, the same path a real
        // add-item flow would take.
        popup.listener = new ItemResultListener(panel);
        popup.showAtGravity(page.screenLayout, Gravity.CENTER);
        awaitList(page.screenLayout);
        // Choice 2 is the torch and choice 16 the immersive switch, so the grid's order is part of
        // what is checked.
        assertEquals(17, popup.recyclerView.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.ntf_torch), text(cell(page.screenLayout, 2)));
        assertEquals(app.getString(R.string.title_switch_immersive), text(cell(page.screenLayout, 16)));
        cell(page.screenLayout, 2).performClick();
        // The pick adds nothing to the page's list, so its size stays at the value read before the
        // grid opened.
        assertEquals(before, page.list.size());
    }

    @Test
    public void deviceTogglesFlipTheirState() throws Exception {
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // Registers camera "0" so the torch toggle has a camera to switch; getTorchMode("0") below
        // reads its state.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        // Every device starts off (Wi-Fi off, ringer normal, Bluetooth off), so each toggle must
        // first show 0.3 and then light after its tap.
        wifiManager.setWifiEnabled(false);
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        BluetoothAdapter.getDefaultAdapter().disable();
        ScreenPage page = startPage();
        Torch torch = new Torch();
        Wifi wifi = new Wifi();
        Silent silent = new Silent();
        Viberate vibrate = new Viberate();
        Bluetooth bluetooth = new Bluetooth();
        ToggleBase[] toggles = {torch, wifi, silent, vibrate, bluetooth};
        for (ToggleBase toggle : toggles) {
            page.addItem(toggle);
            // The class name in the message tells which toggle failed to start dimmed.
            assertEquals(toggle.getClass().getSimpleName(), 0.3F, toggle.ivIcon.getAlpha(), 0);
        }
        tap(torch);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        tap(wifi);
        // Wi-Fi's icon is not lit at once after the tap, so the test polls with idle main-looper
        // passes until alpha reaches 1.
        StartExample.waitFor(() -> wifi.ivIcon.getAlpha() == 1F);
        assertTrue(wifiManager.isWifiEnabled());
        tap(silent);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        tap(vibrate);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        tap(bluetooth);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // Silent is left out: the vibrate tap moved the ringer from silent to vibrate, so silent
        // no longer holds.
        for (ToggleBase toggle : new ToggleBase[] {torch, wifi, vibrate, bluetooth}) {
            assertEquals(1F, toggle.ivIcon.getAlpha(), 0);
        }
        // A second tap on the torch turns camera "0" off again.
        tap(torch);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void settingTogglesWriteOnlyWithPermission() throws Exception {
        ScreenPage page = startPage();
        AutoBrightness auto = new AutoBrightness();
        // The rotation toggle as the toggle grid names it.
        ToggleGridPopup grid = new ToggleGridPopup(page.screenLayout.getContext());
        grid.showAtGravity(page.screenLayout, Gravity.CENTER);
        awaitList(page.screenLayout);
        // Cell 6 of the toggle grid carries the rotation toggle as its tag; it is taken from there
        // instead of being constructed, and the grid is dismissed before the item goes on the
        // page.
        DirectionLock rotation = (DirectionLock) cell(page.screenLayout, 6).getTag();
        grid.dismiss();
        page.addItem(auto);
        page.addItem(rotation);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // With WRITE_SETTINGS errored for this uid and package, the tap must not write the setting
        // and opens the system screen that grants the permission instead.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(auto);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStarted().getAction());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Once the mode is allowed, the same tap writes the brightness mode directly and lights
        // the icon.
        tap(auto);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(1F, auto.ivIcon.getAlpha(), 0);
        // Auto-rotate is on before the tap, so the tap turns it off, which is the state this
        // toggle shows as lit.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        tap(rotation);
        // Lit while auto-rotate is off, and named for that: rotation lock.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(1F, rotation.ivIcon.getAlpha(), 0);
        assertEquals("Rotation lock", text(rotation.getView(null)));
    }

    @Test
    public void serviceTogglesGoThroughTheService() throws Exception {
        enableAccessibility();
        ScreenPage page = startPage();
        // Read after startPage, which leaves the running service in this static field.
        NegativeOneScreenService service = NegativeOneScreenService.instance;
        KeepScreenOn screenOn = new KeepScreenOn();
        KeepLandscape landscape = new KeepLandscape();
        KeepPortrait portrait = new KeepPortrait();
        FullscreenMode immersive = new FullscreenMode();
        EyeProtectionMode eye = new EyeProtectionMode();
        LockScreen lock = new LockScreen();
        ToggleBase[] toggles = {screenOn, landscape, portrait, immersive, eye, lock};
        for (ToggleBase toggle : toggles) {
            page.addItem(toggle);
        }
        tap(screenOn);
        tap(immersive);
        tap(eye);
        assertTrue(service.isEyeProtectionOn());
        tap(landscape);
        // Landscape sets the locked state; the portrait tap that follows clears it and sets the
        // pinned one.
        assertTrue(service.isFullscreenLocked());
        // Portrait and landscape exclude each other.
        tap(portrait);
        // The earlier toggles kept their states through the landscape and portrait taps:
        // keep-screen-on and fullscreen are still set.
        assertTrue(service.isFullscreenPinned());
        assertFalse(service.isFullscreenLocked());
        assertTrue(service.isKeepScreenOn());
        assertTrue(service.isFullscreenMode());
        assertEquals(1F, screenOn.ivIcon.getAlpha(), 0);
        tap(lock);
        // Locking is a global action, so the shadow's list of performed actions holds the
        // lock-screen action.
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN));
    }

    @Test
    public void settingsScreenTogglesOpenTheirScreens() throws Exception {
        ScreenPage page = startPage();
        ToggleBase[] toggles = {new Traffic(), new AirplaneMode(), new GPS(), new HotPoint(), new NFC()};
        // Paired with the toggles by index: toggle i must start an intent with action i, e.g. the
        // third toggle opens the location source settings.
        String[] actions = {Settings.ACTION_DATA_ROAMING_SETTINGS, Settings.ACTION_AIRPLANE_MODE_SETTINGS,
                Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_WIRELESS_SETTINGS, Settings.ACTION_NFC_SETTINGS};
        for (int i = 0; i < toggles.length; i++) {
            page.addItem(toggles[i]);
            tap(toggles[i]);
            assertEquals(actions[i], nextStarted().getAction());
        }
    }

    @Test
    public void shortcutMenuListsShortcutsAndItsPickMeetsTheCheck() throws Exception {
        // An app that answers ACTION_CREATE_SHORTCUT; its label is how the menu row is found, and
        // its activity is the one the proxy request must name.
        ResolveInfo maker = new ResolveInfo();
        maker.nonLocalizedLabel = "Route shortcut";
        maker.activityInfo = new ActivityInfo();
        maker.activityInfo.packageName = "com.example.maps";
        maker.activityInfo.name = "com.example.maps.MakeShortcut";
        maker.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CREATE_SHORTCUT), maker);
        // An app's static shortcuts: the second names only its target and takes nothing of the first's intent.
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "com.example.notes";
        notes.activityInfo.applicationInfo = new ApplicationInfo();
        notes.activityInfo.applicationInfo.packageName = "com.example.notes";
        notes.activityInfo.metaData = new Bundle();
        // The metadata value is the id of the shortcuts XML, and the overridden Resources below
        // hands back the same parser for any id.
        notes.activityInfo.metaData.putInt("android.app.shortcuts", 1);
        PackageInfo notesPackage = new PackageInfo();
        notesPackage.packageName = "com.example.notes";
        notesPackage.applicationInfo = notes.activityInfo.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(notesPackage);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN), notes);
        XmlPullParser xml = Xml.newPullParser();
        // Each label attribute is the decimal text of a string resource id, so the shortcuts
        // resolve to the save and edit strings of this app.
        xml.setInput(new StringReader("<shortcuts><shortcut shortcutLongLabel='" + R.string.dialog_save
                + "'><intent action='android.intent.action.VIEW' data='notes://new'/></shortcut><shortcut shortcutLongLabel='"
                + R.string.edit + "'><intent targetPackage='com.example.notes' targetClass='com.example.notes.Edit'/></shortcut></shortcuts>"));
        // The proxy turns getAttributeResourceValue into the integer parsed from the attribute's
        // text at the given index, makes close do nothing and forwards every other call to the
        // pull parser.
        XmlResourceParser parser = (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {XmlResourceParser.class},
                (proxy, method, args) -> method.getName().equals("getAttributeResourceValue") ? Integer.valueOf(xml.getAttributeValue((int) args[0]))
                        : method.getName().equals("close") ? null : method.invoke(xml, args));
        // Registers the Resources that the shadow package manager returns for the notes package,
        // so reading its shortcuts reaches the parser above.
        ShadowPackageManager.resources.put("com.example.notes", new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), null) {
            @Override
            public XmlResourceParser getXml(int id) {
                return parser;
            }
        });
        ScreenPage page = startPage();
        int before = page.list.size();
        AddItemPanel panel = new AddItemPanel(page.screenLayout);
        panel.listener = page;
        panel.showAtGravity(page.screenLayout, Gravity.CENTER);
        // Choice 2 of the add-item panel opens the shortcut menu over the page layout.
        panel.onClick(cell(page.screenLayout, 2));
        awaitList(page.screenLayout);
        assertEquals("系统截屏(9.0)", text(cell(page.screenLayout, 2)));
        // The edit shortcut's stored data is the URI form of an intent with only its target
        // package and class, so nothing of the first shortcut's VIEW action or data leaks into it.
        assertEquals(new Intent().setClassName("com.example.notes", "com.example.notes.Edit").toUri(0),
                ((ShortcutItem) cellWithText(page.screenLayout, app.getString(R.string.edit)).getTag()).data);
        // A system shortcut: the app's create-shortcut activity runs through the proxy and returns the shortcut.
        cellWithText(page.screenLayout, "Route shortcut").performClick();
        Intent route = new Intent(Intent.ACTION_VIEW).setClassName("com.example.maps", "com.example.maps.Route");
        // answerProxy checks that the request names the create-shortcut activity and returns a
        // result carrying the route intent and the name Home route.
        AppItemsTest.answerProxy(request -> assertEquals(new ComponentName("com.example.maps", "com.example.maps.MakeShortcut"), request.getComponent()),
                new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, route).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Home route"));
        // As with the toggle grid, the pick leaves the page's list at its earlier size, and the
        // screen's root stays visible afterwards.
        assertEquals(before, page.list.size());
        assertEquals(View.VISIBLE, page.screenLayout.getRootView().getVisibility());
    }

    @Test
    public void systemScreenshotAndSplitScreenRunAfterTheScreenCloses() throws Exception {
        enableAccessibility();
        ScreenPage page = startPage();
        NegativeOneScreenService service = NegativeOneScreenService.instance;
        SystemScreenshot screenshot = new SystemScreenshot();
        SplitScreen split = new SplitScreen();
        page.addItem(screenshot);
        page.addItem(split);
        // The screen is opened and frames run so that the later close can be observed by isOpen.
        service.openRightNos();
        frames(service);
        tap(screenshot);
        frames(service);
        assertFalse(service.screenContainer.isOpen());
        // The screenshot is the first global action performed and the screen is already closed
        // when it is checked, matching the test name's order.
        assertEquals(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT, (int) shadowOf(service).getGlobalActionsPerformed().get(0));
        tap(split);
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN));
    }

    @Test
    public void shortcutsLaunchOrSendKeys() throws Exception {
        ScreenPage page = startPage();
        // A deep-link shortcut: its name is what the cell shows and its data string becomes the
        // started intent's data.
        Alipay alipay = new Alipay();
        alipay.name = "扫一扫";
        alipay.data = "alipays://platformapi/startapp?saId=10000007";
        alipay.packageName = "com.eg.android.AlipayGphone";
        SystemShortcut system = new SystemShortcut();
        // The system shortcut stores its intent as a URI string; the tap parses it back and starts
        // the Route component.
        system.data = new Intent(Intent.ACTION_VIEW).setClassName("com.example.maps", "com.example.maps.Route").toUri(0);
        WechatScan wechat = new WechatScan();
        Screenshot crop = new Screenshot();
        NextOne next = new NextOne();
        ReduceVolumn down = new ReduceVolumn();
        RootApp root = new RootApp();
        root.command = "am start -n com.tencent.mm/.ui.LauncherUI";
        CubeData[] items = {alipay, system, wechat, crop, next, down, root};
        for (CubeData item : items) {
            page.addItem(item);
        }
        assertEquals("扫一扫", text(alipay.getView(null)));
        tap(alipay);
        assertEquals(alipay.data, nextStarted().getDataString());
        tap(system);
        assertEquals("com.example.maps.Route", nextStarted().getComponent().getClassName());
        // This scan shortcut is given no data here, yet starts the fixed launcher component the
        // assertion names.
        tap(wechat);
        assertEquals("com.tencent.mm.ui.LauncherUI", nextStarted().getComponent().getClassName());
        tap(crop);
        assertEquals(ScreenshotActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(next);
        // The next-track shortcut sends a media key through AudioManager instead of starting
        // anything.
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, shadowOf(app.getSystemService(AudioManager.class)).getDispatchedMediaKeyEvents().get(0).getKeyCode());
        AudioManager audio = app.getSystemService(AudioManager.class);
        // With the music stream at 5, one tap of the volume-down shortcut leaves it at 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        tap(down);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // No su binary here: the root shortcut only says so.
        tap(root);
        assertEquals(app.getString(R.string.lp_exception_no_modules), toastText());
    }

    @Test
    public void usageCardsShowTheirValuesAndRefreshWhenThePageIsShown() throws Exception {
        ScreenPage page = startPage();
        NegativeOneScreenService service = NegativeOneScreenService.instance;
        // The cards redraw at most once a minute of uptime; a real device is shown them long after boot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Registers data-directory stats of 1,000,000 blocks with 500,000 free and 500,000
        // available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1L << 30 is 1,073,741,824 bytes of available memory.
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // At noon, unlocked an hour ago for ten minutes: screen time counts the unlocked span.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // The offset puts local time at exactly noon: if now % 86400000 is 30,000,000, the offset
        // is 13,200,000, and 30,000,000 + 13,200,000 = 43,200,000 ms past local midnight.
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) (43200000 - now % 86400000), "noon"));
        // The keyguard hides an hour before now and shows again 50 minutes before now, an unlocked
        // span of 600,000 ms, which is the 0h 10min the screen-time card must start with.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent("android", now - 3600000, UsageEvents.Event.KEYGUARD_HIDDEN);
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent("android", now - 3000000, UsageEvents.Event.KEYGUARD_SHOWN);
        TextItem[] cards = {new BootTime(), new Rom(), new Ram(), new Battery2(), new ScreenTime(), new UnlockTimes(),
                new NotificationCount(), new AppLaunchCount(), new TrafficUsed()};
        // Paired with the cards by index: card i's first child text must end with the string of
        // resource i.
        int[] labels = {2131361832, 2131361956, 2131361953, 2131361822, 2131361961, 2131361996, 2131361933, 2131361937, 2131361987};
        for (TextItem card : cards) {
            page.addItem(card);
        }
        // Screen time and unlock count fill in later than the others, so the loop waits until both
        // cards have text.
        StartExample.waitFor(() -> text(cards[4].getView(null)).length() > 0 && text(cards[5].getView(null)).length() > 0);
        for (int i = 0; i < cards.length; i++) {
            String shown = ((TextView) ((android.view.ViewGroup) cards[i].getView(null)).getChildAt(0)).getText().toString();
            assertTrue(cards[i].getClass().getSimpleName() + ": " + shown, shown.endsWith(app.getString(labels[i])));
        }
        // The default zone is restored here, after the cards have been read.
        java.util.TimeZone.setDefault(zone);
        assertTrue(text(cards[4].getView(null)), text(cards[4].getView(null)).startsWith("0h 10min"));
        // The dialog add-item choice 21 opens once the licence check has passed; its pick meets the check.
        AddItemPanel panel = new AddItemPanel(page.screenLayout);
        panel.listener = page;
        UsageStatsDialog dialog = new UsageStatsDialog(page.screenLayout.getContext());
        dialog.clickListener = new BasicItemListener(panel);
        dialog.showAtGravity(page.screenLayout, Gravity.CENTER);
        awaitList(page.screenLayout);
        // The dialog lists nine statistics, the same count as the cards above.
        assertEquals(9, dialog.recyclerView.getAdapter().getItemCount());
        int before = page.list.size();
        cell(page.screenLayout, 6).performClick();
        assertEquals(before, page.list.size());
        // The notification card shows this count once the page is shown again: opening the screen
        // and running frames refreshes it to start with 3.
        service.monitor.notifyCount = 3;
        service.openRightNos();
        frames(service);
        assertTrue(text(cards[6].getView(null)).startsWith("3"));
    }
}
