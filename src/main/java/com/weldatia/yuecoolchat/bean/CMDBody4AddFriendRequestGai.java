/*
 * Add-friend request body extended with three strings: a group id, an invited user's uid and
 * isForced, read and written only through plain accessors. groupUid and inviteUid start as null,
 * and isForced starts as Java's default null.
 */
package com.weldatia.yuecoolchat.bean;

import com.x52im.rainbowchat.im.dto.CMDBody4AddFriendRequest;

public class CMDBody4AddFriendRequestGai extends CMDBody4AddFriendRequest {
    private String groupUid = null; // 群id

    private String inviteUid=null; // 被邀请人的uid

    private String isForced; // 被邀请一方是否需要对方同意

    public String getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(String groupUid) {
        this.groupUid = groupUid;
    }

    public String getInviteUid() {
        return inviteUid;
    }

    public void setInviteUid(String inviteUid) {
        this.inviteUid = inviteUid;
    }

    public String getIsForced() {
        return isForced;
    }

    public void setIsForced(String isForced) {
        this.isForced = isForced;
    }

}
