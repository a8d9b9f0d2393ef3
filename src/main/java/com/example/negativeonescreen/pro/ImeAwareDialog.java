/*
 * PopupDialog variant that can take the soft keyboard and manages it around showing and closing.
 * Each show posts this object to run 150 ms later; it then opens the keyboard if it is not up and
 * focuses the first EditText in the added content view. Back presses and outside taps first close
 * a visible keyboard and close the dialog only when no keyboard is shown. Dismissal also closes a
 * keyboard that is left open.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;

public class ImeAwareDialog extends PopupDialog implements DismissListener, Runnable {
    public ImeAwareDialog(Context context) {
        super(context);
        setImeFocusable(true);
        // The dialog is its own dismiss listener, so assigning another listener drops the keyboard
        // handling in onDismiss.
        this.dismissListener = this;
    }

    // Uses a hidden InputMethodManager method to read the current keyboard height.
    private boolean isImeVisible() {
        try {
            InputMethodManager im = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            Method method = im.getClass().getMethod("getInputMethodWindowVisibleHeight");
            method.setAccessible(true);
            // A reported height above 100 counts as visible; a missing method or any failure reads
            // as not visible.
            if (((Integer)method.invoke(im)) > 100) {
                return true;
            }
        } catch (Exception e){}
        return false;
    }

    /**
     * Depth-first search; the first EditText found gets focus with the cursor at the end of its
     * text, and the search stops there.
     */
    private boolean focusEditText(View view) {
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            String text = et.getText().toString();
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            et.setSelection(text.length());
            et.requestFocus();
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int a = 0; a < vg.getChildCount(); a++) {
                if (focusEditText(vg.getChildAt(a))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * toggleSoftInput flips the keyboard state, so when the keyboard is up this call hides it.
     */
    public final void showIme() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 0);
    }

    @Override
    protected final void onOutsideClick() {
        this.onBackPressed();
    }

    @Override
    protected final void onBackPressed() {
        if (isImeVisible()) {
            this.showIme();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final PopupDialog showPositioned(View anchor, int gravity) {
        anchor.postDelayed(this, 150);
        return super.showPositioned(anchor, gravity);
    }

    @Override
    public final PopupDialog showAtGravity(View anchor, int gravity) {
        anchor.postDelayed(this, 150);
        return super.showAtGravity(anchor, gravity);
    }

    @Override
    public void onDismiss() {
        if (isImeVisible()) {
            this.showIme();
        }
    }

    @Override
    public void run() {
        if (!isImeVisible()) {
            showIme();
            View target = null;
            // addContentView inserts its view at index 1; with three or fewer children nothing is
            // focused.
            if (this.contentLayout.getChildCount() > 3) {
                target = this.contentLayout.getChildAt(1);
            }
            if (target != null) {
                focusEditText(target);
            }
        }
    }
}
