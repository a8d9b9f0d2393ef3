/*
 * Edits a note's text in a dialog. One button value saves: changed text is written into the note,
 * which is closed, rebound and reattached, and its screen is marked dirty. Any other value shares
 * non-empty text through a chooser. The dialog is dismissed after every button press.
 */
package com.example.negativeonescreen.pro;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.xf.negativeonescreen.pro.nositem.Note;

public final class NoteMenu
        extends ImeAwareDialog
        implements DialogClickListener {
    private Note note;
    private EditText editText;

    public NoteMenu(Note note) {
        // The dialog's context comes from the note's view, so the note must be able to build one
        // here.
        super(note.getView(null).getContext());
        this.note = note;
        editText = new EditText(context);
        // The height is then overridden to a fixed 230dp.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = (int) DisplayUtils.dpToPx(20.0f);
        layoutParams.height = (int) DisplayUtils.dpToPx(230.0f);
        editText.setLayoutParams(layoutParams);
        editText.setTextColor(Color.BLACK);
        editText.setGravity(Gravity.START);
        editText.setBackground(null);
        editText.setText(note.content);
        setTitleRes(R.string.note);
        setPositiveButton(R.string.share, this);
        setNegativeButton(R.string.ok, this);
        addContentView(editText);
    }

    @Override
    public final void onButtonClick(int which, PopupDialog dialog) {
        String text = this.editText.getText().toString();
        if (which == 2) {
            // Unchanged text skips the rebind, so an unedited note is not torn down and rebuilt.
            if (!text.equals(this.note.content)) {
                // The note is closed before its content changes and reattached after bind, the
                // same order refresh uses for widgets.
                this.note.onClose();
                this.note.content = text;
                this.note.bind(true);
                this.note.onAttach();
                this.note.getScreen().markDirty();
            }
        } else if (TextUtils.isEmpty(text)) {
            ToastManager.getInstance().showLongRes(R.string.note_not_empty);
        } else {
            Intent intent = Intent.createChooser(new Intent("android.intent.action.SEND").setType("text/plain")
                    .putExtra("android.intent.extra.TEXT", text), context.getString(R.string.share));
            if (intent != null) {
                try {
                    // The chooser is sent as an immutable PendingIntent; if sending throws, its
                    // message is shown and the panel stays open.
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
                    note.getScreen().getPanelStyle().closeScreenLayout();
                } catch (Exception e) {
                    ToastManager.getInstance().showLong(e.getMessage());
                }
            }
        }
        // Runs on every path, including the empty-text toast and a failed share.
        dismiss();
    }
}
