/*
 * Preference row with a Switch bound to a stored boolean. onBindView syncs the switch with the
 * persisted value. onCheckedChanged then persists each user change that the change listener
 * accepts, and reverts the switch when the row is disabled or the listener refuses. A row tap goes
 * first to a preference click listener, otherwise to the preference intent, otherwise it toggles
 * the switch, which reaches onCheckedChanged.
 */
package com.example.negativeonescreen.pro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

public class SwitchPreference extends BasePreference implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Switch switchView;
    private boolean defaultChecked;
    private boolean iconVisible;
    /**
     * Inverted sense: true means checked changes are handled normally.
     */
    private boolean ignoreChange;

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SwitchPreference);
        iconVisible = arr.getBoolean(R.styleable.SwitchPreference_showIcon, false);
        arr.recycle();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.preference_switch, parent, false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        switchView = (Switch) view.findViewById(R.id.switchView);
        // INVISIBLE rather than GONE keeps the icon's space, so the text lines up with rows that
        // show an icon.
        view.findViewById(R.id.itemIcon).setVisibility(iconVisible ? View.VISIBLE : View.INVISIBLE);
        view.setOnClickListener(this);
        switchView.setOnCheckedChangeListener(this);

        // When false, the next checked change only syncs the switch with the stored value
        ignoreChange = switchView.isChecked() == getPersistedBoolean(defaultChecked);
        if (ignoreChange == false) {
            switchView.setChecked(getPersistedBoolean(defaultChecked));
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        defaultChecked = a.getBoolean(index, false);
        return defaultChecked;
    }

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Consumes the single change caused by the sync in onBindView without persisting it, then
        // re-arms.
        if (!ignoreChange) {
            ignoreChange = true;
            return;
        }
        if (!enabled) {
            buttonView.setChecked(!isChecked);
            showDisabledMessage();
            return;
        }
        if (callChangeListener(isChecked)) {
            persistBoolean(isChecked);
        } else {
            buttonView.setChecked(!isChecked);
        }
    }

    @Override public void onClick(View widget) {
        if (getOnPreferenceClickListener() != null) {
            if (enabled) getOnPreferenceClickListener().onPreferenceClick(this);
            else showDisabledMessage();
        } else if (getIntent() != null) {
            if (enabled) switchView.getContext().startActivity(getIntent());
            else showDisabledMessage();
        } else {
            // On this path the disabled check happens in onCheckedChanged.
            switchView.toggle();
        }
    }
}
