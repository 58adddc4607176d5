/*
 * Previews a recorded video handed in by intent and lets the user change its speed and volume and
 * pick a cover frame, then compresses it and opens ReleasexActivity. mCurrPath is the working
 * file: each edit writes a new file, and its background callbacks set mCurrPath and post integer
 * codes to the handler. The handler runs on the thread that built the activity and updates the UI
 * from those codes. Codes 0 to 100 are progress percentages for the loading overlay, and codes
 * from 1001 up report success, failure or cover readiness. After "next", the compress success or
 * failure leads through appendWatermark to start(), which passes the final file and cover on.
 */
package com.evnora.camera;

import Jni.VideoUitls;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.guoxuerongmei.app.R;
import com.gyf.immersionbar.ImmersionBar;
import com.evnora.camera.utils.CutoutHelper;
import com.evnora.camera.utils.FileUtil;
import com.evnora.camera.utils.RecorderUtils;
import com.evnora.camera.utils.VideoCompressUtil;
import com.evnora.view.SelectCoverDialog;
import com.evnora.view.Xcoverbar;
import com.evnora.view.Xpreprogressbar;
import com.evnora.view.Xspeedbar;
import com.evnora.view.Xvolumebar;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.utils.AsyncUtils;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.widgets.MarqueTextView;

import fm.jiecao.jcvideoplayer_lib.JCVideoViewbyXuan;
import fm.jiecao.jcvideoplayer_lib.OnJcvdListener;

import java.io.File;

public class PreviewxActivity extends BaseActivity implements View.OnClickListener {

    private JCVideoViewbyXuan mVideoView;
    /**
     * mVideoPath is the base for speed changes. It is replaced only by changeMusic, so speed files
     * are always derived from it and do not stack.
     */
    private String mVideoPath, mCurrBgmPath;//本地视频路径
    private String mCurrPath;//处理过后的视频路径
    /**
     * Holds a String.format pattern with one slot for the frame index, which start() fills with 1.
     */
    private String mCoverPath;//封面合集
    private String mCurrBgmName, mCurrBgmId;
    private LinearLayout mWaitDialog;
    private Xspeedbar mSpeedBar;
    private Xvolumebar mVolumeBar;
    private RelativeLayout mRlTop, mRlBottom;
    private MarqueTextView mTvBgmName;
    private ImageView mAvatarImg;
    private TextView mTvLoding;
    private String mHitText;
    private ImageView iv_thumb;//引用封面
    private SelectCoverDialog coverDialog;
    private Xpreprogressbar progressbar;
    /**
     * Cover loading state: 0 means not started, 1016 means frames are being extracted, and 1013
     * means the frames are saved and the dialog may open.
     */
    private int loadCover;
    /**
     * The cover confirmed in the dialog. start() uses it over any fallback.
     */
    private String thumbPath;

    @Override
    public int setInflateId() {
        return R.layout.activity_previewx;
    }

