/*
 * Html.fromHtml drops the tags and decodes entities, and trim removes the blank lines and spaces
 * around the text.
 */
package com.ralretix.util;

import android.text.Html;

/**
 * Turns a flash news item's HTML content into the plain text the timeline shows.
 */
public class ContentFormatter {

    public static String format(String content) {
        return Html.fromHtml(content).toString().trim();
    }
}
