/*
 * A setting row that picks one entry from a list. The item's values map holds parallel arrays
 * under "entries" and "entry_values" and the chosen value under "entry_value"; the summary shows
 * the entry matching that value. Clicking the row opens a popup list, built once and reused. A
 * click on a view tagged with an Integer index is treated as a pick from that list, and the value
 * is stored only if the value listener accepts it.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ChoiceItem extends SettingItem implements View.OnClickListener, DialogClickListener {
    private ChoiceListAdapter adapter;
    private PopupDialog dialog;

    public final View onCreateView(ViewGroup group) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_setting, group, false);
        view.setOnClickListener(this);
        return view;
    }

    public final void onBindView(View view) {
        super.onBindView(view);
        CharSequence[] entries = getEntries();
        // With entries {"Small","Large"} and a stored value equal to entry_values[1], the summary
        // shows "Large"; a missing or unmatched value shows entry 0.
        this.summaryView.setText(entries == null ? "" : entries[getCurrentIndex()]);
        this.summaryView.setVisibility(View.VISIBLE);
    }

    public final void onClick(View v) {
        // Views carrying an Integer tag are handled as picks from the popup list; an untagged view
        // opens the list.
        if (v.getTag() != null) {
            int index = ((Integer) v.getTag()).intValue();
            if (getCurrentIndex() != index) {
                Object entryValue = getEntryValues()[index];
                // The value is stored and shown only if the listener returns true; with no
                // listener notifyValueChanged returns false and nothing changes.
                if (notifyValueChanged(android.R.id.summary, entryValue)) {
                    putObject("entry_value", entryValue);
                    this.summaryView.setText(getEntries()[index]);
                }
            }
            // The popup closes on any pick, including a re-pick of the current entry.
            this.dialog.dismiss();
            return;
        }
        CharSequence[] values = getEntryValues();
        // Without entry values there is nothing to choose, so the click does nothing.
        if (values != null) {
            // The dialog, list and adapter are built on the first click and reused afterwards.
            if (this.dialog == null) {
                Context context = v.getContext();
                this.dialog = new PopupDialog(context);
                this.dialog.setTitle(getString(android.R.id.title, ""));
                RecyclerView container = (RecyclerView) this.dialog.inflateView(R.layout.view_list_container);
                container.setLayoutManager(new LinearLayoutManager(context));
                this.adapter = new ChoiceListAdapter(this);
                container.setAdapter(this.adapter);
                this.dialog.setNegativeButton(R.string.cancel, this);
                this.dialog.addContentView(container);
            }
            // Entries and the current index are passed again on each opening, so the list reflects
            // the latest stored choice.
            this.adapter.setEntries(getEntries(), getCurrentIndex());
            this.dialog.showAtGravity(v, Gravity.CENTER);
        }
    }

    /**
     * Linear search comparing each entry value with the stored one using equals; returns 0 when
     * nothing is stored, no values exist or none match, so the first entry acts as the default.
     */
    private int getCurrentIndex() {
        Object entryValue = getObject("entry_value", null);
        CharSequence[] values = getEntryValues();
        if (entryValue != null && values != null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(entryValue)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private CharSequence[] getEntries() {
        return (CharSequence[]) getObject("entries", null);
    }

    private CharSequence[] getEntryValues() {
        return (CharSequence[]) getObject("entry_values", null);
    }

    /**
     * Cancel is the only button set, and it just closes the popup.
     */
    public final void onButtonClick(int button, PopupDialog dialog) {
        this.dialog.dismiss();
    }
}
