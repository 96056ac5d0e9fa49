/*
 * Mutable user record whose getters and setters are plain field access with no checks, so any
 * value, including null, is stored as given. The money fields are BigDecimal here, while UserInfo
 * keeps the same eight fields as strings, so copying between the two needs a conversion each way.
 */
package com.ralretix.model;

import java.math.BigDecimal;

/** The logged-in user and session token, as loginPath and currentPublisherPath return it. */
public class InfoModel {

    private String token;
    /**
     * availableBalance and balance are separate amounts; setting one never updates the other.
     */
    private BigDecimal availableBalance;
    private BigDecimal balance;
    private String headPortrait;
    private String id;
    private String phone;
    private String promotionCode;
    private String serialCode;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(BigDecimal availableBalance) {
        this.availableBalance = availableBalance;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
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
