/*
 * Read-only news list entry; title, source and createTime are raw strings that stay null when
 * absent, so display code must handle null.
 */
package com.ralretix.model;

/** A news list entry, as the news list returns it. */
public class NewsModel {

    private String title;
    private String source;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getCreateTime() {
        return createTime;
    }
}
