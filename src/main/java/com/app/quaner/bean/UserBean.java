/*
 * Read-only user record holding an hx username, a nickname and a portrait URL;
 * GetUserByIdsResponseBean extends it.
 */
package com.app.quaner.bean;

/**
 * The user that MyDatabaseOperator stores.
 */
public class UserBean {
    private String hxUsername;
    private String nickName;
    private String portraitUrl;

    public String getHxUsername() {
        return hxUsername;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
