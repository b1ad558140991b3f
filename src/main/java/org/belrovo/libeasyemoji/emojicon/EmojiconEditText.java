/*
 * An EditText that turns emoji codes into emoji images as the user types, by attaching an
 * EmojiconTextWatcher that passes each edited range to the EmojiHandler instance. Size, alignment
 * and the system-default flag come from XML attributes or from setters. The watcher copies these
 * values when it is created, so each setter swaps in a new watcher and re-sets the text to run
 * conversion again over the whole content.
 */
package org.belrovo.libeasyemoji.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import org.belrovo.libeasyemoji.R;

/**
 * EditText用于展示表情图标（emojicon）
 */
public class EmojiconEditText extends AppCompatEditText {

    /**
     * Emoji image size in pixels; it defaults to the text size when no attribute gives one.
     */
    private int emojiconSize;
    private int emojiconAlignment;
    private int mTextSize;
    private boolean mUseSystemDefault = false;
    private EmojiconTextWatcher mTextWatcher;

    /**
     * Without attributes the alignment stays 0, whereas the attribute constructors default it to
     * 1.
     */
    public EmojiconEditText(Context context) {
        super(context);
        mTextSize = (int) getTextSize();
        emojiconSize = mTextSize;
        mTextWatcher = new EmojiconTextWatcher(getContext(), emojiconSize, emojiconAlignment,
                mTextSize, mUseSystemDefault);
        addTextChangedListener(mTextWatcher);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);

        // getDimension returns pixels, truncated here to int; for example, 20.7 becomes 20.
        emojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
        emojiconAlignment = a.getInt(R.styleable.Emojicon_emojiconAlignment, 1);

        mUseSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);

        a.recycle();

        mTextSize = (int) getTextSize();
        mTextWatcher = new EmojiconTextWatcher(getContext(), emojiconSize, emojiconAlignment,
                mTextSize, mUseSystemDefault);
        addTextChangedListener(mTextWatcher);
        // The superclass constructor may already have set text from XML before the watcher
        // existed, so setting it again passes that text through the new watcher.
        setText(getText());
    }

    /**
     * Left empty, so this view adds no behaviour of its own on text change; emoji conversion
     * happens only in the watcher.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

    }

    /**
     * 设定表情图标（emojicon）大小
     */
    public void setEmojiconSize(int pixels) {
        // The watcher keeps a copy of the size, so a view that has one gets one with the new size;
        // re-setting the text then runs it through that watcher.
        emojiconSize = pixels;
        if (mTextWatcher != null) {
            removeTextChangedListener(mTextWatcher);
            mTextWatcher = new EmojiconTextWatcher(getContext(), emojiconSize, emojiconAlignment,
                    mTextSize, mUseSystemDefault);
            addTextChangedListener(mTextWatcher);
        }
        setText(getText());
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        // The watcher keeps a copy of the flag, so it is replaced by one with the new flag.
        mUseSystemDefault = useSystemDefault;
        removeTextChangedListener(mTextWatcher);
        mTextWatcher = new EmojiconTextWatcher(getContext(), emojiconSize, emojiconAlignment,
                mTextSize, mUseSystemDefault);
        addTextChangedListener(mTextWatcher);
        setText(getText());
    }
}
