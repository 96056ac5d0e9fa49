/*
 * A static helper attaches arguments to a given dialog; show tags it with the subclass's simple
 * name.
 */
package com.ralretix.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A DialogFragment built with its arguments and shown on a fragment manager.
 */
public abstract class BaseDialog extends DialogFragment {

    public static <T extends BaseDialog> T newInstance(T dialog, Bundle args) {
        dialog.setArguments(args);
        return dialog;
    }

    public void show(FragmentManager fm) {
        // Each subclass thus shows under its own tag.
        show(fm, getClass().getSimpleName());
    }
}
