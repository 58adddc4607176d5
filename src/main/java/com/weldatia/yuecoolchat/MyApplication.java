package com.weldatia.yuecoolchat;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.network.http.bigfile.BigFileDownloadManager;
import com.weldatia.yuecoolchat.network.http.bigfile.BigFileUploadManager;

/**
 * The application: holds the IM client manager, the big-file transfer managers, the video cache
 * proxy and the in-call flag, and points the HTTP clients at the hosts from config.xml.
 */
public class MyApplication extends Application
{
    /** -1 until AppStart runs; PortalActivity restarts the app through the launcher when it is still -1. */
    public static int appHearthCheckFlag = -1;

    private static MyApplication self = null;

    private IMClientManager imClientManager = null;
    private BigFileUploadManager bigFileUploadManager = null;
    private BigFileDownloadManager bigFileDownloadManager = null;
    private HttpProxyCacheServer proxy = null;
    /** 当前是否正在音视频通话中 */
    private boolean inP2PVideoGroup = false;

    @Override
    public void onCreate()
    {
        super.onCreate();
        self = this;
        // The shop's client also sets OkGo's shared client, so it goes first and the app's own wins.
        com.yk.shopping.http.HttpClient.getInstance().init(this, getString(R.string.shop_host));
        HttpUtil.init(this, getString(R.string.http_host));
    }

    public static MyApplication getInstance(Context context)
    {
        return (MyApplication) context.getApplicationContext();
    }

    public static MyApplication getInstance2()
    {
        return self;
    }

    public IMClientManager getIMClientManager()
    {
        if (imClientManager == null)
            imClientManager = new IMClientManager(this);
        return imClientManager;
    }

    public BigFileUploadManager getBigFileUploadManager()
    {
        if (bigFileUploadManager == null)
            bigFileUploadManager = new BigFileUploadManager(this);
        return bigFileUploadManager;
    }

    public BigFileDownloadManager getBigFileDownloadManager()
    {
        if (bigFileDownloadManager == null)
            bigFileDownloadManager = new BigFileDownloadManager(this);
        return bigFileDownloadManager;
    }

    /** The local proxy that caches videos while they play. */
    public static HttpProxyCacheServer getProxy(Context context)
    {
        MyApplication app = getInstance(context);
        if (app.proxy == null)
            app.proxy = new HttpProxyCacheServer(app);
        return app.proxy;
    }

    public boolean isInP2PVideoGroup()
    {
        return inP2PVideoGroup;
    }

    public void setInP2PVideoGroup(boolean inP2PVideoGroup)
    {
        this.inP2PVideoGroup = inP2PVideoGroup;
    }
}
