/*
 * Holds one bound card's details, all as text and with no setters.
 */
package com.ralretix.model;

import java.io.Serializable;

/** A bound bank card, as myBankCardListPath lists it. */
public class BankModel implements Serializable {

    /**
     * Fixed at 1 rather than computed from the class shape, so recompiling does not change the
     * serialized form's id.
     */
    private static final long serialVersionUID = 1L;

    private String bankName;
    private String bankCard;
    private String name;
    private String branchName;
    private String phone;
    private String bankIconLink;
    private String id;

    public String getBankName() {
        return bankName;
    }

    public String getBankCard() {
        return bankCard;
    }

    public String getName() {
        return name;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getPhone() {
        return phone;
    }

    public String getBankIconLink() {
        return bankIconLink;
    }

    public String getId() {
        return id;
    }
}
