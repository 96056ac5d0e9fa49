package com.ralretix.app;

/**
 * The styled-attribute arrays of the app's own views, under the names the views read them by.
 */
public class ViewAttrs {
    public static final class Styleable {
        public static final int[] bannerM = R.styleable.BannerM;
        public static final int[] DashedLine = R.styleable.DashedLine;
        public static final int[] ExpandableTextView = R.styleable.ExpandableTextView;
    }
}
