/*
 * Captures the screen through MediaProjection once the user grants capture, can cut the frame to a
 * rectangle drawn on a CropView, shows the result in an animated preview, and then saves it to the
 * media store or shares it. Control runs from the capture button to the system consent screen and
 * then to onActivityResult. That method mirrors the display into an ImageReader and schedules a
 * DelayedCaptureTask 500 ms later, and processCapture reads the frame. run() has two passes: off
 * the main thread it inserts screenBitmap and posts itself back, and on the main-looper thread it
 * reports the outcome chosen by action. screenBitmap, mediaProjection, action and savedImagePath
 * are the state these steps share.
 */
package com.example.negativeonescreen.pro;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.widget.CropView;
import com.example.xf.negativeonescreen.pro.widget.PaintView;

import java.nio.ByteBuffer;

public class ScreenshotActivity extends Activity implements View.OnClickListener, Runnable {
    /**
     * These action codes steer run(); actionNone also marks a failed media-store insert.
     */
    private int actionNone = 0;
    private int actionSave = 1;
    private int actionShare = 2;
    /**
     * onActivityResult never checks this request code.
     */
    private int captureRequestCode = 1;
    CropView cropView;
    private TextView cropOffButton;
    /**
     * Starts true, so a capture is cropped unless crop-off was pressed.
     */
    boolean cropEnabled = true;
    private TextView cropOnButton;
    private TextView cancelButton;
    /**
     * Width and height are read from the default display in onCreate and size both the ImageReader
     * and the virtual display.
     */
    private int screenWidth;
    private TextView captureButton;
    PaintView paintView;
    private int screenHeight;
    LinearLayout bottomToolbar;
    private TextView viewButton;
    private TextView saveButton;
    private LinearLayout topToolbar;
    private int screenDensity;
    /**
     * The reader is created in onCreate and closed in onDestroy.
     */
    ImageReader imageReader;
    private String savedImagePath;
    private MediaProjectionManager projectionManager;
    MediaProjection mediaProjection;
    /**
     * Holds the full frame first, then the cropped one, and is what run() inserts.
     */
    Bitmap screenBitmap;
    private int resultCode;
    private Intent resultData;
    private int action;
    ImageView previewImage;
    /**
     * Bound to the main looper, so the delayed capture runs on the UI thread and onDestroy can
     * cancel it.
     */
    private final Handler captureHandler = new Handler(Looper.getMainLooper());

