package org.sydetix.foundation.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

import org.telegram.messenger.FilePathManager;

public class IntentUtils {

    /**
     * A view intent for a local file, typed by its extension, or of any type when the extension is unknown.
     */
    public static Intent getFileIntent(Context context, String path) {
        File file = new File(path);
        String mimeType = null;
        String name = file.getName();
        if (name.lastIndexOf('.') < 0) {
            // the app's own copies are named by their object key in Base64 (FilePathManager), which keeps the extension
            name = FilePathManager.decryptFileName(name);
        }
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getFileUri(context, file), mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * From Android 7 on, files are handed to other apps through the "<package>.fileprovider"
     * FileProvider declared in the manifest.
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
