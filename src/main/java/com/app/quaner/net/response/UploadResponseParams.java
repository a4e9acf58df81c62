/*
 * Wraps the info list of UploadBean entries; getInfo returns null until the field is filled.
 */
package com.app.quaner.net.response;

import java.util.List;

public class UploadResponseParams {
    private List<UploadBean> info;

    public List<UploadBean> getInfo() {
        return info;
    }
}
