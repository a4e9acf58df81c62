/*
 * Holds a notice id, which has a getter but no setter.
 */
package com.app.quaner.bean;

public class NoticeBean {
    private String id;

    public String getId() {
        return id;
    }
}
