package com.example.negativeonescreen.pro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File work for the workspaces: copying, deleting and measuring files and folders, and the
 * ".config" archive, which is a zip of a workspace folder.
 */
public final class ConfigFiles {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** Writes the stream to dest, making its folders, and closes the stream. */
    public static boolean writeStream(String dest, InputStream in) {
        File file = new File(dest);
        file.getParentFile().mkdirs();
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            pipe(input, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public static boolean copyFile(String dest, String src) {
        try {
            return writeStream(dest, new FileInputStream(src));
        } catch (IOException e) {
            return false;
        }
    }

    /** Stores the image at srcPath as a JPEG named destName in the workspace's image folder. */
    public static boolean copyImage(String destName, String srcPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return false;
        }
        File file = new File(DisplayUtils.getStorageDir() + "/image/" + destName);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** The bytes held by a file or folder. */
    public static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /** Copies the file or folder at srcPath beside itself under the name given. */
    public static boolean copyConfig(String name, String srcPath) {
        File src = new File(srcPath);
        return copyTree(src, new File(src.getParentFile(), name));
    }

    private static boolean copyTree(File src, File dest) {
        File[] children = src.listFiles();
        if (children == null) {
            return copyFile(dest.getAbsolutePath(), src.getAbsolutePath());
        }
        dest.mkdirs();
        for (File child : children) {
            if (!copyTree(child, new File(dest, child.getName()))) {
                return false;
            }
        }
        return true;
    }

    /** Renames the folder at srcPath to rootDir/name. */
    public static boolean moveConfig(String rootDir, String name, String srcPath) {
        return new File(srcPath).renameTo(new File(rootDir, name));
    }

    /** Writes the workspace folder dir as a zip at outPath. */
    public static boolean exportTo(String outPath, String dir) {
        File out = new File(outPath);
        out.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            zipTree(zip, new File(dir), "");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void zipTree(ZipOutputStream zip, File file, String name) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                zipTree(zip, child, name + child.getName() + (child.isDirectory() ? "/" : ""));
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            pipe(in, zip);
        }
        zip.closeEntry();
    }

    /** Unpacks the zip at archivePath into the folder outPath. */
    public static boolean importFrom(String outPath, String archivePath) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archivePath))) {
            ZipEntry entry;
            boolean any = false;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(outPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        pipe(zip, out);
                    }
                }
                any = true;
            }
            return any;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
