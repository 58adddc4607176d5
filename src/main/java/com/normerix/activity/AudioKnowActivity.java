/*
 * Plays a course's audio lessons one after another in a screen built entirely in code. init
 * filters the catalogue passed in the intent to its status-2 lessons, builds the views, then
 * starts the chosen lesson; play swaps in a fresh MediaPlayer for each lesson and release tears
 * the old one down. The seek bar's maximum doubles as state: it holds the duration once a lesson
 * is prepared and 0 while loading, after an error or after release, and togglePlay reads it to
 * choose between resuming and reloading. A repeating main-thread runnable keeps the bar and time
 * text in step while playing.
 */
package com.normerix.activity;

import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.normerix.bean.CurriculumCatalogueBean;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：音频知识. Plays the audio lessons of a course: the course cover, the lesson playing with its
 * progress and a play/pause button, and the other audio lessons to switch to. Extras: "list" (the
 * catalogue lessons, JSON), "KEY_MUSIC_ID" (the id of the lesson to start with), "cover".
 */
public class AudioKnowActivity extends BaseActivity {

    /** the audio lessons (status 2) of the list */
    private final List<CurriculumCatalogueBean> mList = new ArrayList<>();
    /**
     * Index into mList, not a lesson id; 0 when no lesson matches the start id.
     */
    private int mCurrent;
    private MediaPlayer mPlayer;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView btnPlay;
    private SeekBar seekBar;
    private LinearLayout llLessons;
    /**
     * Runs the progress updates on the main thread, where the views live.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public int setInflateId() {
        // No layout resource: init builds the views in code.
        return 0;
    }

    @Override
    public void init() throws Exception {
        List<CurriculumCatalogueBean> list = JSONArray.parseArray(getIntent().getStringExtra("list"), CurriculumCatalogueBean.class);
        int musicId = getIntent().getIntExtra("KEY_MUSIC_ID", 0);
        if (list != null) {
            for (CurriculumCatalogueBean bean : list) {
                // Only status-2 lessons enter mList, so indexes shift. Example: statuses [2, 1, 2]
                // with the start id on the third lesson give mCurrent 1, since mList then holds
                // one item.
                if (bean.getStatus() == 2) {
                    // With duplicate ids the last match wins.
                    if (bean.getId() == musicId) {
                        mCurrent = mList.size();
                    }
                    mList.add(bean);
                }
            }
        }
        // Views must exist before play, which colours the lesson rows and sets the title.
        setContentView(buildViews());
        GlideUtil.display(this, getIntent().getStringExtra("cover"), (ImageView) findViewById(android.R.id.icon));
        // The guard matters because play calls mList.get on the index.
        if (!mList.isEmpty()) {
            play(mCurrent);
        }
    }

    @Override
    public void initToolbar() throws Exception {
    }

    private View buildViews() {
        int pad = ConvertUtils.dp2px(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        TextView back = new TextView(this);
        back.setText("〈 返回");
        back.setOnClickListener(v -> finish());
        root.addView(back);
        ImageView cover = new ImageView(this);
        cover.setId(android.R.id.icon);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(200)));
        tvTitle = new TextView(this);
        tvTitle.setTextSize(17);
        tvTitle.setTextColor(Color.parseColor("#222222"));
        tvTitle.setPadding(0, pad, 0, 0);
        root.addView(tvTitle);
        seekBar = new SeekBar(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress is in milliseconds because the max is set to the duration; only user
                // drags seek.
                if (fromUser && mPlayer != null) {
                    mPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        root.addView(seekBar);
        tvTime = new TextView(this);
        tvTime.setGravity(Gravity.END);
        root.addView(tvTime);
        btnPlay = new TextView(this);
        btnPlay.setGravity(Gravity.CENTER);
        btnPlay.setTextSize(18);
        btnPlay.setPadding(0, pad / 2, 0, pad / 2);
        btnPlay.setOnClickListener(v -> togglePlay());
        root.addView(btnPlay);
        ScrollView scroll = new ScrollView(this);
        llLessons = new LinearLayout(this);
        llLessons.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(llLessons);
        // Zero height with weight 1 lets the lesson list take the remaining height and scroll.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        for (int i = 0; i < mList.size(); i++) {
            final int index = i;
            TextView lesson = new TextView(this);
            lesson.setPadding(0, pad / 2, 0, pad / 2);
            lesson.setText(mList.get(i).getName());
            // Each row plays its own index, which matches mList because rows are added in list
            // order.
            lesson.setOnClickListener(v -> play(index));
            llLessons.addView(lesson);
        }
        return root;
    }

    /**
     * Plays a lesson: a free lesson ("0") plays its free audio, or the paid one when it has none;
     * any other lesson plays the paid audio.
     */
    private void play(int index) {
        mCurrent = index;
        CurriculumCatalogueBean bean = mList.get(index);
        for (int i = 0; i < llLessons.getChildCount(); i++) {
            ((TextView) llLessons.getChildAt(i)).setTextColor(Color.parseColor(i == index ? "#2D324F" : "#999999"));
        }
        tvTitle.setText(bean.getName());
        String url = "0".equals(bean.getChargeOrNot()) && !StringUtils.isEmpty(bean.getFreeVideo()) ? bean.getFreeVideo() : bean.getPayVideo();
        // Stops updates and frees the old player before a new one is made; the bar max drops to 0
        // until the new one is prepared.
        release();
        btnPlay.setText("加载中…");
        mPlayer = new MediaPlayer();
        mPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        mPlayer.setOnPreparedListener(mp -> {
            seekBar.setMax(mp.getDuration());
            mp.start();
            btnPlay.setText("暂停");
            mHandler.post(mProgress);
        });
        mPlayer.setOnCompletionListener(mp -> {
            // The next audio lesson follows; the last one stops.
            if (mCurrent + 1 < mList.size()) {
                play(mCurrent + 1);
            } else {
                btnPlay.setText("播放");
            }
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            // A max of 0 tells togglePlay to reload this lesson on the next tap.
            seekBar.setMax(0);
            btnPlay.setText("播放");
            ToastUtils.showShort("音频播放失败");
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener and move on to the next lesson.
            return true;
        });
        try {
            mPlayer.setDataSource(url);
            // Preparation is asynchronous; the prepared listener does the start.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            btnPlay.setText("播放");
            ToastUtils.showShort("音频播放失败");
        }
    }

    private void togglePlay() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            btnPlay.setText("播放");
        } else if ("播放".contentEquals(btnPlay.getText()) && seekBar.getMax() > 0) {
            mPlayer.start();
            btnPlay.setText("暂停");
            mHandler.post(mProgress);
        } else if (seekBar.getMax() == 0) {
            play(mCurrent);
        }
    }

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPlayer.isPlaying()) {
                int position = mPlayer.getCurrentPosition();
                seekBar.setProgress(position);
                tvTime.setText(time(position) + " / " + time(seekBar.getMax()));
                // Reposts itself each second; once playback stops it ends, and resuming posts it
                // again.
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    private static String time(int millis) {
        // Example: 125000 ms is 125 s, printed as 02:05.
        int seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private void release() {
        mHandler.removeCallbacks(mProgress);
        // Resetting the bar keeps a stale duration from reaching the next lesson or togglePlay.
        seekBar.setMax(0);
        seekBar.setProgress(0);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player and drops pending updates so no callback runs after the screen is gone.
        release();
        super.onDestroy();
    }
}
