/*
 * Kept as hex strings rather than colour ints, and mutable, so they are parsed wherever they are
 * used.
 */
package com.ralretix.config;

/**
 * Tab text colours for Color.parseColor: selected and unselected.
 */
public class ThemeColors {
    public static String primaryColor = "#3e59a7";
    public static String grayColor = "#999999";
}
