/*
 * Carries the profile text that FragInfo turns into rows: name, code, industry, listing date and
 * total shares.
 */
package com.ralretix.model;

/** A listed company's profile, as the company info response returns it. */
public class CompanyInfoModel {

    /**
     * All values are kept as text and shown as they were received.
     */
    private String name;
    private String code;
    private String industry;
    private String listingDate;
    /** Total shares in 亿股. */
    private String totalShares;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getIndustry() {
        return industry;
    }

    public String getListingDate() {
        return listingDate;
    }

    public String getTotalShares() {
        return totalShares;
    }
}
