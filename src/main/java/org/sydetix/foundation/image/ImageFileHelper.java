package org.sydetix.foundation.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.utils.FileUtils;

/**
 * Image type from a file's first bytes, and saving bitmaps.
 */
public class ImageFileHelper {

    /**
     * "jpg", "png", "gif", "webp" or "bmp" from the file header; "" when unknown or unreadable.
     */
    public static String getExtension(String path) {
        return getExtension(path, null);
    }

    /**
     * The same for a file stored encrypted with the given media key (none when key is empty).
     */
    public static String getExtension(String path, String encryptKey) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        InputStream in = null;
        try {
            File file = new File(path);
            in = TextUtils.isEmpty(encryptKey) ? new FileInputStream(file) : IsaacCipher.decryptToInputStream(encryptKey, file);
            byte[] head = new byte[12];
            int n = 0;
            int read;
            while (n < head.length && (read = in.read(head, n, head.length - n)) > 0) {
                n += read;
            }
            return typeOf(head, n);
        } catch (IOException e) {
            return "";
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    private static String typeOf(byte[] b, int n) {
        if (n >= 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) {
            return "jpg";
        }
        if (n >= 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (n >= 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return "gif";
        }
        if (n >= 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "webp";
        }
        if (n >= 2 && b[0] == 'B' && b[1] == 'M') {
            return "bmp";
        }
        return "";
    }

    /**
     * Writes the bitmap to the uri (a file or content uri) in the given format and quality.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format, int quality) throws FileNotFoundException {
        OutputStream out = context.getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
        } catch (IOException e) {
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        } finally {
            FileUtils.closeQuietly(out);
        }
    }
}
