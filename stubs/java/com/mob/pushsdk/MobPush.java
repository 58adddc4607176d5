// Stand-in for MobPush (com.mob.pushsdk). Push is a service that is not rebuilt: the alias and the
// foreground setting are kept in this process only and no push server is contacted.
package com.mob.pushsdk;

public class MobPush {

    private static volatile String alias;
    private static volatile boolean foregroundHiddenNotification;

    public static void setAlias(String newAlias) {
        alias = newAlias;
    }

    public static void setAppForegroundHiddenNotification(boolean hidden) {
        foregroundHiddenNotification = hidden;
    }
}
