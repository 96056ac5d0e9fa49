package com.ralretix.model;

/** An app upgrade check result, as the upgrade check returns it. */
public class CherkUpgradeModel {
}
