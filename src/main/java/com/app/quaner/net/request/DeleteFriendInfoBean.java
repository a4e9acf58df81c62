/*
 * Request holder for one mobile number, with a setter and no getter.
 */
package com.app.quaner.net.request;

public class DeleteFriendInfoBean {
    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
