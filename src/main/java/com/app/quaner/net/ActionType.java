/*
 * Action names passed with a request bean to CommonUtils.getParams; GenderActivity and
 * NameActivity use UPDATEUSERINFO.
 */
package com.app.quaner.net;

public class ActionType {
    public static final String GETADDRESSLIST = "getAddressList";
    public static final String UPLOADADDRESSLIST = "uploadAddressList";
    public static final String DELADDRESSLIST = "delAddressList";
    public static final String GETUSERBYIDS = "getUserByIds";
    public static final String GETUSERINFO = "getUserInfo";
    public static final String UPDATEUSERINFO = "updateUserInfo";
}
