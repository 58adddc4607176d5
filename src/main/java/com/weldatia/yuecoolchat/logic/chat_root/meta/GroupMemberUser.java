/*
 * A mutable group-member record with the user id, group id, in-group nickname, general nickname
 * and avatar file name, each a plain getter/setter pair.
 */
package com.weldatia.yuecoolchat.logic.chat_root.meta;

import java.io.Serializable;

public class GroupMemberUser implements Serializable {
    private String user_uid;
    private String g_id;
    /**
     * Kept apart from nickname below; nothing here chooses between the two, so display code must
     * pick one and fall back itself.
     */
    private String nickname_ingroup;// 昵称（本群呢称）
    private String nickname;// 昵称
    private String userAvatarFileName;

    /**
     * All fields start null, so a member is built empty and filled through the setters one by one.
     */
    public GroupMemberUser() {
    }

    public String getUser_uid() {
        return user_uid;
    }

    public void setUser_uid(String user_uid) {
        this.user_uid = user_uid;
    }

    public String getG_id() {
        return g_id;
    }

    public void setG_id(String g_id) {
        this.g_id = g_id;
    }

    public String getNickname_ingroup() {
        return nickname_ingroup;
    }

    public void setNickname_ingroup(String nickname_ingroup) {
        this.nickname_ingroup = nickname_ingroup;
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
