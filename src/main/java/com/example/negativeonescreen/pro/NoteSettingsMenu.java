/*
 * Shows one slider for the note's text size, from 0 up to 50, with no minimum set. A change is
 * written to the note, which is then closed, rebuilt and reattached, and its screen is marked
 * dirty.
 */
package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.nositem.Note;

/**
 * Settings menu for a note: its text size.
 */
public final class NoteSettingsMenu extends ItemMenuLauncher {
    private SeekBarItem textSizeItem = new SeekBarItem();

    public NoteSettingsMenu(Note note) {
        super(note);
        textSizeItem.putValue(android.R.id.title, context.getString(R.string.text_size));
        textSizeItem.putObject("max_value", 50);
        textSizeItem.putValue(R.id.seekbar, note.textSize);
        addItem(textSizeItem);
    }

    @Override
    public final boolean onValueChanged(int key, Object value, SettingItem settingItem) {
        Note note = (Note) item;
        // With a single slider, key and settingItem need no check, and the value is expected to be
        // an Integer.
        note.textSize = (Integer) value;
        note.onClose();
        note.bind(true);
        note.onAttach();
        note.getScreen().markDirty();
        return true;
    }
}
