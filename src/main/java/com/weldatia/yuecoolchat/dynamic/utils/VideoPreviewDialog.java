/*
 * A full-screen dialog fragment that plays one video from a URL in a loop and lets the user tap it
 * to pause or resume, close it, confirm a delete or download it. The "url" and "delete" arguments
 * are read in onActivityCreated, and init then starts playback. Two flags keep tap pauses and
 * lifecycle pauses apart: mClickPaused records a pause chosen by tapping, and mPaused records one
 * caused by onPause, so onResume never restarts a video the user paused. The host learns of a
 * confirmed delete through ActionListener, and onDestroy releases every GSY player.
 */
package com.weldatia.yuecoolchat.dynamic.utils;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.kongzue.dialog.v3.MessageDialog;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.utils.AndroidDownloadManager;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.io.File;

public class VideoPreviewDialog extends AbsDialogFragment implements View.OnClickListener {
    /**
     * Optional; when it is null, a confirmed delete still dismisses the dialog.
     */
    private ActionListener mActionListener;
    private EmptyControlVideo videoPlayer;
    private ImageView ivDown;
    private boolean isDelete;
    private String url;
    // 播放器点击开始以后
    private boolean mPlayStarted;
    // 手动触发的暂停
    private boolean mClickPaused;
    private boolean mPause;
    // 界面切换引起的暂停
    private boolean mPaused;
    private View mPlayBtn;

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog_transparent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_preview_video;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        // Both dimensions are set to MATCH_PARENT so the player fills the screen.
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        winParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(winParams);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        videoPlayer = (EmptyControlVideo) findViewById(R.id.video_player);
        mPlayBtn = findViewById(R.id.btn_play);
        ivDown = (ImageView) findViewById(R.id.ivDown);
        View btnUse = findViewById(R.id.btn_use);
        View btnDelete = findViewById(R.id.btn_delete);
        View videoContainer = findViewById(R.id.video_container);
        videoContainer.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnUse.setOnClickListener(this);
        Bundle arguments = getArguments();
        // Without arguments init never runs, so no URL is loaded and mPlayStarted stays false,
        // which makes taps on the video do nothing; the close and delete listeners are already
        // attached by this point.
        if (arguments == null) {
            return;
        }
        isDelete = arguments.getBoolean("delete", false);
        url = arguments.getString("url");
        // In delete mode the delete button is shown and the download icon is hidden.
        if (isDelete) {
            btnDelete.setVisibility(View.VISIBLE);
            ivDown.setVisibility(View.GONE);
        }
        init();
    }

    private void init() {
        videoPlayer.setLooping(true);
        // The second argument asks GSY to cache while playing, and the title is left empty.
        videoPlayer.setUp(url, true, "");
        videoPlayer.startPlayLogic();
        // Setting this flag lets clickTogglePlay act from now on.
        mPlayStarted = true;
        ivDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downLoadVideo(url);
            }
        });
    }

    private void showPlayBtn() {
        if (mPlayBtn != null && mPlayBtn.getVisibility() != View.VISIBLE) {
            mPlayBtn.setVisibility(View.VISIBLE);
        }
    }

    private void hidePlayBtn() {
        if (mPlayBtn != null && mPlayBtn.getVisibility() == View.VISIBLE) {
            mPlayBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void clickTogglePlay() {
        // Example: the first tap, with mClickPaused false, pauses the video, sets the flag to true
        // and shows the play button; a second tap resumes, clears the flag and hides the button.
        if (!mPlayStarted) {
            return;
        }
        if (videoPlayer != null) {
            if (mClickPaused) {
                videoPlayer.onVideoResume();
            } else {
                videoPlayer.onVideoPause();
            }
        }
        // The flag flips even when videoPlayer is null, so the button still reflects taps.
        mClickPaused = !mClickPaused;
        if (mClickPaused) {
            showPlayBtn();
        } else {
            hidePlayBtn();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPaused = true;
        // A video the user already paused is left alone, but mPaused is set in every case so
        // onResume knows a lifecycle pause happened.
        if (videoPlayer != null && !mClickPaused) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only after a lifecycle pause and only when the user had not tapped pause, so a
        // tapped pause survives leaving and returning.
        if (mPaused && videoPlayer != null && !mClickPaused) {
            videoPlayer.onVideoResume();
        }
        mPaused = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            dismiss();
        } else if (id == R.id.btn_delete) {
            delete();
        } else if (id == R.id.video_container) {
            clickTogglePlay();
        }
    }

    private void delete() {
        // mContext is cast to AppCompatActivity, so the hosting context must be one, or the cast
        // throws.
        MessageDialog.show((AppCompatActivity) mContext, "确认删除", null, "确定", "取消")
                .setOnOkButtonClickListener((baseDialog, v) -> {
                    if (mActionListener != null) {
                        mActionListener.onDeleteClick();
                    }
                    dismiss();
                    return false;
                });
    }

    @Override
    public void onDestroy() {
        // The callback is detached before releaseAllVideos, which stops every GSY player, not only
        // this one.
        videoPlayer.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
        mContext = null;
        super.onDestroy();
    }

    public void setActionListener(ActionListener listener) {
        this.mActionListener = listener;
    }

    private void downLoadVideo(String url) {
        // The download runs on a new thread; on success the file is handed to OtherUtil.saveVideo
        // with the application context from Utils.getApp() instead of mContext.
        new Thread(() -> {
            new AndroidDownloadManager(mContext, url)
                    .setListener(new AndroidDownloadManager.AndroidDownloadManagerListener() {
                        @Override
                        public void onPrepare() {
                            ToastUtils.showShort("正在下载中...");
                            Log.d("downloadVideo", "onPrepare");
                        }

                        @Override
                        public void onSuccess(String filePath) {
                            ToastUtils.showShort("视频已保存到相册");
                            OtherUtil.saveVideo(Utils.getApp(), new File(filePath));
                            Log.d("downloadVideo", "onSuccess >>>>" + filePath);
                        }

                        @Override
                        public void onFailed(Throwable t) {
                            ToastUtils.showShort("视频下载失败，请重新下载！");
                            Log.e("downloadVideo", "onFailed", t);
                        }
                    })
                    .download();
        }).start();
    }


    /**
     * onDeleteClick fires only after the user confirms in the message dialog, just before this
     * dialog dismisses.
     */
    public interface ActionListener {
        void onDeleteClick();
    }
}
