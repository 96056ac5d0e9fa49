/*
 * Pairs a slide's image URL with its type; both are set once, by the constructor.
 */
package com.ralretix.model;

/** A banner slide for BannerM, built from a BannerModel's link and forward type. */
public class BannerBean {

    private String url;
    private String type;

    public BannerBean(String url, String unused, String type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
