/*
 * Mutable name and code pair with an explicit no-argument constructor, so it can be built empty
 * and filled through the setters, or created reflectively.
 */
package com.ralretix.model;

/** A stock search history entry, as stored in the "selects" preferences. */
public class JsonModel {

    private String name;
    private String code;

    public JsonModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
