/*
 * One instance handles every outcome of its request, so an implementation must deal with all three
 * methods.
 */
package com.ralretix.callback;

/**
 * Result of an ApiClient request, delivered on the main thread. ApiClient hands the body of a
 * successful reply to onError and the message of a failed one to onSuccess; onProgress gets the
 * 403 status: 0 not logged in, 1 logged in on another device.
 */
public interface DownloadCallback {
    void onSuccess(String result);

    void onError(String result);

    /**
     * HoldPagesFragment opens the login screen for either status.
     */
    void onProgress(int status);
}
