package com.ralretix.model;

/** A configuration entry, as the configuration list returns it. */
public class ConfigurationModel {
}
