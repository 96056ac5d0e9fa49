/*
 * Hands every message to RalreTixLocation's instance, which does the showing.
 */
package com.ralretix.view;

import com.ralretix.app.RalreTixLocation;

/**
 * Shows a short toast from any thread; a null message shows nothing.
 */
public class ToastUtil {

    public static void show(String message) {
        RalreTixLocation.getInstance().showToast(message);
    }
}
