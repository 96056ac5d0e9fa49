package com.ralretix.model;

/** A user the current user promoted, as promotionUserPagesPath lists it. */
public class GeneralizeUserModel {
}
