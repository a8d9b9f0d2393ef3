/*
 * Drives each content item type through the running overlay service on page 1 under Robolectric.
 * Each test starts the service, adds an item the way the add-item panel does, then checks what the
 * item shows, what taps, long presses and drags do, and what its settings popup changes. The
 * helpers share the service field and advance the paused main looper in 16 ms steps while pumping
 * the screen container's scroll. They treat the newest window as the popup or dialog just opened.
 * Network items fetch from a local FeedServer that serves two temp files. saved() closes the
 * overlay and polls the page's config file for an expected attribute.
 */
package com.example.negativeonescreen.pro;

import static com.example.negativeonescreen.pro.ServiceTest.find;
import static com.example.negativeonescreen.pro.ServiceTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;
import com.example.xf.negativeonescreen.pro.nositem.Battery;
import com.example.xf.negativeonescreen.pro.nositem.Brightness;
import com.example.xf.negativeonescreen.pro.nositem.OneSentence;
import com.example.xf.negativeonescreen.pro.nositem.RSSReader;
import com.example.xf.negativeonescreen.pro.nositem.Volumn;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import com.example.xf.negativeonescreen.pro.nositem.Image;
import com.example.xf.negativeonescreen.pro.nositem.ImageCube;
import com.example.xf.negativeonescreen.pro.nositem.Note;
import feeds.FeedServer;
import java.io.FileOutputStream;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.nositem.Text;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Content items on page 1 of the running service: shown, tapped, set through their settings popup, saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ContentItemsTest {

    /** Starts from this test's application, not the singletons an earlier test left behind. */
    @Before
    public void freshSingletons() throws Exception {
        ServiceTest.resetSingletons();
    }

    /**
     * Set by start(), and every helper below reads it, so start() or onPage() must run before any
     * of them.
     */
    private NegativeOneScreenService service;

    /** Starts the service and opens page 1. */
    private void start() throws Exception {
        // ServiceTest.start() returns a controller, and get() yields the created service.
        service = ServiceTest.start().get();
        service.openRightNos();
        // Lets page 1 finish opening so it is laid out before items are added.
        frames();
    }

    /** Adds the item to page 1 as the add-item panel's listener does once its check passes. */
    private <T extends ScreenItem> T add(T item) {
        ((ScreenPage) service.pages.get(0)).addItem(item);
        // Lays out the new item's view so tests can find and measure its children right away.
        frames();
        return item;
    }

    /**
     * Starts the service and adds the item in one step, for tests that need no setup between the
     * two.
     */
    private <T extends ScreenItem> T onPage(T item) throws Exception {
        start();
        return add(item);
    }

    private void frames() {
        // Sixty frames of 16 ms move the looper clock about 960 ms. computeScroll is called by
        // hand each frame so the container's scroll animation advances with the clock.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            service.screenContainer.computeScroll();
        }
    }

    private View top() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews();
        // The window added last is the popup or dialog just opened, so it is the one the tests act
        // on.
        return views.get(views.size() - 1);
    }

    /** The clickable row holding this text. */
    private static View row(View root, String text) {
        View view = text(root, text);
        assertNotNull(text, view);
        // Climbs from the matching text view to the first ancestor with a click listener, which is
        // the row a user would tap.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Opens the item's menu from its page and taps the settings entry ("Stop", openSettings); returns the popup. */
    private View settings(ScreenItem item) {
        ((ScreenPage) item.getScreen()).onItemClicked(item.getView(null));
        frames();
        // The menu entry labelled Stop is the one that opens the item's settings popup.
        row(top(), "Stop").performClick();
        frames();
        return top();
    }

    /** Closes the overlay, which saves a changed page, and returns the page's saved file. */
    private String saved(String expected) throws Exception {
        // Path of page 1's config file in the config directory of the current storage folder.
        File config = new File(DisplayUtils.getStorageDir() + "/config/" + ((ScreenPage) service.pages.get(0)).fileName);
        // Deleting the file first means the poll below can only pass on a file written by this
        // close, not on one left from earlier.
        config.delete();
        service.closeScreenLayout();
        frames();
        // Polls up to 100 times at 20 ms, about two seconds of real time, and idles the main
        // looper each round so a save done off the main thread can post its result. read() gives
        // an empty string until the file exists.
        for (int i = 0; i < 100 && !read(config).contains(expected); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The file's text is the failure message, so a failed wait shows what was saved.
        assertTrue(read(config), read(config).contains(expected));
        return read(config);
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            // A missing file reads as empty, which keeps the poll above waiting instead of
            // throwing.
            return "";
        }
    }

    /** Sets a number through the row's picker (the seek bar's click) and confirms it. */
    private void pick(View popup, String title, int value) {
        row(popup, title).performClick();
        frames();
        // The first EditText in the top window is the number box, and btn3 is the picker's OK.
        find(top(), EditText.class, v -> true).setText(String.valueOf(value));
        top().findViewById(R.id.btn3).performClick();
        frames();
    }

    /** Sets a colour through the row's colour picker. */
    private void color(View popup, String title, String hex) {
        row(popup, title).performClick();
        frames();
        ((EditText) top().findViewById(R.id.inputAlphaRGB)).setText(hex);
        // Confirms the typed hex; the tests then read the item's colour field.
        top().findViewById(R.id.btn3).performClick();
        frames();
    }

    private Intent started() {
        // Takes the next activity the service started, or null when it started none.
        return shadowOf(service).getNextStartedActivity();
    }

    private static void touch(View view, int action, float x) {
        // A single-pointer event at x, vertically centred on the view, with down and event times
        // both 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // Events from obtain() come from a pool, so each is returned after dispatch.
        event.recycle();
    }

    /**
     * Body served for the sentence path; tests rewrite it to check whether the item fetched again.
     */
    private final File sentences = new File(System.getProperty("java.io.tmpdir"), "sentences.txt");
    /**
     * Body served for the rss path.
     */
    private final File feed = new File(System.getProperty("java.io.tmpdir"), "feed.xml");

    /**
     * Created by serve() and stopped after each test that set it.
     */
    private FeedServer server;

    /** The feeds' stand-in on a free port of this machine, serving the two files; returns its address. */
    private String serve() throws Exception {
        // Port 0 lets the server take any free port, and start()'s result is used as the port in
        // the base URL.
        server = new FeedServer(0, sentences.toPath(), feed.toPath());
        return "http://127.0.0.1:" + server.start();
    }

    @After
    public void stopServer() {
        // Only tests that called serve() have a server to stop.
        if (server != null) {
            server.stop();
        }
    }

    /** Lets a fetch the item should not have made arrive before the page is looked at. */
    private static void settle() throws Exception {
        // Real time must pass because a fetch runs off the main looper. Idling afterwards delivers
        // anything it posted, so an unchanged view then shows that no fetch happened.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void image(File file, int width, int height) throws Exception {
        // The folder may not exist yet in a fresh storage dir.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank ARGB bitmap of the given size as PNG whatever the file's extension,
            // so the item has an image it can decode.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void textShowsEditsAndSetsItsStyle() throws Exception {
        Text item = new Text();
        item.content = "hello";
        item.textSize = 20;
        onPage(item);
        TextView shown = text(item.getView(null), "hello");
        // Text size is in sp, so the view's pixel size is 20 × scaledDensity; under the class's
        // xxhdpi qualifier that is 60 px.
        assertEquals(20f * shown.getResources().getDisplayMetrics().scaledDensity, shown.getTextSize(), 0.01f);

        // A tap on the text item opens its edit dialog, whose first EditText is the input and
        // whose btn3 is OK.
        item.getView(null).performClick();
        frames();
        find(top(), EditText.class, v -> true).setText("edited");
        top().findViewById(R.id.btn3).performClick();
        // Both the model field and the view already shown change, without re-adding the item.
        assertEquals("edited", item.content);
        assertEquals("edited", shown.getText().toString());

        View popup = settings(item);
        // The Bold row toggles at once, with no confirm step.
        row(popup, "Bold").performClick();
        assertTrue(item.bold);
        assertEquals(Typeface.BOLD, shown.getTypeface().getStyle());
        // Waits for the bold attribute, then checks that the edited content was saved in the same
        // file.
        assertTrue(saved("bold=\"true\"").contains("content=\"edited\""));
    }

    @Test
    public void noteShowsBulletsEditsAndSetsItsSize() throws Exception {
        Note item = new Note();
        item.content = "one\ntwo";
        onPage(item);
        // Takes the first TextView that has text; the predicate skips empty ones.
        TextView shown = find(item.getView(null), TextView.class, v -> v.getText().length() > 0);
        assertEquals("one\ntwo", shown.getText().toString());
        // There is one BulletSpan per line, so two lines give two spans.
        assertEquals(2, ((Spanned) shown.getText()).getSpans(0, shown.getText().length(), BulletSpan.class).length);

        item.getView(null).performClick();
        frames();
        find(top(), EditText.class, v -> true).setText("one\ntwo\nthree");
        top().findViewById(R.id.btn3).performClick();
        assertEquals("one\ntwo\nthree", item.content);
        // A third line reapplies the spans on the same view: three lines, three spans.
        assertEquals(3, ((Spanned) shown.getText()).getSpans(0, shown.getText().length(), BulletSpan.class).length);

        pick(settings(item), "Text size", 30);
        assertEquals(30, item.textSize);
        // Size 30 from the picker must be saved together with the edited content.
        assertTrue(saved("textSize=\"30\"").contains("three"));
    }

    @Test
    public void imageShowsOpensAndIsDeletedWithItsItem() throws Exception {
        start();
        // Images for Image items live in the storage folder's image directory, and the item refers
        // to them by file name only.
        File file = new File(DisplayUtils.getStorageDir() + "/image/pic.jpg");
        // A 40 × 20 PNG written under a .jpg name; the test only needs it to decode.
        image(file, 40, 20);
        Image item = new Image();
        item.imageName = "pic.jpg";
        add(item);
        ImageView view = find(item.getView(null), ImageView.class, v -> true);
        // Decoding is asynchronous, so this waits until a BitmapDrawable is set.
        StartExample.waitFor(() -> view.getDrawable() instanceof BitmapDrawable);

        view.performClick();
        // Tapping the picture starts ACTION_VIEW on the stored file's URI.
        Intent open = started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith("/image/pic.jpg"));
        frames();
        // Opening the image also closes the overlay once the frames have run.
        assertFalse(service.screenContainer.isOpen());

        // The tap closed the overlay, so it is reopened before the item's menu can be used.
        service.openRightNos();
        frames();
        ((ScreenPage) item.getScreen()).onItemClicked(item.getView(null));
        frames();
        row(top(), "Delete").performClick();
        // Deleting the item also removes its image file.
        assertFalse(file.exists());
        // The closing root tag shows the whole page was written, and the file must no longer name
        // the image.
        assertFalse(saved("</LinearScreen>").contains("pic.jpg"));
    }

    @Test
    public void imageCubeShowsTheFolderImagesFlipsToTheNextAndOpensTheShownOne() throws Exception {
        start();
        // Frames come only as the clock moves: unpaused, each frame moves the clock itself, so the
        // endless pan and flip cycle never lets the looper go idle.
        ShadowChoreographer.setPaused(true);
        // The cube reads whatever folder path is set on it, here one outside the storage dir.
        File dir = new File(Environment.getExternalStorageDirectory(), "cube");
        image(new File(dir, "a.png"), 40, 20);
        // The upper-case extension checks that image names are matched whatever their case.
        image(new File(dir, "B.JPG"), 40, 20);
        // A non-image file in the folder must not become a face.
        new File(dir, "notes.txt").createNewFile();
        ImageCube item = new ImageCube();
        item.imageDir = dir.getAbsolutePath();
        add(item);
        FlipLayout cube = find(item.getView(null), FlipLayout.class, v -> true);
        // Each face's tag holds its image path; face 0 is shown and face 1 waits behind it.
        String shown = new File((String) cube.getChildAt(0).getTag()).getName();
        String next = new File((String) cube.getChildAt(1).getTag()).getName();
        // Compared as sets, so the test does not depend on which image became face 0.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("a.png", "B.JPG")), new java.util.HashSet<>(java.util.Arrays.asList(shown, next)));

        // A 5 s pan, then a flip (1 s delay, 1 s turn) shows the other face.
        for (int i = 0; i < 10 && cube.currentIndex == 0; i++) {
            frames();
        }
        assertEquals(1, cube.currentIndex);

        // Down and up at the same point make a tap, which opens the face now shown, the one that
        // was face 1.
        touch(cube, MotionEvent.ACTION_DOWN, 10);
        touch(cube, MotionEvent.ACTION_UP, 10);
        assertTrue(started().getData().toString().endsWith("/" + next));
    }

    @Test
    public void oneSentenceShowsTheServedLineCopiesItAndKeepsItForItsPeriod() throws Exception {
        // The file is written before serving so the first fetch returns this line.
        Files.write(sentences.toPath(), "a served line\n".getBytes("UTF-8"));
        start();
        // sentence_url is set before the item is added so its first fetch uses it.
        PrefsManager.edit().putString("sentence_url", serve() + "/sentence").commit();
        OneSentence item = add(new OneSentence());
        TextView shown = find(item.getView(null), TextView.class, v -> true);
        // The fetch runs off the main thread, so this waits until its line is shown.
        StartExample.waitFor(() -> "a served line".contentEquals(shown.getText()));

        // A long press copies the shown sentence to the clipboard.
        shown.performLongClick();
        ClipboardManager clipboard = service.getSystemService(ClipboardManager.class);
        assertEquals("a served line", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        View popup = settings(item);
        pick(popup, "Update every", 3);
        pick(popup, "Text size", 25);
        assertEquals(3, item.updatePeriod);
        // The new size applies to the view already shown: 25 × scaledDensity px.
        assertEquals(25f * shown.getResources().getDisplayMetrics().scaledDensity, shown.getTextSize(), 0.01f);
        // Within updatePeriod hours the page shows the line it has: nothing is fetched again.
        Files.write(sentences.toPath(), "a newer line\n".getBytes("UTF-8"));
        // onAttach runs as if the page were shown again. Within the period nothing may be fetched,
        // so the newer file content must stay unseen.
        item.onAttach();
        settle();
        assertEquals("a served line", shown.getText().toString());
        // Both values changed in the popup must appear in the saved file.
        assertTrue(saved("updatePeriod=\"3\"").contains("textSize=\"25\""));
    }

    @Test
    public void oneSentenceShowsAFailureAndRetriesOnTheNextShow() throws Exception {
        Files.write(sentences.toPath(), "second try\n".getBytes("UTF-8"));
        start();
        String address = serve();
        // A path the server does not serve answers 404.
        PrefsManager.edit().putString("sentence_url", address + "/missing").commit();
        OneSentence item = add(new OneSentence());
        TextView shown = find(item.getView(null), TextView.class, v -> true);
        String failed = service.getString(R.string.failedToUpdate);
        // A failed fetch shows the failedToUpdate string in place of a sentence.
        StartExample.waitFor(() -> failed.contentEquals(shown.getText()));
        PrefsManager.edit().putString("sentence_url", address + "/sentence").commit();
        // After a failure, showing the page again fetches at once, unlike the kept line in the
        // previous test, and this time from the working path.
        item.onAttach();
        StartExample.waitFor(() -> "second try".contentEquals(shown.getText()));
    }

    @Test
    public void rssListsTheServedArticlesAndOpensOne() throws Exception {
        // Two items, the first with an escaped ampersand entity in its title.
        String feed = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Feed</title>"
                + "<item><title>Tom &amp; Jerry</title><link>http://127.0.0.1/1</link><pubDate>Mon, 14 Dec 2026</pubDate></item>"
                + "<item><title>Second</title><link>http://127.0.0.1/2</link><pubDate>Tue, 15 Dec 2026</pubDate></item>"
                + "</channel></rss>";
        Files.write(this.feed.toPath(), feed.getBytes("UTF-8"));
        start();
        // rss_url is set before the item is added so its first load reads this server.
        PrefsManager.edit().putString("rss_url", serve() + "/rss").commit();
        RSSReader item = add(new RSSReader());
        View list = item.getView(null);
        // Once the second title appears, the whole list has been parsed and bound.
        StartExample.waitFor(() -> text(list, "Second") != null);
        // Each row also shows the item's pubDate text as given.
        assertNotNull(text(list, "Mon, 14 Dec 2026"));
        // A title the parser hands over in pieces (at the entity) is shown whole.
        assertNotNull(text(list, "Tom & Jerry"));
        // Within the hour the list is kept: showing the page again fetches nothing.
        Files.write(this.feed.toPath(), feed.replace("Second", "Third").getBytes("UTF-8"));
        // Shown again within the hour, the item keeps its list, so the renamed entry never
        // appears.
        item.onAttach();
        settle();
        assertNull(text(list, "Third"));

        // Tapping an article row opens its link with ACTION_VIEW and closes the overlay.
        row(list, "Second").performClick();
        Intent open = started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/2", open.getDataString());
        frames();
        assertFalse(service.screenContainer.isOpen());
    }

    @Test
    public void batteryShowsItsLevelOpensUsageListsDetailsAndTakesColours() throws Exception {
        start();
        BatteryManager manager = service.getSystemService(BatteryManager.class);
        // Level 50 and charging status are what the item reads when it is added.
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        Battery item = add(new Battery());
        PercentView bar = find(item.getView(null), PercentView.class, v -> true);
        // The label joins the charging status text with the percentage.
        assertEquals("正在充电 50%", bar.text);
        // The bar colour moves from the empty colour toward the full one by level. Red is 0xC9 +
        // (0x6C − 0xC9) × 50 / 100 = 201 − 46 = 155, because Java's integer division truncates
        // −46.5 toward zero.
        assertEquals(0xC9 + (0x6C - 0xC9) * 50 / 100, Color.red(bar.color));

        // The sticky broadcast carries the details the long-press window lists: 4200 mV shows as
        // 4.2 V and 315 tenths of a degree as 31.5.
        service.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        bar.performLongClick();
        frames();
        assertNotNull(text(top(), "电压：4.2V"));
        assertNotNull(text(top(), "温度：31.5℃"));
        // Tapping the details window closes it before the next step.
        top().performClick();
        frames();

        // A plain tap opens the system power usage screen and closes the overlay.
        bar.performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, started().getAction());
        frames();
        assertFalse(service.screenContainer.isOpen());

        // The overlay is reopened so the item's settings can be reached.
        service.openRightNos();
        frames();
        View popup = settings(item);
        color(popup, "Full battery colour", "0000ff");
        color(popup, "Empty battery colour", "ff0000");
        assertEquals(0xFF0000FF, item.highLevelColor);
        // With full set to blue and empty to red at level 50, each channel follows the same
        // formula. Red is 255 + (0 − 255) × 50 / 100 = 128, blue is 0 + 255 × 50 / 100 = 127, and
        // green stays 0.
        assertEquals(Color.rgb(128, 0, 127), bar.color);
        // The colours are written as signed ints, so 0xFF0000FF appears as a negative decimal.
        assertTrue(saved("highLevelColor=\"" + 0xFF0000FF + "\"").contains("lowLevelColor=\"" + 0xFFFF0000 + "\""));
    }

    @Test
    public void brightnessDragSetsTheScreenBrightnessAndWarnsInAutoMode() throws Exception {
        Brightness item = onPage(new Brightness());
        View popup = settings(item);
        // This row toggles alphaNOS directly, with no confirm step.
        row(popup, "Transparent while dragging").performClick();
        assertTrue(item.alphaNOS);
        top().performClick();
        frames();
        // Automatic brightness mode is on when the drag ends, which the test expects to bring up a
        // tip window.
        Settings.System.putInt(service.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        View slider = find(item.getView(null), LoadingSpinnerView.class, v -> true);
        // The first move only sets where the drag starts.
        touch(slider, MotionEvent.ACTION_DOWN, 0);
        touch(slider, MotionEvent.ACTION_MOVE, 0);
        // Half the slider's width against a maximum of 255 is 127.5, and 127 is expected.
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f);
        assertEquals(127, Settings.System.getInt(service.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        // With alphaNOS set, the whole window is fully transparent during the drag and comes back
        // on release.
        assertEquals(0f, slider.getRootView().getAlpha(), 0f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f);
        assertEquals(1f, slider.getRootView().getAlpha(), 0f);
        frames();
        // The tip about automatic mode is the newest window after release.
        assertNotNull(text(top(), service.getString(R.string.cannot_set_brightness_auto_tip)));
        // maxValue 255 is saved alongside the toggled option.
        assertTrue(saved("alphaNOS=\"true\"").contains("maxValue=\"255\""));
    }

    @Test
    public void volumeDragSetsTheMusicVolumeAndSavesItsOptions() throws Exception {
        Volumn item = onPage(new Volumn());
        AudioManager audio = service.getSystemService(AudioManager.class);
        // The item's slider is the PageArrowView inside its view.
        View bar = find(item.getView(null), PageArrowView.class, v -> true);
        // The first move only sets where the drag starts.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_MOVE, 0);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        // Half the width sets half the music stream's maximum, by integer division.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        View popup = settings(item);
        color(popup, "Slider colour", "00ff00");
        // Toggles the option saved as toastVolumnDailog.
        row(popup, "Show the system volume panel").performClick();
        assertEquals(0xFF00FF00, item.color);
        assertTrue(saved("toastVolumnDailog=\"true\"").contains("color=\"" + 0xFF00FF00 + "\""));
    }
}
