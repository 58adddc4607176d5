/*
 * Base activity that sets up each screen the same way: onCreate hides the title, paints the status
 * bar white with dark icons, and inflates the layout a subclass names. It then runs the subclass's
 * init hooks and toolbar setup, printing rather than rethrowing their exceptions. getResources
 * pins every text size to a font scale of 1.3. Back can be turned into a home intent, and helpers
 * style the status and navigation bars and attach lifecycle observers.
 */
package com.weldatia.yuecoolchat.base;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.LifecycleObserver;

import com.selsatec.android.IntentFactory;
import com.jaeger.library.StatusBarUtil;

public abstract class BaseActivity extends com.selsatec.android.widget.BaseActivity
{
    /**
     * Set to the runtime class's simple name in onCreate, so in a subclass it holds the subclass
     * name, not BaseActivity.
     */
    public String Tag;
    private boolean needUnRegister = true;
    protected boolean goHomeOnBackPressed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this runs ahead of
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarColor(Color.parseColor("#FFFFFF"), 0);
        // 针对6.0，兼容黑色和白色的状态栏颜色区分
        setLightStatusBarForM(true);
        // A return of 0 skips inflation, and the subclass must then set its view itself, for
        // example inside init.
        if (setInflateId() != 0) {
            setContentView(setInflateId());
        }
        Tag = getClass().getSimpleName();
        try {
            // Both hooks share one try: if init() throws, init(Bundle) is skipped and the error is
            // only printed, so the activity still opens.
            init();
            init(savedInstanceState);
        }catch(Exception e){
            e.printStackTrace();
        }
        // A separate try, so the toolbar is still set up when the init hooks failed.
        try {
            initToolbar();
        }catch(Exception e){
            e.printStackTrace();
        }
        needUnRegister = true;
    }
    @Override
    public void onBackPressed() {
        // When true, Back starts the IntentFactory intent instead of the default handling, so this
        // activity is not finished.
        if (goHomeOnBackPressed) {
            startActivity(IntentFactory.createPrssedHomeKeyIntent());
        }else{
            super.onBackPressed();
        }
    }
    public void setStatusBarColor(int color,int elevation){
        StatusBarUtil.setColor(this, color, elevation);
    }
    /**
     * 给 Activity 添加一个生命周期监听
     * @param observer
     */
    public void addLifeCycleListener(LifecycleObserver observer) {
        getLifecycle().addObserver(observer);
    }
    /**
     * 移除一个生命周期监听
     * @param observer
     */
    public void removeLifeCycleListener(LifecycleObserver observer) {
        getLifecycle().removeObserver(observer);
    }
    /**
     * 兼容黑色和白色的状态栏颜色区分
     * @param dark 是否是黑色
     */
    @TargetApi(23)
    public void setLightStatusBarForM(Boolean dark){
        // 6.0兼容
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (dark) {
                // OR sets only the light-status-bar bit and AND with its complement clears only
                // that bit, so other visibility flags in vis are kept.
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }
    /**
     * 设置底部导航栏的背景颜色
     */
    private void setNavigationBarBg(int color) {
        // setNavigationBarColor exists only from API 21, so older devices keep their bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(color);
        }
    }
    /**
     * 设置是否需要取消注册的标记
     *
     * @param needUnRegister
     */
    public void setNeedUnRegister(boolean needUnRegister) {
        // onCreate sets this back to true, so a value set before onCreate does not last.
        this.needUnRegister = needUnRegister;
    }
    /**
     * 兼容黑色和白色的导航栏颜色区分
     * @param dark 是否是黑色
     */
    @TargetApi(23)
    private void setLightNavigationBar(Boolean dark) {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (dark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }
    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    @Override
    public void finish()
    {
        super.finish();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    /**
     * 对UI进行初始化,可在此初始化View的数据。
     * @param savedInstanceState onCreate 传入的状态，可能为空
     */
    public void init(Bundle savedInstanceState){}
    /**
     * 得到资源文件的Id
     * @return 返回资源文件Id,当返回值为0时表示，使用{@link #setContentView(View)}传入
     * 布局View对象
     */
    public abstract int setInflateId();
    /**
     * 初始化
     * @throws Exception
     */
    public abstract void init() throws Exception;
    /**
     * 初始化工具条的内容
     * @throws Exception
     */
    public abstract void initToolbar() throws Exception;
    @Override
    public Resources getResources() {//固定字体缩放比例
        Resources resources = super.getResources();
        // The configuration is reset to defaults before the scale is set, so every other field
        // passed to updateConfiguration is a default too. Example: 14sp text is sized as 14 × 1.3
        // = 18.2sp, whatever the system font setting.
        Configuration newConfig = new Configuration();
        newConfig.setToDefaults();//设置默认
        newConfig.fontScale = 1.3f;
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        return resources;
    }
}
