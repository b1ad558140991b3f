package org.telegram.messenger;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.message.MediaFileCache;
import org.sydetix.foundation.cryptography.IsaacCipher;

/**
 * The app's folders under its own storage. Every user has a root folder; inside it each dialog
 * has a folder named by the encoded dialog id, with one sub-folder per file type (0 original
 * image, 1 thumbnail, 2 audio, 3 video, 4 document, 12 chat record, 13 album). Collected files
 * live the same way under "collection". Numbered folders of the user:
 * 5 cache, 6 avatars, 7 pictures saved for the gallery, 8 downloads, 9 expressions, 10 images.
 * A stored file is named by its object key through MediaFileCache.toCacheKey.
 */
public class FilePathManager {

    private static volatile FilePathManager instance;
    private File cacheDir;

    public static FilePathManager getInstance() {
        if (instance == null) {
            synchronized (FilePathManager.class) {
                if (instance == null) {
                    instance = new FilePathManager();
                }
            }
        }
        return instance;
    }

    private static Context context() {
        return SGApplication.appContext;
    }

    private static String encodeName(String name) {
        return Base64.encodeToString(name.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** The plain name of a folder named by encodeName, or "" for any other name. */
    public static String decryptFileName(String name) {
        try {
            return new String(Base64.decode(name, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String withSlash(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    private File baseDir() {
        File dir = context().getExternalFilesDir(null);
        return dir != null ? dir : context().getFilesDir();
    }

    private File userRoot(long uin) {
        return new File(baseDir(), encodeName(String.valueOf(uin)));
    }

    /** Root folder of the signed-in user. */
    public String getRootPath() {
        return withSlash(userRoot(UserManager.getInstance().getCurrentUin()));
    }

    /** A numbered folder of the user (see the class comment), ending with a separator. */
    public String getDirPath(int kind) {
        switch (kind) {
            case 7:
                return withSlash(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            case 8:
                File downloads = context().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                return withSlash(downloads != null ? downloads : new File(baseDir(), "download"));
            default:
                return withSlash(new File(getRootPath(), String.valueOf(kind)));
        }
    }

    /** Folder of one file type of a dialog (or, with a user id, of that user's album). */
    public File getDir(long dialogId, int type) {
        File dir = new File(new File(getRootPath(), encodeName(String.valueOf(dialogId))), String.valueOf(type));
        withSlash(dir);
        return dir;
    }

    public String getDirPath(long dialogId, int type) {
        return withSlash(getDir(dialogId, type));
    }

    public String getFilePath(long dialogId, int type, String key) {
        return getDirPath(dialogId, type) + MediaFileCache.toCacheKey(key == null ? "" : key);
    }

    /** A collected file of the given type. */
    public String getFilePath(int type, String key) {
        return withSlash(new File(new File(getRootPath(), "collection"), String.valueOf(type))) + MediaFileCache.toCacheKey(key);
    }

    /** A cached avatar. */
    public String getFilePath(String key) {
        return getDirPath(6) + MediaFileCache.toCacheKey(key == null ? "" : key);
    }

    public boolean fileExists(String key) {
        return !TextUtils.isEmpty(key) && new File(getFilePath(key)).exists();
    }

    /** A new key for an avatar image of the user. */
    public String getFileKey(long uin) {
        return uin + "_" + UUID.randomUUID().toString().replace("-", "");
    }

    /** A file in the image (or, when image is false, the cache) folder. */
    public String getCachePath(boolean image, String name) {
        return getDirPath(image ? 10 : 5) + name;
    }

    /**
     * The file a camera capture for the avatar is written to. With reset the previous capture is
     * removed first, so the camera writes a fresh file.
     */
    public String getImagePath(boolean reset) {
        File file = new File(getDirPath(10), "avatar_capture.jpg");
        if (reset && file.exists()) {
            file.delete();
        }
        return file.getAbsolutePath();
    }

    public void setCacheDir(File dir) {
        cacheDir = dir;
    }

    public String getCacheDir() {
        return cacheDir != null ? cacheDir.getAbsolutePath() : getDirPath(10);
    }

    /** Extension of a file name including the dot, or "" when it has none. */
    public String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.1f GB", size / 1024f / 1024f / 1024f);
    }

    public long getDirSize(File dir) {
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    public void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** Removes the cached avatar files of the keys; empty keys are skipped. */
    public void deleteFiles(String[] keys) {
        for (String key : keys) {
            if (!TextUtils.isEmpty(key)) {
                deleteFile(new File(getFilePath(key)));
            }
        }
    }

    public void clearDialogFiles(long dialogId) {
        deleteFile(new File(getRootPath(), encodeName(String.valueOf(dialogId))));
    }

    public void clearUserDialogFiles(long uin, long dialogId) {
        deleteFile(new File(userRoot(uin), encodeName(String.valueOf(dialogId))));
    }

    /** Stores a composed group avatar under its key; false when it cannot be written. */
    public boolean saveBitmap(Bitmap bitmap, long groupId, String key) {
        File file = new File(getFilePath(key));
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }

    public void saveThumbnail(String imagePath, String dirPath, String key) {
        MediaFileCache.compressImage(imagePath, dirPath, MediaFileCache.toCacheKey(key), "", true);
    }

    public void saveOriginal(String imagePath, String dirPath, String key) {
        MediaFileCache.compressImage(imagePath, dirPath, MediaFileCache.toCacheKey(key), "", false);
    }

    /**
     * Copies an encrypted local file to dest in plain form (a file with an empty key is copied as
     * it is). Emits whether dest was written.
     */
    public Observable<Boolean> copyFile(final String srcPath, final String destPath, final String encryptKey) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return decryptTo(new File(srcPath), new File(destPath), encryptKey);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Downloads url (or copies it, when it is a local file such as a cached image) and stores it at
     * dest, decrypted with encryptKey when one is given.
     */
    public Observable<Boolean> downloadFile(final String url, final String destPath, final String encryptKey) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (new File(url).isFile()) {
                    return decryptTo(new File(url), new File(destPath), encryptKey);
                }
                File temp = new File(destPath + "_temp");
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        return false;
                    }
                    copy(response.body().byteStream(), temp);
                } catch (Exception e) {
                    temp.delete();
                    return false;
                }
                boolean ok = decryptTo(temp, new File(destPath), encryptKey);
                temp.delete();
                return ok;
            }
        }).subscribeOn(Schedulers.io());
    }

    private static boolean decryptTo(File src, File dest, String encryptKey) {
        if (!src.exists()) {
            return false;
        }
        try {
            if (TextUtils.isEmpty(encryptKey)) {
                copy(new FileInputStream(src), dest);
            } else {
                IsaacCipher.decrypt(encryptKey, src, dest);
            }
            return dest.exists();
        } catch (Exception e) {
            dest.delete();
            return false;
        }
    }

    private static void copy(InputStream in, File dest) throws Exception {
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
