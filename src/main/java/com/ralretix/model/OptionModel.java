package com.ralretix.model;

/** A favourite stock, as favoriteStockListPath lists it. */
public class OptionModel {

    private String code;

    public String getCode() {
        return code;
    }
}
