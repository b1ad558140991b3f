/*
 * Reads the value query parameter from a web link on the clipboard, and can blank the clipboard.
 */
package org.sydetix.dao.calc;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

public class ClipboardHelper {

    /**
     * 读取剪贴板中网址的 value 参数
     */
    public static String readUrlValueFromClipboard(Context context) {
        // Stays an empty string when there is no clipboard, no clip, text that is not http or
        // https, or any exception. A link without a value parameter returns null instead.
        String value = "";
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            try {
                String clipboardText = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                if (!TextUtils.isEmpty(clipboardText) && URLUtil.isNetworkUrl(clipboardText)) {
                    Uri uri = Uri.parse(clipboardText);
                    // For text ending in ?value=abc, this yields abc.
                    value = uri.getQueryParameter("value");
                }
            } catch (Exception e) {
            }
        }

        return value;
    }

    public static void clearClipboard(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // Clears the clipboard by overwriting the primary clip with an empty text clip under
            // an empty label.
            ClipData clipData = ClipData.newPlainText("", "");
            clipboardManager.setPrimaryClip(clipData);
        }
    }
}
