package com.weldatia.yuecoolchat.bean;

/**
 * The friend side of an add-friend request made from a group member's card.
 */
public class Friend {

    private String userId;
    private String nickName;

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
