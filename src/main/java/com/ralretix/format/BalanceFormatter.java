/*
 * Builds a new formatter on every call. The pattern drops the leading zero, so 0.5 becomes ".50".
 */
package com.ralretix.format;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Balances above one, grouped by thousands with two decimals, e.g. 12,345.60.
 */
public class BalanceFormatter {

    public static String format(BigDecimal amount) {
        return new DecimalFormat("#,###.00").format(amount);
    }
}
