package com.example.negativeonescreen.pro;

/**
 * Reads the mirrored frame once the screenshot activity's wait is over.
 */
final class DelayedCaptureTask implements Runnable {
    final ScreenshotActivity owner;

    DelayedCaptureTask(ScreenshotActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        owner.processCapture();
    }
}
