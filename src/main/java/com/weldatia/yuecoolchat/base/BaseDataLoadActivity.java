/*
 * Base for DataLoadableActivity screens: onCreate hides the title, inflates the layout named by
 * setInflateId, then runs init(), init(Bundle) and initToolbar, printing rather than rethrowing
 * their exceptions. Unlike the plain base activity, it leaves status bar colors to subclasses.
 * getResources pins the font scale at 1.3. chooseImages asks for camera and audio permissions
 * through PermissionManager before opening the Matisse picker, whose selection returns to
 * onActivityResult with request code 4099.
 */
package com.weldatia.yuecoolchat.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.blankj.utilcode.util.AppUtils;
import com.selsatec.android.DataLoadableActivity;
import com.jaeger.library.StatusBarUtil;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.permission.PermissionManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseDataLoadActivity extends DataLoadableActivity {
    public String Tag;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // setInflateId is read twice; returning 0 leaves setting the content to the subclass.
        if (setInflateId() != 0) {
            setContentView(setInflateId());
        }
        Tag = getClass().getSimpleName();
        // If init() throws, init(Bundle) is skipped; the separate try below still runs
        // initToolbar.
        try {
            init();
            init(savedInstanceState);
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
     * Delegates to StatusBarUtil; nothing in this class calls it, so subclasses choose the status
     * bar color.
     */
    public void setStatusBarColor(int color,int elevation){
        StatusBarUtil.setColor(this, color, elevation);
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
            // Setting the light-status-bar bit asks for dark icons and clearing it asks for light
            // ones; only that bit of vis changes.
            if (dark) {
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
        // Guarded because setNavigationBarColor was added in API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(color);
        }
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
            // Same bit handling as the status bar method, using the light-navigation-bar flag.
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
    @Override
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
        Configuration newConfig = new Configuration();
        newConfig.setToDefaults();//设置默认
        // Resources come back with a default configuration at font scale 1.3 on every call,
        // including the grid size lookup in chooseImages.
        newConfig.fontScale = 1.3f;
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        return resources;
    }
    /**
     * 选择图片 使用默认配置
     *
     * @param selectionLimit 选择图片的数量
     * @param needCameraBtn  是否需要展示相机按钮
     */
    public void chooseImages(int selectionLimit, boolean needCameraBtn) {
        // Defaults: numbered selection on, bottom bar hidden, cancel and confirm buttons shown,
        // images only, no preselected images. Example: chooseImages(9, true) lets the user pick up
        // to 9 images with a camera tile.
        chooseImages(selectionLimit, needCameraBtn, true, false, true, true, false, false);
    }
    /**
     * 选择照片 使用默认配置
     *
     * @param selectionLimit 选择图片的数量
     * @param needCameraBtn  是否需要展示相机按钮
     * @param hasVideo       包含视频
     * @param hasSelectImg   显示已经选择的图片
     */
    public void chooseImages(int selectionLimit, boolean needCameraBtn, boolean hasVideo, boolean hasSelectImg) {
        // Same defaults as the two-argument form, but hasVideo and hasSelectImg come from the
        // caller.
        chooseImages(selectionLimit, needCameraBtn, true, false, true, true, hasVideo, hasSelectImg);
    }

    /**
     * 选择照片
     *
     * @param selectionLimit       选择图片的数量
     * @param needCameraBtn        是否需要展示相机按钮
     * @param needPreviewBtn       是否显示选择序号
     * @param showBottom           是否展示底部栏
     * @param showTopLeftCancelTv  左上角是否展示取消按钮
     * @param showTopRightSureTv  是否展示右上角的确定按钮
     * @param hasVideo    包含视频
     * @param hasSelectImg  显示已经选择的图片
     */
    @SuppressLint("CheckResult")
    public void chooseImages(int selectionLimit, boolean needCameraBtn, boolean needPreviewBtn, boolean showBottom,
                             boolean showTopLeftCancelTv, boolean showTopRightSureTv,
                             boolean hasVideo, boolean hasSelectImg) {
        // The picker is built inside the observer's update callback, so it opens only when
        // PermissionManager notifies that observer; the last argument is passed as null.
        PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(this, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // hasVideo true offers every media type, false only images. Photos taken with the
                // camera tile are saved through a provider whose authority is the package name
                // plus .provider, which the manifest must declare. The result comes back to
                // onActivityResult with request code 4099, which the subclass must match; the grid
                // size is read through the fixed-scale getResources above.
                Matisse.from(BaseDataLoadActivity.this)
                        .choose(hasVideo ? MimeType.ofAll() : MimeType.ofImage())
                        .theme(R.style.Matisse_Dracula)
                        .countable(needPreviewBtn)
                        .capture(needCameraBtn)
                        .captureStrategy(
                                new CaptureStrategy(true, AppUtils.getAppPackageName() + ".provider", "weldatia"))//拍照保存策略
                        .maxSelectable(selectionLimit)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .showSingleMediaType(true)
                        .showBottom(showBottom)
                        .showTopLeftCancelTv(showTopLeftCancelTv)
                        .showTopRightSureTv(showTopRightSureTv)
                        .hasSelectImage(hasSelectImg)
                        .forResult(4099);
            }
        }, null);
    }
}
