/*
 * Carries one area's display name and code; the same shape serves provinces and their child areas.
 */
package com.ralretix.model;

/** A province or city, as provincesPath and areaChildrenPath list it. */
public class CityModel {

    private String areaName;
    private String areaCode;

    public String getAreaName() {
        return areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }
}
