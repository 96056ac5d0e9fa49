/*
 * Two independent read-only flags, one for inside and one for outside messages; both read false
 * when absent.
 */
package com.ralretix.model;

/** The unread message flags, as messagingRemindPath returns them. */
public class RemindModel {

    private boolean hasInsideMessage;
    private boolean hasOutsideMessage;

    public boolean isHasInsideMessage() {
        return hasInsideMessage;
    }

    public boolean isHasOutsideMessage() {
        return hasOutsideMessage;
    }
}
