/*
 * Read-only settled-option record in which every field, money amounts, prices and times included,
 * is a String exactly as received. Nothing here parses or validates them, so a caller that totals
 * profit or compares prices must convert with new BigDecimal(text) and handle null or non-numeric
 * text itself.
 */
package com.ralretix.model;

/** A settled option, as optionUnwindPagesPath lists it. */
public class OptionSettleModel {

    private String stockName;
    private String stockCode;
    private String state;
    private String rightMoney;
    private String rightTime;
    private String nominalAmount;
    /**
     * profit is a String here but BigDecimal in OptionsHoldModel, so logic shared between holding
     * and settled rows must convert one of them.
     */
    private String profit;
    private String buyingPrice;
    private String sellingPrice;
    private String buyingTime;
    private String sellingTime;
    private String cycleName;
    private String tradeNo;

    public String getStockName() {
        return stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getState() {
        return state;
    }

    public String getRightMoney() {
        return rightMoney;
    }

    public String getRightTime() {
        return rightTime;
    }

    public String getNominalAmount() {
        return nominalAmount;
    }

    public String getProfit() {
        return profit;
    }

    public String getBuyingPrice() {
        return buyingPrice;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public String getBuyingTime() {
        return buyingTime;
    }

    public String getSellingTime() {
        return sellingTime;
    }

    public String getCycleName() {
        return cycleName;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}
