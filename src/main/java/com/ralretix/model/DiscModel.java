package com.ralretix.model;

/** A disc result, as the disc response returns it. */
public class DiscModel {
}
