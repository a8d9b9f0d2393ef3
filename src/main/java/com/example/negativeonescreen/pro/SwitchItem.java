package com.example.negativeonescreen.pro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Row with a switch. The stored value changes only when the listener accepts; otherwise the switch
 * is flipped back.
 */
public final class SwitchItem extends SettingItem implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    // false while the next checked change comes from binding and must be skipped
    private boolean ignoreChange;
    private View dividerView;
    private Switch switchView;

    public final View onCreateView(ViewGroup group) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_switch, group, false);
        this.switchView = (Switch) view.findViewById(R.id.switch_btn);
        this.dividerView = view.findViewById(R.id.top_divider);
        view.setOnClickListener(this);
        this.switchView.setOnCheckedChangeListener(this);
        return view;
    }

    public final void onBindView(View view) {
        super.onBindView(view);
        // setChecked fires onCheckedChanged only when the state actually changes, so the skip is
        // needed only when the shown state differs.
        this.ignoreChange = this.switchView.isChecked() == getBoolean();
        this.switchView.setChecked(getBoolean());
        // INVISIBLE rather than GONE, so the divider keeps its space when hidden.
        this.dividerView.setVisibility(((Boolean) getObject("show_divider", Boolean.valueOf(false))).booleanValue() ? View.VISIBLE : View.INVISIBLE);
    }

    public final void onClick(View v) {
        // A listener returning true takes the click, and the switch is left as is.
        if (!(this.itemClickListener != null && this.itemClickListener.onItemClick(this))) {
            this.switchView.toggle();
        }
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Skips this one change and arms the flag for the next.
        if (!this.ignoreChange) {
            this.ignoreChange = true;
            return;
        }
        if (notifyValueChanged(R.id.switch_btn, Boolean.valueOf(isChecked))) {
            putValue(R.id.switch_btn, Boolean.valueOf(isChecked));
            return;
        }
        // The switch is still broadcasting this change, so this revert calls no onCheckedChanged.
        compoundButton.setChecked(!isChecked);
    }
}
