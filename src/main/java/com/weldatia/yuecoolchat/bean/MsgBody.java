package com.weldatia.yuecoolchat.bean;

import com.google.gson.Gson;

/**
 * The extra field a message body may carry: which client type (pcTypeMsg) sent it.
 */
public class MsgBody {

    private String pcTypeMsg;

    public static MsgBody parseFromSender(String json) {
        return new Gson().fromJson(json, MsgBody.class);
    }

    public String getPcTypeMsg() {
        return pcTypeMsg;
    }
}
