package com.ralretix.model;

/** The user's option summary, as the my-option response returns it. */
public class MyOptionModel {
}
