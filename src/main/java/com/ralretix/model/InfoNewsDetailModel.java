package com.ralretix.model;

/** An information news article, as the info news detail returns it. */
public class InfoNewsDetailModel {
}
