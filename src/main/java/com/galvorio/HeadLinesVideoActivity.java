/*
 * Plays one video article passed in the intent as JSON, shows its name, keywords and update time,
 * and lists a page of related video articles fetched from the server beneath it. Tapping a list
 * row moves the player and the three text fields to that article and scrolls back to the top.
 * After each video is chosen, a background thread reads the video's pixel size and resets the
 * player height to a fixed ratio of the screen width. Playback state lives in the
 * VideoPlayerManager singleton, so the activity lifecycle callbacks and the back key are forwarded
 * to it.
 */
package com.galvorio;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.adapter.HeadLinesAdapter;
import com.galvorio.bean.StockInfoBean;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.jaeger.library.StatusBarUtil;
import com.video.player.lib.manager.VideoPlayerManager;
import com.video.player.lib.manager.VideoWindowManager;
import com.video.player.lib.view.VideoPlayerTrackView;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.HashMap;
import java.util.List;

public class HeadLinesVideoActivity extends DataLoadableActivity implements OnRecyclerMultipleClickListener, View.OnClickListener {
    private VideoPlayerTrackView mVideoPlayer;
    private HeadLinesAdapter adapter;
    private RecyclerView rv;
    private List<StockInfoBean> mList;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvAuthor;
    private StockInfoBean mBean;
    private NestedScrollView nc;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Set before the layout is built because initView reads it for the status bar and the
        // custom title bar.
        customeTitleBarResId = R.id.title;
        setContentView(com.guoxuerongmei.app.R.layout.activity_video_know);
        // initView must run first: the network callback in loadData writes into the adapter
        // created there.
        initView();
        loadData();
    }

    private void initView() {
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(customeTitleBarResId));
        StatusBarUtil.setLightMode(this);
        VideoPlayerManager.getInstance().setVideoDisplayType(0);
        // The "bean" extra is a JSON string for a StockInfoBean, and every line below reads mBean,
        // so callers must supply it.
        mBean = JSONArray.parseObject(getIntent().getStringExtra("bean"), StockInfoBean.class);
        tvTitle = findViewById(com.yk.shopping.R.id.tvTitle);
        tvAuthor = findViewById(com.guoxuerongmei.app.R.id.tvAuthor);
        tvTime = findViewById(com.guoxuerongmei.app.R.id.tvTime);
        nc = findViewById(com.guoxuerongmei.app.R.id.nc);

        tvTitle.setText(mBean.getName());
        tvAuthor.setText(mBean.getKeywords());
        tvTime.setText(mBean.getUpdateTime());
        getCustomeTitleBar().setText("");
        mVideoPlayer = findViewById(com.guoxuerongmei.app.R.id.video_track);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv = findViewById(com.guoxuerongmei.app.R.id.rv);
        rv.setLayoutManager(mLayoutManager);
        adapter = new HeadLinesAdapter(this, this);
        rv.setAdapter(adapter);

        // The first video starts at once; its height is corrected later when getPlayTime finishes
        // on its worker thread.
        mVideoPlayer.startPlayVideo(mBean.getVideoUrl(), mBean.getName());
        getPlayTime(mBean.getVideoUrl());
    }

    @Override
    public void onclick(int position, int viewId) {
        // position indexes the adapter's own data, which loadData filled from the server response.
        StockInfoBean bean = adapter.getmData().get(position);
        String url = bean.getVideoUrl();
        // When the manager reports it is playing or working, startPlayVideo switches to the new
        // url; when it is idle, only setDataSource is called with the new url and name.
        if (VideoPlayerManager.getInstance().isPlaying() || VideoPlayerManager.getInstance().isWorking()) {
            mVideoPlayer.startPlayVideo(url, bean.getName());
        } else {
            mVideoPlayer.setDataSource(url, bean.getName());
        }
        getPlayTime(url);
        tvTitle.setText(bean.getName());
        tvAuthor.setText(bean.getKeywords());
        tvTime.setText(bean.getUpdateTime());
        // Scrolls the NestedScrollView up so the player and the new title come into view after a
        // tap lower in the list.
        nc.fullScroll(View.FOCUS_UP);
        getPlayTime(url);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The player is a singleton, so it has to be told about each resume and pause of this
        // screen.
        VideoPlayerManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onBackPressed() {
        // The manager decides first; when it returns false the press is consumed and the activity
        // stays open.
        if (VideoPlayerManager.getInstance().isBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both singletons are torn down so no player or window outlives this screen.
        VideoPlayerManager.getInstance().onDestroy();
        VideoWindowManager.getInstance().onDestroy();
    }

    /**
     * Runs on a new thread because reading metadata from a remote url blocks. Only the height
     * changes; the width is always the screen width. With a 1080-pixel screen, a landscape video
     * gets 1080 * 9 / 16 = 607 and a portrait one 1080 * 24 / 17 = 1524, both cut down by integer
     * division.
     */
    private void getPlayTime(String mUri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        // With a null uri no source is set, so the reads below cannot produce
                        // numbers and control ends in the catch, leaving the player height as it
                        // was.
                        if (mUri != null) {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                            mmr.setDataSource(mUri, headers);
                        }
                        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        int heightVideo = 0;
                        int widthVideo = 0;
                        // A square video, where width equals height, takes the portrait branch.
                        if (Integer.parseInt(width) > Integer.parseInt(height)) {
                            widthVideo = getResources().getDisplayMetrics().widthPixels;
                            heightVideo = widthVideo * 9 / 16;
                        } else {
                            widthVideo = getResources().getDisplayMetrics().widthPixels;
                            heightVideo = widthVideo * 24 / 17;
                        }
                        // Copied into a final local so the lambda below can capture it.
                        int finalHeightVideo = heightVideo;
                        // Layout params may only be changed on the UI thread, so the new height is
                        // posted there before requestLayout.
                        runOnUiThread(() -> {
                            mVideoPlayer.getLayoutParams().height = finalHeightVideo;
                            mVideoPlayer.requestLayout();
                        });
                    } catch (Exception ex) {
                        // Any parse or retrieval error is only logged; the player keeps its
                        // previous size.
                        Log.e("TAG", "MediaMetadataRetriever exception " + ex);
                    } finally {
                        // Runs on both the success and the failure path so the retriever is always
                        // released.
                        mmr.release();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            // release() may declare a checked exception; pass it on unchanged
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is unchecked and erased, so the throwable is thrown as it is, with
                // no wrapping exception.
                throw (T) thrown;
            }
        }).start();
    }

    private void loadData() {
        // Asks for a page of 10 articles; the result fills the list under the player.
        HttpClient.getInstance().post("article/randomArticleInfo", "video").params("pageSize", 10).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Empty data leaves the list as it was, and only the success case is handled here.
                if (!StringUtils.isEmpty(data)) {
                    mList = JSONArray.parseArray(data, StockInfoBean.class);
                    adapter.setList(mList);
                }
            }
        });
    }

    @Override
    protected DataFromServer queryData(String... p) {
        return null;
    }

    @Override
    protected void refreshToView(Object returnValue) {

    }


    @Override
    public void onClick(View v) {

    }
}
