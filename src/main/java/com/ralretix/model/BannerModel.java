/*
 * Carries one banner's image link and its forward value, which are the raw material for a
 * BannerBean.
 */
package com.ralretix.model;

/** A home banner, as appHomeTopDataPath lists it in bannerList. */
public class BannerModel {

    private String link;
    private String forward;

    public String getLink() {
        return link;
    }

    public String getForward() {
        return forward;
    }
}
