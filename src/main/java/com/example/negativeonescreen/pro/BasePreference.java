/*
 * Base for the app's preference rows. Binding keeps the summary text view and dims the row to 0.4
 * alpha when the enabled flag is false. The framework is always told the row is enabled, so clicks
 * still arrive and subclasses can show a message instead.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BasePreference extends Preference {
    public boolean enabled = true;
    TextView summaryView;

    public BasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onBindView(View view) {
        super.onBindView(view);
        this.summaryView = (TextView) view.findViewById(android.R.id.summary);
        view.setAlpha(this.enabled ? 1.0f : 0.4f);
    }

    /**
     * Returning true keeps the framework from greying out or blocking the row; the public enabled
     * field carries the real state.
     */
    public boolean isEnabled() {
        return true;
    }

    protected View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    /**
     * Shows a long toast whose text is decoded from the Base64 constant with default flags.
     */
    protected static void showDisabledMessage() {
        ToastManager.getInstance().showLong(new String(Base64.decode("5oKo6L+Y5rKh5pyJ6Kej6ZSB6auY57qn54mILCDor7fliLDjgJDlhbPkuo7jgJHkuK3ngrnlh7vojrflj5Y=", 0)));
    }
}
