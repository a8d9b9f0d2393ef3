/*
 * Exercises the items of a page of the running service under Robolectric. Fake launchable
 * packages, widget providers and usage stats go on the shadow system services first; then the
 * service starts and its first ScreenPage receives items or opens pickers. Pickers and settings
 * appear as new windows, found through ServiceTest.windows. Their RecyclerView is waited on until
 * its loader fills it, then forced through layout and tapped by adapter position. Results are read
 * back as started intents, stored preferences, page item counts and view state. Each test
 * registers packages before starting the page, so the loaders can list them.
 */
package com.example.negativeonescreen.pro;

import static com.example.negativeonescreen.pro.ServiceTest.toastText;
import static com.example.negativeonescreen.pro.ServiceTest.windows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.SeekBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.example.xf.negativeonescreen.pro.nositem.App;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.example.xf.negativeonescreen.pro.nositem.AppDrawer;
import com.example.xf.negativeonescreen.pro.nositem.AppWidget;
import com.example.xf.negativeonescreen.pro.nositem.Contact;
import com.example.xf.negativeonescreen.pro.nositem.RecentApp;
import com.example.xf.negativeonescreen.pro.nositem.Shell;
import com.example.xf.negativeonescreen.pro.nositem.Website;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App items, action items, shortcuts, app drawer, recent apps, widgets and icons on a page of the running service. */
@RunWith(RobolectricTestRunner.class)
public class AppItemsTest {

    /** Starts from this test's application, not the singletons an earlier test left behind. */
    @Before
    public void freshSingletons() throws Exception {
        ServiceTest.resetSingletons();
    }

    /**
     * The tests rely on page 0 of the started service being a ScreenPage; the cast fails
     * otherwise.
     */
    static ScreenPage startPage() throws Exception {
        NegativeOneScreenService service = ServiceTest.start().get();
        return (ScreenPage) service.pages.get(0);
    }

