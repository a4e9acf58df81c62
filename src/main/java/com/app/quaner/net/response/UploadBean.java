/*
 * Holds the url of one uploaded file, null until something fills it.
 */
package com.app.quaner.net.response;

public class UploadBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
