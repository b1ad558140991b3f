package org.sydetix.dao.calc;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts travel as whole thousandths of a yuan (1.00 yuan = 1000). Users type and read
 * yuan with at most two decimals.
 */
public final class AmountConverter {
    private static final int SCALE = 3;

    private AmountConverter() {
    }

    /**
     * "12.34" gives 12340. Digits beyond the thousandths are dropped; text that is not a number
     * (such as "" or ".") gives 0.
     */
    public static long parseAmount(String yuan) {
        if (TextUtils.isEmpty(yuan)) {
            return 0L;
        }
        try {
            return new BigDecimal(yuan.trim()).movePointRight(SCALE).setScale(0, RoundingMode.DOWN).longValue();
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 12340 gives "12.34", 5 gives "0.00": two decimals, never rounded up.
     */
    public static String format(long amount) {
        return BigDecimal.valueOf(amount, SCALE).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    /**
     * The share of each of count parts in yuan, cut to whole cents: 10 over 4 gives 2.5, 0.03 over
     * 4 gives 0.0, so a share below one cent fails a minimum of 0.01.
     */
    public static double divide(double amount, int count) {
        if (count <= 0) {
            return amount;
        }
        return BigDecimal.valueOf(amount).divide(BigDecimal.valueOf(count), 2, RoundingMode.DOWN).doubleValue();
    }
}
