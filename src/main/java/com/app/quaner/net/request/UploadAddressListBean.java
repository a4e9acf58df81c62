/*
 * Name and mobile pair; because it is Serializable, AddFriendActivity can return it as an Intent
 * extra.
 */
package com.app.quaner.net.request;

import java.io.Serializable;

public class UploadAddressListBean implements Serializable {
    private String name;
    private String mobile;

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
