/*
 * Stacks two full-size children and switches between them with a flip or slide drawn through a
 * per-child matrix. An animator with a one-second delay and a one-second duration feeds progress
 * through FlipUpdateListener, which redraws. FlipEndListener then swaps currentIndex and fromIndex
 * and tells clickListener which page showed. All touches are taken here, and a short, still press
 * reports a click on the current child.
 */
package com.example.negativeonescreen.pro;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

public final class FlipLayout extends ViewGroup {
    public boolean ended;
    /**
     * Runs 0 to 1 through a transition; at 0 the current page is drawn untouched.
     */
    public float progress;
    public int currentIndex;
    public int fromIndex;
    public int dir = 1;
    public PageClickListener clickListener;
    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();
    private float lastTouchX;
    private float lastTouchY;
    private long pressTime;
    public ValueAnimator animator = ValueAnimator.ofFloat(0f).setDuration(1000);

    public FlipLayout(Context ctx) {
        super(ctx);

        animator.setStartDelay(1000);
        animator.addListener(new FlipEndListener(this));
        animator.addUpdateListener(new FlipUpdateListener(this));
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override protected final boolean drawChild(
            Canvas canvas, View child, long drawingTime) {
        canvas.save();
        int realDir;
        int index = indexOfChild(child);
        // The outgoing page, fromIndex, uses dir and the other child uses -dir, so the pair moves
        // as one transition.
        if (index == fromIndex) {
            realDir = dir;
        } else {
            realDir = -dir;
        }
        // Saving and restoring the camera keeps rotations from piling up across draws.
        camera.save();
        // ±1, ±2: 3D flip around Y / X axis; ±3, ±4: horizontal / vertical slide
        switch (realDir) {
        case 1:
            // The outgoing page turns about its right edge while that edge slides to x = width·(1
            // − progress). In case -1 the incoming page turns about its left edge placed on the
            // same line, so both meet like faces of a cube; at progress 0.5 the hinge is at half
            // width, at -45° and 45°.
            camera.rotateY(progress * -90);
            camera.getMatrix(matrix);
            matrix.preTranslate(-child.getWidth(), -child.getHeight() / 2);
            matrix.postTranslate(child.getWidth() * (1 - progress), child.getHeight() / 2);
            break;

        case 2:
            // Same as case 1 about the X axis, with the shared edge at y = height·(1 − progress)
            // and using this layout's size.
            camera.rotateX(progress * 90);
            camera.getMatrix(matrix);
            matrix.preTranslate(-getWidth() / 2, -getHeight());
            matrix.postTranslate(getWidth() / 2, getHeight() * (1 - progress));
            break;

        case -1:
            camera.rotateY((1 - progress) * 90);
            camera.getMatrix(matrix);
            matrix.preTranslate(0, -child.getHeight() / 2);
            matrix.postTranslate(child.getWidth() * (1 - progress), child.getHeight() / 2);
            break;

        case -2:
            camera.rotateX((1 - progress) * -90);
            camera.getMatrix(matrix);
            matrix.preTranslate(-getWidth() / 2, 0);
            matrix.postTranslate(getWidth() / 2f, getHeight() * (1 - progress));
            break;
        case 3:
            matrix.reset();
            // Slides: the outgoing page moves off by progress times its width or height while the
            // incoming one comes in from the far side.
            matrix.postTranslate(-child.getWidth() * progress, 0);
            break;
        case -3:
            matrix.reset();
            matrix.postTranslate(child.getWidth() * (1 - progress), 0);
            break;
        case 4:
            matrix.reset();
            matrix.postTranslate(0, -child.getHeight() * progress);
            break;
        case -4:
            matrix.reset();
            matrix.postTranslate(0, child.getHeight() * (1 - progress));
            break;
        }

        camera.restore();

        canvas.concat(matrix);
        super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return true;
    }

    /**
     * Stop the animation immediately.
     */
    public final void end() {
        // Setting ended first makes FlipEndListener skip its page callbacks; animator.end() still
        // fires onAnimationEnd, so the indices still swap.
        ended = true;
        if (animator.isRunning())
            animator.end();
    }

    @Override public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never get touches; onTouchEvent handles them all.
        return true;
    }

    @Override protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // All children sit at the origin, stacked on each other.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        if (modeH != MeasureSpec.EXACTLY) {
            // Height falls back to 150 dp unless given exactly, and every child is forced to the
            // full size.
            h = (int) DisplayUtils.dpToPx(150);
        }

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        setMeasuredDimension(w, h);
    }

    @Override protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Camera distance grows with the view's larger side relative to the screen's short side.
        // For example, density 3 and a 1080×450 view on a 1080×2340 screen give -36; a farther
        // camera flattens the perspective of big flips.
        camera.setLocation(0, 0, -12 * dm.density * Math.max(w, h) / Math.min(dm.widthPixels, dm.heightPixels));
    }

    @Override public final boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.lastTouchX = event.getX();
            this.lastTouchY = event.getY();
            this.pressTime = System.currentTimeMillis();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            long time = System.currentTimeMillis() - pressTime;
            float dx = Math.abs(event.getX() - lastTouchX);
            float dy = Math.abs(event.getY() - lastTouchY);
            // A tap is under 500 ms with less than 30 px of movement on each axis.
            if (time < 500 && dx < 30 && dy < 30 && clickListener != null) {
                clickListener.onClick(getChildAt(currentIndex));
            }
        }

        // Always consumes, so the up event arrives here.
        return true;
    }

    @Override public final void sendAccessibilityEvent(int eventType) {

    }

    @Override public final void sendAccessibilityEventUnchecked(AccessibilityEvent event) {

    }
}
