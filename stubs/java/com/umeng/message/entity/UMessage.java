// Stand-in for Umeng push's UMessage (com.umeng.message.entity): one pushed message, as its raw
// JSON body.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

    public String title;
    public String text;
    public String activity;

    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        JSONObject body = raw.optJSONObject("body");
        JSONObject src = body != null ? body : raw;
        title = src.optString("title");
        text = src.optString("text");
        activity = src.optString("activity");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
