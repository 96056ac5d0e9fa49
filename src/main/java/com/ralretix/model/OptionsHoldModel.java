/*
 * Read-only option holding. Only profit is BigDecimal and stockStatus an int; prices, amounts,
 * times, state and both identifiers stay strings as received, and any of them stays null when
 * absent.
 */
package com.ralretix.model;

import java.math.BigDecimal;

/** An option holding, as optionHoldPositionPagesPath lists it. */
public class OptionsHoldModel {

    /**
     * Primitive int, so an absent value reads as 0, the same as an explicit 0.
     */
    private int stockStatus;
    private String lastPrice;
    private String expireTime;
    private String buyingTime;
    /**
     * BigDecimal allows sign tests with signum(); check for null first, as an unfilled field stays
     * null.
     */
    private BigDecimal profit;
    private String stockName;
    private String stockCode;
    private String state;
    private String applyTime;
    private String rightTime;
    private String tradeNo;
    private String nominalAmount;
    private String buyingPrice;
    private String cycleName;
    private String rightMoney;
    /**
     * id and tradeNo are separate fields, and nothing here ties one to the other.
     */
    private String id;

    public int getStockStatus() {
        return stockStatus;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getBuyingTime() {
        return buyingTime;
    }

    public BigDecimal getProfit() {
        return profit;
    }

    public String getStockName() {
        return stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getState() {
        return state;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getRightTime() {
        return rightTime;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getNominalAmount() {
        return nominalAmount;
    }

    public String getBuyingPrice() {
        return buyingPrice;
    }

    public String getCycleName() {
        return cycleName;
    }

    public String getRightMoney() {
        return rightMoney;
    }

    public String getId() {
        return id;
    }
}
