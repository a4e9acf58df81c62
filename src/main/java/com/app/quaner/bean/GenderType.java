/*
 * Gender values, with the string codes 1 and 2 sent as the update's gender.
 */
package com.app.quaner.bean;

public enum GenderType {
    MALE("1"), FEMALE("2");

    private final String type;

    GenderType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