    /**
     * Registers one launchable app in two ways: as an installed PackageInfo, and as the
     * ResolveInfo answer to the launcher MAIN query. The query is registered both without and with
     * setPackage, so the activity is found whether the code queries all launchers or one package.
     */
    static void install(String pkg, String activity, String label) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.name = label;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.nonLocalizedLabel = label;
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = activity;
        resolve.activityInfo.applicationInfo = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), resolve);
    }

    /** Waits for the list of the last opened window to be filled by its loader. */
    static void awaitList(View anyView) throws InterruptedException {
        List<View> views = windows();
        // The argument is not used: the list is the first RecyclerView in preorder under the
        // newest window, and the wait ends only once its adapter reports at least one row.
        RecyclerView list = find(views.get(views.size() - 1), RecyclerView.class, new ArrayList<>()).get(0);
        StartExample.waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first preorder that includes the root itself, so get(0) is the outermost match;
     * results are appended to the caller's list.
     */
    static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** The view at the adapter position of the last window's list, laid out as the window would be. */
    static View cell(View anyView, int position) {
        List<View> views = windows();
        RecyclerView list = find(views.get(views.size() - 1), RecyclerView.class, new ArrayList<>()).get(0);
        // An exact 1080 by 20000 measure and layout makes the list bind holders for every row that
        // fits in 20000 px. For a position outside that, findViewHolderForAdapterPosition returns
        // null and the itemView access throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Takes the first TextView in preorder, which for a cell is its label or its section letter.
     */
    static String text(View view) {
        return find(view, TextView.class, new ArrayList<>()).get(0).getText().toString();
    }

    /**
     * The picker groups by LetterIndexer bucket with a letter header before each group: M then
     * Maps, N then Notes and this app, and "#" then 2048 last, since digits fall in the bucket
     * after z. Position 3 is therefore the Notes row that gets picked.
     */
    @Test
    public void appPickerListsLaunchersByLetterAndItsPickMeetsTheCheck() throws Exception {
        install("com.example.notes", "com.example.notes.Main", "Notes");
        install("com.example.maps", "com.example.maps.Main", "Maps");
        install("com.example.calc", "com.example.calc.Main", "2048");
        ScreenPage page = startPage();
        int before = page.list.size();
        AddItemPanel panel = new AddItemPanel(page.screenLayout);
        panel.listener = page;
        panel.showAtGravity(page.screenLayout, android.view.Gravity.CENTER);
        // Position 0 of the panel's list opens the app picker, which becomes the newest window
        // that cell and awaitList read.
        panel.onClick(cell(page.screenLayout, 0));
        awaitList(page.screenLayout);
        String[] expected = {"M", "Maps", "N", "Notes", "Negative One Screen", "#", "2048"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], text(cell(page.screenLayout, i)));
        }
        cell(page.screenLayout, 3).performClick();
        // AppPickListener hands the App to the panel, whose signature and licence check refuse it.
        assertEquals(before, page.list.size());
    }

    /**
     * The saved set marks Notes as checked, shown by the 0x33000000 background. Tapping Notes
     * unchecks it and tapping Maps checks it. Saving with btn3 then leaves exactly
     * {com.example.maps}, proving the saved list replaces the old one rather than adding to it.
     */
    @Test
    public void appPickerMultiSelectStartsFromTheSavedBlacklistAndSavesTheChecked() throws Exception {
        install("com.example.notes", "com.example.notes.Main", "Notes");
        install("com.example.maps", "com.example.maps.Main", "Maps");
        new StringSetStore().save("nos_blacklist", new java.util.HashSet<>(java.util.Arrays.asList("com.example.notes")));
        GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        settings.onPreferenceClick(settings.findPreference("nos_blacklist"));
        View anyView = settings.getWindow().getDecorView();
        awaitList(anyView);
        View notes = cellWithText(anyView, "Notes");
        assertEquals(0x33000000, ((ColorDrawable) notes.getBackground()).getColor());
        notes.performClick();
        cellWithText(anyView, "Maps").performClick();
        windows().get(windows().size() - 1).findViewById(R.id.btn3).performClick();
        assertEquals(java.util.Collections.singleton("com.example.maps"), new StringSetStore().load("nos_blacklist"));
    }

    /**
     * IconLoader fills the icon asynchronously, so the test waits for a drawable before checking.
     * The first child of the item's view is the tap target that launches the stored package and
     * activity.
     */
    @Test
    public void appItemShowsIconAndNameAndLaunches() throws Exception {
        install("com.example.notes", "com.example.notes.Main", "Notes");
        ScreenPage page = startPage();
        App app = new App();
        app.name = "Notes";
        app.packageName = "com.example.notes";
        app.activityName = "com.example.notes.Main";
        page.addItem(app);
        StartExample.waitFor(() -> app.ivIcon.getDrawable() != null);
        View view = app.getView(null);
        assertEquals("Notes", find(view, TextView.class, new ArrayList<>()).get(0).getText().toString());
        assertNotNull(app.ivIcon.getDrawable());
        ((ViewGroup) view).getChildAt(0).performClick();
        Intent started = nextStarted();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), started.getComponent());
    }

    /**
     * Each action item turns its field into an intent. The contact number 123 becomes ACTION_DIAL
     * with tel:123, the website url becomes the data, and the file path becomes ACTION_VIEW data
     * ending in /a.txt.
     */
    @Test
    public void actionItemsDoTheirActions() throws Exception {
        ScreenPage page = startPage();
        Contact contact = new Contact();
        contact.name = "Mum";
        contact.number = "123";
        Website website = new Website();
        website.url = "http://localhost/";
        com.example.xf.negativeonescreen.pro.nositem.File file = new com.example.xf.negativeonescreen.pro.nositem.File();
        file.filePath = RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/a.txt";
        Shell shell = new Shell();
        shell.command = "reboot";
        CubeData[] items = {contact, website, file, shell};
        for (CubeData item : items) {
            page.addItem(item);
        }
        assertEquals("Mum", text(contact.getView(null)));
        assertNotNull(contact.ivIcon.getDrawable());
        tap(contact);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:123", dial.getDataString());
        tap(website);
        assertEquals("http://localhost/", nextStarted().getDataString());
        tap(file);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/a.txt"));
        // No su binary here: the shell item only says so.
        tap(shell);
        // Without an su binary, the shell item starts no activity at all and shows the not-found
        // message as a toast.
        assertNull(nextStarted());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_shell_not_found), toastText());
    }

    /**
     * Taps the first child of the item's root view, which is where the item types here take their
     * click.
     */
    static void tap(ScreenItem item) {
        ((ViewGroup) item.getView(null)).getChildAt(0).performClick();
    }

    /**
     * Like cell, but reads the RecyclerView inside the item's own view instead of the newest
     * window.
     */
    static View listCell(ScreenItem item, int position) {
        RecyclerView list = find(item.getView(null), RecyclerView.class, new ArrayList<>()).get(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Expected rows: the M, N and W headers, each followed by its app. Position 5 is the app
     * labelled 微信, filed under W. Position 1 is Maps, whose long press launches it with
     * FLAG_ACTIVITY_LAUNCH_ADJACENT.
     */
    @Test
    public void appDrawerGroupsLaunchersAndLaunches() throws Exception {
        install("com.example.maps", "com.example.maps.Main", "Maps");
        install("com.example.wechat", "com.example.wechat.Main", "微信");
        ScreenPage page = startPage();
        AppDrawer drawer = new AppDrawer();
        page.addItem(drawer);
        StartExample.waitFor(() -> drawer.adapter.getItemCount() > 0);
        String[] expected = {"M", "Maps", "N", "Negative One Screen", "W", "微信"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], text(listCell(drawer, i)));
        }
        listCell(drawer, 5).performClick();
        assertEquals(new ComponentName("com.example.wechat", "com.example.wechat.Main"), nextStarted().getComponent());
        listCell(drawer, 1).performLongClick();
        Intent adjacent = nextStarted();
        assertEquals("com.example.maps", adjacent.getComponent().getPackageName());
        assertTrue((adjacent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT) != 0);
        // Its settings (item menu entry 8): the column slider regrids the drawer.
        drawer.openSettings();
        // Position 2 of the settings list holds the column slider.
        SeekBar columns = find(cell(page.screenLayout, 2), SeekBar.class, new ArrayList<>()).get(0);
        columns.setProgress(2);
        // setProgress alone does not call onStopTrackingTouch, where the drawer picks up the new
        // value, so the listener is called by hand. Progress 2 gives column 2 and a grid span of
        // 2.
        shadowOf(columns).getOnSeekBarChangeListener().onStopTrackingTouch(columns);
        assertEquals(2, drawer.column);
        RecyclerView grid = find(drawer.getView(null), RecyclerView.class, new ArrayList<>()).get(0);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    /**
     * Last-used times: maps 3000 ms ago, the app itself 100 ms ago, notes 1000 ms ago, and
     * com.example.service 500 ms ago with no launcher entry. Dropping the app itself and the
     * unlaunchable package leaves 2 rows, newest first: Notes, then Maps.
     */
    @Test
    public void recentAppsNewestFirstWithoutSelfOrUnlaunchable() throws Exception {
        install("com.example.maps", "com.example.maps.Main", "Maps");
        install("com.example.notes", "com.example.notes.Main", "Notes");
        Application app = RuntimeEnvironment.getApplication();
        String self = app.getPackageName();
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        String[] used = {"com.example.maps", self, "com.example.notes", "com.example.service"};
        long[] at = {now - 3000, now - 100, now - 1000, now - 500};
        for (int i = 0; i < used.length; i++) {
            usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(used[i]).setFirstTimeStamp(now - 10000).setLastTimeStamp(now).setLastTimeUsed(at[i]).build());
        }
        ScreenPage page = startPage();
        RecentApp recent = new RecentApp();
        page.addItem(recent);
        RecyclerView list = find(recent.getView(null), RecyclerView.class, new ArrayList<>()).get(0);
        StartExample.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Notes", text(listCell(recent, 0)));
        assertEquals("Maps", text(listCell(recent, 1)));
        listCell(recent, 0).performClick();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), nextStarted().getComponent());
    }

    /**
     * Builds a provider named pkg.ClockWidget with label Clock and a 200 by 100 minimum size. The
     * widget tests match on this component.
     */
    static AppWidgetProviderInfo provider(String pkg) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(pkg, pkg + ".ClockWidget");
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = pkg;
        info.providerInfo.name = pkg + ".ClockWidget";
        info.providerInfo.nonLocalizedLabel = "Clock";
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = pkg;
        info.minWidth = 200;
        info.minHeight = 100;
        return info;
    }

    /**
     * Position 8 of the add panel opens the widget picker. It lists the app "Clock app" as a
     * header and its widget "Clock" beneath. With binding allowed, picking binds exactly one id to
     * the provider. The page still keeps its item count, as the panel's check refuses the item.
     */
    @Test
    public void widgetPickerBindsTheProviderAndItsPickMeetsTheCheck() throws Exception {
        install("com.example.clock", "com.example.clock.Main", "Clock app");
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        AppWidgetProviderInfo info = provider("com.example.clock");
        shadowOf(manager).addInstalledProvider(info);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        ScreenPage page = startPage();
        int before = page.list.size();
        AddItemPanel panel = new AddItemPanel(page.screenLayout);
        panel.listener = page;
        panel.showAtGravity(page.screenLayout, android.view.Gravity.CENTER);
        panel.onClick(cell(page.screenLayout, 8));
        awaitList(page.screenLayout);
        assertEquals("Clock app", text(cell(page.screenLayout, 0)));
        assertEquals("Clock", text(cell(page.screenLayout, 1)));
        cell(page.screenLayout, 1).performClick();
        assertEquals(1, manager.getAppWidgetIds(info.provider).length);
        assertEquals(before, page.list.size());
    }

    /** Runs the permission proxy for the last launch and answers its request with OK. */
    static void answerProxy(java.util.function.Consumer<Intent> system) {
        answerProxy(system, null);
    }

    /**
     * Expects the next started activity to be PermissionProxyActivity and builds it from that
     * intent. It takes the intent the proxy started for a result and lets the caller act as the
     * system screen. It then returns RESULT_OK with the given data. Call it once for each proxy
     * launch, in order.
     */
    static void answerProxy(java.util.function.Consumer<Intent> system, Intent result) {
        Intent proxy = nextStarted();
        assertEquals(PermissionProxyActivity.class.getName(), proxy.getComponent().getClassName());
        PermissionProxyActivity activity = Robolectric.buildActivity(PermissionProxyActivity.class, proxy).setup().get();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        system.accept(request);
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, result);
    }

    /**
     * The provider string uses the short ComponentName form, so ".ClockWidget" resolves to
     * com.example.clock.ClockWidget, the provider that was installed. Binding is not pre-allowed
     * here, so the bind screen runs through the proxy, followed by the provider's configure
     * activity.
     */
    @Test
    public void widgetItemBindsThroughThePermissionScreenAndIsHostedOrOpensTheStore() throws Exception {
        install("com.example.clock", "com.example.clock.Main", "Clock app");
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        AppWidgetProviderInfo info = provider("com.example.clock");
        info.configure = new ComponentName("com.example.clock", "com.example.clock.Configure");
        shadowOf(manager).addInstalledProvider(info);
        ScreenPage page = startPage();
        AppWidget widget = new AppWidget();
        widget.name = "Clock";
        widget.provider = "com.example.clock/.ClockWidget";
        AppWidget missing = new AppWidget();
        missing.name = "Weather";
        missing.provider = "com.example.weather/.WeatherWidget";
        page.addItem(widget);
        page.addItem(missing);
        widget.getView(null).findViewById(R.id.title).performClick();
        // The system bind screen binds the id it was given; then the provider's configure activity runs.
        answerProxy(request -> {
            assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, request.getAction());
            // Binds whatever id the item put in the request. If the extra is missing, the default
            // 0 is bound.
            shadowOf(manager).bindAppWidgetId(request.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0), info.provider);
        });
        answerProxy(request -> assertEquals(info.configure, request.getComponent()));
        assertNotNull(manager.getAppWidgetInfo(widget.appWidgetId));
        assertTrue(((ViewGroup) widget.getView(null)).getChildAt(0) instanceof AppWidgetHostView);
        // The window hidden while the system screens ran is shown again.
        assertEquals(View.VISIBLE, page.screenLayout.getRootView().getVisibility());

        // The Weather provider is not installed, so tapping its title opens the store page for the
        // package taken from the provider string.
        missing.getView(null).findViewById(R.id.title).performClick();
        assertEquals("market://details?id=com.example.weather", nextStarted().getDataString());
    }

    /**
     * Scans positions from 0 upward with no bound and skips cells that have no TextView. When no
     * cell has the label, the scan passes the laid-out rows and cell throws on the null view
     * holder.
     */
    static View cellWithText(View anyView, String label) {
        for (int i = 0; ; i++) {
            View cell = cell(anyView, i);
            if (!find(cell, TextView.class, new ArrayList<>()).isEmpty() && label.equals(text(cell))) {
                return cell;
            }
        }
    }

    @Test
    public void customShortcutPicksAnActivityTestRunsItAndItsSaveMeetsTheCheck() throws Exception {
        install("com.example.maps", "com.example.maps.Main", "Maps");
        // Reuses the installed PackageInfo and installs it again with an exported Route activity,
        // so the activity browser can list Route under Maps.
        PackageInfo maps = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.example.maps", 0);
        ActivityInfo route = new ActivityInfo();
        route.packageName = "com.example.maps";
        route.name = "com.example.maps.Route";
        route.nonLocalizedLabel = "Route";
        route.exported = true;
        route.applicationInfo = maps.applicationInfo;
        maps.activities = new ActivityInfo[] {route};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
        ScreenPage page = startPage();
        int before = page.list.size();
        AddItemPanel panel = new AddItemPanel(page.screenLayout);
        panel.listener = page;
        panel.showAtGravity(page.screenLayout, android.view.Gravity.CENTER);
        // Position 1 of the add panel opens the custom shortcut editor; its btn2 opens the browser
        // of apps and their activities.
        panel.onClick(cell(page.screenLayout, 1));
        View editor = windows().get(windows().size() - 1);
        editor.findViewById(R.id.btn2).performClick();
        awaitList(page.screenLayout);
        cellWithText(page.screenLayout, "Maps").performClick();
        cellWithText(page.screenLayout, "Route").performClick();
        // The activity's menu: entry 0 picks it for the shortcut.
        cell(page.screenLayout, 0).performClick();
        assertEquals("com.example.maps", ((TextView) editor.findViewById(R.id.input1)).getText().toString());
        assertEquals("com.example.maps.Route", ((TextView) editor.findViewById(R.id.input2)).getText().toString());
        ((TextView) editor.findViewById(R.id.name)).setText("My route");
        // btn1 test-runs the picked package and class from input1 and input2. btn3 then tries to
        // save, and the check refuses the item, so the count is unchanged.
        editor.findViewById(R.id.btn1).performClick();
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Route"), nextStarted().getComponent());
        editor.findViewById(R.id.btn3).performClick();
        assertEquals(before, page.list.size());

        // The activity menu's other entry opens the activity and hides the screen.
        editor.findViewById(R.id.btn2).performClick();
        awaitList(page.screenLayout);
        cellWithText(page.screenLayout, "Maps").performClick();
        cellWithText(page.screenLayout, "Route").performClick();
        // Entry 1 of the activity menu launches the activity directly and sets the screen's root
        // view to GONE.
        cell(page.screenLayout, 1).performClick();
        assertEquals("com.example.maps.Route", nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, page.screenLayout.getRootView().getVisibility());
    }

    /**
     * The first icon comes from the package manager's application icon. Then the settings editor's
     * icon button opens a menu. Its position 1 goes through the permission proxy to
     * ImagePickerActivity, which returns image=icon.jpg. Saving stores that name, and the icon
     * becomes the 8 px bitmap read from the image folder under DisplayUtils.getStorageDir.
     */
    @Test
    public void itemIconComesFromTheAppOrAnImagePickedInItsSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Drawable mapsIcon = new ColorDrawable(Color.RED);
        install("com.example.maps", "com.example.maps.Main", "Maps");
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.maps", mapsIcon);
        java.io.File image = new java.io.File(DisplayUtils.getStorageDir() + "/image/icon.jpg");
        image.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ScreenPage page = startPage();
        App maps = new App();
        maps.name = "Maps";
        maps.packageName = "com.example.maps";
        maps.activityName = "com.example.maps.Main";
        page.addItem(maps);
        StartExample.waitFor(() -> maps.ivIcon.getDrawable() == mapsIcon);

        maps.openSettings();
        View editor = windows().get(windows().size() - 1);
        editor.findViewById(R.id.iv_cube_icon).performClick();
        awaitList(page.screenLayout);
        cell(page.screenLayout, 1).performClick();
        answerProxy(request -> assertEquals(ImagePickerActivity.class.getName(), request.getComponent().getClassName()),
                new Intent().putExtra("image", "icon.jpg"));
        editor.findViewById(R.id.btn3).performClick();
        assertEquals("icon.jpg", maps.imageName);
        StartExample.waitFor(() -> maps.ivIcon.getDrawable() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) maps.ivIcon.getDrawable()).getBitmap().getWidth());

        // A drawable of a package, by name or by id.
        ImageView byName = new ImageView(app);
        ImageView byId = new ImageView(app);
        // IconLoader also accepts "ic/package/name" to look up a drawable by resource name and
        // "id/package/number" to look it up by resource id; both must resolve to the same ic_web
        // drawable.
        IconLoader.getInstance().loadIcon(byName, "ic/" + app.getPackageName() + "/ic_web");
        IconLoader.getInstance().loadIcon(byId, "id/" + app.getPackageName() + "/" + R.drawable.ic_web);
        StartExample.waitFor(() -> byName.getDrawable() != null && byId.getDrawable() != null);
        assertEquals(R.drawable.ic_web, shadowOf(byName.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_web, shadowOf(byId.getDrawable()).getCreatedFromResId());
    }

    /**
     * A leading space is skipped and case is folded, so " notes" gives n and "Camera" gives c. The
     * Han labels map to the initials w and z. Digits and the empty string fall in the bucket 'a' +
     * 26, which sorts after z.
     */
    @Test
    public void letterIndexerGroupsLatinPinyinAndOthers() {
        LetterIndexer indexer = new LetterIndexer();
        assertEquals('n', indexer.indexOf(" notes"));
        assertEquals('c', indexer.indexOf("Camera"));
        assertEquals('w', indexer.indexOf("微信"));
        assertEquals('z', indexer.indexOf("支付宝"));
        assertEquals('a' + 26, indexer.indexOf("2048"));
        assertEquals('a' + 26, indexer.indexOf(""));
    }
}
