/*
 * Read-only setup state: the two flags read false and bindCardCount reads 0 when absent, so an
 * unfilled object looks like an account with nothing set up and no cards.
 */
package com.ralretix.model;

/** The account setup state, as settingRemindPath returns it. */
public class SettingRemindModel {

    private boolean settingPaymentPassword;
    private boolean settingRealName;
    private int bindCardCount;
    private String phone;

    public boolean isSettingPaymentPassword() {
        return settingPaymentPassword;
    }

    public boolean isSettingRealName() {
        return settingRealName;
    }

    public int getBindCardCount() {
        return bindCardCount;
    }

    public String getPhone() {
        return phone;
    }
}
