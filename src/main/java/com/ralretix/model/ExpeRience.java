/*
 * Carries the free-trial offer that SpeciaActivity shows: stock name and code, share count and
 * buying price as text, and the point-buy amount as a BigDecimal.
 */
package com.ralretix.model;

import java.math.BigDecimal;

/** An experience offer, as the experience response returns it: the free-trial holding. */
public class ExpeRience {
    /**
     * SpeciaActivity copies this into RalreTixLocation.orgCode before it opens the chart.
     */
    private String stockCode;
    private String stockName;
    private String numberOfStrand;
    private String buyingPrice;
    private BigDecimal applyAmount;

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getNumberOfStrand() {
        return numberOfStrand;
    }

    public String getBuyingPrice() {
        return buyingPrice;
    }

    public BigDecimal getApplyAmount() {
        return applyAmount;
    }
}
