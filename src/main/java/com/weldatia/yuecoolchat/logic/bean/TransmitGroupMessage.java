/*
 * Every accessor stores or returns its field unchanged with no checks, and the class is
 * Serializable, so a record can be passed whole between screens; the date is a plain long and the
 * type a plain int, and this class gives neither a unit nor a set of codes.
 */
package com.weldatia.yuecoolchat.logic.bean;

import java.io.Serializable;

/**
 * One message inside a forwarded chat record: sender, time, text and message type.
 */
public class TransmitGroupMessage implements Serializable {

    private String sendId;
    private String sendNickName;
    /**
     * Both primitives default to 0 when never set, so a message read back without them reports
     * time zero and type zero rather than null.
     */
    private long date;
    private String text;
    private int type;

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getSendNickName() {
        return sendNickName;
    }

    public void setSendNickName(String sendNickName) {
        this.sendNickName = sendNickName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
