/*
 * Lightweight dialog that adds its own full-window view to the WindowManager. The constructor
 * builds a root frame, which handles Back and outside taps, holding a content layout with a title,
 * a message and three buttons. Setters fill these parts, and addContentView inserts extra views. A
 * show call records the anchor and adds the root to the window, placing the content either by
 * FrameLayout gravity or beside the anchor after layout through AnchorPositionListener. dismiss
 * removes the root and notifies dismissListener.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

@SuppressWarnings("FieldCanBeLocal")
public class PopupDialog {
    private WindowManager.LayoutParams windowParams;
    private TextView titleView;
    FrameLayout rootLayout;
    private Button positiveButton;
    private TextView messageView;
    private Button negativeButton;
    /**
     * Set by every show call; AnchorPositionListener reads its size and window position.
     */
    public View anchorView;
    /**
     * Gates only Back presses and outside taps; buttons and dismiss ignore it.
     */
    public boolean cancelable = true;
    private Button neutralButton;
    public Context context;
    private WindowManager windowManager;
    protected LinearLayout contentLayout;

    public DismissListener dismissListener;
    /**
     * Created on the first showPositioned and reused afterwards, so later calls keep the first
     * call's gravity.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @SuppressWarnings({"WrongConstant", "ResultOfMethodCallIgnored", "deprecation"})
    public PopupDialog(Context context) {
        this.context = context;
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        windowParams.windowAnimations = android.R.style.Animation_Dialog;
        // A full-window, top-left window makes content translations match the window coordinates
        // used by AnchorPositionListener, and the translucent format lets a partly transparent
        // root background show what lies below.
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.format = PixelFormat.TRANSLUCENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android P and later the window may also extend into short-edge display cutouts.
            windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setImeFocusable(false);
        rootLayout = new BackKeyFrameLayout(this, context);
        rootLayout.setOnClickListener(new CancelClickListener(this));
        rootLayout.setBackgroundColor(DialogTheme.getBackgroundColor(context));

        // Inflated with the root as parent but not attached, so it gets FrameLayout.LayoutParams;
        // showAtGravity casts to that type and addContentView resizes it.
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog, rootLayout, false);
        titleView = contentLayout.findViewById(R.id.title);
        messageView = contentLayout.findViewById(R.id.message);
        neutralButton = contentLayout.findViewById(R.id.btn1);
        positiveButton  = contentLayout.findViewById(R.id.btn2);
        negativeButton  = contentLayout.findViewById(R.id.btn3);
        // Clipping to a rounded outline gives the content rounded corners with a 3 dp radius.
        contentLayout.setClipToOutline(true);
        contentLayout.setOutlineProvider(new RoundOutlineProvider(DisplayUtils.dpToPx(3.0f)));
        // Being clickable, the content consumes its own taps, so only taps on the surrounding root
        // reach CancelClickListener.
        contentLayout.setClickable(true);
        rootLayout.addView(contentLayout);
    }

    private void attachToWindow(View attachTo) {
        anchorView = attachTo;
        if (context instanceof Activity) {
            // An Activity context can add an ordinary application window; any other context needs
            // a panel type tied to the anchor's application window token, so the anchor must be
            // attached to a window by then.
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            windowParams.token = anchorView.getApplicationWindowToken();
        }
        try {
            // A failed addView is only printed, and the dialog then stays unshown even though the
            // anchor has been recorded.
            windowManager.addView(rootLayout,  windowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows both the button and its parent row; the mode number reaches the callback as its first
     * argument.
     */
    private PopupDialog bindButton(TextView button, int buttonMode, int resId, DialogClickListener listener) {
        button.setText(resId);
        button.setVisibility(View.VISIBLE);
        ((ViewGroup)button.getParent()).setVisibility(View.VISIBLE);
        button.setOnClickListener(new ButtonClickListener(this, listener, buttonMode));
        return this;
    }

    protected void onOutsideClick() {
        dismiss();
    }

    protected void onBackPressed() {
        dismiss();
    }

    public final PopupDialog setRootBackgroundColor(int color) {
        rootLayout.setBackgroundColor(color);
        return this;
    }

    public final PopupDialog setTitleRes(int textRes) {
        return this.setTitle(context.getString(textRes));
    }

    public final PopupDialog setMessageRes(int textRes) {
        messageView.setText(textRes);
        ((ScrollView)messageView.getParent()).setVisibility(View.VISIBLE);
        // A message widens the content to the full window width.
        contentLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return this;
    }

    public final View inflateView(int id) {
        return LayoutInflater.from(context).inflate(id, contentLayout, false);
    }

    // Inserts the view below the title and sizes the dialog to the view's own layout params.
    public final PopupDialog addContentView(View view) {
        // Removing first lets a view already in this dialog be added again; removeView does
        // nothing for a view that is not a child.
        contentLayout.removeView(view);
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            childParams.width = lp.width;
            childParams.height = lp.height;
            // The content layout takes the view's size, so a MATCH_PARENT width makes the whole
            // dialog span the window; a view without layout params leaves the dialog size
            // unchanged and wraps its content.
            contentLayout.getLayoutParams().width = childParams.width;
            contentLayout.getLayoutParams().height = childParams.height;

            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                childParams.leftMargin = mlp.leftMargin;
                childParams.topMargin = mlp.topMargin;
                childParams.rightMargin = mlp.rightMargin;
                childParams.bottomMargin = mlp.bottomMargin;
            }
        }
        // Weight 1 gives the view the spare space of the content layout.
        childParams.weight = 1.0f;
        contentLayout.addView(view, 1, childParams);
        return this;
    }

    public PopupDialog showPositioned(View anchorView, int gravity) {
        // Content stays invisible until AnchorPositionListener has placed it, so it is not seen at
        // its unplaced top-left position.
        contentLayout.setAlpha(0.0f);
        if (this.layoutListener == null) {
            this.layoutListener = new AnchorPositionListener(this, gravity);
        }
        // Registered before the window is added so that the new window's first layout pass reaches
        // it.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        attachToWindow(anchorView);
        return this;
    }

    public PopupDialog showAtGravity(View attachTo, int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // Gravity places the content inside the full-window root with no anchor measurement; the
        // anchor is still used for the window token.
        lp.gravity = gravity;
        attachToWindow(attachTo);
        return this;
    }

    public final PopupDialog setTitle(CharSequence text) {
        titleView.setText(text);
        // An empty or null title hides the title view.
        titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public final PopupDialog setNegativeButton(int textRes, DialogClickListener listener) {
        return bindButton(negativeButton, 2, textRes, listener);
    }

    public final PopupDialog setMessage(CharSequence text) {
        messageView.setText(text);
        ((ScrollView)messageView.getParent()).setVisibility(View.VISIBLE);
        contentLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return this;
    }

    public final PopupDialog setImeFocusable(boolean imeFocusable) {
        // Flags are replaced on every call and take effect only if set before a show call adds the
        // window.
        windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        if (!imeFocusable) {
            // FLAG_ALT_FOCUSABLE_IM on a focusable window keeps it from interacting with the input
            // method.
            windowParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        }
        return this;
    }

    public final PopupDialog setNeutralButton(int textRes, DialogClickListener listener) {
        return bindButton(neutralButton, 0, textRes, listener);
    }

    public final void dismiss() {
        try {
            // removeViewImmediate throws for a root that is not attached, for example on a second
            // dismiss; the exception is printed and dismissListener is not called.
            windowManager.removeViewImmediate(rootLayout);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final PopupDialog setPositiveButton(int textRes, final DialogClickListener listener) {
        return this.bindButton(positiveButton, 1, textRes, listener);
    }
}
