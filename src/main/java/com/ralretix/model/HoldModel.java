/*
 * Read-only holder of one stock position's fields. It has no setters and only the default
 * constructor, so values can only arrive through reflective mapping, and callers just read them.
 * Prices, counts and times stay as the strings received. Only profitOrLoss, applyAmount and
 * lossPoint are BigDecimal, so they can be compared or summed without rounding.
 */
package com.ralretix.model;

import java.math.BigDecimal;

/** A stock holding, as the hold list returns it. */
public class HoldModel {

    private String cycle;
    private String lossMultiple;
    private String deferredStatus;
    private String stockName;
    private String tradeNo;
    private String stockCode;
    /**
     * BigDecimal keeps the exact decimal; compare it with compareTo, since equals also compares
     * scale (1.0 and 1.00 are not equal).
     */
    private BigDecimal profitOrLoss;
    private String reserveFund;
    private String numberOfStrand;
    private BigDecimal applyAmount;
    private BigDecimal lossPoint;
    /**
     * Primitive int, so a missing value reads as 0 rather than null.
     */
    private int stockStatus;
    private String buyingPrice;
    private String lastPrice;
    private String state;
    private String createTime;
    private String buyingTime;
    private String windControlType;

    public String getCycle() {
        return cycle;
    }

    public String getLossMultiple() {
        return lossMultiple;
    }

    public String getDeferredStatus() {
        return deferredStatus;
    }

    public String getStockName() {
        return stockName;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getStockCode() {
        return stockCode;
    }

    public BigDecimal getProfitOrLoss() {
        return profitOrLoss;
    }

    public String getReserveFund() {
        return reserveFund;
    }

    public String getNumberOfStrand() {
        return numberOfStrand;
    }

    public BigDecimal getApplyAmount() {
        return applyAmount;
    }

    public BigDecimal getLossPoint() {
        return lossPoint;
    }

    public int getStockStatus() {
        return stockStatus;
    }

    public String getBuyingPrice() {
        return buyingPrice;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public String getState() {
        return state;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getBuyingTime() {
        return buyingTime;
    }

    public String getWindControlType() {
        return windControlType;
    }
}