    @Override
    public void init() throws Exception {
        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .keyboardEnable(true)
                .init();
        CutoutHelper.setWindowOut(getWindow());
        mVideoPath = getIntent().getStringExtra("file_path");
        mCurrBgmName = getIntent().getStringExtra("music_name");
        mCurrBgmId = getIntent().getStringExtra("music_id");
        mCurrPath = mVideoPath;
        if (!new File(mCurrPath).exists()) {
            Log.e("xuan", "onCreate: 视频文件不存在");
        }
        Log.e("xuan", "onCreate: " + mVideoPath);
        broadcast();
        CutoutHelper.initCutoutHolderTop(getWindow(), findViewById(R.id.vCutoutHolder));
        mVideoView = findViewById(R.id.x_video);
        mWaitDialog = findViewById(R.id.ll_loding);
        mTvLoding = findViewById(R.id.tv_loading);
        mRlTop = findViewById(R.id.rl_control_top);
        mRlBottom = findViewById(R.id.rl_control_bottom);
        mSpeedBar = findViewById(R.id.bar_change);
        mTvBgmName = findViewById(R.id.tv_bgname);
        mVolumeBar = findViewById(R.id.bar_volume);
        iv_thumb = findViewById(R.id.iv_thumb);
        iv_thumb.setVisibility(View.GONE);
        progressbar = findViewById(R.id.xpb_pro);
        mVideoView.addOnJcvdListener(new OnJcvdListener() {
            @Override
            public void onPrepared() {
                // Cover times are spread over this duration, so it is read after the video is
                // prepared.
                long duration = mVideoView.getDuration();
                // 5: paused state
                if (mVideoView.mCurrState == 5) {
                    progressbar.play(mVideoView.getCurrentProgress(), mVideoView.getDuration());
                } else {
                    progressbar.play(0, mVideoView.getDuration());
                }
                // loadCover becomes 1016 as soon as loading begins, so later prepares, such as
                // replays after edits, do not extract frames again.
                if (loadCover == 0) {
                    loadCover(mVideoView.mCurrUrl, duration);
                }
            }

            @Override
            public void onCompletion() {
                progressbar.clear();
            }

            @Override
            public void onError() {

            }

            @Override
            public void onReset() {

            }

            @Override
            public void onPause() {
                progressbar.cancelProgressTimer();
            }
        });
        mAvatarImg = findViewById(R.id.iv_disc);
        findViewById(R.id.ll_music).setOnClickListener(this);
        findViewById(R.id.ll_volume).setOnClickListener(this);
        findViewById(R.id.ll_effect).setOnClickListener(this);
        findViewById(R.id.ll_cover).setOnClickListener(this);
        findViewById(R.id.ll_filter).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_next).setOnClickListener(this);
        mWaitDialog.setOnClickListener(this);
        mVideoView.play(mVideoPath);
        mTvBgmName.setText(TextUtils.isEmpty(mCurrBgmName) ? "原生音效" : mCurrBgmName);
        // Maps bar position to a speed factor: 0 gives 0.5x, 2 gives 1.0x (the original file, no
        // re-encode) and 4 gives 1.5x.
        mSpeedBar.addOnChangeListener(progress -> {
            float p = 0.5f + 0.25f * progress;
            Log.e("xuan", "init: 选择速度" + p);
            changeSpeed(p);
        });
        mVolumeBar.addOnChangeListener(progress -> {
            // Centers at 50: progress 50 gives 0, 80 gives 9 and 20 gives -9. The int cast
            // truncates toward zero, so 45 gives -1, not -2.
            int i = (int) ((progress - 50) / 10f * 3);
            Log.e("xuan", "选择音量 Volume: " + i);
            changeVolume(i);
        });
        coverDialog = new SelectCoverDialog(this, new Xcoverbar.OnChangeListener() {
            @Override
            public void change(String path) {
                GlideUtil.display(PreviewxActivity.this, path, iv_thumb);
            }

            @Override
            public void confirm(String path) {
                // Kept only for start(). The player resumes, but the cover image is hidden again.
                thumbPath = path;
                Log.e("xuan", "init: 选择封面" + path);
                iv_thumb.setVisibility(View.GONE);
                mVideoView.play("");
            }

            @Override
            public void cancel() {
                iv_thumb.setVisibility(View.GONE);
                mVideoView.play("");
            }
        });
        mVolumeBar.setVisibility(View.GONE);
        mSpeedBar.setVisibility(View.GONE);
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays only a paused player whose working file still exists. The progress bar then
        // resumes from the current position instead of 0.
        if (mVideoView != null && mVideoView.mCurrState == 5 && FileUtil.isExist(mCurrPath)) {
            mVideoView.play(mCurrPath);
            progressbar.play(mVideoView.getCurrentProgress(), mVideoView.getDuration());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null)
            mVideoView.pause();
    }

    @Override
    public void onBackPressed() {
        // While the wait overlay is up, back is ignored, so an edit or compression in progress
        // can't be left half done.
        if (mWaitDialog.getVisibility() == View.VISIBLE) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Lets another screen close this one by sending the broadcast registered in broadcast().
     */
    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This relies on broadcast() having registered the receiver during init.
        unregisterReceiver(closeReceiver);
        if (mVideoView != null) {
            mVideoView.stop();
            mVideoView.reset();
        }
    }

    private void broadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.colse_trill");
        registerReceiver(closeReceiver, filter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_effect://速度
                mVolumeBar.setVisibility(View.GONE);
                // Speed and volume bars are exclusive: opening one hides the other, and tapping
                // the same button again toggles it.
                mSpeedBar.setVisibility(mSpeedBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.ll_volume://音量
                mSpeedBar.setVisibility(View.GONE);
                mVolumeBar.setVisibility(mVolumeBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.ll_cover://封面
                // The dialog opens only once frames are ready. While loading it shows a toast, and
                // before loading starts (0) it does nothing.
                if (loadCover == 1013) {
                    coverDialog.show(mCoverPath);
                    mVideoView.pause();
                    iv_thumb.setVisibility(View.VISIBLE);
                } else if (loadCover == 1016) {
                    ToastUtils.showShort("封面获取中");
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_next:
                compressVideo();
                break;
        }
    }

    /**
     * 加载封面
     */
    private void loadCover(String videoPath, long duration) {
        // Set before the async work so a second onPrepared won't start another extraction.
        loadCover = 1016;
        String videoIndex = RecorderUtils.getThumb(videoPath);
        String indexThumb = RecorderUtils.getThumbPath(videoPath);
        RecorderUtils.ffmpegFindThumbMultipleCmd(videoPath, indexThumb, duration / 1000f, 8);
        // Extracts 8 frames off the UI thread. Each bitmap is saved under videoIndex with a name
        // numbered 1 to 8.
        AsyncUtils.doAsync(this, context -> {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);
            for (int i = 0; i < 8; i++) {
                // getFrameAtTime takes microseconds, hence the *1000. For an 8000 ms clip, i = 0
                // gives 1000 ms and i = 7 gives 8000 ms, so frames fall at duration/8, duration/7
                // and so on up to the end.
                Bitmap bitmap = media.getFrameAtTime(mVideoView.getDuration() / (8 - i) * 1000);
                String imgName = RecorderUtils.getThumbPath(videoPath, (i + 1));
                FileUtil.saveFileByBitmap(bitmap, videoIndex, imgName);
                if (i == 7) {
                    media.release();
                }
            }
            mCoverPath = indexThumb;
            // Resets the player state so it no longer reads as paused (5).
            mVideoView.mCurrState = 0;
            // Posting 1013 marks the covers ready on the UI thread. This first arrival finds
            // loadCover at 1016, so only the state changes and the dialog isn't opened.
            handler.sendEmptyMessage(1013);
            Log.e("xuan", "FFmpeg_EpMedia:封面 获取成功" + indexThumb);
        });

    }


    /**
     * 压缩视频
     */
    private void compressVideo() {
        showWaitDialog(true, "压缩中");
        String out = RecorderUtils.getVideoFileByTime();
        String cmd = RecorderUtils.ffmpegComprerssCmd(mCurrPath, out);
        // VideoCompressUtil.exec is given the clip duration along with the command, and reports
        // back through the listener below.
        VideoCompressUtil.exec(cmd, VideoUitls.getDuration(mCurrPath), new OnEditorListener() {
            @Override
            public void onSuccess() {
                // Only a successful run switches the working file to the compressed output. On
                // failure, the uncompressed mCurrPath is still passed on.
                mCurrPath = out;
                handler.sendEmptyMessage(1003);
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(1004);
            }

            @Override
            public void onProgress(float progress) {
                int i = Math.round(progress * 100);
                // A value of 100 is not forwarded, so the overlay text stops at 99% until the
                // success or failure code clears it.
                if (i < 100) {
                    handler.sendEmptyMessage(i);
                }
                Log.e("xuan", "onProgress: 压缩中" + i);
            }
        });


    }

    /**
     * 修改视频背景音乐（原声+配乐）
     */
    private void changeMusic(String musicPath) {
        showWaitDialog(true, "修改中");
        String videoName = RecorderUtils.getVideoFileByTime();
        String outfilePath = videoName;
        // Writes a new time-named file from the current working file and musicPath, passing 0.0f
        // and 1.0f as EpEditor.music's volume arguments.
        EpEditor.music(mCurrPath, musicPath, outfilePath, 0.0f, 1.0f, new OnEditorListener() {
            @Override
            public void onSuccess() {
                mCurrPath = videoName;
                // Also replaces the speed base, so later speed changes start from the file with
                // music.
                mVideoPath = mCurrPath;
                mVideoView.mCurrState = 0;
                handler.sendEmptyMessage(1001);
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(1002);
            }

            @Override
            public void onProgress(float progress) {
                int i = Math.round(progress * 100);
                // Clamps to 0..100 so a progress value can never reach the status codes, which
                // start at 1001.
                i = Math.max(Math.min(i, 100), 0);
                handler.sendEmptyMessage(i);
            }
        });
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Success codes for music, speed and volume. Each hides the overlay and plays the
                // new working file.
                case 1001:
                case 1005:
                case 1009:
                    showWaitDialog(false, "");
                    mVideoView.play(mCurrPath);
                    break;
                case 1002:
                case 1006:
                case 1010:
                    showWaitDialog(false, "");
                    showToast("修改失败");
                    // Progress text for failures is written after the overlay is hidden and its
                    // text cleared.
                    mTvLoding.setText(mHitText + " " + message.what + "%");
                    break;
                case 1003:
                    Log.e("xuan", "压缩成功" + mCurrPath);
                    showWaitDialog(false, "");
                    appendWatermark(mCurrPath);
                    break;
                case 1004:
                    Log.e("xuan", "压缩失败" + mCurrPath);
                    showWaitDialog(false, "");
                    showToast("压缩失败");
                    // Compression failure still continues to publishing, with whatever mCurrPath
                    // holds.
                    appendWatermark(mCurrPath);
                    break;
                case 1017:
                    Log.e("xuan", "添加水印成功" + mCurrPath);
                    start(mCurrPath);
                    break;
                case 1018:
                    Log.e("xuan", "添加水印失败" + mCurrPath);
                    start(mCurrPath);
                    break;
                case 1013:
                    // True only when 1013 arrives while loadCover is already 1013. The first
                    // arrival just records that covers are ready.
                    if (loadCover == 1013) {
                        coverDialog.show(mCoverPath);
                        mVideoView.pause();
                        iv_thumb.setVisibility(View.VISIBLE);
                    }
                    loadCover = 1013;
                    break;
                case 1014:
                    findViewById(R.id.ll_cover).setVisibility(View.GONE);
                    break;
                default:
                    // Codes 0 to 100 land here as percentages, shown as, for example, "修改中 42%".
                    mTvLoding.setText(mHitText + " " + message.what + "%");
            }
            // Returning false also lets the Handler's own handleMessage run after this callback.
            return false;
        }

    });


    /**
     * 变速
     *
     * @param times 倍数
     */
    private void changeSpeed(float times) {
        // At speed 1, the original file is used again with no encoding. The 1005 code reuses the
        // success path to replay it.
        if (times == 1f) {
            mCurrPath = mVideoPath;
            mVideoView.mCurrState = 0;
            handler.sendEmptyMessage(1005);
            return;
        }
        // The output name depends on the base file and the factor, so a speed already produced is
        // reused from disk.
        File file = new File(RecorderUtils.changeFileNameBySpeed(mVideoPath, times));
        // mCurrPath points at the target before encoding finishes. onFailure puts it back to
        // mVideoPath.
        mCurrPath = file.getAbsolutePath();
        if (file.exists()) {
            mVideoView.mCurrState = 0;
            mVideoView.play(file.getAbsolutePath());
        } else {
            showWaitDialog(true, "修改中");
            EpEditor.changePTS(mVideoPath, file.getAbsolutePath(), times, EpEditor.PTS.ALL, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    mVideoView.mCurrState = 0;
                    handler.sendEmptyMessage(1005);
                }

                @Override
                public void onFailure() {
                    mCurrPath = mVideoPath;
                    // Removes any partial output so the exists() check won't reuse a broken file
                    // later.
                    file.delete();
                    handler.sendEmptyMessage(1006);

                }

                @Override
                public void onProgress(float progress) {
                    int i = Math.round(progress * 100);
                    // Values above 100 are dropped so they can't be read as status codes.
                    if (i <= 100) {
                        handler.sendEmptyMessage(i);
                    }

                }
            });


        }
    }


    /**
     * 改变声音
     */
    private void changeVolume(int times) {
        showWaitDialog(true, "修改中");
        // The player is stopped before re-encoding. onSuccess replays through 1009, and onFailure
        // replays the unchanged file.
        mVideoView.stop();
        // The input is the working file, so the volume change applies on top of any speed change.
        // The next speed change rebuilds from mVideoPath, which drops it.
        String out = RecorderUtils.changeFileName(mCurrPath, "vol");
        String cmd = RecorderUtils.ffmpegVolumeCmd(mCurrPath, out, times);
        VideoCompressUtil.exec(cmd, VideoUitls.getDuration(mCurrPath), new OnEditorListener() {
            @Override
            public void onSuccess() {
                mCurrPath = out;
                mVideoView.mCurrState = 0;
                handler.sendEmptyMessage(1009);
                Log.e("xuan", "onProgress: 修改声音成功" + out);
            }

            @Override
            public void onFailure() {
                // Posted first so the replay on the UI thread runs before the 1010 failure
                // handling.
                handler.post(() -> mVideoView.play(mCurrPath));
                handler.sendEmptyMessage(1010);
                Log.e("xuan", "onProgress: 修改声音失败");
            }

            @Override
            public void onProgress(float progress) {
                int i = Math.round(progress * 100);
                i = Math.max(Math.min(i, 100), 0);
                handler.sendEmptyMessage(i);
            }
        });


    }


    public void showWaitDialog(boolean show, String haingText) {
        // INVISIBLE, not GONE, keeps the overlay's layout space. onBackPressed checks for VISIBLE.
        mWaitDialog.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show) {
            // mHitText is the prefix that the default handler branch puts before each percentage.
            mHitText = haingText;
            mTvLoding.setText(haingText + " 0%");
        } else {
            mTvLoding.setText("");
        }
    }

    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * 水印处理（当前直接进入发布）
     */
    private void appendWatermark(String videoPath) {
        // Goes straight to the 1017 success code, so publishing begins with videoPath unchanged.
        handler.sendEmptyMessage(1017);
    }


    private void start(String videoPath) {
        // The duration is read before stop() and reset() clear the player.
        long videoLength = mVideoView.getDuration();
        mVideoView.stop();
        mVideoView.reset();
        // The cover is chosen in this order: the user's choice, then extracted frame 1 through the
        // mCoverPath pattern, then a thumbnail saved by RecorderUtils from the video itself.
        if (TextUtils.isEmpty(thumbPath)) {
            if (TextUtils.isEmpty(mCoverPath)) {
                thumbPath = RecorderUtils.saveThumbByStrote(videoPath);
            } else {
                thumbPath = String.format(mCoverPath, 1);
            }
        }
        Intent intent = new Intent(this, ReleasexActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("video_length", videoLength);
        intent.putExtra("video_thumb", thumbPath);
        // music_id is sent only when a track was passed in, so a missing extra means the original
        // sound.
        if (!TextUtils.isEmpty(mCurrBgmId)) {
            intent.putExtra("music_id", mCurrBgmId);
        }
        startActivity(intent);
        // This screen finishes after handing off, so back from the release screen does not return
        // here.
        finish();
    }

}
