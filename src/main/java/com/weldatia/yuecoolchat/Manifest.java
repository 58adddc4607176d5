/*
 * Groups string constants that name four custom push-related permissions, nested in a permission
 * class so they read as Manifest.permission.NAME.
 */
package com.weldatia.yuecoolchat;

public final class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.guoxuerongmei.app.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.guoxuerongmei.app.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.guoxuerongmei.app.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.guoxuerongmei.app.permission.PUSH_WRITE_PROVIDER";
    }
}
