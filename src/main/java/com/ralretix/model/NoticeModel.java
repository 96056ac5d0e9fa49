/*
 * Read-only single-field record; content stays null when not supplied.
 */
package com.ralretix.model;

/** A home circular, as appHomeTopDataPath lists it in circularsList. */
public class NoticeModel {

    private String content;

    public String getContent() {
        return content;
    }
}
