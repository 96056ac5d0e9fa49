/*
 * Read-only option cycle: id and name label it, cycle is a plain int, and amountValues lists its
 * amounts, each wrapped in AmountValuesBean.
 */
package com.ralretix.model;

import java.math.BigDecimal;
import java.util.List;

/** An option cycle with its amounts, as optionCycleListsPath lists it. */
public class OptionDateModel {

    private String id;
    private String name;
    private int cycle;
    /**
     * Stays null when the data has no amounts, so callers must check it before iterating.
     */
    private List<AmountValuesBean> amountValues;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCycle() {
        return cycle;
    }

    public List<AmountValuesBean> getAmountValues() {
        return amountValues;
    }

    /** One selectable nominal amount of an option cycle. */
    public static class AmountValuesBean {

        private BigDecimal amount;

        public BigDecimal getAmount() {
            return amount;
        }
    }
}
