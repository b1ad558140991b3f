/*
 * Static helpers for chat visuals. They pick a background drawable by name, color message text by
 * direction, choose a file icon from an extension, and show or hide a text line depending on its
 * content. Each method stands alone and holds no state; the color lookup goes through the
 * application instance's resources.
 */
package org.sydetix.dao.common.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.base.core.SGApplication;

public class BubbleStyler {

    /**
     * Makes an exact, case-sensitive match on five names, and any other value gives the default
     * background. A null name throws NullPointerException because equals is called on it.
     */
    public static int getLocalBackgroundRes(String locale){
        int localBackgroundRes = R.drawable.local_background_default;
        if (locale.equals("local_background_one")) {
            localBackgroundRes = R.drawable.local_background_one;
        } else if (locale.equals("local_background_two")) {
            localBackgroundRes = R.drawable.local_background_two;
        } else if (locale.equals("local_background_three")) {
            localBackgroundRes = R.drawable.local_background_three;
        } else if (locale.equals("local_background_four")) {
            localBackgroundRes = R.drawable.local_background_four;
        } else if (locale.equals("local_background_five")) {
            localBackgroundRes = R.drawable.local_background_five;
        }
        return localBackgroundRes;
    }

    //设置聊天界面文字颜色
    public static void applyStyle(boolean out, TextView textView){
        int textColor;
        // Outgoing messages get the out color and incoming ones get the in color, read from
        // resources on each call.
        if (out) {
            textColor = SGApplication.getInstance().getResources().getColor(R.color.chat_text_color_out);
        } else {
            textColor = SGApplication.getInstance().getResources().getColor(R.color.chat_text_color_in);
        }
        textView.setTextColor(textColor);
    }

    //根据文件后缀名获取文件ICON
    public static int getFileIcon(String extensionName){
        int iconRes = R.drawable.ic_file_default;
        // Null or empty input keeps the default icon.
        if (!TextUtils.isEmpty(extensionName)) {
            // Only the text after the last dot is kept and lowercased, so "Report.PDF" becomes
            // "pdf". Input without a dot is compared as given, so "PDF" alone gets the default
            // icon, and "name." leaves an empty string that matches nothing.
            if (extensionName.contains(".")) {
                extensionName = extensionName.substring(extensionName.lastIndexOf(".") + 1).toLowerCase();
            }

            // Groups are checked in order: video, presentation, spreadsheet, document, pdf, text,
            // archive. An extension that matches none of them keeps the default icon.
            if (extensionName.equals("3gp") || extensionName.equals("mp4")) {
                iconRes = R.drawable.ic_file_video;
            } else if (extensionName.equals("ppt") || extensionName.equals("xps") || extensionName.equals("potx") || extensionName.equals("potm") || extensionName.equals("pot")
                    || extensionName.equals("ppsm") || extensionName.equals("pps") || extensionName.equals("ppam") || extensionName.equals("ppa") || extensionName.equals("pptx")
                    || extensionName.equals("pptm")) {
                iconRes = R.drawable.ic_file_ppt;
            } else if (extensionName.equals("xls") || extensionName.equals("xlsx") || extensionName.equals("xltx") || extensionName.equals("xltm") || extensionName.equals("xlt")
                    || extensionName.equals("xlam") || extensionName.equals("xla") || extensionName.equals("xlw") || extensionName.equals("xlsm") || extensionName.equals("xlsb")) {
                iconRes = R.drawable.ic_file_excel;
            } else if (extensionName.equals("doc") || extensionName.equals("docx") || extensionName.equals("dot") || extensionName.equals("dotx") || extensionName.equals("docm")
                    || extensionName.equals("dotm")) {
                iconRes = R.drawable.ic_file_word;
            } else if (extensionName.equals("pdf")) {
                iconRes = R.drawable.ic_file_pdf;
            } else if (extensionName.equals("txt")) {
                iconRes = R.drawable.ic_file_txt;
            }  else if (extensionName.equals("rar") || extensionName.equals("zip") || extensionName.equals("cab") || extensionName.equals("arj")
                    || extensionName.equals("cab") || extensionName.equals("lzh") || extensionName.equals("ace") || extensionName.equals("tar") || extensionName.equals("7-zip")
                    || extensionName.equals("gzip") || extensionName.equals("uue") || extensionName.equals("bz2") || extensionName.equals("iso") || extensionName.equals("z")
                    || extensionName.equals("gz")) {
                iconRes = R.drawable.ic_file_rar;
            }
        }
        return iconRes;
    }

    public static void setTextOrHide(TextView v, String content) {
        if(v != null) {
            // Empty content makes the view INVISIBLE, so it keeps its layout space and its old
            // text stays set; a null view is ignored.
            if(TextUtils.isEmpty(content)) {
                v.setVisibility(View.INVISIBLE);
            } else {
                v.setText(content);
                v.setVisibility(View.VISIBLE);
            }
        }
    }
}
