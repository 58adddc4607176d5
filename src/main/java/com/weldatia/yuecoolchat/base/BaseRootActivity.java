package com.weldatia.yuecoolchat.base;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.selsatec.android.widget.ActivityRoot;
import com.weldatia.yuecoolchat.MyApplication;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

/**
 * Base screen with the framework title bar (customeTitleBarResId, getCustomeTitleBar(), $$) and
 * the same start-up as BaseActivity: title off, the layout from
 * setInflateId(), then init() and initToolbar(). u holds the local user; Tag is the class name.
 */
public abstract class BaseRootActivity extends ActivityRoot
{
    /** 本地用户（自己），进入界面时取自IMClientManager */
    public RosterElementEntity u;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        // setInflateId() sets customeTitleBarResId, so it runs before the layout is set.
        int layoutId = setInflateId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // As in BaseActivity: an exception in init() is printed, and the toolbar is still set up.
        try {
            init();
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            initToolbar();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 兼容黑色和白色的状态栏颜色区分
     * @param dark 是否是黑色
     */
    @TargetApi(23)
    public void setLightStatusBarForM(Boolean dark){
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (dark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }

    /**
     * 得到资源文件的Id（并设置customeTitleBarResId）
     * @return 返回资源文件Id,为0时由子类自己setContentView
     */
    public abstract int setInflateId();

    /**
     * 初始化
     * @throws Exception
     */
    public abstract void init() throws Exception;

    /**
     * 初始化工具条的内容（不需要的界面可不实现）
     * @throws Exception
     */
    public void initToolbar() throws Exception {
    }
}
