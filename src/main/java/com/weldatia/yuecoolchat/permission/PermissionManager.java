/*
 * Wraps AndPermission requests for groups of runtime permissions and reports the results to
 * java.util.Observer callbacks. Each group method builds its permission array and, except for
 * storage, a default denied observer that logs and toasts when the caller gives none, then
 * delegates to requestPermission. requestPermission attaches RuntimeRationale, passes translated
 * permission names to the observers and, when allowed and a permission is permanently denied,
 * opens showSettingDialog, which leads to setPermission and the app-settings screen. Notification
 * permission takes a separate path through requestNotification and NotifyRationale.
 */
package com.weldatia.yuecoolchat.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import androidx.annotation.NonNull;

import com.selsatec.android.ToolKits;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.weldatia.yuecoolchat.R;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PermissionManager {

    private static final String TAG = "PermissionManager";

    /**
     * Request code handed to the settings-screen launch in setPermission; nothing in this class
     * reads it back.
     */
    private static final int REQUEST_CODE_SETTING = 7001;
    

    /*************************************************************************************************************************
     * 					定位权限 - Begin
     *************************************************************************************************************************
     */
    public static void requestPermission_LOCATION(final Activity activity, final Observer obsOnGranted, final Observer obsOnDenied) {
        // Coarse and fine location are asked for in one request, so a single granted or denied
        // callback covers both.
        final String[] permissions = {
                Permission.ACCESS_COARSE_LOCATION,
                Permission.ACCESS_FINE_LOCATION
        };

        // When the caller passes no denied observer, this default logs and shows a long warning
        // toast naming the denied permissions; a caller-supplied observer replaces it entirely, so
        // the toast then does not appear.
        Observer onDeniedObserver = obsOnDenied != null ? obsOnDenied : new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // arg is the translated name list that requestPermission passes to update, so the
                // cast holds for observers called from there.
                List<String> denyList = (List<String>) arg;
                // The list is the first MessageFormat argument and is rendered through its
                // toString, giving a bracketed, comma-separated list of names.
                String message = MessageFormat.format(activity.getResources().getString(R.string.rb_permission_fail_to_cancel), denyList);
                Log.w(TAG, "[动态权限onDenied]" + message);
                WidgetUtils.showToastLong(activity, message, WidgetUtils.ToastType.WARN);
            }
        };
        // Location always opts into the go-to-settings dialog when a permission is permanently
        // denied.
        requestPermission(activity, obsOnGranted, onDeniedObserver, true, permissions);
    }
    /*************************************************************************************************************************
     * 					定位权限 - End
     *************************************************************************************************************************
     */


    /*************************************************************************************************************************
     * 					SD卡读 & 写 权限 - Begin
     *************************************************************************************************************************
     */
    /**
     * 获取SDCARD读写权限（READ_EXTERNAL_STORAGE 和 WRITE_EXTERNAL_STORAGE）
     *
     * @param activity                 Activity
     * @param obsOnGranted             全部权限通过时的回调（可为null）
     * @param obsOnDenied              至少一个权限没有通过时的回调（可为null）
     * @param requestPermissionIfFail  权限被永久拒绝时是否弹出前往设置的对话框
     */
    public static void requestPermission_STORAGE(final Activity activity, final Observer obsOnGranted
            , final Observer obsOnDenied, boolean requestPermissionIfFail) {
        // Unlike the other group methods, no default denied observer is built here: with
        // obsOnDenied null a denial is only logged by requestPermission, plus the settings dialog
        // when requestPermissionIfFail is true.
        String[] permissions = new String[]{
                Permission.READ_EXTERNAL_STORAGE,
                Permission.WRITE_EXTERNAL_STORAGE};
        requestPermission(activity, obsOnGranted, obsOnDenied, requestPermissionIfFail, permissions);
    }
    /*************************************************************************************************************************
     * 					SD卡读 & 写 权限 - End
     *************************************************************************************************************************
     */

    /*************************************************************************************************************************
     * 获取通讯录权限 - BEGIN
     *
     * @param activity          一个上下文
     * @param obsOnGranted      有权限的时候观察者通知（可为null）
     * @param obsOnDenied       没有权限的时候观察者通知（可为null）
     *************************************************************************************************************************/
    public static void requestPermission_Contacts(final Activity activity, final Observer obsOnGranted, final Observer obsOnDenied) {
        // Contacts needs only read access; the default denied observer and the always-on settings
        // dialog follow the location pattern.
        final String[] permissions = {
                Permission.READ_CONTACTS,
        };

        Observer onDeniedObserver = obsOnDenied != null ? obsOnDenied : new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                List<String> denyList = (List<String>) arg;
                String message = MessageFormat.format(activity.getResources().getString(R.string.rb_permission_fail_to_cancel), denyList);
                Log.w(TAG, "[动态权限onDenied]" + message);
                WidgetUtils.showToastLong(activity, message, WidgetUtils.ToastType.WARN);
            }
        };
        requestPermission(activity, obsOnGranted, onDeniedObserver, true, permissions);
    }
    /*************************************************************************************************************************
     * 获取通讯录权限 - END
     *************************************************************************************************************************/

    /*************************************************************************************************************************
     * 					相机 & 录音 权限 - Begin
     *************************************************************************************************************************
     */
    public static void requestPermission_CAMERA_$_RECORD_AUDIO(final Activity activity, final Observer obsOnGranted, final Observer obsOnDenied) {
        // Camera and microphone are requested together, so denial of either one reaches the denied
        // observer with the list the library reports.
        final String[] permissions = {
                Permission.CAMERA,
                Permission.RECORD_AUDIO
        };

        Observer onDeniedObserver = obsOnDenied != null ? obsOnDenied : new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                List<String> denyList = (List<String>) arg;
                String message = MessageFormat.format(activity.getResources().getString(R.string.rb_permission_fail_to_cancel), denyList);
                Log.w(TAG, "[动态权限onDenied]" + message);
                WidgetUtils.showToastLong(activity, message, WidgetUtils.ToastType.WARN);
            }
        };
        requestPermission(activity, obsOnGranted, onDeniedObserver, true, permissions);
    }
    /*************************************************************************************************************************
     * 					相机 & 录音 权限 - End
     *************************************************************************************************************************
     */

    /*************************************************************************************************************************
     * 					相机权限 - Begin
     *************************************************************************************************************************
     */
    public static void requestPermission_CARMERA(final Activity activity, final Observer obsOnGranted, final Observer obsOnDenied) {
        // Camera-only request with the same default observer and always-on settings dialog as the
        // combined camera and audio request.
        final String[] permissions = {
                Permission.CAMERA
        };

        Observer onDeniedObserver = obsOnDenied != null ? obsOnDenied : new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                List<String> denyList = (List<String>) arg;
                String message = MessageFormat.format(activity.getResources().getString(R.string.rb_permission_fail_to_cancel), denyList);
                Log.w(TAG, "[动态权限onDenied]" + message);
                WidgetUtils.showToastLong(activity, message, WidgetUtils.ToastType.WARN);
            }
        };
        requestPermission(activity, obsOnGranted, onDeniedObserver, true, permissions);
    }
    /*************************************************************************************************************************
     * 					相机权限 - End
     *************************************************************************************************************************
     */

    /*************************************************************************************************************************
     * 					录音权限 - Begin
     *************************************************************************************************************************
     */
    public static void requestPermission_RECORD_AUDIO(final Activity activity, final Observer obsOnGranted, final Observer obsOnDenied) {
        // Microphone-only request; denial handling matches the other single-permission methods.
        final String[] permissions = {
                Permission.RECORD_AUDIO
        };

        Observer onDeniedObserver = obsOnDenied != null ? obsOnDenied : new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                List<String> denyList = (List<String>) arg;
                String message = MessageFormat.format(activity.getResources().getString(R.string.rb_permission_fail_to_cancel), denyList);
                Log.w(TAG, "[动态权限onDenied]" + message);
                WidgetUtils.showToastLong(activity, message, WidgetUtils.ToastType.WARN);
            }
        };
        requestPermission(activity, obsOnGranted, onDeniedObserver, true, permissions);
    }
    /*************************************************************************************************************************
     * 					录音权限 - End
     *************************************************************************************************************************
     */

    /*************************************************************************************************************************
     * 					通用权限申请 - Begin

     * 根据需要申请的权限列表
     * @param obsOnGranted  当全部权限通过时的回调函数（可为null）
     * @param obsOnDenied 当至少一个权限没有通过时的回调函数（可为null）
     * @param showSettingIfDenied 权限被永久拒绝时是否弹出前往设置的对话框
     *************************************************************************************************************************
     */
    public static void requestPermission(final Activity activity, final Observer obsOnGranted
            , final Observer obsOnDenied, final boolean showSettingIfDenied, String... permissions) {
        // Display names of everything requested, computed once and used only in the two log lines;
        // each callback translates its own list instead.
        final List<String> permissionNames = Permission.transformText(activity, permissions);

        // The chain only registers the rationale and the two handlers until start is called;
        // results arrive later through the callbacks, never as a return value, so callers must act
        // inside their observers.
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Log.i(TAG, "[动态权限onGranted]权限" + Arrays.toString(permissionNames.toArray()) + "获取成功。");
                        // Observers receive translated names rather than raw permission strings,
                        // with a null Observable; a null obsOnGranted is simply skipped.
                        List<String> permissionsTransText = Permission.transformText(activity, permissions);
                        if(obsOnGranted != null)
                            obsOnGranted.update(null, permissionsTransText);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // The log names every requested permission even when the library reports
                        // only some of them as denied.
                        Log.e(TAG, "[动态权限onDenied]权限" + Arrays.toString(permissionNames.toArray()) + "获取失败！");
                        List<String> permissionsTransText = Permission.transformText(activity, permissions);
                        // The denied observer runs before any settings dialog opens, so a default
                        // toast and the dialog can both appear for one denial.
                        if(obsOnDenied != null)
                            obsOnDenied.update(null, permissionsTransText);

                        // 当至少有一个拒绝且被系统禁止再次询问时，弹窗提示用户
                        if (showSettingIfDenied && AndPermission.hasAlwaysDeniedPermission(activity, permissions))
                            showSettingDialog(activity, permissions);
                    }
                })
                .start();
    }
    /*************************************************************************************************************************
     * 					通用权限申请 - End
     *************************************************************************************************************************
     */

    /**
     * 权限被永久拒绝时弹窗提示用户，可前往系统设置页开启权限
     */
    public static void showSettingDialog(final Activity context, final List<String> permissions) {
        // Callers pass raw permission strings, the same form hasAlwaysDeniedPermission uses in
        // requestPermission; translation into display names happens here.
        List<String> permissionNames = Permission.transformText(context, permissions);
        // {0} is the app name and {1} the list of names; RuntimeRationale builds its message from
        // the same resource and arguments.
        String message = MessageFormat.format(context.getResources().getString(R.string.rb_permission_setting_content)
                , ToolKits.getAppName(context), permissionNames);
        // Only the positive button acts; the negative one has no listener and leaves the
        // permissions as they are.
        new AlertDialog.Builder(context)
                .setTitle(R.string.rb_permission_setting_title)
                .setMessage(message)
                .setPositiveButton(R.string.rb_permission_setting_btn_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the settings page; permission state is not re-checked here when
                        // the user comes back.
                        setPermission(context);
                    }
                })
                .setNegativeButton(R.string.general_cancel, null)
                .show();
    }

    /**
     * 打开应用的权限设置页
     */
    public static void setPermission(Activity activity) {
        // Launches the library's app-settings screen with REQUEST_CODE_SETTING as the request
        // code; no result is handled in this class.
        AndPermission.with(activity)
                .runtime()
                .setting()
                .start(REQUEST_CODE_SETTING);
    }

    /**
     * 获取通知权限
     */
    public static void requestNotification(final Activity activity) {

        // Notification permission has its own path: NotifyRationale instead of RuntimeRationale,
        // no observers and no settings dialog, so the outcome shows only in the log and, on
        // denial, an error toast.
        AndPermission.with(activity)
                .notification()
                .permission()
                .rationale(new NotifyRationale())
                .onGranted(new Action<Void>() {
                    @Override
                    public void onAction(Void data) {
                        Log.i(TAG, "[动态权限onGranted]系统通知权限获取成功。");
                    }
                })
                .onDenied(new Action<Void>() {
                    @Override
                    public void onAction(Void data) {
                        // The denial text is used as read, without MessageFormat, so the resource
                        // takes no arguments.
                        String message = activity.getResources().getString(R.string.rb_message_notification_fail);
                        Log.e(TAG, "[动态权限onDenied]" + message);
                        WidgetUtils.showToastLong(activity, message, WidgetUtils.ToastType.ERROR);
                    }
                })
                .start();
    }
    /*************************************************************************************************************************
     * 拨打电话权限 - Begin
     *************************************************************************************************************************/

    public static void requestPermission_CallPhone(final Activity activity, final Observer obsOnGranted, final Observer obsOnDenied) {
        // Call-phone follows the group pattern: a default warning-toast observer when none is
        // given and the settings dialog always enabled.
        final String[] permissions = {
                Permission.CALL_PHONE,
        };
        Observer onDeniedObserver = obsOnDenied != null ? obsOnDenied : new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                List<String> denyList = (List<String>) arg;
                String message = MessageFormat.format(activity.getResources().getString(R.string.rb_permission_fail_to_cancel), denyList);
                Log.w(TAG, "[动态权限onDenied]" + message);
                WidgetUtils.showToastLong(activity, message, WidgetUtils.ToastType.WARN);
            }
        };
        requestPermission(activity, obsOnGranted, onDeniedObserver, true, permissions);
    }
    /*************************************************************************************************************************
     * 拨打电话权限 - End
     *************************************************************************************************************************/
}
