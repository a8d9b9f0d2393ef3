/*
 * A card that shows plain centered text; it reports itself as title-only and sets its own 10sp
 * size and padding when bound.
 */
package com.example.negativeonescreen.pro;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextItem extends ScreenItem {
    protected TextView textView;
    protected long duration;

    /**
     * Enlarges every run of digits and periods to 16sp, e.g. "12.5 km" gets a span over "12.5" (0
     * to 4) and "v2.0" over "2.0" (1 to 4); text with no digits gets no span.
     */
    protected static SpannableString createStyledText(String text) {
        SpannableString ret = new SpannableString(text);
        int size = (int) DisplayUtils.spToPx(16.0F);
        for (int i = 0; i < text.length(); ) {
            // First skip to where a number run starts.
            for (; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '.' || (c >= '0' && c <= '9')) {
                    break;
                }
            }
            // Then scan to where the number run ends.
            int j = i;
            for (; j < text.length(); j++) {
                char c = text.charAt(j);
                if (c != '.' && (c < '0' || c > '9')) {
                    break;
                }
            }
            // [i, j) is a number; apply the size span.
            if (i != j) {
                ret.setSpan(new AbsoluteSizeSpan(size), i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Continue from j, which is always a non-number character or end.
            i = j;
        }
        return ret;
    }

    @Override
    public final boolean isTitleOnly() {
        // True here means ConfigLoader drops this item when it trims a loaded screen.
        return true;
    }

    // Update the display.
    @Override
    public final void onBind() {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setPadding(0, (int) DisplayUtils.dpToPx(5.0F), 0, (int) DisplayUtils.dpToPx(5.0F));
    }

    @Override
    public final void applyColors(int bgColor, int textColor) {
        // Only the text color is used here; ScreenItem.bind paints the background on the card
        // layout.
        textView.setTextColor(textColor);
    }

    @Override
    protected final View createContentView(ViewGroup parent) {
        textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    protected final String getString(int id) {
        // Usable only after createContentView has made textView.
        return textView.getContext().getString(id);
    }
}
