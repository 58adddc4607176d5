/*
 * A Serializable holder for one saved entry, filled through its setters and passable in an Intent.
 */
package com.weldatia.yuecoolchat.logic.mine.bean;

import java.io.Serializable;

/**
 * A collected message: its id, message type (MsgTypes), content, the sender's nickname and when.
 */
public class MineCollectBean implements Serializable {

    private int id;
    private int type;
    /**
     * Stored as one string whatever the type; reading it according to type is left to the caller.
     */
    private String content;
    private String nickname;
    /**
     * Kept as a string, with no date parsing here.
     */
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
