/*
 * Reformats the text of an EditText as the user types, grouping digits in blocks of four separated
 * by single spaces and keeping the cursor after the character just entered. beforeTextChanged
 * records the old length and space count. onTextChanged captures the new text and decides whether
 * to format, and afterTextChanged rewrites the field.
 */
package org.sydetix.dao.setting.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class BankCardNumberWatcher implements TextWatcher {
    private EditText editText;
    private StringBuffer digits;
    private boolean needsFormat;
    private int spaceCount;
    private int lastLength;

    public BankCardNumberWatcher(EditText editText) {
        this.editText = editText;
        digits = new StringBuffer();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastLength = s.length();
        if (digits.length() > 0) {
            digits.delete(0, digits.length());
        }
        spaceCount = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') {
                spaceCount++;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int onTextLength = s.length();
        digits.append(s.toString());
        // Formatting runs only when the length changed and is over three. The !needsFormat test
        // handles re-entry: setText in afterTextChanged fires this watcher again while the flag is
        // still true, so the nested call clears it and the nested afterTextChanged does nothing.
        if (onTextLength != lastLength && onTextLength > 3 && !needsFormat) {
            needsFormat = true;
        } else {
            needsFormat = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (needsFormat) {
            int location = editText.getSelectionEnd();
            // strip all spaces, then regroup the digits in blocks of four
            int index = 0;
            while (index < digits.length()) {
                if (digits.charAt(index) == ' ') {
                    digits.deleteCharAt(index);
                } else {
                    index++;
                }
            }
            int spaceNumberC = 0;
            for (int i = 0; i < digits.length(); i++) {
                // Indexes are checked after earlier insertions, so each space lands after four
                // digits: "12345678" becomes "1234 5678". At most five spaces are added, and
                // anything past the twentieth digit stays ungrouped.
                if (i == 4 || i == 9 || i == 14 || i == 19 || i == 24) {
                    digits.insert(i, ' ');
                    spaceNumberC++;
                }
            }
            // Moves the cursor past any newly added spaces. Typing 5 at the end of "1234" leaves
            // it at 5, and the one new space moves it to 6, the end of "1234 5".
            if (spaceNumberC > spaceCount) {
                location += spaceNumberC - spaceCount;
            }

            char[] tempChar = new char[digits.length()];
            digits.getChars(0, digits.length(), tempChar, 0);
            String str = digits.toString();
            if (location > str.length()) {
                location = str.length();
            } else if (location < 0) {
                location = 0;
            }

            // setText resets the cursor, so the selection is restored afterwards, clamped to the
            // new length.
            editText.setText(str);
            Editable editable = editText.getText();
            Selection.setSelection(editable, location);
            needsFormat = false;
        }
    }
}
