package com.app.quaner.net.request;

/**
 * Only the fields that are set are sent, so the server changes those alone.
 */
public class UpdateUserInfoBean {
    private String portraitUrl;
    private String nickName;
    private String gender;
    private String address;
    private String autograph;

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }
}
