/*
 * Read-only search row; favorite is a primitive, so a result without the flag reads as not a
 * favourite.
 */
package com.ralretix.model;

/** A stock search result, as selectStockPath lists it. */
public class SelectStockModel {

    private String name;
    private String code;
    private boolean favorite;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
