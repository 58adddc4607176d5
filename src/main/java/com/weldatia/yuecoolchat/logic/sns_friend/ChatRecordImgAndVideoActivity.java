/*
 * Shows the image and short-video messages from the history with one friend or group as a
 * three-column grid of thumbnails. init loads them once, from the messages provider when type is 0
 * or the groups provider otherwise. Message type 1 is an image whose text is a file name. Any
 * other type is a short video whose text holds file metadata JSON; its cell also shows a duration
 * label. Tapping a cell opens the image viewer or the video player, using a local copy when there
 * is one and otherwise a download URL.
 */
package com.weldatia.yuecoolchat.logic.sns_friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.IntentFactory;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.logic.chat_root.meta.FileMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.chat_root.sendimg.SendImageHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendvoice.SendVoiceHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片和视频
 */
public class ChatRecordImgAndVideoActivity extends BaseRootActivity {
    private String friendUIDForInit;// 谁的聊天记录  朋友的
    /**
     * Any value other than 0 loads from the groups provider; a missing extra defaults to single
     * chat.
     */
    private int type;  // 0 单聊  1 群聊

    private RecyclerView rv;
    private ChatRecordImgAndVideoAdapter mAdapter;
    private List<Message> mList;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_chat_record_img_video;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("图片和视频");

        Intent intent = getIntent();
        friendUIDForInit = intent.getStringExtra("friendUIDForInit");
        type = intent.getIntExtra("type", 0);

        // Replaced right after by the provider's result.
        mList = new ArrayList<>();

        rv = findViewById(R.id.rv);
        if (type == 0){
            mList = MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().getHistoryImgAndVideo(this, friendUIDForInit);
        }else{
            mList = MyApplication.getInstance(this).getIMClientManager().getGroupsProvider().getHistoryImgAndVideo(this, friendUIDForInit);
        }

        // Three cells per row; each message fills one cell.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        // Built with this activity as context; the click handlers cast it to Activity to start the
        // viewer or player.
        mAdapter = new ChatRecordImgAndVideoAdapter(this);
        rv.setAdapter(mAdapter);

