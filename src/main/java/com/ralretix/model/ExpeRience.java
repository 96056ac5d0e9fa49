package com.ralretix.model;

/** An experience offer, as the experience response returns it. */
public class ExpeRience {
}
