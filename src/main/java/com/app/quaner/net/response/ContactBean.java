/*
 * One contact with an id, name, mobile, hx username and nickname; only nickname has a setter.
 * Because it is Serializable, ContactDetailActivity can receive it as an Intent extra.
 * ContactAdapter groups contacts by name.
 */
package com.app.quaner.net.response;

import java.io.Serializable;

public class ContactBean implements Serializable {
    private String id;
    private String name;
    private String mobile;
    private String hxUsername;
    private String nickName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHxUsername() {
        return hxUsername;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