    /**
     * Requires a non-null mediaProjection, which onActivityResult provides just before calling
     * this.
     */
    private void startVirtualDisplay() {
        // The default display is mirrored into the reader at full size and density.
        mediaProjection.createVirtualDisplay("screen-mirror", screenWidth, screenHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    // Turns the latest mirrored frame into the preview bitmap, cut to the crop area when cropping is on
    void processCapture() {
        // Relies on a frame having reached the reader during the 500 ms delay.
        Image image = imageReader.acquireLatestImage();
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        // rows may be padded, so the buffer is copied at its full stride and trimmed afterwards
        screenBitmap = Bitmap.createBitmap((planes[0].getRowStride() - pixelStride * width) / pixelStride + width,
                height, Bitmap.Config.ARGB_8888);
        // Example: width 1080, pixelStride 4 and rowStride 4352 give (4352 - 4320) / 4 + 1080 =
        // 1088 columns. The buffer fills them row by row, and the next line keeps the left 1080.
        screenBitmap.copyPixelsFromBuffer(buffer);
        screenBitmap = Bitmap.createBitmap(screenBitmap, 0, 0, width, height);
        // Closing the Image hands its buffer back to the reader, once its pixels are copied.
        image.close();
        // Only one frame is used, so mirroring stops right after it is read. A stopped projection
        // can't mirror again, so the next capture builds a new one.
        mediaProjection.stop();
        mediaProjection = null;
        if (screenBitmap == null) {
            finish();
            return;
        }
        if (cropEnabled) {
            // skip transparent columns at both ends of the first row
            int[] firstRow = new int[width];
            // Only row 0 is scanned; the margins found there are applied to the whole frame.
            screenBitmap.getPixels(firstRow, 0, width, 0, 0, width, 1);
            int left = 0;
            while (true) {
                // An all-transparent row falls back to left = 0, and below to right = width - 1.
                if (left >= width) {
                    left = 0;
                    break;
                }
                // Only 0, fully transparent black, is skipped. Any other value, opaque black
                // included, ends the scan; leading zeros in columns 0 to 2 give left 3.
                if (firstRow[left] != 0) {
                    break;
                }
                left++;
            }
            int right = width - 1;
            while (true) {
                if (right < 0) {
                    right = width - 1;
                    break;
                }
                if (firstRow[right] != 0) {
                    break;
                }
                right--;
            }
            // These scales map CropView coordinates to bitmap pixels: horizontally by the
            // non-transparent span, vertically by the full height. Example: left 0, right 1079,
            // view width 1080 gives scaleX 1.
            float scaleX = (float) (right - left + 1) / cropView.getWidth();
            float scaleY = (float) screenBitmap.getHeight() / cropView.getHeight();
            CropView view = cropView;
            RectF bounds = new RectF();
            // min and max put a rectangle dragged in any direction in order, and the result is
            // clamped to the view; cropRect left 500 and right 100 becomes 100 to 500.
            bounds.left = Math.max(0.0F, Math.min(view.cropRect.left, view.cropRect.right));
            bounds.top = Math.max(0.0F, Math.min(view.cropRect.top, view.cropRect.bottom));
            bounds.right = Math.min(view.getMeasuredWidth(), Math.max(view.cropRect.left, view.cropRect.right));
            bounds.bottom = Math.min(view.getMeasuredHeight(), Math.max(view.cropRect.top, view.cropRect.bottom));
            // The x offset adds left so the cut starts inside the non-transparent span. Example:
            // left 0, bounds 100 to 500 and scaleX 1 give x 100 and width 400.
            screenBitmap = Bitmap.createBitmap(screenBitmap, (int) (left + bounds.left * scaleX), (int) (bounds.top * scaleY),
                    (int) (bounds.width() * scaleX), (int) (bounds.height() * scaleY));
            // The preview is placed over the crop rectangle, so it starts where the area was
            // drawn.
            previewImage.setTranslationX(bounds.left);
            previewImage.setTranslationY(bounds.top);
        }
        previewImage.setImageBitmap(screenBitmap);
        // With cropping off these are the view's current translations, which start at zero.
        float translationX = previewImage.getTranslationX();
        float translationY = previewImage.getTranslationY();
        // Offsets move the preview to the centre of the CropView. The width difference uses int
        // division first: view 1080, bitmap 400 and translationX 100 give 340 - 100 = 240.
        float offsetX = (cropView.getMeasuredWidth() - screenBitmap.getWidth()) / 2 - translationX;
        float offsetY = (cropView.getMeasuredHeight() - screenBitmap.getHeight()) / 2 - translationY;
        // The toolbar's top is lined up with the CropView's bottom edge before the 300 ms
        // animation starts.
        bottomToolbar.setTranslationY(cropView.getMeasuredHeight() - bottomToolbar.getTop());
        bottomToolbar.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(300L);
        animator.addUpdateListener(new PreviewAnimatorListener(this, translationX, offsetX, translationY, offsetY));
        animator.start();
    }

    /**
     * Same lookup as a media-store path lookup, but from a URI string; a failed query or an empty
     * result returns null.
     */
    private String resolveImagePath(String uriPath) {
        String imagePath = null;
        String[] filePathColumn = new String[]{"_data"};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(Uri.parse(uriPath), filePathColumn, null, null, null);
            if (cursor.moveToFirst()) {
                imagePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imagePath;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, cancel included, leaves the editing screen as it was and captures
        // nothing.
        if (resultCode == RESULT_OK) {
            this.resultCode = resultCode;
            resultData = data;
            // Hiding the toolbar and crop frame keeps them out of the mirrored frame.
            topToolbar.setVisibility(View.INVISIBLE);
            cropView.setVisibility(View.INVISIBLE);
            // The projection is built from each granted result, as processCapture stops the one
            // before.
            if (mediaProjection == null) {
                mediaProjection = projectionManager.getMediaProjection(this.resultCode, resultData);
                // Android 14+ refuses a virtual display from a projection with no callback registered.
                mediaProjection.registerCallback(new MediaProjection.Callback() {}, null);
            }
            startVirtualDisplay();
            // The delay lets the virtual display deliver a frame before it is read.
            captureHandler.postDelayed(new DelayedCaptureTask(this), 500);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crop_panel_cancel:
                finish();
                break;
            case R.id.crop_panel_crop_on:
                cropEnabled = true;
                cropView.setVisibility(View.VISIBLE);
                break;
            case R.id.paint_panel_capture:
                // The system consent screen answers in onActivityResult.
                startActivityForResult(projectionManager.createScreenCaptureIntent(), captureRequestCode);
                break;
            case R.id.paint_panel_crop_off:
                cropEnabled = false;
                cropView.setVisibility(View.INVISIBLE);
                break;
            case R.id.screenshot_panel_save:
                action = actionSave;
                // action is set before the task is queued, so run() knows which outcome its
                // main-thread pass reports.
                AppExecutor.getInstance().execute(this);
                finish();
                break;
            case R.id.screenshot_panel_view:
                action = actionShare;
                AppExecutor.getInstance().execute(this);
                finish();
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshot);
        // Content lays out behind both system bars.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        topToolbar = (LinearLayout) findViewById(R.id.screenshot_panel);
        bottomToolbar = (LinearLayout) findViewById(R.id.paint_panel);
        paintView = (PaintView) findViewById(R.id.paint_panel_pw);
        cropView = (CropView) findViewById(R.id.crop_panel_cw);
        previewImage = (ImageView) findViewById(R.id.crop_panel_iv);
        cropOffButton = (TextView) findViewById(R.id.paint_panel_crop_off);
        captureButton = (TextView) findViewById(R.id.paint_panel_capture);
        cropOnButton = (TextView) findViewById(R.id.crop_panel_crop_on);
        cancelButton = (TextView) findViewById(R.id.crop_panel_cancel);
        viewButton = (TextView) findViewById(R.id.screenshot_panel_view);
        saveButton = (TextView) findViewById(R.id.screenshot_panel_save);
        // These strings are the values of Context.MEDIA_PROJECTION_SERVICE and
        // Context.WINDOW_SERVICE.
        projectionManager = (MediaProjectionManager) getApplication().getSystemService("media_projection");
        WindowManager windowManager = (WindowManager) getApplication().getSystemService("window");
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenDensity = displayMetrics.densityDpi;
        // RGBA_8888 is four bytes per pixel, matching the ARGB_8888 copy in processCapture. Two
        // buffers let acquireLatestImage skip older frames.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
        cropOffButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        cropOnButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        viewButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    protected void onStop() {
        super.onStop();
        // Any stop finishes the activity, so it is never resumed from the background.
        finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        // A capture still waiting for its frame is dropped, and the projection it would have
        // stopped is stopped here, before the reader it mirrors into is closed.
        captureHandler.removeCallbacksAndMessages(null);
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        // Closed last, after the projection that mirrors into it is stopped.
        imageReader.close();
    }

    public void run() {
        // The thread decides the pass: worker work below, reporting on the main-looper thread.
        if (Thread.currentThread() == getMainLooper().getThread()) {
            if (action == actionNone) {
                ToastManager.getInstance().showShortRes(R.string.screenshot_failed);
                finish();
                return;
            } else if (action == actionSave) {
                ToastManager.getInstance().showShortRes(R.string.screenshot_succuss);
                return;
            } else if (action == actionShare) {
                startActivity(DisplayUtils.createShareIntent(savedImagePath, "*/*"));
                return;
            } else {
                return;
            }
        }
        // insertImage returns the new row's content URI as a string, or null when the insert
        // fails.
        savedImagePath = MediaStore.Images.Media.insertImage(getContentResolver(), screenBitmap, "Screenshot_" + System.currentTimeMillis() + ".jpg", null);
        if (savedImagePath == null) {
            // On failure, the main-thread pass shows the failure toast and finishes.
            action = actionNone;
        } else {
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(savedImagePath)));
            // The content URI is swapped for a file path for the share intent; a failed lookup
            // leaves null.
            savedImagePath = resolveImagePath(savedImagePath);
        }
        // Posting this same Runnable back leads to the main-thread branch above.
        AppExecutor.getInstance().post(this);
    }
}
