package com.weldatia.yuecoolchat.bean;

/**
 * The account found for a phone and SMS code (user/phoneCode): login name and password.
 */
public class WxBean {

    private String userMail;
    private String userPsw;

    public String getUserMail() {
        return userMail;
    }

    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }

    public String getUserPsw() {
        return userPsw;
    }

    public void setUserPsw(String userPsw) {
        this.userPsw = userPsw;
    }
}
