/*
 * A single-method interface, so a lambda can implement it.
 */
package com.ralretix.callback;

/**
 * Told whether the fields bound to a button are all filled.
 */
public interface BooleanCallback {
    void onToggled(boolean enabled);
}
