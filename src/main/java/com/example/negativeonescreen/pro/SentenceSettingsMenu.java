/*
 * Builds a two-row settings menu for a OneSentence item and writes each change back into it. The
 * constructor seeds both slider rows with a title, a range and the item's current value.
 * onValueChanged picks the field by which row fired, then calls the item's onClose, bind(true) and
 * onAttach and the screen's markDirty, in that order.
 */
package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.nositem.OneSentence;

/**
 * Settings menu for a one-sentence item: the hours between updates and the text size.
 */
public final class SentenceSettingsMenu extends ItemMenuLauncher {
    private SeekBarItem periodItem = new SeekBarItem();
    private SeekBarItem textSizeItem = new SeekBarItem();

    public SentenceSettingsMenu(OneSentence sentence) {
        super(sentence);
        periodItem.putValue(android.R.id.title, context.getString(R.string.update_period));
        // The period slider runs from 1 to 24 with unit "h"; a pick of 6 is stored as updatePeriod
        // 6.
        periodItem.putObject("max_value", 24);
        periodItem.putObject("min_value", 1);
        periodItem.putObject("unit", "h");
        periodItem.putValue(R.id.seekbar, sentence.updatePeriod);
        textSizeItem.putValue(android.R.id.title, context.getString(R.string.text_size));
        // The text size row gets a maximum of 50 and no minimum or unit.
        textSizeItem.putObject("max_value", 50);
        textSizeItem.putValue(R.id.seekbar, sentence.textSize);
        addItem(periodItem);
        addItem(textSizeItem);
    }

    @Override
    public final boolean onValueChanged(int key, Object value, SettingItem settingItem) {
        OneSentence sentence = (OneSentence) item;
        // Rows are told apart by identity, and any row other than periodItem is taken as the text
        // size.
        if (settingItem == periodItem) {
            // The cast needs the slider to report an Integer; any other type throws
            // ClassCastException.
            sentence.updatePeriod = (Integer) value;
        } else {
            sentence.textSize = (Integer) value;
        }
        sentence.onClose();
        sentence.bind(true);
        sentence.onAttach();
        sentence.getScreen().markDirty();
        return true;
    }
}
