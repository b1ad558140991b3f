/*
 * A TextWatcher that records where each edit inserted text and, once the edit is done, asks
 * EmojiHandler to convert emoji codes in the editable over that range. It uses the size,
 * alignment, text size and flag fixed at construction.
 */
package org.belrovo.libeasyemoji.emojicon;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import org.belrovo.libeasyemoji.span.EmojiHandler;

public class EmojiconTextWatcher implements TextWatcher{

    private Context context;
    private int emojiconSize;
    private int emojiconAlignment;
    private int textSize;
    private int start;
    private int count;

    private boolean useSystemDefault = false;
    public EmojiconTextWatcher(Context context, int mEmojiconSize, int mEmojiconAlignment, int mEmojiconTextSize, boolean mUseSystemDefault){

        this.context = context;
        this.emojiconSize = mEmojiconSize;
        this.emojiconAlignment = mEmojiconAlignment;
        this.textSize = mEmojiconTextSize;
        this.useSystemDefault = mUseSystemDefault;
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * This runs before afterTextChanged for the same edit; typing two characters at offset 5
     * stores start 5 and count 2, and a pure deletion stores count 0.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        this.start = start;
        this.count = count;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty content skips conversion.
        if(editable.length() > 0){
            EmojiHandler.getInstance().addEmojis(context, editable, emojiconSize, emojiconAlignment, textSize, start, count, useSystemDefault);
        }
    }
}
