/*
 * Builds SpannableStrings whose matched pieces become clickable spans for a TextView. The create*
 * helpers find fixed substrings and attach TextClickSpan, which colours the piece and forwards
 * clicks to a ClickCallback with the substring and an id. linkifyText scans with regexes instead.
 * URL matches get UrlLinkSpan, which opens an in-app web page, and digit runs get PhoneLinkSpan,
 * which offers dial, copy or add-to-contacts through ListDialog. The add-to-contacts choice chains
 * into showContactDialog.
 */
package org.sydetix.dao.common.model;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sydetix.R;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Cells.chat.LinkClickableSpan;

public class TextLinkUtils {
    /**
     * Matching is case-insensitive because both strings are lowercased; only the first occurrence
     * gets a span. For example, in "Add Friend now" with "friend", indexOf gives 4 and the span
     * covers 4 to 10. The callback is null, so the span is coloured but clicking does nothing.
     */
    public static SpannableString createLinkSpan(String text, String clickableText) {
        SpannableString spString = new SpannableString(text);
        String lcText = text.toLowerCase();
        String lcClickableText = clickableText.toLowerCase();
        int clickStartIndex = lcText.indexOf(lcClickableText);
        // The end index is computed even for a miss (-1) but is only used under the check below.
        int clickEndIndex = clickStartIndex + clickableText.length();

        if (clickStartIndex != -1) {
            TextClickSpan clickSpan = new TextClickSpan(clickableText, null);
            // INCLUSIVE_EXCLUSIVE means text inserted at the span start joins the span, while text
            // inserted at its end does not.
            spString.setSpan(clickSpan, clickStartIndex, clickEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spString;
    }

    /**
     * Unlike createLinkSpan, matching is case-sensitive; the callback receives clickableText and
     * the default id 0.
     */
    public static SpannableString createCallbackSpan(String text, String clickableText, ClickCallback callback) {
        SpannableString spString = new SpannableString(text);
        int clickStartIndex = text.indexOf(clickableText);
        int clickEndIndex = clickStartIndex + clickableText.length();

        if (clickStartIndex != -1) {
            TextClickSpan clickSpan = new TextClickSpan(clickableText, callback);
            spString.setSpan(clickSpan, clickStartIndex, clickEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spString;
    }

    public static SpannableString createStyledSpan(String text, String clickableText, int linkColor, boolean underlineText, ClickCallback callback) {
        // Passes -1 as the id, so callbacks from this path see -1 rather than the 0 from
        // createCallbackSpan.
        return createStyledSpanWithId(text, clickableText, -1, linkColor, underlineText, callback);
    }

    public static SpannableString createStyledSpanWithId(String text, String clickableText, long textId, int linkColor, boolean underlineText, ClickCallback callback) {
        SpannableString spString = new SpannableString(text);
        int clickStartIndex = text.indexOf(clickableText);
        int clickEndIndex = clickStartIndex + clickableText.length();

        if (clickStartIndex != -1) {
            TextClickSpan clickSpan = new TextClickSpan(clickableText, textId, callback, linkColor, underlineText);
            spString.setSpan(clickSpan, clickStartIndex, clickEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spString;
    }

    /**
     * Each search starts at the end of the previous match, so repeated words map to entries in
     * order. For example, "A and A" with {"A","A"} yields spans at 0..1 and 6..7. A missing entry
     * is skipped without moving lastEndIndex.
     */
    public static SpannableString createMultiSpan(String text, String[] clickableText, List<Long> textId, int linkColor, boolean underlineText, ClickCallback callback) {
        SpannableString spString = new SpannableString(text);
        int clickStartIndex;
        int clickEndIndex;
        int lastEndIndex = 0;
        for (int i = 0, size = clickableText.length; i < size; ++i) {
            clickStartIndex = text.indexOf(clickableText[i], lastEndIndex);
            clickEndIndex = clickStartIndex + clickableText[i].length();

            if (clickStartIndex != -1) {
                // Ids follow array positions, not match order; a null or short list gives 0 for
                // that position.
                long id = (textId != null && textId.size() > i) ? textId.get(i) : 0;
                TextClickSpan clickSpan = new TextClickSpan(clickableText[i], id, callback, linkColor, underlineText);
                spString.setSpan(clickSpan, clickStartIndex, clickEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                lastEndIndex = clickEndIndex;
            }
        }

        return spString;
    }

    /**
     * Same walk as createMultiSpan, but colours come from linkColor[i]; the array needs an entry
     * at each index that matches.
     */
    public static SpannableString createMultiColorSpan(String text, String[] clickableText, List<Long> textId, int[] linkColor, boolean underlineText, ClickCallback callback) {
        SpannableString spString = new SpannableString(text);
        int clickStartIndex;
        int clickEndIndex;
        int lastEndIndex = 0;
        for (int i = 0, size = clickableText.length; i < size; ++i) {
            clickStartIndex = text.indexOf(clickableText[i], lastEndIndex);
            clickEndIndex = clickStartIndex + clickableText[i].length();

            if (clickStartIndex != -1) {
                long id = (textId != null && textId.size() > i) ? textId.get(i) : 0;
                TextClickSpan clickSpan = new TextClickSpan(clickableText[i], id, callback, linkColor[i], underlineText);
                spString.setSpan(clickSpan, clickStartIndex, clickEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                lastEndIndex = clickEndIndex;
            }
        }
        return spString;
    }

    public static SpannableString linkifyText(Context context, String text, int linkColor, boolean showMoreAction) {
        context.getResources();
        // Optional scheme, then either a dotted host ending in 2 to 6 letters or a dotted IPv4
        // address, optional ports, and an optional path, so bare hosts without a scheme also
        // match.
        Pattern urlPattern = Pattern
                .compile("((http|https|Http|Https|http|www)://)?(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,5})*(/[a-zA-Z0-9\\&#,!%_\\./-~-]*)?");

        // Alternatives: 7 to 18 plain digits; a 3 to 4 digit prefix, a dash, then 7 to 18 digits;
        // 5 to 6 digits, a dash, then 3 to 6 digits; or 3 to 4 dash-joined groups of 3 to 6
        // digits. For example, "12345678" matches the first.
        Pattern phonePattern = Pattern.compile("\\d{7,18}|\\d{3,4}-\\d{7,18}|\\d{5,6}-\\d{3,6}|(\\d{3,6}-){2,3}\\d{3,6}");

        SpannableString spannable = new SpannableString(text);
        Matcher urlMatcher = urlPattern.matcher(spannable);

        while (urlMatcher.find()) {
            String urlString = urlMatcher.group();
            int start = urlMatcher.start();
            spannable.setSpan(new UrlLinkSpan(context, urlString, linkColor, showMoreAction), start, start + urlString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The phone pass is independent of the URL pass, so a digit run inside a matched URL can
        // carry both spans.
        Matcher phoneMatcher = phonePattern.matcher(spannable);
        while (phoneMatcher.find()) {
            String phoneStr = phoneMatcher.group();
            int start = phoneMatcher.start();
            spannable.setSpan(new PhoneLinkSpan(context, phoneStr, linkColor), start, start + phoneStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    public interface ClickCallback {
        void onClick(String text, long textId);
    }

    static class TextClickSpan extends LinkClickableSpan {
        /**
         * The default colour is read from application resources when the span is built; only the
         * two-argument constructor keeps it.
         */
        private int linkColor = SGApplication.getInstance().getResources().getColor(R.color.text_assistant_addfriend_name);
        private ClickCallback callback;
        private String text;
        private long textId;
        private boolean underlineText = false;

        public TextClickSpan(String text, ClickCallback callback) {
            this.callback = callback;
            this.text = text;
        }

        public TextClickSpan(String text, long id, ClickCallback callback, int linkColor, boolean underlineText) {
            this.callback = callback;
            this.linkColor = linkColor;
            this.underlineText = underlineText;
            this.text = text;
            this.textId = id;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(linkColor);
            // Applied after super, so any background fill or underline the parent sets is replaced
            // by these values.
            ds.bgColor = 0;
            ds.setUnderlineText(underlineText);
        }

        @Override
        public void onClick2(View widget) {
            // onClick2 only clears the view's tag; the callback is delivered through onClick.
            if (widget.getTag() != null) {
                widget.setTag(null);
            }
        }

        @Override
        public void onClick(View widget) {
            // A null callback, as from createLinkSpan, makes the click a no-op.
            if (callback != null) {
                callback.onClick(this.text, this.textId);
            }
        }
    }

    private static class UrlLinkSpan extends LinkClickableSpan {
        private Context context;
        private String url;
        private int linkColor;
        private boolean showMoreAction;

        UrlLinkSpan(Context ctx, String url, int linkColor, boolean showMoreAction) {
            context = ctx;
            this.url = url;
            this.linkColor = linkColor;
            this.showMoreAction = showMoreAction;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so only the colour is set on the paint.
            ds.setColor(linkColor);
        }

        @Override
        public void onClick2(View widget) {

        }

        @Override
        public void onClick(View widget) {
            // The web page is opened by activity class name via AppIntent; the URL and menu flag
            // travel as extras.
            Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
            intent.putExtra("title", "网页");
            intent.putExtra("key.page", (byte) 3);
            if(!url.regionMatches(true, 0, "http", 0, 4))
                url = "http://" + url;
            intent.putExtra("key.url", url);
            intent.putExtra("showMenu", showMoreAction);
            // No NEW_TASK flag is set here, unlike the dial intent.
            context.startActivity(intent);
        }
    }

    /**
     * Shows two choices: creating a new contact or adding to an existing one. Each pre-fills the
     * phone number.
     */
    private static void showContactDialog(Context context, final String phone) {
        final ArrayList<String> list = new ArrayList<>();
        list.add(LocaleController.getString("create_new_contact",R.string.create_new_contact));
        list.add(LocaleController.getString("create_new_contact", R.string.add_exist_contact));
        ListDialog listDialog = new ListDialog(context, list);
        listDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int position, String item) {
                // The branch is chosen by comparing the picked label with the localised strings,
                // not by position.
                if (item.equals(LocaleController.getString("create_new_contact", R.string.create_new_contact))) {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType("vnd.android.cursor.dir/raw_contact");
                    intent.putExtra("phone", phone);
                    intent.putExtra("phone_type", 3);
                    context.startActivity(intent);
                } else if (item.equals(LocaleController.getString("create_new_contact", R.string.add_exist_contact))) {
                    Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    intent.setType("vnd.android.cursor.item/contact");
                    intent.putExtra("phone", phone);
                    context.startActivity(intent);
                }
            }
        });
        listDialog.show();
    }

    private static class PhoneLinkSpan extends LinkClickableSpan {
        private Context context;
        private String phone;
        private int linkColor;

        PhoneLinkSpan(Context ctx, String phoneStr, int linkColor) {
            context = ctx;
            phone = phoneStr;
            this.linkColor = linkColor;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(linkColor);
        }

        @Override
        public void onClick2(View arg0) {
        }

        /**
         * Offers three actions chosen by label text: dial, copy to clipboard, or add to contacts.
         */
        @Override
        public void onClick(View widget) {
            ArrayList<String> list = new ArrayList<>();
            list.add(LocaleController.getString("call_up", R.string.call_up));
            list.add(LocaleController.getString("copy_phone", R.string.copy_phone));
            list.add(LocaleController.getString("add_to_mobile_book",R.string.add_to_mobile_book));
            ListDialog listDialog = new ListDialog(context, list);
            listDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    if (item.equals(LocaleController.getString("call_up", R.string.call_up))) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                + phone));
                        // NEW_TASK lets the dialer start even when context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (item.equals(LocaleController.getString("copy_phone", R.string.copy_phone))) {
                        ClipboardManager clipboard = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", phone);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, LocaleController.getString("AlreadyCopy",R.string.AlreadyCopy), Toast.LENGTH_SHORT).show();
                    }else if (item.equals(LocaleController.getString("add_to_mobile_book",R.string.add_to_mobile_book))){
                        // Opens a second dialog that decides between a new contact and an existing
                        // one.
                        showContactDialog(context,phone);
                    }
                }
            });
            listDialog.show();
        }
    }
}
