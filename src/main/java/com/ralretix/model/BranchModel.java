/*
 * Carries one branch's bank name and its cnaps code, both as text.
 */
package com.ralretix.model;

/** A bank branch, as cnapsListPath lists it. */
public class BranchModel {

    private String bnkName;
    private String cnaps;

    public String getBnkName() {
        return bnkName;
    }

    public String getCnaps() {
        return cnaps;
    }
}
