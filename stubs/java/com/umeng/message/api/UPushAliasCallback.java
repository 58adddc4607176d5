// Stand-in for Umeng push's UPushAliasCallback (com.umeng.message.api): the answer of
// PushAgent.setAlias.
package com.umeng.message.api;

public interface UPushAliasCallback {

    void onMessage(boolean isSuccess, String message);
}
