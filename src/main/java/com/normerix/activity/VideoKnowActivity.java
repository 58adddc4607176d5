/*
 * Plays one video from a course catalogue and shows the whole catalogue as a horizontal list for
 * switching. initView decodes the "list" extra into CurriculumCatalogueBean items, turns the "pos"
 * extra into a list index, marks that item, chooses its free or paid URL and starts playback.
 * onclick repeats the URL choice for a tapped item. getPlayTime reads the video's size on a
 * background thread to set the player height, and lifecycle and back events are forwarded to the
 * shared VideoPlayerManager.
 */
package com.normerix.activity;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.jaeger.library.StatusBarUtil;
import com.normerix.adapter.VideoKnowAdapter;
import com.normerix.bean.CurriculumCatalogueBean;
import com.video.player.lib.manager.VideoPlayerManager;
import com.video.player.lib.manager.VideoWindowManager;
import com.video.player.lib.view.VideoPlayerTrackView;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.HashMap;
import java.util.List;

/**
 * 功能：视频知识
 */
public class VideoKnowActivity extends DataLoadableActivity implements  OnRecyclerMultipleClickListener, View.OnClickListener {
    private VideoPlayerTrackView mVideoPlayer;
    /**
     * Holds the item id from the intent at first, then the list index of that item once initView
     * has searched for it.
     */
    private int videoId;
    /**
     * Flag from the intent handed to the adapter unchanged.
     */
    private int isShow;
    private VideoKnowAdapter adapter;
    private RecyclerView rv;
    private List<CurriculumCatalogueBean> mList;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        customeTitleBarResId =  R.id.title;
        setContentView(com.guoxuerongmei.app.R.layout.activity_video_know);
        initView();
    }

    private void initView() {
        StatusBarUtil.setTranslucentForImageView(this,0,findViewById(customeTitleBarResId));
        //状态栏字体和图标改成黑色
        StatusBarUtil.setLightMode(this);
        VideoPlayerManager.getInstance().setVideoDisplayType(0);
        String videoList = getIntent().getStringExtra("list");
        isShow = getIntent().getIntExtra("isShow",0);
        mList = JSONArray.parseArray(videoList, CurriculumCatalogueBean.class);
        // The "pos" extra is an item id, not a position: with ids 11, 12 and 13 and pos 12 the
        // loop sets videoId to 1; with no match the value stays as given and is used as the index.
        videoId = getIntent().getIntExtra("pos",0);
        for(int i=0;i<mList.size();i++){
            if(mList.get(i).getId()==videoId){
                videoId = i;
                break;
            }
        }
        String title = mList.get(videoId).getName();
        getCustomeTitleBar().setText(title);
        mVideoPlayer = findViewById(com.guoxuerongmei.app.R.id.video_track);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rv = findViewById(com.guoxuerongmei.app.R.id.rv);
        rv.setLayoutManager(manager);
        adapter = new VideoKnowAdapter(this,this);
        rv.setAdapter(adapter);
        // Marks the current item before setList so the first bind already shows it selected.
        mList.get(videoId).setCheck(true);
        adapter.setIsShow(isShow);
        adapter.setList(mList);
        // Brings the current item into view when the list is longer than the screen.
        rv.scrollToPosition(videoId);
        String url;
        // chargeOrNot "0" prefers the free video and falls back to the paid one when the free URL
        // is empty; null or any other value plays the paid video. The null check comes first
        // because equals is called on the value.
        if(mList.get(videoId).getChargeOrNot() !=null && mList.get(videoId).getChargeOrNot().equals("0")){
            if(StringUtils.isEmpty(mList.get(videoId).getFreeVideo())){
                url = mList.get(videoId).getPayVideo();
            }else {
                url = mList.get(videoId).getFreeVideo();
            }
            mVideoPlayer.startPlayVideo(url, title);
            getPlayTime(url);
        }else {
            mVideoPlayer.startPlayVideo(mList.get(videoId).getPayVideo(), title);
            getPlayTime(mList.get(videoId).getPayVideo());
        }
    }

    @Override
    public void onclick(int position, int id) {
        CurriculumCatalogueBean bean = adapter.getmData().get(position);
        String url;
        // The charge test reads the tapped item.
        if (bean.getChargeOrNot() != null && bean.getChargeOrNot().equals("0")) {
            if (StringUtils.isEmpty(bean.getFreeVideo())) {
                url = bean.getPayVideo();
            } else {
                url = bean.getFreeVideo();
            }
        } else {
            url = bean.getPayVideo();
        }
        // Which player call is used depends on whether the shared manager reports it is playing or
        // working.
        if (!VideoPlayerManager.getInstance().isPlaying() && !VideoPlayerManager.getInstance().isWorking()) {
            mVideoPlayer.setDataSource(url, bean.getName());
        } else {
            mVideoPlayer.startPlayVideo(url, bean.getName());
        }
        // Each new video is measured again so the player height follows its orientation.
        getPlayTime(url);
        String title = adapter.getmData().get(position).getName();
        getCustomeTitleBar().setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoPlayerManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onBackPressed() {
        // The press reaches the activity only when the manager returns true; otherwise it is
        // consumed and the screen stays.
        if (VideoPlayerManager.getInstance().isBackPressed()) {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoPlayerManager.getInstance().onDestroy();
        VideoWindowManager.getInstance().onDestroy();
    }

    /**
     * Runs on a new thread because reading metadata from a network URL blocks. Landscape videos
     * get height = screen width * 9 / 16 and others (portrait or square) width * 24 / 17, in
     * integer arithmetic: on a 1080-pixel-wide screen that gives 607 and 1524. Missing or
     * unparsable metadata throws into the catch, which logs it and leaves the height unchanged.
     */
    private void getPlayTime(final String mUri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // With a null URI no source is set, so the parse below fails into the catch.
                    if (mUri != null) {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                        retriever.setDataSource(mUri, headers);
                    }
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                    int mHeight;
                    int videoWidth = Integer.parseInt(width);
                    int videoHeight = Integer.parseInt(height);
                    if (videoWidth > videoHeight) {//横屏
                        mHeight = getResources().getDisplayMetrics().widthPixels * 9 / 16;
                    } else {//竖屏
                        mHeight = getResources().getDisplayMetrics().widthPixels * 24 / 17;
                    }
                    mVideoPlayer.getLayoutParams().height = mHeight;
                } catch (Exception ex) {
                    Log.e("TAG", "MediaMetadataRetriever exception " + ex);
                } finally {
                    // Release runs on every path, and its own failure is only printed so it cannot
                    // escape the thread.
                    try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
                }
            }
        }).start();
    }

    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }

    @Override
    protected void refreshToView(Object object) {

    }

    @Override
    public void onClick(View v) {

    }
}
