package com.ralretix.model;

/** A news list entry, as the news list returns it. */
public class NewsModel {
}
