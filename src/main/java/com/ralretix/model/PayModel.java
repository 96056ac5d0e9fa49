/*
 * Read-only holder of one url string; null when not supplied.
 */
package com.ralretix.model;

/** A payment page link, as the H5 and quick bank pay paths return it. */
public class PayModel {

    private String url;

    public String getUrl() {
        return url;
    }
}
