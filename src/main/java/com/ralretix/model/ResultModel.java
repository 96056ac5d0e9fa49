/*
 * Mutable pair of a done flag and a message; done starts false, so an object that is never set
 * reads as not done.
 */
package com.ralretix.model;

/** The outcome of a request, built from the response's code and message. */
public class ResultModel {

    private boolean done;
    private String message;

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
