/*
 * A UserBean extended with mobile, gender, address, signature text and role name, all read-only
 * here and null until something fills them.
 */
package com.app.quaner.net.response;

import com.app.quaner.bean.UserBean;

public class LoginOrRegisterResponseInfoBean extends UserBean {
    private String mobile;
    private String gender;
    private String address;
    private String autograph;
    private String roleName;

    /**
     * Returns this same object, typed as its UserBean superclass, so changes through either
     * reference are shared.
     */
    public UserBean getUserBean() {
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGender() {
        return gender;
    }

    public String getAddress() {
        return address;
    }

    public String getAutograph() {
        return autograph;
    }

    public String getRoleName() {
        return roleName;
    }
}
