/*
 * Read-only option trade row; profit and nominalAmount are BigDecimal, and tradeType is an int
 * code that reads 0 when absent.
 */
package com.ralretix.model;

import java.math.BigDecimal;

/** An option trade dynamic row, as optionTradeDynamicPath lists it. */
public class OptionListModel {

    private String stockName;
    private String stockCode;
    private String phone;
    /**
     * BigDecimal can be negative; signum() tells a gain from a loss once null is ruled out.
     */
    private BigDecimal profit;
    private BigDecimal nominalAmount;
    private int tradeType;

    public String getStockName() {
        return stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getPhone() {
        return phone;
    }

    public BigDecimal getProfit() {
        return profit;
    }

    public BigDecimal getNominalAmount() {
        return nominalAmount;
    }

    public int getTradeType() {
        return tradeType;
    }
}
