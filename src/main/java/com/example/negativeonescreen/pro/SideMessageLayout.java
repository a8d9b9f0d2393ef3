/*
 * Shows a stack of message views in its own overlay window, docked to the left or right screen
 * edge. Each added child slides in, waits out its display duration and slides out.
 * SlideAnimationRunnable and AutoDismissRunnable drive this through the action and timing fields
 * of its MessageLayoutParams, and factor sets the slide direction. A child can be dragged sideways
 * to dismiss it, or long-pressed to move the whole window. That move flips the side at the screen
 * middle and saves the side and height ratio to preferences.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;

/**
 * Stack list of messages on either side of screen, supports drag and drop.
 */
public final class SideMessageLayout extends ViewGroup implements
        View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
    private float downX;
    private float downY;

    private final int ACTION_IDLE = 0;
    private final int ACTION_SLIDE_IN = 1;
    private final int ACTION_WAITING = 2;
    private final int ACTION_SLIDE_OUT = 3;

    public SideMessageLayout(Context context) {
        super(context);

        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // A wrap-content, non-focusable, translucent overlay window, so the message stack does not
        // take key input focus from other windows.
        windowParams = new WindowManager.LayoutParams();
        windowParams.height = LayoutParams.WRAP_CONTENT;
        windowParams.width = LayoutParams.WRAP_CONTENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.type = DisplayUtils.getOverlayWindowType();
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    Runnable autoDismissTask = new AutoDismissRunnable(this);

    private Runnable animationTask = new SlideAnimationRunnable(this);
    Interpolator interpolator = new ExponentialInterpolator();

    // -1 when docked to the left, 1 when docked to the right.
    int factor;

    private int gap = 10;
    private boolean dragging;
    private boolean longPressed;
    /**
     * Set while an animation loop is posted, and cleared by SlideAnimationRunnable once no child
     * is still animating.
     */
    boolean animating;
    long animationDuration = 300;

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    public NotifyListener listener;

    /**
     * Moves the window with the finger and flips the side when it crosses the
     * middle of the screen.
     */
    private void updateSidePosition() {
        // Anchored left top.
        windowParams.x = (int) (downX - (getWidth() / 2));
        // Together with x above, this centers the window horizontally under the finger and puts
        // its bottom edge at the finger.
        windowParams.y = (int) (downY - getHeight());

        // Example: factor -1 on a 1080 pixel screen with downX 800 gives deltaX 260. Since 260
        // times -1 is negative, factor flips to 1 and the listener is told once for that crossing.
        float deltaX = downX - (getResources().getDisplayMetrics().widthPixels / 2);
        if (deltaX * factor < 0) {
            factor = -factor;
            if (listener != null) {
                listener.onSideChanged();
            }
        }
        windowManager.updateViewLayout(this, windowParams);
    }

    private void scheduleAnimation() {
        // The flag keeps a single animation loop posted, however many children start animating at
        // once.
        if (!animating) {
            animating = true;
            post(animationTask);
        }
    }

    /** Schedule slide animation. */
    final void slideChild(View child, boolean restore) {
        MessageLayoutParams params = (MessageLayoutParams) child
                .getLayoutParams();
        // Slide back into place when restoring, otherwise slide out of screen.
        int action;
        if (restore) {
            action = ACTION_SLIDE_IN;
            // Slide-in animates from the current drag offset back to 0.
            params.startOffset = child.getTranslationX();
        } else {
            action = ACTION_SLIDE_OUT;
            // Slide-out stores the offset relative to the off-screen position, factor times width,
            // so the animation starts where the child is now. Example: width 300 on the right side
            // (factor 1) with translation 50 gives startOffset -250.
            params.startOffset = -child.getWidth() * factor
                    + child.getTranslationX();
        }
        params.action = action;
        params.startTime = SystemClock.uptimeMillis();
        scheduleAnimation();
    }

    public final boolean isOnLeft() {
        return factor == -1;
    }

    /**
     * Adds this view to its own window, or updates the window when already
     * attached, using the saved side and height.
     */
    public final boolean attachToWindow() {
        // The saved gravity is LEFT or RIGHT. The saved height ratio times the display height
        // gives the window's top, so 0.5 on a 2000 pixel display places it at y 1000.
        windowParams.gravity = PrefsManager.getPrefs().getInt(
                "side_message_gravity", Gravity.LEFT);
        windowParams.y = (int) (getResources().getDisplayMetrics().heightPixels * PrefsManager
                .getPrefs().getFloat("side_message_height_ratio", 0.5f));

        // factor has to be derived before TOP is added, because the comparison is against plain
        // LEFT.
        factor = windowParams.gravity == Gravity.LEFT ? -1 : 1;
        windowParams.gravity |= Gravity.TOP;
        try {
            // The first call adds the window; later calls, such as after a configuration change,
            // only apply the recomputed params.
            if (!isAttachedToWindow()) {
                windowManager.addView(this, windowParams);
            } else {
                windowManager.updateViewLayout(this, windowParams);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean detachFromWindow() {
        try {
            // Posted tasks are removed before the window goes, while the view still reaches the
            // handler they were posted to.
            removeCallbacks(animationTask);
            removeCallbacks(autoDismissTask);
            windowManager.removeViewImmediate(this);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected final LayoutParams generateDefaultLayoutParams() {
        return new MessageLayoutParams(3000);
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) {
            // The listener receives the index before the slide-out starts. The view stays a child
            // until its slide-out finishes.
            listener.onItemClick(indexOfChild(v));
        }
        // Animate to leave.
        slideChild(v, false);
    }

    @Override
    protected final void onConfigurationChanged(
            Configuration configuration) {
        // Re-reading the saved ratio against the new display height keeps the window at the same
        // relative height after a rotation.
        attachToWindow();
    }

    @Override
    protected final void onLayout(boolean change, int left, int top, int right,
                                  int bottom) {
        // Layout from top to bottom.
        int offset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Left-docked children align to x 0 and right-docked ones to the right edge of this
            // view, so narrower messages hug the screen edge.
            int leftOffset = factor == -1 ? 0 : getWidth()
                    - child.getMeasuredWidth();
            child.layout(leftOffset, offset, leftOffset
                    + child.getMeasuredWidth(), offset
                    + child.getMeasuredHeight());
            offset += child.getMeasuredHeight() + gap;
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        dragging = true;
        longPressed = true;
        // Start moving the whole window.
        windowParams.gravity = (Gravity.LEFT | Gravity.TOP);
        updateSidePosition();
        return true;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec,
                                   int heightMeasureSpec) {
        if (getChildCount() == 0) {
            // Keep a minimal size while empty.
            setMeasuredDimension(1, 1);
            return;
        }

        // Each child may use up to half of the available size.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childRootWidthSpec = MeasureSpec.makeMeasureSpec(widthSize / 2,
                MeasureSpec.AT_MOST);
        int childRootHeightSpec = MeasureSpec.makeMeasureSpec(heightSize / 2,
                MeasureSpec.AT_MOST);

        // Provide enough space for one-by-one layout.
        int maxItemWidth = 0;
        int contentHeight = 0;
        // Example: children 100 and 80 tall with gap 10 sum to 200, and dropping the trailing gap
        // gives 190. The result is capped at the available height.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            v.measure(childRootWidthSpec, childRootHeightSpec);
            maxItemWidth = Math.max(v.getMeasuredWidth(), maxItemWidth);
            contentHeight += v.getMeasuredHeight() + gap;
        }
        setMeasuredDimension(maxItemWidth, Math.min(heightSize, contentHeight
                - gap));
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Pressing a child resets it to idle, which stops AutoDismissRunnable from removing it
            // while it is held.
            case MotionEvent.ACTION_DOWN:
                ((MessageLayoutParams) v.getLayoutParams()).action = ACTION_IDLE;
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                longPressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // After a window move the side and height are saved. Then x is reset to 0 and the
                // gravity goes back to the docked edge, so the window snaps to that edge.
                if (longPressed) {
                    windowParams.gravity = factor == -1 ? Gravity.LEFT
                            : Gravity.RIGHT;
                    PrefsManager
                            .edit()
                            .putInt("side_message_gravity",
                                    windowParams.gravity).apply();
                    // For example, y 600 on a 2000 pixel display stores 0.3.
                    PrefsManager
                            .edit()
                            .putFloat(
                                    "side_message_height_ratio",
                                    ((float) windowParams.y)
                                            / getResources().getDisplayMetrics().heightPixels)
                            .apply();
                    windowParams.x = 0;
                    windowParams.gravity |= Gravity.TOP;
                    windowManager.updateViewLayout(this, windowParams);
                }
                if (dragging) {
                    // A released drag restores the child if it moved less than a third of its
                    // width toward its edge, and dismisses it otherwise. With width 300 and factor
                    // 1, translation 50 restores and 150 slides out.
                    slideChild(v, v.getTranslationX() * factor < v.getWidth() / 3);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (longPressed) {
                    updateSidePosition();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                }
                if (!dragging) {
                    // Detect drag target.
                    dragging = Math.abs(event.getRawX() - downX) > 10;
                    dragging = dragging
                            || Math.abs(event.getRawY() - downY) > 10;
                    if (!dragging) {
                        break;
                    }
                    // Cancel long press when dragging started.
                    v.cancelLongPress();
                } else {
                    float deltaX = v.getTranslationX() + event.getRawX()
                            - downX;
                    // Do not move past the docked edge.
                    v.setTranslationX(factor * deltaX < 0 ? 0 : deltaX);
                }
                downX = event.getRawX();
                break;
        }
        // Returning true while dragging consumes the event, so the child's own click and
        // long-click handling does not run.
        return dragging;
    }

    @Override
    public final void onViewAdded(View v) {
        super.onViewAdded(v);
        v.setOnTouchListener(this);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);

        MessageLayoutParams params = (MessageLayoutParams) v.getLayoutParams();
        // Any added view will animate to finished state soon.
        params.startTime = SystemClock.uptimeMillis();
        params.action = ACTION_SLIDE_IN;
        // needsInit defers reading the child's width to the first animation frame, where the start
        // offset is computed.
        params.needsInit = true;
        // Invisible until initialized and started.
        v.setAlpha(0);

        scheduleAnimation();
    }

    @Override
    public final void sendAccessibilityEvent(int eventType) {
        // Accessibility events are suppressed.
    }

    @Override
    public final void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        // Accessibility events are suppressed.
    }
}
