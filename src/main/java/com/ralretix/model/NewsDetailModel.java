package com.ralretix.model;

/** A news article, as the news detail returns it. */
public class NewsDetailModel {
}
