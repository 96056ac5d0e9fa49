/*
 * A mutable static default, so a screen that assigns it changes the starting code for the screens
 * opened after it.
 */
package com.ralretix.config;

/**
 * The stock code screens start from when none has been chosen yet.
 */
public class IndexCodes {
    public static String indexCode = "000001";
}
