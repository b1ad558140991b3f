/*
 * Builds a single-row text input: an emoji-capable single-line edit field that takes the remaining
 * width, followed by a clear button that appears only while the field holds text. One text watcher
 * does two jobs on every change. When a byte limit has been set through setMaxLengthBytes, it
 * trims freshly inserted characters until the text fits that limit measured in GBK bytes. It then
 * shows or hides the clear button. The XML constructor runs initView first, so the styled
 * attributes it reads can override the defaults set there, and setDigits installs a regex input
 * filter that replaces any earlier filters.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.belrovo.libeasyemoji.emojicon.EmojiconEditText;
import org.sydetix.R;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.ui.Components.LayoutParamsHelper;

public class InputCell extends LinearLayout {

    private EmojiconEditText editText;
    private ImageView deleteButton;

    private boolean limitBytesEnabled = false; // 限制字数字节的长度（汉字两个字节）
    /**
     * Limit in GBK bytes; it is only read while limitBytesEnabled is true, so its zero default has
     * no effect until setMaxLengthBytes sets both.
     */
    private int maxLengthBytes;

    public InputCell(Context context) {
        super(context);
        initView(context);
    }

    public InputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        // Getter indices below are positions in this array, not attribute ids: 0 is text size, 1
        // is hint, 2 is hint colour, and -1 serves as the "not set" default.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{R.attr.InputCell_textSize, R.attr.InputCell_hint, R.attr.InputCell_hintTextColor});
        int titleColor = ta.getColor(2, -1);
        if (titleColor != -1) {
            editText.setHintTextColor(titleColor);
        }
        int textSize = ta.getDimensionPixelOffset(0, -1);
        if (textSize != -1) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        String hintText = ta.getString(1);
        if (!TextUtils.isEmpty(hintText)) {
            editText.setHint(hintText);
        }
        ta.recycle();
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Minimum height is 50dp; horizontal padding comes from a dimension resource and vertical
        // padding is zero.
        setMinimumHeight(DensityUtils.dp2px(context, 50));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_horizontal);
        setPadding(padding, 0, padding, 0);

        editText = new EmojiconEditText(context);
        editText.setTextColor(context.getResources().getColor(R.color.BLACK));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setEmojiconSize(DensityUtils.dp2px(context, 19));
        editText.setSingleLine(true);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setHintTextColor(0xFFD2D2D2);
        DensityUtils.setCursorDrawable(editText, R.drawable.edittext_cursor);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only insertions are checked (count > 0), since deletions can only shrink the
                // byte count.
                if (limitBytesEnabled && s != null) {
                    if (count > 0) {
                        int cnt = count;
                        try {
                            // drop inserted characters from the end until the GBK bytes fit
                            while (true) {
                                // Keeps the first cnt of the count inserted characters plus the
                                // whole tail after the insertion. Example with limit 10: text
                                // "abcdefgh" (8 bytes) with "中文" pasted at start 8 gives 12 bytes,
                                // so cnt drops to 1, leaving "abcdefgh中" at 10 bytes, and the
                                // cursor lands at 9.
                                String tmp = s.toString().substring(0, start + cnt) + s.toString().substring(start + count);
                                byte[] bytes = tmp.getBytes("GBK");
                                int selectionOffset;
                                if (bytes.length <= maxLengthBytes) {
                                    selectionOffset = cnt;
                                } else {
                                    // Over the limit, so try one fewer inserted character. When
                                    // cnt is already 0 the loop stops anyway and commits the text
                                    // with the whole insertion removed, even if that text still
                                    // exceeds the limit.
                                    selectionOffset = Math.max(cnt - 1, 0);
                                    if (cnt > 0) {
                                        cnt = selectionOffset;
                                        continue;
                                    }
                                }

                                // setText fires this watcher again with the whole text as the
                                // insertion; when the trimmed text fits, tmp then equals s and no
                                // further change is made, which ends the re-entry.
                                if (!tmp.equals(s.toString())) {
                                    editText.setText(tmp);
                                    editText.setSelection(start + selectionOffset);
                                }
                                break;
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Runs for every change, including when the limit branch is skipped, so the clear
                // button always follows whether the field is empty.
                if (TextUtils.isEmpty(s)) {
                    deleteButton.setVisibility(View.GONE);

                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Weight 1 with zero width lets the field fill whatever width the 30x30 clear button
        // leaves.
        addView(editText, LayoutParamsHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        deleteButton = new ImageView(context);
        deleteButton.setScaleType(ImageView.ScaleType.CENTER);
        deleteButton.setImageResource(R.drawable.searchbar_delete);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editText != null) {
                    // Clearing goes through the text watcher, which hides this button again.
                    editText.setText("");
                }
            }
        });

        addView(deleteButton, LayoutParamsHelper.createLinear(30, 30));
    }


    public EditText getWrapEditText() {
        return editText;
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        return editText == null ? null : editText.getText().toString();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setMaxLengthBytes(int maxLengthBytes) {
        // Zero or negative values are ignored, and once enabled the limit cannot be switched off
        // here, only changed.
        if (maxLengthBytes > 0) {
            limitBytesEnabled = true;
            this.maxLengthBytes = maxLengthBytes;
        }
    }

    public void setDigits(final String digits) {
        // Replaces all existing filters with this one. digits is a regular expression that must
        // match the whole inserted text, not a list of characters: with "[0-9]*", typing "5"
        // passes but pasting "5a" is dropped entirely. Deletions arrive as an empty source, and
        // returning "" for them keeps them working whatever the pattern.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile(digits);
                Matcher matcher = pattern.matcher(source);
                if (!matcher.matches()) {
                    return "";
                }
                return source;
            }
        }});
    }
}
