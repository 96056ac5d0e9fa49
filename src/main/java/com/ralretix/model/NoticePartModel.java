package com.ralretix.model;

/** An outside notice, as messagingPagesPath lists it. */
public class NoticePartModel {

    private String title;
    private String createTime;
    private String content;
    private boolean hasRead;
    private String id;
    private String outsideMsgType;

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

    public String getOutsideMsgType() {
        return outsideMsgType;
    }
}
