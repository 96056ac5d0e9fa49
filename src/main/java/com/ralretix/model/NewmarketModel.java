/*
 * Read-only quote snapshot. Price levels are kept as the received strings, while upDropPrice,
 * upDropSpeed, turnover and volume are BigDecimal; the two boolean flags read false when absent.
 */
package com.ralretix.model;

import java.math.BigDecimal;

/** A stock quote, as stockMarketPath returns it. */
public class NewmarketModel {

    private String name;
    private String instrumentId;
    /**
     * The last, open, previous close, high, low and limit prices are strings. Comparing one with a
     * BigDecimal field needs new BigDecimal(text), which throws NumberFormatException on
     * non-numeric text and NullPointerException on null.
     */
    private String lastPrice;
    private BigDecimal upDropPrice;
    private BigDecimal upDropSpeed;
    private String openPrice;
    private String preClsPrice;
    private String highestPrice;
    private String lowestPrice;
    private String upLimitPrice;
    private String downLimitPrice;
    /**
     * Read through getFavorite rather than an is-getter, unlike tradeTime's isTradeTime; both
     * flags are primitive and read false when unset.
     */
    private boolean favorite;
    private boolean tradeTime;
    private String tradeDay;
    private BigDecimal turnover;
    private BigDecimal volume;

    public String getName() {
        return name;
    }

    public String getInstrumentId() {
        return instrumentId;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public BigDecimal getUpDropPrice() {
        return upDropPrice;
    }

    public BigDecimal getUpDropSpeed() {
        return upDropSpeed;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public String getPreClsPrice() {
        return preClsPrice;
    }

    public String getHighestPrice() {
        return highestPrice;
    }

    public String getLowestPrice() {
        return lowestPrice;
    }

    public String getUpLimitPrice() {
        return upLimitPrice;
    }

    public String getDownLimitPrice() {
        return downLimitPrice;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public boolean isTradeTime() {
        return tradeTime;
    }

    public String getTradeDay() {
        return tradeDay;
    }

    public BigDecimal getTurnover() {
        return turnover;
    }

    public BigDecimal getVolume() {
        return volume;
    }
}
