/*
 * Reacts to the IM SDK's connection callbacks by notifying UI observers, keeping friend presence
 * in step and starting the follow-up data fetches after a successful login. A link close and each
 * login response call the network observer with null arguments, so the observer must read the
 * current state itself. A successful login also fires the one-shot launch observer. It then
 * refreshes friends and groups, pulls missed messages, push messages and friend requests, and
 * flips the first-login flag so that only the first successful login in this listener's life
 * passes "0".
 */
package com.weldatia.yuecoolchat.network.im;

import android.content.Context;
import android.util.Log;

import com.selsatec.android.widget.WidgetUtils;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.network.http.async.QueryOfflineBeAddFriendsReqAsync;
import com.weldatia.yuecoolchat.network.http.async.QueryOfflineChatMsgAsync;
import com.weldatia.yuecoolchat.network.http.async.QueryOnlineChatMsgAsync;
import com.weldatia.yuecoolchat.network.http.async.QueryPushChatMsgAsync;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

import java.text.MessageFormat;
import java.util.Observer;

import net.x52im.mobileimsdk.android.event.ChatBaseEvent;

public class ChatBaseEventListener implements ChatBaseEvent
{
	private static final String TAG = ChatBaseEventListener.class.getSimpleName();

	/** 是否是第一次登陆（"0"：是，"1"：不是） */
	private String isdel = "0";
    
    /**
     * Used for the application singleton lookups, the failure toast's string resource and as the
     * context handed to each async query.
     */
    private Context context = null;
    // 等待服务登陆成功的观察者
    private Observer loginOkForLaunchObserver = null;
    // 观察聊天网络连接变化的观察者
    private Observer networkStatusObserver = null;
    
    public ChatBaseEventListener(Context context)
    {
        this.context = context;
    }
    
    @Override
    public void onLinkClose(int code)
    {
        // After notifying the UI, every friend in the roster provider is marked offline, because
        // presence can't be known without the link.
        Log.e(TAG, "服务器连接已断开，error："+code);
        // 通知界面
        if(networkStatusObserver != null)
            this.networkStatusObserver.update(null, null);
        // 离线朋友
        MyApplication.getInstance(context).getIMClientManager().getFriendsListProvider().offlineAll();
    }
    
    @Override
    public void onLoginResponse(int code)
    {
        // Only code 0 counts as success. Any other code is formatted into the
        // login_failure_by_code string and shown as an error toast, and the network observer is
        // notified in both cases.
        if(code == 0)
        {
            Log.i(TAG, "连接IM服务器成功！服务端响应码="+code);
            
            if(loginOkForLaunchObserver != null)
            {
                // The observer gets the code (0) as its argument and is then cleared, so it fires
                // once. A later login reports to it only if it is set again through the setter.
                loginOkForLaunchObserver.update(null, code);
                // 通知观察者后观察者的引用就没用了，因此置要null，让GC尽快回收它
                loginOkForLaunchObserver = null;
            }
            
            // 连接IM服务器成功后马上获取"实时"离线消息
            afterLinkSucess();
        }
        else
        {
            WidgetUtils.showToast(this.context
                    , MessageFormat.format(this.context.getResources().getString(R.string.login_failure_by_code), code)
                    , WidgetUtils.ToastType.ERROR);
            Log.e(TAG, "与IM服务器连接失败，错误代码："+code);
        }
        
        // 通知界面
        if(networkStatusObserver != null)
            this.networkStatusObserver.update(null, null);
    }

    /**
     * 连接IM服务器成功后马上获取"实时"离线消息
     */
    private void afterLinkSucess()
    {
        // 连接成功就获取好友列表
        MyApplication.getInstance(context).getIMClientManager().getFriendsListProvider().refreshRosterAsync(this.context);
        // 获取群的信息
        MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().refreshGroupsListAsync(this.context);

        // 开始重新拉取消息 支持漫游
        if(SharedPreferencesUtils.getInt(context,"roaming_msg",2)==1){
            // The roaming_msg preference defaults to 2, so only an explicit 1 uses the online
            // query. isdel is "0" for both message queries on the first successful login and "1"
            // on later ones, because it is changed only after those queries are started.
            new QueryOnlineChatMsgAsync(context).execute(null,isdel);
        }else{
            new QueryOfflineChatMsgAsync(context).execute(null,isdel);
        }
        //单次消息推送
        new QueryPushChatMsgAsync(context).execute(null,isdel);
        //不是第一次登录
        isdel="1";
        //请求离线期间收到的添加好友请求
        new QueryOfflineBeAddFriendsReqAsync(context).execute();

    }

    public Observer getLoginOkForLaunchObserver() {
        return loginOkForLaunchObserver;
    }

    /**
     * Set this before logging in to be told once of a successful login; it is nulled right after
     * it is notified.
     */
    public void setLoginOkForLaunchObserver(Observer loginOkForLaunchObserver) {
        this.loginOkForLaunchObserver = loginOkForLaunchObserver;
    }

    public Observer getNetworkStatusObserver() {
        return networkStatusObserver;
    }

    /**
     * This observer receives update(null, null) on every link close and every login response,
     * whether the login succeeded or failed.
     */
    public void setNetworkStatusObserver(Observer networkStatusObserver) {
        this.networkStatusObserver = networkStatusObserver;
    }
}
