/*
 * Carries just the image link of one banner entry.
 */
package com.ralretix.model;

/** A banner image, as bannerListPath lists it. */
public class Banner {

    private String link;

    public String getLink() {
        return link;
    }
}
