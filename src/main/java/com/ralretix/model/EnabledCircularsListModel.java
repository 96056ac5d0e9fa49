/*
 * Carries the text content of one enabled circular.
 */
package com.ralretix.model;

/** An enabled circular, as enabledCircularsListPath lists it. */
public class EnabledCircularsListModel {

    private String content;

    public String getContent() {
        return content;
    }
}
