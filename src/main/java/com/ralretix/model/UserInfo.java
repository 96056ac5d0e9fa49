/*
 * Mutable, string-only copy of the user: every field, the balances included, is a String, so
 * storing it needs no number handling. The no-argument constructor and the setters let it be built
 * empty and filled field by field. It mirrors InfoModel's fields, where the balances are
 * BigDecimal, so a copy between them must convert with toString or new BigDecimal.
 */
package com.ralretix.model;

/** The stored copy of the logged-in user, as UserDao saves and loads it. */
public class UserInfo {

    private String token;
    /**
     * The balances are plain text; parse them with new BigDecimal before any arithmetic, handling
     * null when unset.
     */
    private String availableBalance;
    private String balance;
    private String headPortrait;
    private String id;
    private String phone;
    private String promotionCode;
    private String serialCode;

    public UserInfo() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public String getSerialCode() {
        return serialCode;
    }

    public void setSerialCode(String serialCode) {
        this.serialCode = serialCode;
    }
}
