/*
 * Adds one field to MessagePartModel, so an instance also carries all the inherited message
 * getters.
 */
package com.ralretix.model;

/** An outside notice, as messagingPagesPath lists it: a message with its type. */
public class NoticePartModel extends MessagePartModel {

    private String outsideMsgType;

    public String getOutsideMsgType() {
        return outsideMsgType;
    }
}
