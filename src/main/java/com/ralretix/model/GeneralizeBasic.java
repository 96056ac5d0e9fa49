package com.ralretix.model;

/** The basic promotion summary, as the promotion response returns it. */
public class GeneralizeBasic {
}
