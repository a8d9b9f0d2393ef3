package com.example.negativeonescreen.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.nositem.Text;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Content items on page 1 of the running service: shown, tapped, set through their settings popup, saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ContentItemsTest {

    private NegativeOneScreenService service;

    /** Starts the service, opens page 1 and adds the item as the add-item panel's listener does. */
    private <T extends ScreenItem> T onPage(T item) throws Exception {
        service = Robolectric.buildService(NegativeOneScreenService.class).create().get();
        StartExample.waitFor(() -> service.pages != null);
        service.openRightNos();
        frames();
        ((ScreenPage) service.pages.get(0)).addItem(item);
        frames();
        return item;
    }

    private void frames() {
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            service.screenContainer.computeScroll();
        }
    }

    private View top() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews();
        return views.get(views.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View root, Class<V> type, Predicate<V> match) {
        if (type.isInstance(root) && match.test((V) root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView text(View root, String text) {
        return find(root, TextView.class, v -> text.contentEquals(v.getText()));
    }

    /** The clickable row holding this text. */
    private static View row(View root, String text) {
        View view = text(root, text);
        assertNotNull(text + " in " + dump(root), view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String dump(View v) {
        String s = v.getClass().getSimpleName() + (v instanceof TextView ? ":" + ((TextView) v).getText() : "") + "(" + v.getWidth() + "x" + v.getHeight() + ")";
        if (v instanceof ViewGroup) {
            s += "[";
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += dump(((ViewGroup) v).getChildAt(i)) + ",";
            s += "]";
        }
        return s;
    }

    /** Opens the item's menu from its page and taps the settings entry ("Stop", onUnbind); returns the popup. */
    private View settings(ScreenItem item) {
        ((ScreenPage) item.getScreen()).onItemClicked(item.getView(null));
        frames();
        row(top(), "Stop").performClick();
        frames();
        return top();
    }

    /** Closes the overlay, which saves a changed page, and returns the page's saved file. */
    private String saved(String expected) throws Exception {
        service.closeScreenLayout();
        frames();
        File config = new File(DisplayUtils.getStorageDir() + "/config/" + ((ScreenPage) service.pages.get(0)).fileName);
        for (int i = 0; i < 100 && !read(config).contains(expected); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(read(config), read(config).contains(expected));
        return read(config);
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void textShowsEditsAndSetsItsStyle() throws Exception {
        Text item = new Text();
        item.content = "hello";
        item.textSize = 20;
        onPage(item);
        TextView shown = text(item.getView(null), "hello");
        assertEquals(20f * shown.getResources().getDisplayMetrics().scaledDensity, shown.getTextSize(), 0.01f);

        item.getView(null).performClick();
        frames();
        find(top(), android.widget.EditText.class, v -> true).setText("edited");
        top().findViewById(R.id.btn3).performClick();
        assertEquals("edited", item.content);
        assertEquals("edited", shown.getText().toString());

        View popup = settings(item);
        row(popup, "Bold").performClick();
        assertTrue(item.bold);
        assertEquals(Typeface.BOLD, shown.getTypeface().getStyle());
        assertTrue(saved("bold=\"true\"").contains("content=\"edited\""));
    }
}
