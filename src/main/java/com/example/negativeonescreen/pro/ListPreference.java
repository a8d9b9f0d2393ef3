/*
 * Preference row that shows the label of the stored choice and, when tapped, opens a reusable
 * popup list of entries. The constructor reads entries and entryValues from XML, and onBindView
 * shows the entry that matches the persisted value. A tap on the row builds the PopupDialog and
 * ChoiceListAdapter once, then refreshes the marked entry each time it opens. A tap on a list row
 * persists the matching entryValue if the change listener accepts it, updates the summary and
 * closes the dialog.
 */
package com.example.negativeonescreen.pro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ListPreference extends BasePreference implements View.OnClickListener, DialogClickListener {
    private String defaultValue;
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private ChoiceListAdapter adapter;
    private PopupDialog dialog;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ListPreference);
        entries = array.getTextArray(R.styleable.ListPreference_android_entries);
        entryValues = array.getTextArray(R.styleable.ListPreference_android_entryValues);
        array.recycle();
    }

    @SuppressLint("MissingSuperCall") @Override protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.preference_list, parent, false);
    }

    @Override protected void onBindView(View view) {
        super.onBindView(view);
        if (summaryView.getVisibility() == View.GONE) summaryView.setVisibility(View.VISIBLE);
        // The entry index comes from the persisted value; with no match it is 0, so an unknown
        // stored value shows the first entry.
        summaryView.setText(entries != null ? entries[getPersistedIndex()] : null);
        view.setOnClickListener(this);
    }

    @Override protected Object onGetDefaultValue(TypedArray array, int index) {
        // Kept for getPersistedIndex, which falls back to it when nothing is stored.
        return defaultValue = array.getString(index);
    }

    @Override public final void onButtonClick(int which, PopupDialog dialog) {
        dialog.dismiss();
    }

    @Override public void onClick(View widget) {
        // Rows of the choice list carry their index as tag; the preference row itself has none
        if (widget.getTag() != null) {
            if (!enabled) showDisabledMessage();
            else {
                int index = (int) widget.getTag();
                // Choosing the current entry again persists nothing and skips the listener.
                if (getPersistedIndex() != index && callChangeListener(entryValues[index])) {
                    persistString(entryValues[index].toString());
                    summaryView.setText(entries[index]);
                }
            }
            // The dialog closes on every row tap, including taps while disabled.
            dialog.dismiss();
            return;
        }
        // Built on the first tap only; later taps reuse the same dialog and adapter.
        if (dialog == null) {
            dialog = new PopupDialog(widget.getContext()).setTitle(getTitle()).setNegativeButton(R.string.cancel, this);
            RecyclerView view = (RecyclerView) dialog.inflateView(R.layout.pref_list);
            view.setLayoutManager(new LinearLayoutManager(widget.getContext()));
            adapter = new ChoiceListAdapter(this);
            view.setAdapter(adapter);
            dialog.addContentView(view);
        }
        adapter.setEntries(entries, getPersistedIndex());
        dialog.showAtGravity(widget, Gravity.CENTER);
    }

    private int getPersistedIndex() {
        return findIndexOfValue(getPersistedString(defaultValue));
    }

    private int findIndexOfValue(String value) {
        if (value != null && entryValues != null) {
            // Scans from the end, so with duplicate values the last index wins; a null value, a
            // null array or no match all give 0.
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(value)) return i;
            }
        }
        return 0;
    }
}
