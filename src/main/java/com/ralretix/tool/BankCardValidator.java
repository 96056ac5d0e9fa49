/*
 * A stateless Luhn check on the raw string, with no spaces or separators allowed.
 */
package com.ralretix.tool;

/**
 * Bank card number check: 12 to 19 digits whose last digit is the Luhn check digit of the others.
 */
public class BankCardValidator {

    public static boolean isValid(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            // Every second digit from the right is doubled, 7 -> 14 -> 1 + 4 = 5.
            int digit = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            // i counts from the right, so i 0 is the check digit itself and is not doubled. Twelve
            // 1s sum to 6 + 12 = 18, so they fail.
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
