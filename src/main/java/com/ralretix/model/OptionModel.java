/*
 * Read-only favourite row: lastPrice stays the received string while upDropSpeed is BigDecimal, so
 * a sign check on the change uses upDropSpeed.signum() after a null check.
 */
package com.ralretix.model;

import java.math.BigDecimal;

/** A favourite stock with its quote, as favoriteStockListPath lists it. */
public class OptionModel {

    private String code;
    private String name;
    private String lastPrice;
    private BigDecimal upDropSpeed;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public BigDecimal getUpDropSpeed() {
        return upDropSpeed;
    }
}
