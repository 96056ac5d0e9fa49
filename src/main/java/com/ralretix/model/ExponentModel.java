/*
 * Carries one index quote: name, code and last price as text, and upDropPrice and upDropSpeed as
 * exact BigDecimals.
 */
package com.ralretix.model;

import java.math.BigDecimal;

/** A market index quote, as marketExponentPath lists it. */
public class ExponentModel {

    private String name;
    private String code;
    private String lastPrice;
    private BigDecimal upDropPrice;
    private BigDecimal upDropSpeed;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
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
}
