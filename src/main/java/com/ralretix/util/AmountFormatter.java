/*
 * Static formatting and input checks. format and daysBetween turn values into display numbers. The
 * is* methods match whole strings against patterns compiled once, and null always gives false.
 */
package com.ralretix.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Amounts shown with two decimals, the whole days between two dates, and the input rules of amounts, phone numbers, passwords and ID cards.
 */
public class AmountFormatter {
    /**
     * matches() requires the whole string to fit the pattern, so "5a" fails every check here.
     */
    private static final Pattern AMOUNT = Pattern.compile("\\d+\\.?\\d*|\\.\\d+");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern PASSWORD = Pattern.compile("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,12}");
    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]");

    public static String format(BigDecimal amount) {
        // DecimalFormat rounds half-even by default, so 1.235 gives "1.24" and 1.225 gives "1.22".
        // The pattern keeps one integer digit, so 0.5 gives "0.50".
        return new DecimalFormat("0.00").format(amount);
    }

    /** Whole days from since to until (negative when until is earlier). */
    public static int daysBetween(Date until, Date since) {
        // Rounding instead of truncating puts spans a few hours off a whole day on the nearest
        // count: 47 hours is 1.96 days and gives 2.
        return (int) Math.round((until.getTime() - since.getTime()) / 86400000.0);
    }

    /** An amount as typed: digits with at most one decimal point, e.g. "5", "5.", ".5"; not "." or "". */
    public static boolean isAmount(String amount) {
        return amount != null && AMOUNT.matcher(amount).matches();
    }

    /** 11 digits starting with 1. */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** 6 to 12 characters, letters and digits, with at least one of each. */
    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** An 18-character resident ID whose last character is the check code of the first 17. */
    public static boolean isIdCard(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        // Each of the first 17 digits is multiplied by its weight and summed, and sum % 11 indexes
        // the check string. For example, a sum of 23 gives index 1 and character '0'. A final 'x'
        // is compared as 'X'.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }
}
