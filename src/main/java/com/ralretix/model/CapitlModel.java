/*
 * Carries the account's available balance as an exact BigDecimal and its frozen capital as the
 * reply's text.
 */
package com.ralretix.model;

import java.math.BigDecimal;

/** The capital account, as capitalAccountPath returns it. */
public class CapitlModel {

    private BigDecimal availableBalance;
    private String frozenCapital;

    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }

    public String getFrozenCapital() {
        return frozenCapital;
    }
}
