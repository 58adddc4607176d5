/*
 * init reads the two paths from the extras and shows the cover. A tap runs release, which checks
 * the video file, uploads it with the cover if one exists, and turns the button off. On a
 * successful upload, the returned URLs are sorted into video and cover and handed to post, which
 * sends the record. On success post broadcasts a close action and finishes. Every failure goes
 * through failed, which turns the button back on. onDestroy cancels every request made under Tag.
 */
package com.evnora.camera;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.evnora.utils.ShortVideoHttpUtil;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.dynamic.bean.FileBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布: publishes an edited short video. Shows its cover and takes a text; 发布 uploads the video
 * and the cover, then posts the short video (ShortVideo/addPublishs) in the user's region, and
 * closes the editing screens. Extras: "video_path", "video_thumb" (the cover file), "video_length",
 * "music_id".
 */
public class ReleasexActivity extends BaseActivity {

    /**
     * Read once in init; the video path is needed at release, the cover path is optional.
     */
    private String mVideoPath;
    private String mThumbPath;
    private EditText etContent;
    private Button btnRelease;

    @Override
    public int setInflateId() {
        return 0;
    }

    @Override
    public void init() throws Exception {
        mVideoPath = getIntent().getStringExtra("video_path");
        mThumbPath = getIntent().getStringExtra("video_thumb");
        int pad = ConvertUtils.dp2px(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText("发布");
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        LinearLayout row = new LinearLayout(this);
        row.setPadding(0, pad, 0, pad);
        etContent = new EditText(this);
        etContent.setHint("添加作品描述…");
        etContent.setGravity(Gravity.TOP);
        // The text field takes the remaining width (weight 1); the cover keeps a fixed 120 by
        // 160dp.
        row.addView(etContent, new LinearLayout.LayoutParams(0, ConvertUtils.dp2px(160), 1));
        ImageView ivCover = new ImageView(this);
        ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(ivCover, new LinearLayout.LayoutParams(ConvertUtils.dp2px(120), ConvertUtils.dp2px(160)));
        root.addView(row);
        btnRelease = new Button(this);
        btnRelease.setText("发布");
        btnRelease.setOnClickListener(v -> release());
        root.addView(btnRelease, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        GlideUtil.display(this, mThumbPath, ivCover);
    }

    @Override
    public void initToolbar() throws Exception {
    }

    private void release() {
        // Checked at tap time, so an empty path, a directory or a file deleted since init shows a
        // toast and nothing is sent.
        if (TextUtils.isEmpty(mVideoPath) || !new File(mVideoPath).isFile()) {
            ToastUtils.showShort("视频文件不存在");
            return;
        }
        List<File> files = new ArrayList<>();
        files.add(new File(mVideoPath));
        // A missing cover does not stop publishing: only the video goes up and coverUrl stays
        // empty.
        if (!TextUtils.isEmpty(mThumbPath) && new File(mThumbPath).isFile()) {
            files.add(new File(mThumbPath));
        }
        // Stays off until failed turns it back on or the screen finishes, so a second tap cannot
        // start a second upload.
        btnRelease.setEnabled(false);
        btnRelease.setText("发布中…");
        ShortVideoHttpUtil.postFile(files, Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                List<FileBean> uploaded = JSON.parseArray(data, FileBean.class);
                String videoUrl = null;
                String coverUrl = "";
                // The cover is the uploaded .jpg, whatever order the server lists them in.
                for (FileBean bean : uploaded) {
                    // Any entry not ending in ".jpg", including a null URL, is taken as the video.
                    // For [a.mp4, b.jpg] that gives video a.mp4 and cover b.jpg; of several
                    // non-jpg entries, the last one wins.
                    if (bean.getImgUrl() != null && bean.getImgUrl().endsWith(".jpg")) {
                        coverUrl = bean.getImgUrl();
                    } else {
                        videoUrl = bean.getImgUrl();
                    }
                }
                // No non-jpg URL was returned, so there is nothing to post.
                if (videoUrl == null) {
                    failed("上传失败");
                    return;
                }
                post(videoUrl, coverUrl);
            }

            @Override
            public void onError(int code, String msg) {
                failed("上传失败");
            }
        });
    }

    private void post(String videoUrl, String coverUrl) {
        String userId = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo().getUser_uid();
        // Trimmed; an empty description is still posted.
        String content = etContent.getText().toString().trim();
        // The region code comes from the "adcode" preference and is empty if none was ever saved.
        String regionCode = SharedPreferencesUtils.getString(this, "adcode", "");
        HttpUtil.postShort(userId, content, "", coverUrl, videoUrl, regionCode, "", Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                ToastUtils.showShort("发布成功");
                // Closes the editing screens still open behind this one.
                sendBroadcast(new Intent("action.colse_trill"));
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                // Shows the server's message when there is one, otherwise a generic failure.
                failed(TextUtils.isEmpty(msg) ? "发布失败" : msg);
            }
        });
    }

    /**
     * Restores the button so the user can try again with the same files.
     */
    private void failed(String msg) {
        ToastUtils.showShort(msg);
        btnRelease.setEnabled(true);
        btnRelease.setText("发布");
    }

    @Override
    protected void onDestroy() {
        // Cancels the upload or post still pending under this screen's Tag.
        HttpUtil.cancel(Tag);
        super.onDestroy();
    }
}
