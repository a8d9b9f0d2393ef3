/*
 * Shows one sentence fetched from a web service whose address comes from the "sentence_url"
 * preference, and refreshes it on attach once it is older than updatePeriod hours. The request is
 * run by UrlFetchTask on the app executor, and the result comes back through onResult. A long
 * press copies the shown text to the clipboard.
 */
package com.example.xf.negativeonescreen.pro.nositem;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.negativeonescreen.pro.AppExecutor;
import com.example.negativeonescreen.pro.DisplayUtils;
import com.example.negativeonescreen.pro.PrefsManager;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.RequestBuilder;
import com.example.negativeonescreen.pro.ScreenItem;
import com.example.negativeonescreen.pro.SentenceListener;
import com.example.negativeonescreen.pro.SentenceSettingsMenu;
import com.example.negativeonescreen.pro.ToastManager;
import com.example.negativeonescreen.pro.UrlFetchTask;

public class OneSentence extends ScreenItem implements View.OnLongClickListener, SentenceListener {

    public int updatePeriod = 1; // 自动更新间隔时间(小时)

    @Override
    public final boolean isTitleOnly() {
        return true;
    }

    @Override
    public final void onAttach() {
        // updatePeriod is in hours. For example, 1 becomes 3,600,000 ms. lastUpdateTime starts at
        // 0, so the first attach always fetches.
        if (System.currentTimeMillis() - lastUpdateTime > updatePeriod * 3600000L) {
            RequestBuilder requestBuilder = new RequestBuilder(this);
            // Adds the query parameter encode=text, starting with '?' when nothing has been built
            // yet and with '&' otherwise.
            requestBuilder.builder.append(requestBuilder.builder.length() == 0 ? '?' : '&').append("encode").append('=').append("text");
            AppExecutor.getInstance().execute(new UrlFetchTask(requestBuilder, PrefsManager.getPrefs().getString("sentence_url", "https://v1.hitokoto.cn")));
        }
    }

    public int textSize = 13;

    @Override
    public final void onBind() {
        int padding = (int) DisplayUtils.dpToPx(13);
        sentenceView.setPadding(padding, showTitle ? 0 : padding, padding, padding);
        // Sizes are in scaled pixels, so they follow the user's font scale.
        sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    @Override
    public final void openSettings() {
        new SentenceSettingsMenu(this).start();
    }

    private TextView sentenceView;

    @Override
    public final void applyColors(int colorPrimary, int colorReverse) {
        sentenceView.setTextColor(colorReverse);
    }

    private long lastUpdateTime;

    @Override
    public final View createContentView(ViewGroup parent) {
        sentenceView = new TextView(parent.getContext());
        sentenceView.setOnLongClickListener(this);
        sentenceView.setGravity(Gravity.CENTER);
        return sentenceView;
    }

    @Override
    public boolean onLongClick(View view) {
        // Copies whatever the view shows at that moment, which can be the failure message.
        ClipboardManager clipboardManager = (ClipboardManager) sentenceView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", sentenceView.getText()));
        ToastManager.getInstance().showShortRes(R.string.copied);
        return true;
    }

    @Override
    public final void onResult(String error, String result) {
        if (error != null) {
            // On error the old sentence is replaced by a failure message and lastUpdateTime is
            // left unchanged, so the next attach tries again.
            sentenceView.setText(R.string.failedToUpdate);
            ToastManager.getInstance().showLong(error);
        } else {
            lastUpdateTime = System.currentTimeMillis();
            sentenceView.setText(result);
        }
    }
}
