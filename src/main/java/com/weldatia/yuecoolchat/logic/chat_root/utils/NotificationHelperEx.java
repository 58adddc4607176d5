package com.weldatia.yuecoolchat.logic.chat_root.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selsatec.android.NotificationHelper;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;

/**
 * 顶部通知栏（notification）有关显示的工具类。
 * 对{@link NotificationHelper}的扩展，根据本App消息提示音的设置补全最后一个参数。
 *
 */
public class NotificationHelperEx
{
    /**
     * 添加一条通知到通知条上
     *
     * @param notificationIdentIdentify 通知id
     * @param context       context
     * @param intent        点击该notification要启动的Intent
     * @param iconOfResID   小图标
     * @param tickerInfo    滚动消息
     * @param aTitle        标题
     * @param infoText      内容文本
     * @param isPlaySound   是否播放声音（如通知音）
     * @param isVibrate     是否伴随震动
     */
    public static NotificationManager addNotificaction(int notificationIdentIdentify, Context context, Intent intent, int iconOfResID, String tickerInfo, String aTitle, String infoText, boolean isPlaySound, boolean isVibrate)
    {
        // 最后一个参数取本App消息提示音开关的反值
        return NotificationHelper.addNotificaction(notificationIdentIdentify, context, intent, iconOfResID, tickerInfo, aTitle, infoText, isPlaySound, isVibrate, !PreferencesToolkits.isAPPMsgToneOpen(context));
    }

    /**
     * 添加一条音视频类通知到通知条上
     *
     * @param notificationIdentIdentify 通知id
     * @param context       context
     * @param intent        点击该notification要启动的Intent
     * @param iconOfResID   小图标
     * @param tickerInfo    滚动消息
     * @param aTitle        标题
     * @param infoText      内容文本
     * @param isPlaySound   是否播放声音（如通知音）
     * @param isVibrate     是否伴随震动
     */
    public static NotificationManager addAVNotificaction(int notificationIdentIdentify, Context context, Intent intent, int iconOfResID, String tickerInfo, String aTitle, String infoText, boolean isPlaySound, boolean isVibrate)
    {
        // 最后一个参数取本App消息提示音开关的反值
        return NotificationHelper.addAVNotificaction(notificationIdentIdentify, context, intent, iconOfResID, tickerInfo, aTitle, infoText, isPlaySound, isVibrate, !PreferencesToolkits.isAPPMsgToneOpen(context));
    }
}
