/*
 * Holds a content string and a list of TransmitGroupMessage entries, and fromJSON rebuilds an
 * instance from JSON with Gson.
 */
package com.weldatia.yuecoolchat.logic.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class TransmitGroupBean implements Serializable {

    private String content;
    private List<TransmitGroupMessage> messages;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<TransmitGroupMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<TransmitGroupMessage> messages) {
        this.messages = messages;
    }

    /**
     * Builds a fresh Gson per call. JSON keys match the field names content and messages, and
     * absent keys leave those fields null. A null input returns null, and malformed text throws
     * JsonSyntaxException.
     */
    public static TransmitGroupBean fromJSON(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, TransmitGroupBean.class);
    }
}
