/*
 * Holds one user's settings within a group as plain fields with getters and setters. There is no
 * logic or validation here.
 */
package com.weldatia.yuecoolchat.logic.chat_group.utils;

/**
 * All int fields default to 0 until set, and clusterName defaults to null. Their values are not
 * interpreted anywhere in this class.
 */
public class UserClusterVo {
    private String clusterName;

    private int allowPrivateChat;

    private int identity;

    private int stopTalk;

    private int status;

    private int gmute;

    public int getAllowPrivateChat()
    {
        return allowPrivateChat;
    }

    public void setAllowPrivateChat(int allowPrivateChat)
    {
        this.allowPrivateChat = allowPrivateChat;
    }

    public String getClusterName()
    {
        return clusterName;
    }

    public void setClusterName(String clusterName)
    {
        this.clusterName = clusterName;
    }

    public int getIdentity()
    {
        return identity;
    }

    public void setIdentity(int identity)
    {
        this.identity = identity;
    }

    public int getStopTalk()
    {
        return stopTalk;
    }

    public void setStopTalk(int stopTalk)
    {
        this.stopTalk = stopTalk;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getGmute()
    {
        return gmute;
    }

    public void setGmute(int gmute)
    {
        this.gmute = gmute;
    }
}
