/*
 * Turns chosen users into @-mention chips inside an EditText and keeps a record of who is
 * mentioned. Each added user is drawn into a bitmap from a layout and wrapped as an AtMember span,
 * which is spliced in at the cursor. The span is stored per uid in atContactMap, and the uid is
 * added to atUinSet. After a deletion, removeDeletedSpans drops spans that are no longer in the
 * text. collectAtUins turns the set into the uid list to send, expanding the all-members marker
 * from the dialog's member map.
 */
package org.sydetix.dao.dialogs.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.sydetix.R;
import org.sydetix.business.account.DialogManager;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.ui.widget.AtMember;
import org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail;

/**
 * 管理 @成员逻辑
 */
public class AtMentionManager {

    private Context context;
    private EditText editText;
    /**
     * @ 用户的集合
     */
    private Set<Long> atUinSet;
    /**
     * @xxx 的成员集合
     */
    private HashMap<Long, List<AtMember>> atContactMap = new HashMap<>();

    /**
     * Told true just before and false just after the programmatic setText in insertAtSpan, so a
     * listener can tell that edit apart from typing.
     */
    private EditStateListener editListener;



    /**
     * Returns the live set, not a copy, and null until a mention has been added or restored.
     */
    public Set<Long> getAtUinSet() {
        return atUinSet;
    }


    public AtMentionManager(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;

    }


    /**
     * Returns an empty list when nothing was mentioned. When the set holds Long.MIN_VALUE it
     * returns every key of the group's memberMap; otherwise it returns the mentioned uids in the
     * set's iteration order. The detail is cast to GroupChatDialogDetail, so dialogId must name a
     * group chat.
     */
    public ArrayList<Long> collectAtUins(long dialogId){
        ArrayList<Long> atList = new ArrayList<>();
        if (atUinSet != null) {
            // Long.MIN_VALUE 表示 @所有人
            if (atUinSet.contains(Long.MIN_VALUE)) {
                GroupChatDialogDetail detail = (GroupChatDialogDetail)DialogManager.getInstance().getDialogDetail(dialogId);
                 if (detail != null && detail.memberMap != null && !detail.memberMap.isEmpty()) {
                    atList.addAll(detail.memberMap.keySet());
                }
            }else {
                atList.addAll(atUinSet);
            }
        }
        return atList;
    }
    public HashMap<Long, List<AtMember>> getAtContactMap() {
        return atContactMap;
    }

    // 还原艾特
    public void setAtData(Set<Long> atUinSet, HashMap<Long, List<AtMember>> atContactMap) {
        // Keeps the given collections themselves rather than copies, so the caller and this
        // manager share them afterwards.
        this.atUinSet = atUinSet;
        this.atContactMap = atContactMap;
    }

    public void addMember(GroupMember member) {
        if (member != null) {
            addAtUser(member.memberName, member.memberUid);
        }
    }


    public void addAtUser(String name, long uid) {
        // 新添加 @xxx
        if (atUinSet == null) {
            // Both collections are created together on first use, which also replaces any
            // atContactMap left over. insertAtSpan writes to both, so they must be non-null before
            // it runs.
            atUinSet = new HashSet<>();
            atContactMap = new HashMap<>();
        }
        insertAtSpan(name, uid);
    }



    /**
     * Empties both collections but keeps the instances, so references returned by the getters stay
     * valid and a later addAtUser does not recreate them.
     */
    public void clearAll() {
        if (atUinSet != null) {
            atUinSet.clear();
        }
        if (atContactMap != null) {
            atContactMap.clear();

        }
    }


    /**
     * 将@对象添加到输入框
     */
    private AtMember insertAtSpan(String userName, long uin) {
        // Renders the chip off-screen. The layout gets the edit text's size and typeface, is
        // measured with no size limit, laid out at that size and drawn into an ARGB_8888 bitmap
        // that backs the span.
        LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View textView = lf.inflate(R.layout.widget_at_contact, null);
        TextView text = textView.findViewById(R.id.bubble_text_view);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
        text.setTypeface(editText.getTypeface());
        String name = "@" + userName +" ";
        text.setText(name);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(spec, spec);
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        textView.draw(canvas);
        BitmapDrawable bmpDrawable = new BitmapDrawable(bitmap);
        bmpDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        AtMember span = new AtMember(context, bmpDrawable, 0);

        // Spans are kept per uid as a list because the same user can be mentioned more than once;
        // each call appends one more chip.
        List<AtMember> chipSpanList = atContactMap.get(uin);
        if (chipSpanList == null) {
            chipSpanList = new ArrayList<>();
        }
        chipSpanList.add(span);
        atContactMap.put(uin, chipSpanList);
        atUinSet.add(uin);
        CharSequence originalText = editText.getText();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int currentCursorPos = editText.getSelectionStart();
        // The character just before the cursor is dropped from the prefix, and at cursor 0 no
        // prefix is kept. Text from the cursor onward is appended after the chip unchanged.
        if (currentCursorPos > 0) {
            builder.append(originalText.subSequence(0, currentCursorPos - 1));
        }
        // For userName Ann, name is "@Ann " (5 chars) and "@Ann  " (6 chars) is appended. The span
        // starts name.length()+1 = 6 characters back, so it covers both spaces, and the cursor
        // lands right after it.
        builder.append(name + " ");
            builder.setSpan(span, builder.length() - (name.length()+1), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int selectionIndex = builder.length();

        builder.append(originalText.subSequence(currentCursorPos, originalText.length()));

        if (editListener != null) {
            editListener.onEditingChanged(true);
        }
        editText.setText(builder);
        editText.setSelection(selectionIndex);


        if (editListener != null) {
            editListener.onEditingChanged(false);
        }
        return span;
    }


    /**
     * beforeChangeIndex is the cursor position before the edit. Spans are checked only when the
     * cursor now sits earlier, and then every stored span is looked up in the current text.
     */
    public void removeDeletedSpans(android.text.Editable editable, int beforeChangeIndex) {
        if (atUinSet == null || atUinSet.isEmpty()) {
            return;
        }
        Set<Long> uinKeys;
        int afterChangeIndex = editText.getSelectionEnd();
        // A deletion before the cursor moves it back over the removed characters, e.g. from 6
        // to 1 when a 5-character chip goes.
        if (afterChangeIndex < beforeChangeIndex) {
            Spannable span = editText.getText();
            uinKeys = new HashSet<>();
            // Loops over a copy of the keys because entries are removed from atContactMap inside
            // the loop.
            uinKeys.addAll(atContactMap.keySet());
            for (long uin : uinKeys) {
                List<AtMember> list = atContactMap.get(uin);
                Iterator<AtMember> iterator = list.iterator();
                boolean hasChanged = false;
                while (iterator.hasNext()) {
                    AtMember item = iterator.next();
                    // A span that is no longer attached to the text reports start -1, meaning its
                    // chip was deleted.
                    if (span.getSpanStart(item) == -1) {
                        iterator.remove();
                        hasChanged = true;
                    }
                }
                if (hasChanged) {
                    // A uid whose last chip is gone leaves both the set and the map, so
                    // collectAtUins no longer reports it.
                    if (list.isEmpty()) {
                        atUinSet.remove(uin);
                        atContactMap.remove(uin);

                    } else {
                        atContactMap.put(uin, list);
                    }
                }
            }
        }

    }




    public interface EditStateListener {
        void onEditingChanged(boolean isEditing);
    }
}
