/*
 * Carries one report's date and earnings per share, plus its net profit and revenue in 亿元, all as
 * text; FragFinance formats each report into a row.
 */
package com.ralretix.model;

/** A finance info entry, as the finance info list returns it: one report, amounts in 亿元. */
public class FinanceInfoModel {

    private String reportDate;
    private String eps;
    private String netProfit;
    private String revenue;

    public String getReportDate() {
        return reportDate;
    }

    public String getEps() {
        return eps;
    }

    public String getNetProfit() {
        return netProfit;
    }

    public String getRevenue() {
        return revenue;
    }
}
