/*
 * Read-only chart point: time is the raw label string and the four prices are BigDecimal.
 */
package com.ralretix.model;

import java.math.BigDecimal;

/**
 * One point of a K-line or minute line: its time and prices. A minute-line point has only
 * closePrice.
 */
public class HourKlineModel {

    private String time;
    /**
     * Null on a minute-line point, as are highestPrice and lowestPrice, so code drawing candles
     * must check them before use.
     */
    private BigDecimal openPrice;
    private BigDecimal closePrice;
    private BigDecimal highestPrice;
    private BigDecimal lowestPrice;

    public String getTime() {
        return time;
    }

    public BigDecimal getOpenPrice() {
        return openPrice;
    }

    public BigDecimal getClosePrice() {
        return closePrice;
    }

    public BigDecimal getHighestPrice() {
        return highestPrice;
    }

    public BigDecimal getLowestPrice() {
        return lowestPrice;
    }
}
