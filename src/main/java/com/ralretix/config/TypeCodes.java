/*
 * Plain int constants passed as the type argument of ApiClient.request. No other values are named
 * here.
 */
package com.ralretix.config;

/**
 * Request methods of ApiClient.request: 0 GET, 1 POST, 2 silent GET.
 */
public class TypeCodes {
    public static final int typeGet = 0;
    public static final int typePost = 1;
    public static final int typeSilentGet = 2;
}
