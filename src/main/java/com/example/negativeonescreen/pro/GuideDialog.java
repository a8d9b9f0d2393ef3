package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public final class GuideDialog extends PopupDialog implements View.OnClickListener, Runnable {
    private TextView closeButton;
    private int countdown;

    public GuideDialog(Context context) {
        super(context);
        this.countdown = 5;
        View view = inflateView(R.layout.dialog_guide);
        this.closeButton = view.findViewById(R.id.guide_close);
        this.closeButton.setOnClickListener(this);
        this.contentLayout.setElevation(0.0f);
        this.contentLayout.setBackgroundColor(Color.TRANSPARENT);
        // ARGB 0xEE000000, which is black at alpha 238 of 255.
        setRootBackgroundColor(-301989888);
        this.cancelable = false;
        // Called once here to show the first label and start the countdown chain.
        run();
        addContentView(view);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The guide can only be closed once the countdown has finished
        if (this.countdown == 0) {
            // Only reached once the countdown is 0. The flag is written before dismiss().
            PrefsManager.edit().putBoolean("guide", false).apply();
            dismiss();
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.countdown == 0) {
            this.closeButton.setText(R.string.action_close);
            return;
        }
        this.closeButton.setText(this.context.getString(R.string.action_close) + "(" + this.countdown + "s)");
        this.countdown = this.countdown - 1;
        // Each step waits 1000 ms, one shown second. Starting from 5, the plain label and closing
        // arrive after 5 × 1000 ms = 5 s.
        this.closeButton.postDelayed(this, 1000);
    }
}
