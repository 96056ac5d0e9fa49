/*
 * Carries a promoted user's phone and creation time, both as text.
 */
package com.ralretix.model;

/** A user the current user promoted, as promotionUserPagesPath lists it. */
public class GeneralizeUserModel {
    private String phone;
    private String createTime;

    public String getPhone() {
        return phone;
    }

    public String getCreateTime() {
        return createTime;
    }
}
