/*
 * Option quote that implements Serializable, so it can be put into a Bundle or Intent with
 * putSerializable and read back whole. Most fields are read-only, but stockName, weekDay, cycleId
 * and capital have setters, so these four can be changed after the rest is filled.
 */
package com.ralretix.model;

import java.io.Serializable;
import java.math.BigDecimal;

/** An option quote, as the stock option trade quote returns it. */
public class OptionAskResultModel implements Serializable {

    /**
     * Fixed at 1L so serialized copies stay readable while the field layout stays compatible;
     * change it when a field change breaks that.
     */
    private static final long serialVersionUID = 1L;

    private String stockCode;
    private String stockName;
    private String buyingPrice;
    private BigDecimal premiumRate;
    private String expireTime;
    private String weekDay;
    private String cycleId;
    private BigDecimal capital;

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getBuyingPrice() {
        return buyingPrice;
    }

    public BigDecimal getPremiumRate() {
        return premiumRate;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public String getCycleId() {
        return cycleId;
    }

    public BigDecimal getCapital() {
        return capital;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public void setCycleId(String cycleId) {
        this.cycleId = cycleId;
    }

    public void setCapital(BigDecimal capital) {
        this.capital = capital;
    }
}
