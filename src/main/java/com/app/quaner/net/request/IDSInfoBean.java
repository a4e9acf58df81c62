/*
 * Request holder for a list of id strings, set through setIds.
 */
package com.app.quaner.net.request;

import java.util.List;

public class IDSInfoBean {
    private List<String> ids;

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
