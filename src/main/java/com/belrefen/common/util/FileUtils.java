package com.belrefen.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * App folders and small file reads and writes.
 * <p>
 * Folders live under the app's external files folder (the internal one when there is no external
 * storage): "cache" holds what the app can fetch or rebuild (every named folder asked for by
 * name), "temp", "image" and "download" are apart. Files named without a folder live in the
 * internal files folder.
 */
public class FileUtils {

    private static File root(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    private static File dir(File parent, String name) {
        File dir = name == null || name.length() == 0 ? parent : new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCacheDir(Context context, String name) {
        return dir(new File(root(context), "cache"), name);
    }

    public static File getStorageDir(Context context, String name) {
        return getCacheDir(context, name);
    }

    public static File getDir(Context context, String name) {
        return getCacheDir(context, name);
    }

    public static File getDirectory(Context context, String name) {
        return getCacheDir(context, name);
    }

    public static File getSubDir(Context context, String name) {
        return getCacheDir(context, name);
    }

    public static File getOrCreateDir(Context context, String name) {
        return getCacheDir(context, name);
    }

    public static File getUserDir(Context context, String name) {
        return getCacheDir(context, name);
    }

    public static File getAppDir(Context context, String name) {
        return getCacheDir(context, name);
    }

    public static File getDiskDir(Context context, String name) {
        return getCacheDir(context, name);
    }

    public static File getTempDir(Context context, String name) {
        return dir(new File(root(context), "temp"), name);
    }

    public static File getImageDir(Context context, String name) {
        return dir(new File(root(context), "image"), name);
    }

    public static File getDownloadDir(Context context, String name) {
        return dir(new File(root(context), "download"), name);
    }

    public static File getInternalCacheDir(Context context, String name) {
        return dir(context.getCacheDir(), name);
    }

    public static File getExternalCacheDir(Context context, String name) {
        File dir = context.getExternalCacheDir();
        return dir(dir != null ? dir : context.getCacheDir(), name);
    }

    /** Bytes of the named file in the internal files folder, or null when it cannot be read. */
    public static byte[] readFile(Context context, String name) {
        return readBytes(new File(context.getFilesDir(), name));
    }

    public static byte[] readBytes(Context context, String name) {
        return readFile(context, name);
    }

    public static byte[] loadBytes(Context context, String name) {
        return readFile(context, name);
    }

    public static boolean writeFile(Context context, String name, byte[] data) {
        return writeBytes(new File(context.getFilesDir(), name), data);
    }

    public static boolean writeBytes(Context context, String name, byte[] data) {
        return writeFile(context, name, data);
    }

    public static boolean saveBytes(Context context, String name, byte[] data) {
        return writeFile(context, name, data);
    }

    /** Text of the file (UTF-8), or null when it cannot be read. */
    public static String readText(File file) {
        byte[] bytes = readBytes(file);
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static String readFile(File file) {
        return readText(file);
    }

    public static boolean writeText(File file, String text) {
        return text != null && writeBytes(file, text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static boolean writeToFile(File file, String text) {
        return writeText(file, text);
    }

    public static Object readObject(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            return null;
        }
    }

    public static boolean writeObject(File file, Object object) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            return false;
        }
    }

    /** For example 0 gives "0K", 2048 gives "2K", 5767168 gives "5.50M". */
    public static String formatSize(long size) {
        if (size < 1024L * 1024L) {
            return size / 1024L + "K";
        }
        if (size < 1024L * 1024L * 1024L) {
            return String.format(Locale.US, "%.2fM", size / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.2fG", size / (1024f * 1024f * 1024f));
    }

    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    private static byte[] readBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            return null;
        }
    }

    private static boolean writeBytes(File file, byte[] data) {
        if (data == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            return false;
        }
    }
}
