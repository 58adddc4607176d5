/*
 * Serializable-free bean with getters and setters only, filled field by field. Each field starts
 * null until set.
 */
package com.weldatia.yuecoolchat.bean;

/**
 * A group member who may be switched on as the group's customer service (groupTabOn "1").
 */
public class MucServiceList {

    private String userUid;
    private String nickname;
    /**
     * Holds whatever name is set, with no checks.
     */
    private String userAvatarFileName;
    /**
     * Kept as text rather than a boolean, so callers compare it with the string "1".
     */
    private String groupTabOn;

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserAvatarFileName() {
        return userAvatarFileName;
    }

    public void setUserAvatarFileName(String userAvatarFileName) {
        this.userAvatarFileName = userAvatarFileName;
    }

    public String getGroupTabOn() {
        return groupTabOn;
    }

    public void setGroupTabOn(String groupTabOn) {
        this.groupTabOn = groupTabOn;
    }
}
