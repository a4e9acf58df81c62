/*
 * Wraps the info list of login-or-register user entries; getInfo returns null until something
 * fills the field.
 */
package com.app.quaner.net.response;

import java.util.List;

public class LoginRegisterResponseParams {
    private List<LoginOrRegisterResponseInfoBean> info;

    public List<LoginOrRegisterResponseInfoBean> getInfo() {
        return info;
    }
}
