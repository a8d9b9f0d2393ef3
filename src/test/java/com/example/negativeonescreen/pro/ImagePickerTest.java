/*
 * Robolectric tests drive three flows: choosing an image from a screen item's settings through the
 * permission proxy into the image folder; capturing a screen area through a media projection, then
 * cropping, previewing and saving it to MediaStore; and the proxy passing an activity result and a
 * permission answer back to the launcher's listener. The capture tests shadow ImageReader so that
 * every read returns one frame the test builds. They also hand over a projection whose calls are
 * recorded, so the tests can count its starts and stops. Shared singletons are reset around every
 * test.
 */
package com.example.negativeonescreen.pro;

import static com.example.negativeonescreen.pro.ServiceTest.find;
import static com.example.negativeonescreen.pro.ServiceTest.windows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.xf.negativeonescreen.pro.nositem.shortcut.Screenshot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNativeImageReader;
import org.robolectric.util.ReflectionHelpers;

/** The image picker, the area screenshot and the result/permission proxy. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /**
     * Because this runs both before and after each test, a service or launcher left by one test
     * cannot reach the next.
     */
    @Before
    @After
    public void freshSingletons() throws Exception {
        ServiceTest.resetSingletons();
    }

    /**
     * Returns the last entry of windows(), the window the step before it opened. An empty list
     * makes get(-1) throw IndexOutOfBoundsException.
     */
    private static View lastWindow(View anyView) {
        List<View> views = windows();
        return views.get(views.size() - 1);
    }

    /**
     * getNextStartedActivity removes the intent from the application's queue. Each call yields the
     * next start, or null once none are left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pickedImageIsCopiedIntoTheImageFolderAndNamedOnTheItem() throws Exception {
        NegativeOneScreenService service = ServiceTest.start().get();
        ScreenPage page = (ScreenPage) service.pages.get(0);
        Screenshot cube = new Screenshot();
        page.addItem(cube);
        // Item settings: the image dialog; its icon opens the theme picker, whose "Image" entry starts the picker.
        cube.openSettings();
        // The settings dialog's window is the last one added. It is a BackKeyFrameLayout whose
        // owner is the dialog itself.
        ImageEditDialog edit = (ImageEditDialog) ((BackKeyFrameLayout) lastWindow(page.screenLayout)).owner;
        edit.rootLayout.findViewById(R.id.iv_cube_icon).performClick();
        RecyclerView themes = find(lastWindow(page.screenLayout), RecyclerView.class, v -> true);
        // Position 1 is clicked below, so the adapter must hold at least two entries before the
        // test goes on.
        StartExample.waitFor(() -> themes.getAdapter().getItemCount() > 1);
        // Measuring and laying out at 1080×1920 makes the RecyclerView create its view holders.
        // Without that, findViewHolderForAdapterPosition(1) would return null.
        themes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        themes.layout(0, 0, 1080, 1920);
        themes.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The theme entry does not start the picker directly. It starts PermissionProxyActivity,
        // and the proxy's setup starts the picker for a result.
        Intent proxyIntent = nextStarted();
        PermissionProxyActivity proxy = Robolectric.buildActivity(PermissionProxyActivity.class, proxyIntent).setup().get();
        Intent pickerIntent = shadowOf(proxy).getNextStartedActivityForResult().intent;
        // The permission is granted before the picker is built, so its setup goes straight to the
        // ACTION_PICK request asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pickerIntent).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // This is the file the gallery is said to hold. The cursor below resolves the content URI
        // to its path.
        File source = new File(picker.getCacheDir(), "photo.jpg");
        Files.write(source.toPath(), new byte[]{1, 2, 3, 4});
        Uri uri = Uri.parse("content://com.example.gallery/images/7");
        // Every column resolves to index 0, and getString returns the file path. Any column the
        // picker reads for this URI therefore yields the source path.
        shadowOf(picker.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public String getString(int index) {
                return source.getPath();
            }

            @Override
            public void close() {
            }
        });
        // Delivering the pick result makes the picker show a window whose btn2 saves the image.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // "Save" copies the file and hands the name back.
        lastWindow(picker.getWindow().getDecorView()).findViewById(R.id.btn2).performClick();
        assertTrue(picker.isFinishing());
        String name = shadowOf(picker).getResultIntent().getStringExtra("image");
        // The copy must sit under the storage dir's image folder, named as the result extra says,
        // with the same four bytes.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(new File(DisplayUtils.getStorageDir() + "/image/" + name).toPath()));

        // The picker's code and data are handed to the proxy as if its own startActivityForResult
        // had returned. The proxy then finishes and passes the name on to the dialog.
        shadowOf(proxy).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(proxy.isFinishing());
        assertEquals(name, edit.imageName);
        // The dialog's confirming button (the third) stores the image on the item.
        edit.rootLayout.findViewById(R.id.btn3).performClick();
        assertEquals(name, cube.imageName);
    }

    /** The one frame a capture reads, as the mirrored display would leave it in the (native) reader. */
    @Implements(value = ImageReader.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class FrameReader extends ShadowNativeImageReader {
        /**
         * This field is static so the test can set it before any reader exists. Every shadowed
         * reader returns the same frame.
         */
        static Image frame;
        /**
         * The shadowed reader, read by reflection to check whether it is still valid.
         */
        @RealObject ImageReader reader;

        /**
         * The same Image comes back on every call while the reader is valid. A second capture
         * reads the same buffer again, which is why the test rewinds it.
         */
        @Implementation
        protected Image acquireLatestImage() {
            // A closed reader has no image to give.
            return ReflectionHelpers.<Boolean>getField(reader, "mIsReaderValid") ? frame : null;
        }
    }

    /** The consent screen's grant of a projection that notes each call made on it. */
    private static Intent grant(List<String> calls) {
        // The intent carries this Binder. attachInterface makes its local-interface lookup return
        // the recording proxy, so the code that receives the token gets that proxy and not a
        // remote stub.
        Binder token = new Binder();
        // Every call is noted by method name. asBinder returns the token, boolean methods return
        // true, int methods return 0, and all others return null.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(ImagePickerTest.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, method, args) -> {
                    calls.add(method.getName());
                    return method.getName().equals("asBinder") ? token
                        : method.getReturnType() == boolean.class ? true : method.getReturnType() == int.class ? 0 : null;
                });
        token.attachInterface(projection, "android.media.projection.IMediaProjection");
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
    }

    /**
     * The frame has one plane with a pixel stride of 4 and a row stride of w×4, so rows carry no
     * padding. That matches the ARGB_8888 bytes copied in from the bitmap.
     */
    private static Image frame(int w, int h, ByteBuffer pixels) {
        return new Image() {
            public int getFormat() { return 1; }
            public int getWidth() { return w; }
            public int getHeight() { return h; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public void close() { }
            public Plane[] getPlanes() {
                return new Plane[]{new Plane() {
                    public int getRowStride() { return w * 4; }
                    public int getPixelStride() { return 4; }
                    public ByteBuffer getBuffer() { return pixels; }
                }};
            }
        };
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = FrameReader.class)
    public void captureIsCutToTheCropFrameAnimatedAndSaved() throws Exception {
        ScreenshotActivity activity = Robolectric.buildActivity(ScreenshotActivity.class).setup().get();
        // The sizes come from the layout done by setup(). The crop rect is copied so later changes
        // to the view cannot alter the expected bounds.
        int w = activity.cropView.getWidth(), h = activity.cropView.getHeight();
        RectF crop = new RectF(activity.cropView.cropRect);
        // The screen: red, with a blue block where the crop frame sits.
        Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(crop, blue);
        // Four bytes per pixel. For example, a 100×50 view needs 20,000 bytes.
        ByteBuffer pixels = ByteBuffer.allocate(w * h * 4);
        screen.copyPixelsToBuffer(pixels);
        // copyPixelsToBuffer leaves the position at the end. Without the rewind, a reader would
        // find no bytes remaining.
        pixels.rewind();
        FrameReader.frame = frame(w, h, pixels);

        activity.findViewById(R.id.paint_panel_capture).performClick();
        // The capture button asks for consent by starting an activity for a result. Answering it
        // with RESULT_OK and the token starts the capture.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        List<String> calls = new ArrayList<>();
        Intent granted = grant(calls);
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, granted);
        // The capture tools and the crop frame leave the screen before the frame is read.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.screenshot_panel).getVisibility());
        assertEquals(View.INVISIBLE, activity.cropView.getVisibility());

        // Advancing the main looper by 800 ms runs the delayed steps after the grant. The frame is
        // then read and the preview has settled by the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500 + 300));
        Bitmap shot = activity.screenBitmap;
        assertEquals((int) crop.width(), shot.getWidth());
        assertEquals((int) crop.height(), shot.getHeight());
        // Blue at two opposite corners shows the cut lies inside the blue block. An offset crop
        // would put a red pixel at one corner.
        assertEquals(Color.BLUE, shot.getPixel(0, 0));
        assertEquals(Color.BLUE, shot.getPixel(shot.getWidth() - 1, shot.getHeight() - 1));
        // The preview ends centred at the crop's own size, and view/save have slid in.
        assertEquals(shot.getWidth(), activity.previewImage.getWidth());
        assertEquals(shot.getHeight(), activity.previewImage.getHeight());
        // Centring gives a translation of (view size − shot size) / 2. For example, a width of
        // 1080 and a shot of 600 give 240, with 0.5 px allowed.
        assertEquals((w - shot.getWidth()) / 2, activity.previewImage.getTranslationX(), 0.5f);
        assertEquals((h - shot.getHeight()) / 2, activity.previewImage.getTranslationY(), 0.5f);
        View saveBar = activity.findViewById(R.id.paint_panel);
        assertEquals(View.VISIBLE, saveBar.getVisibility());
        assertEquals(0f, saveBar.getTranslationY(), 0.5f);

        // A second capture mirrors through a projection started anew: the first one was stopped.
        pixels.rewind();
        // The same granted intent is reused. A new "start" on the recorded projection shows the
        // capture began a fresh projection.
        activity.findViewById(R.id.paint_panel_capture).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, granted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500 + 300));
        assertEquals(2, java.util.Collections.frequency(calls, "start"));

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The stream is registered for the first row the resolver's insert hands back, so the JPEG
        // written there lands in the test's byte array.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        activity.findViewById(R.id.screenshot_panel_save).performClick();
        assertTrue(activity.isFinishing());
        // The save runs off the main thread and ends by posting its report to it.
        for (int i = 0; i < 500 && (saved.size() == 0 || shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Decoding the bytes shows a whole JPEG was written, and that it has the cropped size.
        Bitmap jpeg = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertEquals(shot.getWidth(), jpeg.getWidth());
        assertEquals(shot.getHeight(), jpeg.getHeight());
        // Only the first insert is checked. Its display name must start with "Screenshot_".
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("Screenshot_"));
    }

    /** Leaving right after the grant, before the frame is read, ends quietly: the projection stops. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = FrameReader.class)
    public void leavingWhileTheFrameIsAwaitedStopsTheCapture() {
        // The controller is kept so the activity's lifecycle can be ended right after the grant.
        ActivityController<ScreenshotActivity> controller = Robolectric.buildActivity(ScreenshotActivity.class).setup();
        ScreenshotActivity activity = controller.get();
        activity.findViewById(R.id.paint_panel_capture).performClick();
        List<String> calls = new ArrayList<>();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, grant(calls));
        // Teardown happens before the looper advances. Any delayed capture step then runs after
        // destroy, and the test expects exactly one stop call on the projection.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500 + 300));
        assertEquals(1, java.util.Collections.frequency(calls, "stop"));
    }

    @Test
    public void proxyHandsAResultAndAPermissionAnswerToTheWaitingListener() {
        List<Object> answers = new ArrayList<>();
        // Each answer goes into one list: a result as "requestCode resultCode action", a
        // permission answer as its first grant code. The final check therefore covers both their
        // contents and their order.
        ActivityResultListener listener = new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                answers.add(requestCode + " " + resultCode + " " + data.getAction());
            }

            @Override
            public void onPermissionsResult(int[] grantResults) {
                answers.add(grantResults[0]);
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        // The listener is set on whichever instance getInstance returns before each launch. The
        // second launch sets it again, and the end of the test expects ActivityLauncher.instance
        // to be null.
        ActivityLauncher.getInstance().launchHelper = listener;
        // Request code 3 must reach the proxy's own startActivityForResult unchanged.
        ActivityLauncher.launchIntent(context, new Intent("pick"), 3);
        PermissionProxyActivity proxy = Robolectric.buildActivity(PermissionProxyActivity.class, nextStarted()).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals("pick", request.intent.getAction());
        assertEquals(3, request.requestCode);
        // RESULT_OK is -1, so this result is recorded as "3 -1 picked".
        shadowOf(proxy).receiveResult(request.intent, Activity.RESULT_OK, new Intent("picked"));
        assertTrue(proxy.isFinishing());

        ActivityLauncher.getInstance().launchHelper = listener;
        ActivityLauncher.launchPaths(context, new String[]{Manifest.permission.CAMERA});
        proxy = Robolectric.buildActivity(PermissionProxyActivity.class, nextStarted()).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(proxy).getLastRequestedPermission().requestedPermissions);
        // The permission callback is called directly, with request code 0 and a denial, as the
        // system would answer.
        proxy.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(proxy.isFinishing());
        // The list holds the forwarded result first, then the denial's code.
        assertEquals(Arrays.asList("3 -1 picked", PackageManager.PERMISSION_DENIED), answers);
        assertNull(ActivityLauncher.instance);
    }
}
