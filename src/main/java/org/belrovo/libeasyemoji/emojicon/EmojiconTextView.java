/*
 * A TextView that, on every setText, copies non-empty text into a SpannableStringBuilder and lets
 * EmojiHandler add emoji spans over the configured range before display. Size, alignment, range
 * and the system-default flag come from XML attributes, which are read once after construction.
 * Each setter changes one value and re-sets the current text so that it is converted again.
 */
package org.belrovo.libeasyemoji.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import org.belrovo.libeasyemoji.R;
import org.belrovo.libeasyemoji.span.EmojiHandler;

/**
 * TextView用于展示表情图标
 */
public class EmojiconTextView extends AppCompatTextView {

    /**
     * The range handed to EmojiHandler; 0 and -1 are the values used when no attribute sets them.
     */
    private int mTextStart = 0;
    private int mTextLength = -1;
    private int mEmojiconSize;
    private int mEmojiconAlignment;
    private int mTextSize;
    private boolean mUseSystemDefault = false;

    public EmojiconTextView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        mTextSize = (int) getTextSize();

        if (attrs == null) {
            // 不适用属性，直接使用默认值
            mEmojiconSize = (int) getTextSize();
        } else {
            // 加载属性
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            mEmojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
            mEmojiconAlignment = a.getInt(R.styleable.Emojicon_emojiconAlignment, 1);
            mTextStart = a.getInteger(R.styleable.Emojicon_emojiconTextStart, 0);
            mTextLength = a.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
            mUseSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);

            a.recycle();
        }

        // Field initializers run only after the superclass constructor returns, so any text set
        // during it was converted with zero or false values; setting it again applies the loaded
        // attributes.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null or empty text is passed on untouched.
        if (!TextUtils.isEmpty(text)) {
            // The copy leaves the caller's CharSequence unchanged.
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiHandler.getInstance().addEmojis(getContext(), builder, mEmojiconSize, mEmojiconAlignment, mTextSize,
                    mTextStart, mTextLength, mUseSystemDefault);
            text = builder;
        }
        super.setText(text, type);
    }

    /**
     * 设定表情图标（emojicon）大小
     */
    public void setEmojiconSize(int pixels) {
        mEmojiconSize = pixels;
        super.setText(getText());
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        mUseSystemDefault = useSystemDefault;
        setText(getText());
    }
}
