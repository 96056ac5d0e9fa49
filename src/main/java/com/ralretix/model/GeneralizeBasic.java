/*
 * Carries the user's promotion code as text and userCount as an int.
 */
package com.ralretix.model;

/** The basic promotion summary, as the promotion response returns it. */
public class GeneralizeBasic {
    private String promotionCode;
    private int userCount;

    public String getPromotionCode() {
        return promotionCode;
    }

    public int getUserCount() {
        return userCount;
    }
}
