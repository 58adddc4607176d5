/*
 * Lists every file message in the history with one friend or group. init loads the messages once,
 * from the messages provider when type is 0 and from the groups provider otherwise, and hands them
 * to the inner adapter. Each row parses the message text as file metadata and shows the file's
 * name, size, type icon and sender. Tapping a row opens the large-file viewer with that file's
 * name, folder, MD5 and size. The screen reuses the image-and-video layout, so that layout must
 * hold the title and rv views.
 */
package com.weldatia.yuecoolchat.logic.sns_friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.epc.common.util.CommonUtils;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.logic.chat_root.meta.FileMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.SendFileHelper;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件
 */
public class ChatRecordFileActivity extends BaseRootActivity {
    private String friendUIDForInit;// 谁的聊天记录  朋友的
    /**
     * Any value other than 0 loads from the groups provider; a missing extra defaults to single
     * chat.
     */
    private int type;  // 0 单聊  1 群聊

    private RecyclerView rv;
    private ChatRecordFileAdapter mAdapter;
    private List<Message> mList;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        // Same layout as the image-and-video screen; only the adapter and its row layout differ.
        return R.layout.activity_chat_record_img_video;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("文件");
        Intent intent = getIntent();
        friendUIDForInit = intent.getStringExtra("friendUIDForInit");
        type = intent.getIntExtra("type", 0);
        // Replaced right after by the provider's result; this empty list is not used after that.
        mList = new ArrayList<>();
        rv = findViewById(R.id.rv);
        if (type == 0){
            mList = MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().getHistoryFile(this, friendUIDForInit);
        }else{
            mList = MyApplication.getInstance(this).getIMClientManager().getGroupsProvider().getHistoryFile(this, friendUIDForInit);
        }

        rv.setLayoutManager(new LinearLayoutManager(this));
        // Built with this activity as context; the row click casts it to Activity to start the
        // viewer.
        mAdapter = new ChatRecordFileAdapter(this);
        rv.setAdapter(mAdapter);
        mAdapter.setData(mList);
    }

    @Override
    public void initToolbar() throws Exception {

    }

    public class ChatRecordFileAdapter extends RecyclerView.Adapter<ChatRecordFileAdapter.Holder>{
        private List<Message> mData = new ArrayList<>();
        private Context context;

        public ChatRecordFileAdapter(Context context){
            this.context = context;
        }

        public void setData(List<Message> msgs){
            // Stores the list by reference and redraws every row; the list is set only once, from
            // init.
            mData = msgs;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_record_file, parent, false);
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
            ImageView mv_userhead;
            ImageView ev_chatcontent_fileicon_forFile;
            TextView mv_username;
            TextView mv_chatcontent;
            TextView ev_chatcontent_filesize_forFile;
            LinearLayout ll;

            Holder(@NonNull View itemView) {
                super(itemView);

                mv_userhead = itemView.findViewById(R.id.mv_userhead);
                ev_chatcontent_fileicon_forFile = itemView.findViewById(R.id.ev_chatcontent_fileicon_forFile);
                mv_username = itemView.findViewById(R.id.mv_username);
                mv_chatcontent = itemView.findViewById(R.id.mv_chatcontent);
                ev_chatcontent_filesize_forFile = itemView.findViewById(R.id.ev_chatcontent_filesize_forFile);
                ll = itemView.findViewById(R.id.ll);
            }

            public void bind(Message message){
                // Message text is expected to be FileMeta JSON. If it does not parse, bind clears
                // the row's views and click listener and returns.
                FileMeta sendFileMeta = FileMeta.fromJSON(message.getText());
                if (sendFileMeta == null) {
                    ll.setOnClickListener(null);
                    mv_chatcontent.setText(null);
                    ev_chatcontent_filesize_forFile.setText(null);
                    ev_chatcontent_fileicon_forFile.setImageDrawable(null);
                    mv_username.setText(null);
                    mv_userhead.setImageDrawable(null);
                    return;
                }
                String fileName = sendFileMeta.getFileName();
                String fileMD5 = sendFileMeta.getFileMd5();
                long fileSize = sendFileMeta.getFileLength();
                //文件完整路径
                String filePathAtLocal = sendFileMeta.getFilePath();
                // With no stored path, for example a file name "a.pdf", the path becomes a fixed
                // file folder under external storage followed by "a.pdf".
                if(StringUtils.isEmpty(filePathAtLocal)) {
                    //路径为空时使用默认的文件保存目录
                    filePathAtLocal = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/.rainbowchatx_pro/file/"
                            + fileName;
                }

                File file = new File(filePathAtLocal);
                // Only the folder goes to the viewer; the file name is passed on its own. For the
                // fallback above, this is the fixed file folder.
                String filesStoreDir = file.getParentFile().getAbsolutePath();

                // Set on each successful bind because rows are recycled; the lambda captures this
                // row's name, folder, MD5 and size.
                ll.setOnClickListener(o -> {
                    Intent intent = IntentFactory.createBigFileViewerIntent((Activity) context, fileName,
                            filesStoreDir, fileMD5, fileSize, true);
                    ((Activity)context).startActivity(intent);
                });

                if (sendFileMeta != null) {
                    // 设置显示文件名
                    mv_chatcontent.setText(fileName);
                    // 设置文件大小描述
                    ev_chatcontent_filesize_forFile.setText(CommonUtils.getConvenientFileSize(fileSize, 2));
                    // 设置文件图标
                    int fileIconDrawableId = SendFileHelper.getFileIconDrawableId(fileName);
                    // The icon resource is looked up from the file name alone.
                    ev_chatcontent_fileicon_forFile.setImageDrawable(context.getResources().getDrawable(fileIconDrawableId));

                    String cname = message.getSenderDisplayName();
                    // 名字
                    mv_username.setText(cname);
                    // The sender's avatar replaces the head image only when a download URL exists.
                    String userAvatarDownloadURL = AvatarHelper.getUserAvatarDownloadURL(ChatRecordFileActivity.this, message.getSenderId());
                    if (userAvatarDownloadURL != null) {
                        GlideUtil.display(ChatRecordFileActivity.this, userAvatarDownloadURL,
                                R.drawable.main_alarms_chat_message_icon, mv_userhead);
                    }
                }
            }
        }
    }
}
