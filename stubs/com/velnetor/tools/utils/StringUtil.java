// Stand-in for the red-packet/wallet SDK's com.velnetor.tools.utils.StringUtil: string and money
// helpers. Money is shown with two decimals, rounded down.
package com.velnetor.tools.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /** null when the text is not a number. */
    public static Double string2double(String value) {
        if (isEmpty(value)) {
            return null;
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "12.345" gives "12.34"; text that is not a number gives "0.00". */
    public static String formatMoney(String value) {
        BigDecimal money;
        try {
            money = new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            money = BigDecimal.ZERO;
        }
        return money.setScale(2, RoundingMode.DOWN).toPlainString();
    }

    public static double formatMoneyDouble(String value) {
        return Double.parseDouble(formatMoney(value));
    }
}
