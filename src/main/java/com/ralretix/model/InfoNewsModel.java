/*
 * Read-only news entry whose four fields, createTime included, are kept as the received strings; a
 * missing field stays null, so list rows must handle null before display.
 */
package com.ralretix.model;

/** An information news entry, as the info news list returns it. */
public class InfoNewsModel {

    private String coverUrl;
    private String title;
    private String createTime;
    private String content;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }
}
