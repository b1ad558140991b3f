/*
 * Starts the system installer for a package file, and reads the display name and size of a shared
 * uri, either straight from the file system for file uris or from the content provider's openable
 * columns.
 */
package org.sydetix.foundation.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * Installing a downloaded package, and reading name and size of a file shared by another app.
 */
public class ApkInstallUtils {

    public static void installApk(Activity activity, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(IntentUtils.getFileUri(activity, apkFile), "application/vnd.android.package-archive");
        // The grant flag lets the installer read the uri returned by IntentUtils.getFileUri; the
        // new-task flag starts it in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * Name and size as the provider reports them; fileKey is the uri itself. Null for a null uri
     * or when the provider cannot be queried.
     */
    public static FileInfo getFileInfo(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        FileInfo info = new FileInfo();
        info.fileKey = uri.toString();
        if ("file".equals(uri.getScheme())) {
            // A file uri skips the provider; a missing file still yields an info, with size 0 as
            // File.length reports.
            File file = new File(uri.getPath());
            info.name = file.getName();
            info.size = file.length();
            return info;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                // An empty result is treated like a failed query.
                return null;
            }
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            // Columns the provider lacks leave the name null and the size 0.
            info.name = nameIndex < 0 ? null : cursor.getString(nameIndex);
            info.size = sizeIndex < 0 ? 0 : cursor.getLong(sizeIndex);
            return info;
        } catch (Exception e) {
            LogUtils.error("ApkInstallUtils", "getFileInfo " + uri, e);
            return null;
        } finally {
            if (cursor != null) {
                // Runs on every path after the query, including the early returns.
                cursor.close();
            }
        }
    }

    public static class FileInfo {
        public String name;
        public String fileKey;
        public long size;
    }
}
