/*
 * Keeps three string fields with a plain getter and setter each and no checks, so any field not
 * set stays null; userUid and userId are stored as two separate values.
 */
package com.weldatia.yuecoolchat.bean;

/**
 * A user as the blacklist and search replies list them.
 */
public class User {

    private String userUid;
    private String userId;
    private String nickName;

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
