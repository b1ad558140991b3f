/*
 * Static file helpers around java.io and Android storage: checking, deleting and creating paths,
 * copying files or uri content through one shared buffered writer, reading and writing whole files
 * as UTF-8 text or bytes, Java serialization of single objects, and a check of external storage.
 * createFile, writeText and the copy path create missing parent directories first. Each file or
 * uri stream opened here is closed in a finally block through closeQuietly, and most failures are
 * logged and turned into false, null or no effect.
 */
package org.sydetix.foundation.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File helpers. Failures are logged and reported through the return value; nothing here throws
 * except readObject.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Free space below which checkStorageState reports storage as low.
     */
    private static final long LOW_STORAGE_BYTES = 100L * 1024 * 1024;

    public static boolean exists(String path) {
        // An empty or null path counts as absent instead of reaching File.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static long getFileSize(String path) {
        // An empty path gives 0; File.length also gives 0 for a missing file.
        return TextUtils.isEmpty(path) ? 0 : new File(path).length();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteRecursively(new File(path));
        }
    }

    private static void deleteRecursively(File file) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Children go first because a directory is only deleted once it is empty.
        file.delete();
    }

    /**
     * Creates an empty file and its parent directories if they are missing.
     */
    public static void createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // An existing file is left as it is; createNewFile only creates when nothing is there.
            file.createNewFile();
        } catch (IOException e) {
            LogUtils.error(TAG, "createFile " + path, e);
        }
    }

    /**
     * Copies src over dest, creating dest's directory. Returns false when anything fails.
     */
    public static boolean copy(File src, File dest) {
        // Only a regular file is copied; a directory or missing source returns false without
        // touching dest.
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            // writeStream leaves closing the input to this method's finally block.
            return writeStream(in, dest);
        } catch (IOException e) {
            LogUtils.error(TAG, "copy " + src + " -> " + dest, e);
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Copies the content behind a uri (e.g. a file shared by another app) to path.
     */
    public static boolean copyUriToFile(Context context, Uri uri, String path) {
        if (uri == null) {
            return false;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // Opening a uri can fail with more than IOException, so every exception is caught; a
            // null stream gives false.
            return in != null && writeStream(in, new File(path));
        } catch (Exception e) {
            LogUtils.error(TAG, "copyUriToFile " + uri, e);
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    private static boolean writeStream(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Opening truncates any existing dest; IOExceptions from reading or writing go up to the
        // caller, which logs them.
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } finally {
            closeQuietly(out);
        }
    }

    public static void writeText(String path, String text, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = null;
        try {
            // append false truncates the file, true adds to its end; the text is always encoded as
            // UTF-8.
            writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            writer.write(text);
            writer.flush();
        } catch (IOException e) {
            LogUtils.error(TAG, "writeText " + path, e);
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readFile(String path) {
        byte[] bytes = readFileBytes(path);
        if (bytes == null) {
            return null;
        }
        try {
            // Java requires UTF-8 support, so this catch exists only for the checked exception.
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Whole file as bytes, or null when it cannot be read.
     */
    public static byte[] readFileBytes(String path) {
        if (!exists(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // Sizes the buffer to the file's current length; it still grows if the file is longer
            // by the time it is read.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) new File(path).length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogUtils.error(TAG, "readFileBytes " + path, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Serializes the object into path with Java serialization.
     */
    public static void writeObject(Object object, String path, boolean append) {
        ObjectOutputStream out = null;
        try {
            // With append true each call writes a new stream header after the old content;
            // readObject returns only the first object in the file.
            out = new ObjectOutputStream(new FileOutputStream(path, append));
            out.writeObject(object);
            out.flush();
        } catch (IOException e) {
            LogUtils.error(TAG, "writeObject " + path, e);
        } finally {
            closeQuietly(out);
        }
    }

    public static Object readObject(String path) throws IOException, ClassNotFoundException {
        // A missing file throws FileNotFoundException to the caller before any stream needs
        // closing.
        FileInputStream fileIn = new FileInputStream(path);
        ObjectInputStream in;
        try {
            in = new ObjectInputStream(fileIn);
        } catch (IOException e) {
            // Constructing ObjectInputStream reads the stream header; if that fails no wrapper
            // owns fileIn yet, so it is closed here before rethrowing.
            closeQuietly(fileIn);
            throw e;
        }
        try {
            return in.readObject();
        } finally {
            // Closing the object stream also closes fileIn.
            closeQuietly(in);
        }
    }

    /**
     * The app's private files directory.
     */
    public static String getAppDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 0 when external storage is usable, 1 when it is not mounted, 2 when less than 100 MB is
     * free.
     */
    public static int checkStorageState() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 1 covers every state other than mounted read-write, including mounted read-only.
            return 1;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // The threshold is 100 MB, 104,857,600 bytes; e.g. 80 MB free gives 2.
            return stat.getAvailableBytes() < LOW_STORAGE_BYTES ? 2 : 0;
        } catch (Exception e) {
            // A failing size query is reported the same as unmounted storage.
            return 1;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is accepted so finally blocks can pass a stream that was never opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
