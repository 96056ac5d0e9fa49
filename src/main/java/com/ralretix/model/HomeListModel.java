/*
 * Plain read-only record; fields a given row does not carry stay null, or 0 for numberOfStrand.
 */
package com.ralretix.model;

import java.math.BigDecimal;

/** A trade dynamic or recommended stock row, as tradeDynamicPath and stockRecommendPath list it. */
public class HomeListModel {

    private String stockName;
    private String stockCode;
    private String phone;
    /**
     * profit is text, unlike upDropSpeed, so it must be parsed before any arithmetic.
     */
    private String profit;
    private int numberOfStrand;
    private String tradeType;
    private String name;
    private String code;
    /**
     * Compare with compareTo rather than equals, which also weighs scale.
     */
    private BigDecimal upDropSpeed;

    public String getStockName() {
        return stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfit() {
        return profit;
    }

    public int getNumberOfStrand() {
        return numberOfStrand;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public BigDecimal getUpDropSpeed() {
        return upDropSpeed;
    }
}
