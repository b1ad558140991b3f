/*
 * Displays a text collection item. initData renders the message content with coloured links from
 * TextLinkUtils in an emoji-capable text view, then attaches a span touch listener and a long
 * press that opens a one-item copy menu. The menu is built on the first long press and reused.
 * Choosing Copy puts the trimmed displayed text on the clipboard and shows a success or failure
 * toast.
 */
package org.sydetix.dao.collection.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.R;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Cells.chat.SpanTouchListener;

public class CollectionTextFragment extends CollectionBaseFragment {
    /**
     * Assigned in createContentView, which must run before initData uses it.
     */
    EmojiconTextView textView;
    private ListDialog menuDialog;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.collection_emoji_textview, container, false);
        textView = (EmojiconTextView) view.findViewById(R.id.emoji_textView);

        return view;
    }

    @Override
    public void initData() {
        super.initData();

        // Listeners are attached even when collection is null, so a long press still offers Copy
        // on an empty view.
        if (collection != null) {
            textView.setText(TextLinkUtils.linkifyText(getContext(), collection.getMsgContent(),
                    ContextCompat.getColor(getContext(), R.color.text_link_in), true));
        }
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCopyMenu();
                return true;
            }
        });
        textView.setOnTouchListener(new SpanTouchListener(true));
    }

    private void showCopyMenu() {
        // Built only once; its single item and listener never change, so later calls just show it
        // again.
        if (menuDialog == null) {
            ArrayList<String> mDialogItem = new ArrayList<String>();
            mDialogItem.add(getString(R.string.Copy));

            menuDialog = new ListDialog(getActivity(), mDialogItem);
            menuDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    if (getString(R.string.Copy).equals(item)) {
                        ClipboardManager clp = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the displayed text rather than the raw content, with leading and
                        // trailing whitespace trimmed.
                        ClipData clipData = ClipData.newPlainText("label", textView.getText().toString().trim());
                        // If the clipboard service is unavailable, the failure toast is shown and
                        // nothing is copied.
                        if (clp != null) {
                            clp.setPrimaryClip(clipData);
                            Toast.makeText(SGApplication.getInstance(), LocaleController.getString("AlreadyCopy", R
                                    .string.AlreadyCopy), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SGApplication.getInstance(), LocaleController.getString("copy_fail_try_later", R
                                    .string.copy_fail_try_later), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
        }
        menuDialog.show();
    }
}