        mAdapter.setData(mList);
    }

    @Override
    public void initToolbar() throws Exception {

    }

    public class ChatRecordImgAndVideoAdapter extends RecyclerView.Adapter<ChatRecordImgAndVideoAdapter.Holder>{
        private List<Message> mData = new ArrayList<>();
        private Context context;
        
        public ChatRecordImgAndVideoAdapter(Context context){
            this.context = context;
        }

        public void setData(List<Message> msgs){
            // Stores the list by reference and redraws every cell; it is set only once, from init.
            mData = msgs;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_record_img_video, parent, false);
            return new Holder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Message message = mData.get(position);
            holder.bind(message);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            ImageView ev_chatcontent_previewimg_forShortVideo;
            TextView tvVideo;
            FrameLayout mv_chatcontent_main_layout_video;

            Holder(@NonNull View itemView) {
                super(itemView);

                ev_chatcontent_previewimg_forShortVideo = itemView.findViewById(R.id.ev_chatcontent_previewimg_forShortVideo);
                tvVideo = itemView.findViewById(R.id.tvVideo);
                mv_chatcontent_main_layout_video = itemView.findViewById(R.id.mv_chatcontent_main_layout_video);
            }

            public void bind(Message message){

                // Set again on each bind because cells are recycled; the lambda captures this
                // cell's message.
                mv_chatcontent_main_layout_video.setOnClickListener(o -> {
                    // 消息类型 1 为图片消息
                    if(message.getMsgType() == 1)
                    {
                        // 如果消息是图片消息类型，那就出来一大图预览选择者
                        String fileName = message.getText();
                        if(fileName != null) {
                            // The local path is the send-picture folder, which already ends in a
                            // slash, plus the file name, so a message text "abc.jpg" is looked up
                            // as that folder followed by "abc.jpg".
                            File f = new File(SendImageHelper.getSendPicSavedDirHasSlash(context)+fileName);
                            if(f.exists())
                            {
                                ((Activity)context).startActivity(IntentFactory.createImageViewActivityIntent_fromFile(context, f.getAbsolutePath()));
                            }
                            else
                            {
                                ((Activity)context).startActivity(
                                        IntentFactory.createImageViewActivityIntent_fromUrl(context,
                                                SendImageHelper.getImageDownloadURL(context, fileName, false),
                                                SendImageHelper.getSendPicSavedDir(context)));
                            }
                        }
                    }
                    else
                    {
                        // The click uses the message's parsed text object, while the preview below
                        // parses the text JSON again with fromJSON.
                        FileMeta sendFileMeta = (FileMeta) message.getTextObject();
                        if(sendFileMeta != null)
                        {
                            try{
                                String fileName = sendFileMeta.getFileName();
                                String fileMD5 = sendFileMeta.getFileMd5();
                                long fileSize = sendFileMeta.getFileLength();
                                //文件完整路径
                                String filePathAtLocal = sendFileMeta.getFilePath();
                                // With no stored path, the file is looked for in a fixed
                                // short-video folder under external storage, under its own name.
                                if(StringUtils.isEmpty(filePathAtLocal))
                                {
                                    //路径为空时使用默认的短视频保存目录
                                    filePathAtLocal = Environment.getExternalStorageDirectory().getAbsolutePath()
                                            + "/.rainbowchatx_pro/shortvideo/"
                                            + fileName;
                                }

                                File f = new File(filePathAtLocal);
                                String filesStoreDir = f.getParentFile().getAbsolutePath();

                                Intent ii;
                                // The local copy is played only when it exists and its length
                                // equals the recorded size, so a partly downloaded file is
                                // streamed from the download URL instead.
                                if(f.exists() && f.length() == fileSize)
                                {
                                    // 该短视频已存在于本地，直接播放
                                    ii = IntentFactory.createShortVideoPlayerActivityIntent_fromFile(context, filePathAtLocal);
                                    ((Activity)context).startActivity(ii);
                                }
                                else
                                {
                                    // 该短视频不存在于本地，按下载地址播放
                                    ii = IntentFactory.createShortVideoPlayerActivityIntent_fromUrl(context,
                                            ReceivedShortVideoHelper.getShortVideoDownloadURL(context, fileName, fileMD5),
                                            filesStoreDir);
                                    ((Activity)context).startActivity(ii);
                                }
                            }catch (Exception e){}
                        }
                    }
                });

                //消息显示数据
                if (message.getMsgType() == 1){
                    String fileName = message.getText();
                    // Thumbnails use the same name with a "th_" prefix, so "abc.jpg" loads
                    // "th_abc.jpg" by URL.
                    fileName = "th_"+fileName;
                    GlideUtil.display(context, SendImageHelper.getImageDownloadURL(context, fileName, false), ev_chatcontent_previewimg_forShortVideo);
                    // Visibility is set in both branches because a recycled cell may have shown a
                    // video before.
                    tvVideo.setVisibility(View.GONE);
                }else{
                    tvVideo.setVisibility(View.VISIBLE);
                    FileMeta sendFileMeta = FileMeta.fromJSON(message.getText());
                    String fileName = sendFileMeta.getFileName();
                    String fileMD5 = sendFileMeta.getFileMd5();
                    // The duration in seconds is taken from the video's file name and shown
                    // followed by two apostrophes, so 5 reads 5''.
                    int time = SendVoiceHelper.getDurationFromVoiceFileName(fileName);
                    tvVideo.setText(time + "''");
                    // The thumbnail name is built from the video's file name and fetched by URL
                    // together with the file's MD5.
                    String thumname = ReceivedShortVideoHelper.constructShortVideoThumbName_localSaved(fileName);
                    GlideUtil.display(context, ReceivedShortVideoHelper.getShortVideoThumbDownloadURL(context, thumname, fileMD5), ev_chatcontent_previewimg_forShortVideo);
                }

            }
        }
    }
}
