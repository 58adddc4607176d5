/*
 * A plain holder filled through its setters, with the same fields as DynamicUserBean.
 */
package com.weldatia.yuecoolchat.logic.mine.bean;

/**
 * A group administrator; the userUid "-1" and "-2" rows are the list's add and remove buttons.
 */
public class UserBaseAdmin {

    private String userUid;
    private String nickname;
    private String userAvatarFileName;

    public UserBaseAdmin() {
    }

    /**
     * Builds a row that has only a uid, as the add and remove button rows need; nickname and
     * avatar stay null.
     */
    public UserBaseAdmin(String userUid) {
        this.userUid = userUid;
    }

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
}
