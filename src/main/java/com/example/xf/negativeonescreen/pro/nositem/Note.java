/*
 * Shows the note text as a bulleted list, one bullet per line, and opens a NoteMenu when the item
 * is tapped. onBind rebuilds the text from content each time, and an empty note collapses to zero
 * padding and zero text size so it takes no space.
 */
package com.example.xf.negativeonescreen.pro.nositem;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.negativeonescreen.pro.DisplayUtils;
import com.example.negativeonescreen.pro.NoteMenu;
import com.example.negativeonescreen.pro.NoteSettingsMenu;
import com.example.negativeonescreen.pro.ScreenItem;
import com.example.negativeonescreen.pro.ToastManager;

public class Note extends ScreenItem implements View.OnClickListener {

    @Override
    public final boolean isTitleOnly() {
        return true;
    }

    public String content; // 内容

    public int textSize = 13;

    @Override
    public final void onBind() {
        // The text is cleared first because the loop below appends to it. Without this a rebind
        // would duplicate the lines.
        textView.setText(null);
        if (TextUtils.isEmpty(content)) {
            textView.setPadding(0, 0, 0, 0);
            textView.setTextSize(0);
        } else {
            int padding = (int) DisplayUtils.dpToPx(13);
            // Top padding is dropped when a title is shown above the text.
            textView.setPadding(padding, showTitle ? 0 : padding, padding, padding);
            textView.setTextSize(textSize);
            // String.split drops trailing empty strings, so "a\nb\n" gives two bullets, not three.
            String[] split = content.split("\n");
            try {
                for (int i = 0; i < split.length; i++) {
                    // Each line except the last gets its newline back so every bullet starts its
                    // own paragraph. For example, "a\nb" is appended as "a\n" and then "b".
                    SpannableString spannableString = new SpannableString(split[i] + (i == split.length - 1 ? "" : '\n'));
                    spannableString.setSpan(new BulletSpan(20), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.append(spannableString);
                }
            } catch (Exception e) {
                ToastManager.getInstance().showMedium(e.getMessage());
            }
        }
    }

    @Override
    public final void openSettings() {
        new NoteSettingsMenu(this).start();
    }

    @Override
    public final void applyColors(int colorPrimary, int colorReverse) {
        textView.setTextColor(colorReverse);
    }

    private TextView textView;

    @Override
    public final View createContentView(ViewGroup parent) {
        textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The listener goes on the parent container, so taps anywhere on the item open the menu.
        parent.setOnClickListener(this);
        return textView;
    }

    @Override
    public void onClick(View view) {
        new NoteMenu(this).showAtGravity(view, Gravity.CENTER);
    }
}
