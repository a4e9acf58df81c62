/*
 * Wraps the info list of GetUserByIdsResponseBean entries from a reply; getInfo returns null until
 * something fills the field.
 */
package com.app.quaner.net.response;

import java.util.List;

public class GetUserByIdsResponseParams {
    private List<GetUserByIdsResponseBean> info;

    public List<GetUserByIdsResponseBean> getInfo() {
        return info;
    }
}
