package com.melvirex.helper;

import com.google.gson.JsonObject;

/**
 * The payload of a push that opens the app (AppStart): the start tag and, for a call, the call
 * invitation as sent over IM.
 */
public class MobBean {

    /** the AppStart tag, as a number (2 = an incoming call) */
    private String type;
    private JsonObject localInvitation;

    public String getType() {
        return type;
    }

    public JsonObject getLocalInvitation() {
        return localInvitation;
    }
}
