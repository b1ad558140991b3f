package org.telegram.ui.Components;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input of an amount of money: digits with at most two decimal places, and at most a set number
 * of digits before the point.
 */
public class PriceEditText extends EditText {

    private int maxPrefix = 6;

    public PriceEditText(Context context) {
        this(context, null);
    }

    public PriceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                return isValid(result) ? null : "";
            }
        }});
    }

    /** Most digits allowed before the decimal point. */
    public void setMaxPrefix(int maxPrefix) {
        this.maxPrefix = maxPrefix;
    }

    private boolean isValid(String text) {
        if (!text.matches("\\d*(\\.\\d{0,2})?")) {
            return false;
        }
        int point = text.indexOf('.');
        int prefix = point < 0 ? text.length() : point;
        return prefix <= maxPrefix && !(prefix > 1 && text.startsWith("0"));
    }
}
