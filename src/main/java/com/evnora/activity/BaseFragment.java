/*
 * Base for screens that inflate their layout once through setLayoutResourceId and initView, reuse
 * that root when the fragment's view is recreated, and pass Tag to HttpUtil.cancel when the view
 * is destroyed. Show and hide transitions go to the visibleForUser and invisibleForUser hooks.
 * After CAMERA and STORAGE are requested through PermissionHelper, chooseImages opens the Matisse
 * picker with request code 4099 and startCaptureIntent opens the camera with request code 4101.
 * getCaptureUri and getCapturePath read the capture target stored by startCaptureIntent, so they
 * belong after the 4101 result.
 */
package com.evnora.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.utils.PermissionHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.R;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment基类
 *
 */

public abstract class BaseFragment extends Fragment {

    /**
     * 根布局
     */
    protected View mRootView;
    /**
     * 主Activity上下文
     */
    protected Context mContext;
    /**
     * 返回布局资源ID
     *
     * @return 布局ID
     */
    protected abstract int setLayoutResourceId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * Set to the subclass's simple class name on each onCreateView and handed to HttpUtil.cancel
     * in onDestroyView; it is null before the first onCreateView.
     */
    public String Tag;

    /**
     * mContext is refreshed from getActivity on every call. Returns null when setLayoutResourceId
     * gives 0, because mRootView is then never inflated; initView runs only on the first inflate,
     * not when the view is recreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        /*只加载一次layout*/
        if (mRootView != null) {
            // A retained root is still attached to the container of the previous view, and a view
            // cannot have two parents, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            if (setLayoutResourceId() != 0) {
                mRootView = inflater.inflate(setLayoutResourceId(), container, false);
                initView();
            }
        }
        Tag = getClass().getSimpleName();
        return mRootView;
    }

    /**
     * Cancels by Tag before the superclass tears the view down; mRootView is kept, so a later
     * onCreateView reuses it.
     */
    public void onDestroyView() {
        HttpUtil.cancel(Tag);
        super.onDestroyView();
    }
    /**
     * 界面可见时调用
     */
    public void visibleForUser() {
    }

    /**
     * 界面不可见时调用
     */
    public void invisibleForUser() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        //当fragment使用hideFragment，showFragment来切换界面时，会走这里
        //当fragment第一次被创建时，不会走这里
        super.onHiddenChanged(hidden);
        if (!hidden) {
            visibleForUser();
        } else {
            invisibleForUser();
        }
    }
    /**
     * true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR so the status bar draws dark icons; false clears
     * only that bit, leaving the other visibility flags as they were. Nothing happens if the
     * activity has no window.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void setLightStatusBarForM(Activity activity, Boolean darkmode) {
        Window window = activity.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();

            int vis = decorView.getSystemUiVisibility();
            if (darkmode) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }


    /**
     * Start choose images activity
     *
     * @param maxSelectable max selectable size
     */
    public void chooseImages(int maxSelectable,boolean isCamara) {
        // Images only, with countable badges, no bottom bar, and the top cancel and confirm
        // buttons shown; the three-argument form differs only in letting hasVideo add videos.
        chooseImages(maxSelectable,isCamara,true, false, true, true,false);
    }
    public void chooseImages(int maxSelectable,boolean isCamara,boolean hasVideo) {
        chooseImages(maxSelectable,isCamara,true, false, true, true,hasVideo);
    }
    /**
     * Start choose images activity
     *
     * @param count        max selectable size
     */
    private void chooseImages(final int count, final boolean capture, final boolean countable, final boolean showBottom, final boolean showTopLeftCancelTv, final boolean showTopRightSureTv,final boolean hasVideo) {
        // The host activity is cast to AppCompatActivity, so it must be one. onDenied is empty, so
        // on refusal no picker opens and no 4099 result arrives.
        PermissionHelper.request((AppCompatActivity) getActivity(), new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // Results return with request code 4099; in-picker photos use the authority
                // package name plus .provider, the same one the FileProvider branch below uses,
                // and the directory "quyang".
                Matisse.from(BaseFragment.this)
                        .choose(hasVideo ? MimeType.ofAll() : MimeType.ofImage())
                        .theme(R.style.Matisse_Dracula)
                        .countable(countable)
                        .capture(capture)
                        .captureStrategy(new CaptureStrategy(true, AppUtils.getAppPackageName() +".provider", "quyang"))
                        .maxSelectable(count)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .showSingleMediaType(true)
                        .showBottom(showBottom)
                        .showTopLeftCancelTv(showTopLeftCancelTv)
                        .showTopRightSureTv(showTopRightSureTv)
                        .forResult(4099);
            }

            @Override
            public void onDenied() {
            }
        }, false,"CAMERA","STORAGE");
    }


    /**
     * Absolute path of the pending capture below Android P; empty before any capture and not
     * written on P and above.
     */
    private String mCapturePath = "";
    private Uri mCaptureUri = null;
    /**
     * Requests CAMERA and STORAGE, then saves into the shared Pictures directory under the
     * subfolder "quyang".
     */
    public   void  startCaptureIntent(){
        PermissionHelper.request((AppCompatActivity) getActivity(), new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                startCaptureIntent(true,"quyang");
            }

            @Override
            public void onDenied() {

            }
        }, false,"CAMERA","STORAGE");
    }
    private void startCaptureIntent(boolean hasPublic,String dirName) {
        Intent captureIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Nothing happens unless some installed app handles ACTION_IMAGE_CAPTURE.
        if (captureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mCaptureUri = createImageUri();
            } else {
                File file = null;
                mCaptureUri = null;
                try {
                    file = createImageFile(hasPublic,dirName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Continue only if the File was successfully created
                if (file != null) {
                    mCapturePath = file.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mCaptureUri = FileProvider.getUriForFile( getContext(), com.blankj.utilcode.util.AppUtils.getAppPackageName() + ".provider", file);
                    } else {
                        mCaptureUri = Uri.fromFile(file);
                    }
                }
            }
            // A null URI, from a failed insert or unmounted storage, ends the call without
            // starting the camera.
            if (mCaptureUri != null) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // we will handle the  returned data in onActivityResult
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Before Lollipop the grant flag on the intent does not cover EXTRA_OUTPUT, so
                    // each matching app is granted read and write access directly.
                    List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;

                        getActivity().grantUriPermission(packageName, mCaptureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }

                // The camera app writes to EXTRA_OUTPUT rather than returning the image, so the
                // photo is found through getCaptureUri or getCapturePath.
                startActivityForResult(captureIntent,4101);
            }
        }
    }

    private File createImageFile(boolean hasPublic,String dirName) throws IOException {
        // The pattern gives 15 characters, so names are 24 characters long; two calls within the
        // same second produce the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = String.format("JPEG_%s.jpg", timeStamp);
        File storageDir=null;
        if (hasPublic) {
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

        } else {
            storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        // A null, empty or whitespace-only dirName keeps the file directly in storageDir.
        if(!StringUtils.isTrimEmpty(dirName)){
           File dir= new File(storageDir, dirName);
            if(!dir.exists()){
                dir.mkdirs();
            }
            storageDir=dir;
        }
        File outFile = new File(storageDir, fileName);
        // Returns null unless the storage holding outFile is mounted; the file is only named here,
        // and the camera app creates it.
        String state = EnvironmentCompat.getStorageState(outFile);
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return outFile;
        }
        return null;
    }


    /**
     * Inserting empty ContentValues creates a new image row and returns its content URI for the
     * camera to write into, or null if the insert fails.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
            return getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getActivity().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }
    /**
     * Below P this is the stored path, or "" before any capture; on P and above it is derived from
     * mCaptureUri through FileUtil.getFilePathByUri.
     */
    public String getCapturePath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return FileUtil.getFilePathByUri(getContext(),mCaptureUri);
        }
        return mCapturePath;
    }
    public Uri getCaptureUri(){
        return mCaptureUri;
    }




}
