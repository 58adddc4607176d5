/*
 * Supplies the explanation dialog that AndPermission shows before asking for notification
 * permission, as registered in PermissionManager.requestNotification. The dialog puts the app name
 * into the rationale text and hands the user's choice back to the library through the
 * RequestExecutor.
 */
package com.weldatia.yuecoolchat.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.selsatec.android.ToolKits;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.weldatia.yuecoolchat.R;

import java.text.MessageFormat;

/**
 * 申请系统通知权限时弹窗提示用户，由用户选择前往设置或取消
 */
public class NotifyRationale implements Rationale<Void> {

    @Override
    public void showRationale(Context context, Void data, final RequestExecutor executor) {
        Resources resources = context.getResources();
        String message = resources.getString(R.string.rb_message_notification_rationale);
        // MessageFormat fills {0} with the app name and treats apostrophes as quote marks, so a
        // literal apostrophe in the resource text must be doubled.
        message = MessageFormat.format(message, ToolKits.getAppName(context));
        // Not cancelable, so the request only moves on through one of the two buttons: execute
        // continues it, cancel ends it.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.rb_permission_setting_title)
                .setMessage(message)
                .setPositiveButton(R.string.rb_permission_setting_btn_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                }).show();
    }

}
