/*
 * Supplies the explanation dialog that PermissionManager.requestPermission registers for runtime
 * permission requests. It turns the raw permission strings into display names, formats them with
 * the app name into the same text the settings dialog uses, and lets the user continue or cancel
 * the request.
 */
package com.weldatia.yuecoolchat.permission;

import android.content.Context;
import android.content.DialogInterface;

import com.selsatec.android.ToolKits;
import com.selsatec.android.widget.alert.AlertDialog;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;
import com.weldatia.yuecoolchat.R;

import java.text.MessageFormat;
import java.util.List;

/**
 * 申请运行时权限时弹窗提示用户，由用户选择继续申请或取消
 */
public final class RuntimeRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        List<String> permissionNames = Permission.transformText(context, permissions);
        // {0} receives the app name and {1} the list of names, which MessageFormat renders through
        // the list's toString as a bracketed, comma-separated list.
        String message = MessageFormat.format(context.getResources().getString(R.string.rb_permission_setting_content)
                , ToolKits.getAppName(context), permissionNames);
        // Cannot be dismissed by back or an outside touch; execute resumes the pending request and
        // cancel ends it.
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
