/*
 * Checks the shared helpers directly. DisplayUtils resolves the storage folder and the overlay
 * window type from preferences, and ConfigFiles exports a workspace to an archive, imports it
 * back, copies, measures and deletes folders. Each test starts from fresh singletons so
 * preferences set in one test do not reach the next.
 */
package com.example.negativeonescreen.pro;

import static org.junit.Assert.*;

import android.os.Environment;
import android.view.WindowManager;

import com.example.xf.negativeonescreen.pro.application.MyAppliciation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared core that the pages, the overlay and the configuration manager rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /** Starts from this test's application, not the singletons an earlier test left behind. */
    @Before
    public void freshSingletons() throws Exception {
        ServiceTest.resetSingletons();
    }

    @Test
    public void workspaceFollowsThePreference() {
        File docs = MyAppliciation.instance.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // With no workspace preference, the storage folder is the default subfolder of the app's
        // external documents dir.
        assertEquals(docs.getAbsolutePath() + "/default", DisplayUtils.getStorageDir());
        PrefsManager.edit().putString("workspace", docs + "/work").commit();
        // A workspace path that has been set is used as is.
        assertEquals(docs + "/work", DisplayUtils.getStorageDir());
    }

    @Test
    public void overlayTypeFollowsHighestLevel() {
        // Without highest_level set, the overlay uses the accessibility overlay type; turning the
        // preference off switches to the application overlay type.
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, DisplayUtils.getOverlayWindowType());
        PrefsManager.edit().putBoolean("highest_level", false).commit();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, DisplayUtils.getOverlayWindowType());
    }

    @Test
    public void configArchiveRoundTrip() throws IOException {
        File root = Files.createTempDirectory("ws").toFile();
        File work = new File(root, "work");
        write(new File(work, "config/config.xml"), "<Config/>");
        write(new File(work, "image/a.jpg"), "jpg");
        String archive = root + "/out/work.config";

        // The out folder does not exist beforehand, so a successful export shows it is created
        // along the way.
        assertTrue(ConfigFiles.exportTo(archive, work.getPath()));
        assertTrue(ConfigFiles.importFrom(root + "/copy", archive));
        assertEquals("<Config/>", read(new File(root, "copy/config/config.xml")));
        assertEquals("jpg", read(new File(root, "copy/image/a.jpg")));
        // Equal total sizes show that the copy holds no more and no less than the original.
        assertEquals(ConfigFiles.sizeOf(work), ConfigFiles.sizeOf(new File(root, "copy")));

        // copyConfig takes a bare name and puts the copy beside the source folder, here as twin
        // under the same root.
        assertTrue(ConfigFiles.copyConfig("twin", work.getPath()));
        assertEquals("<Config/>", read(new File(root, "twin/config/config.xml")));
        assertTrue(ConfigFiles.deleteFile(work.getPath()));
        assertFalse(work.exists());
        // A plain XML file is not an archive, so the import reports failure.
        assertFalse("not a zip", ConfigFiles.importFrom(root + "/bad", root + "/twin/config/config.xml"));
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
