/*
 * Read-only message record; NoticePartModel extends it, so a field or getter added here also
 * appears on every outside notice.
 */
package com.ralretix.model;

/** An inside message, as messagingPagesPath lists it. */
public class MessagePartModel {

    private String title;
    private String createTime;
    private String content;
    /**
     * Primitive boolean, so a missing value reads as false.
     */
    private boolean hasRead;
    private String id;

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public String getId() {
        return id;
    }
}
