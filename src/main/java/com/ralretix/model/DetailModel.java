/*
 * Carries one fund flow entry: an exact BigDecimal amount, together with its time, payment type,
 * flow number, type, text and stock name and code.
 */
package com.ralretix.model;

import java.io.Serializable;
import java.math.BigDecimal;

/** A fund flow entry, as capitalFlowPagesPath lists it. */
public class DetailModel implements Serializable {

    /**
     * Fixed at 1, so the serialized form's id does not change when the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    private BigDecimal amount;
    private String occurrenceTime;
    private String paymentType;
    private String stockName;
    private String stockCode;
    private String flowNo;
    private String type;
    private String flowText;

    public BigDecimal getAmount() {
        return amount;
    }

    public String getOccurrenceTime() {
        return occurrenceTime;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getStockName() {
        return stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public String getType() {
        return type;
    }

    public String getFlowText() {
        return flowText;
    }
}
