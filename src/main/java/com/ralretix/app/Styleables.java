package com.ralretix.app;

/**
 * BannerM's styled-attribute array under the name BannerM reads it by.
 */
public class Styleables {
    public static final class BannerStyleable {
        public static final int[] bannerM = R.styleable.BannerM;
    }
}
