/*
 * Renders the messages of a forwarded chat record as a RecyclerView list, one row per
 * TransmitGroupMessage, with every row inflated from the same layout. onBindViewHolder decides
 * whether the sender avatar shows by comparing each row's send id with the previous row's, then
 * passes the message to ViewHolder.setData. setData hides every content block, shows the one that
 * matches the message type, and anchors a trailing view below it. Each bind also attaches a fresh
 * click listener tied to that message, which plays a voice file or opens an image, file, video or
 * nested-record screen. A single adapter-level voicePlayer is shared by all rows, so starting one
 * clip first stops the one before, and stopVoice lets the host stop playback.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.IntentFactory;
import com.selsatec.android.VoicePlayer;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.epc.common.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.bean.TransmitGroupBean;
import com.weldatia.yuecoolchat.logic.bean.TransmitGroupMessage;
import com.weldatia.yuecoolchat.logic.chat_friend.ChatRecordDetailActivity;
import com.weldatia.yuecoolchat.logic.chat_root.AbstractChattingListAdapterExt;
import com.weldatia.yuecoolchat.logic.chat_root.meta.FileMeta;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.SendFileHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendimg.SendImageHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendvoice.SendVoiceHelper;
import com.weldatia.yuecoolchat.logic.chat_root.utils.VoicePlayerEx;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The caller's list is stored, not copied, so changes made to it afterwards appear only after
     * the caller notifies the adapter.
     */
    private final List<TransmitGroupMessage> messageList;
    /**
     * Passed as the flag to stampToDate, where 0 selects the year-month-day pattern;
     * getItemViewType does not return these constants.
     */
    private final int DATE = 0;
    /**
     * The value 1 selects the HH:mm:ss pattern in stampToDate; setData uses it for each row's send
     * time.
     */
    private final int CONTENT = 1;
    /**
     * Shared by every row. It is replaced on each voice click, after stopVoice has stopped the
     * previous instance.
     */
    private VoicePlayer voicePlayer;
    private AsyncBitmapLoader asyncLoader = null;
    public RecordDetailAdapter(Context context, List<TransmitGroupMessage> messageList) {
        this.context = context;
        this.messageList = messageList;
        // Rooted at the user avatar directory, with a trailing slash added so that file names can
        // be appended directly.
        asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context) + "/");
    }

    @Override
    public int getItemViewType(int position) {
        // The base adapter returns 0 for every position, so all rows share one view type and
        // onCreateViewHolder can ignore viewType.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves every message type; setData toggles the visible content block rather
        // than using a different layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_record_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ViewHolder, so this check holds and guards the casts
        // below.
        if (holder instanceof ViewHolder) {
            // The avatar is first reset to INVISIBLE, so a recycled holder that showed one does
            // not keep it; INVISIBLE rather than GONE keeps the space the avatar occupies.
            TransmitGroupMessage messages = messageList.get(position);
            ((ViewHolder) holder).sdvAvatar.setVisibility(View.INVISIBLE);
            // The avatar is shown only at the start of a run by one sender. For senders A,A,B,B,
            // position 0 shows A, position 2 shows B, and positions 1 and 3 show none.
            if (position + 1 == messageList.size()) {
                // A one-item list has no previous row to compare with, so its single row shows the
                // avatar.
                if (messageList.size() == 1) {
                    ((ViewHolder) holder).sdvAvatar.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).sdvAvatar.setImageURI(AvatarHelper.getUserAvatarDownloadURL(context, messages.getSendId()));
                } else {
                    // This is the last row of a list with at least two items, so position - 1 is a
                    // valid index.
                    if (!compareId(messages.getSendId(), messageList.get(position - 1).getSendId())) {
                        ((ViewHolder) holder).sdvAvatar.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).sdvAvatar.setImageURI(AvatarHelper.getUserAvatarDownloadURL(context, messages.getSendId()));
                    }
                }
            } else if (position + 1 < messageList.size()) {
                // The first row of a multi-row list shows the avatar because nothing precedes it.
                if (position == 0) {
                    ((ViewHolder) holder).sdvAvatar.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).sdvAvatar.setImageURI(AvatarHelper.getUserAvatarDownloadURL(context, messages.getSendId()));
                } else {
                    // A middle row shows the avatar only when its sender differs from the previous
                    // row's.
                    if (!compareId(messages.getSendId(), messageList.get(position - 1).getSendId())) {
                        ((ViewHolder) holder).sdvAvatar.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).sdvAvatar.setImageURI(AvatarHelper.getUserAvatarDownloadURL(context, messages.getSendId()));
                    }
                }
            }

            ((ViewHolder) holder).setData(context, messages);
        }
    }

    /**
     * This is a plain equals check, so a null first id throws NullPointerException and a null
     * second id gives false.
     */
    private boolean compareId(String str1, String str2) {
        return str1.equals(str2);
    }

    /**
     * Called before each new voice playback and open to the host. Any exception from stop is
     * swallowed, so a failed stop never reaches the caller.
     */
    public void stopVoice() {
        try {
            if (voicePlayer != null) {
                voicePlayer.stop();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * Holds a single date TextView found by the tv_date id.
     */
    private static class DateHolder extends RecyclerView.ViewHolder {
        private TextView tvDate;

        public DateHolder(@NonNull View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Holds every content block of the row layout, and setData shows one of them per message. It
     * is non-static so that its click listener can reach the adapter's shared voicePlayer and
     * stopVoice.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Its visibility and image are set by onBindViewHolder, not by setData.
         */
        public SimpleDraweeView sdvAvatar;
        private final TextView tvName;
        private final TextView tvTime;
        private final TextView tvContent;
        private final SimpleDraweeView ivContent;
        private final ImageView ivVideo;
        private final FrameLayout flVideo;
        private final TextView tvVideoTime;
        private final TextView tvFileName;
        private final TextView tvFileSize;
        private final LinearLayout llVoice;
        private final TextView tvTimeLength;
        private final LinearLayout llFile;
        private final ImageView ivIcon;
        /**
         * setData adjusts this view's RelativeLayout params so that it sits below whichever
         * content block is visible.
         */
        private final View view;
        private final FrameLayout flVoice;
        LinearLayout mv_transmit_main_layout;
        TextView tv_title;
        RecyclerView rl_record;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            sdvAvatar = itemView.findViewById(R.id.sdv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvContent = itemView.findViewById(R.id.tv_content);
            ivContent = itemView.findViewById(R.id.iv_content);
            ivVideo = itemView.findViewById(R.id.iv_video);
            flVideo = itemView.findViewById(R.id.fl_video);
            tvVideoTime = itemView.findViewById(R.id.mv_time_length);
            tvFileName = itemView.findViewById(R.id.tv_file_name);
            tvFileSize = itemView.findViewById(R.id.tv_file_size);
            llVoice = itemView.findViewById(R.id.ll_voice);
            // This is the voice duration label, which setData fills with the seconds followed by
            // two apostrophes.
            tvTimeLength = itemView.findViewById(R.id.mv_chatcontent);
            llFile = itemView.findViewById(R.id.ll_file);
            ivIcon = itemView.findViewById(R.id.ev_chatcontent_fileicon_forFile);
            view = itemView.findViewById(R.id.view);
            // flVoice is the click target that starts playback, while llVoice is the block whose
            // visibility is toggled.
            flVoice = itemView.findViewById(R.id.mv_chatcontent_main_layout);
            // These three fields form the nested forwarded-record block used by type 16: its
            // container, its title and its inner list.
            mv_transmit_main_layout = itemView.findViewById(R.id.mv_transmit_main_layout);
            tv_title = itemView.findViewById(R.id.tv_title);
            rl_record = itemView.findViewById(R.id.rl_record);
        }

        /**
         * Binds one message by setting the sender name and send time, then showing at most one
         * content block. A type outside the switch leaves every block hidden and shows only the
         * name and time.
         */
        private void setData(Context context, TransmitGroupMessage messageBean) {
            tvName.setText(messageBean.getSendNickName());
            // The date is read as milliseconds since the epoch and shown as time of day only. For
            // example, 1700000000000 is 22:13:20 in UTC; the text shown depends on the device time
            // zone.
            tvTime.setText(stampToDate(Long.valueOf(messageBean.getDate()), CONTENT));
            // A new listener on each bind captures this message, so a recycled holder never acts
            // on the message it showed before.
            OnClickListener onClickListener = new OnClickListener();
            onClickListener.setData(context, messageBean);
            // This loader is rooted at the sent-picture directory and is shared by the image and
            // video-thumbnail loads below.
            AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader(SendImageHelper.getSendPicSavedDirHasSlash(context));
            int type = messageBean.getType();
            // Every block is hidden first because holders are recycled; otherwise a block left
            // over from the previous message could stay visible.
            tvContent.setVisibility(View.GONE);
            ivContent.setVisibility(View.GONE);
            llVoice.setVisibility(View.GONE);
            llFile.setVisibility(View.GONE);
            flVideo.setVisibility(View.GONE);
            mv_transmit_main_layout.setVisibility(View.GONE);
            // message types: 0 text, 1 image, 2 voice, 5 file, 6 short video, 16 forwarded chat record
            switch (type) {
                case 0:
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(messageBean.getText());
                    // Text rows add no BELOW rule, so the trailing view keeps whatever anchor the
                    // holder's layout params already carry.
                    break;
                case 1:
                    ivContent.setVisibility(View.VISIBLE);
                    // The thumbnail URL is built from the file name with a th_ prefix, so abc.jpg
                    // becomes th_abc.jpg; the plain name is passed alongside it.
                    AbstractChattingListAdapterExt.loadImageForMessage(context, null, ivContent, SendImageHelper.getImageDownloadURL(context, "th_" + messageBean.getText(), false), messageBean.getText(), asyncBitmapLoader);
                    ((RelativeLayout.LayoutParams) view.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.iv_content);
                    break;
                case 2:
                    llVoice.setVisibility(View.VISIBLE);
                    flVoice.setOnClickListener(onClickListener);
                    // SendVoiceHelper takes the duration from the voice file name; for example, a
                    // duration of 5 is shown as 5''.
                    int durationFromVoiceFileName = SendVoiceHelper.getDurationFromVoiceFileName(messageBean.getText());
                    tvTimeLength.setText(durationFromVoiceFileName + "''");
                    ((RelativeLayout.LayoutParams) view.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.ll_voice);
                    break;
                case 5:
                    llFile.setVisibility(View.VISIBLE);
                    llFile.setOnClickListener(onClickListener);
                    // The text holds JSON file metadata. If parsing returns null, the block is
                    // still shown, but its name, size and icon are not set in this bind.
                    FileMeta fileMeta = FileMeta.fromJSON(messageBean.getText());
                    if (fileMeta != null) {
                        String fileName = fileMeta.getFileName();
                        String fileMd5 = fileMeta.getFileMd5();
                        long fileLength = fileMeta.getFileLength();
                        tvFileName.setText(fileName);
                        tvFileSize.setText(CommonUtils.getConvenientFileSize(fileLength, 2));
                        // SendFileHelper chooses the icon resource from the file name.
                        ivIcon.setImageDrawable(context.getResources().getDrawable(SendFileHelper.getFileIconDrawableId(fileName)));
                    }
                    ((RelativeLayout.LayoutParams) view.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.ll_file);
                    break;
                case 6:
                    flVideo.setVisibility(View.VISIBLE);
                    FileMeta fileMeta1 = FileMeta.fromJSON(messageBean.getText());
                    if (fileMeta1 != null) {
                        String fileName = fileMeta1.getFileName();
                        String fileMd5 = fileMeta1.getFileMd5();
                        // The video duration is read from the video's file name with the same
                        // helper that reads voice file names.
                        int durationFromVoiceFileName1 = SendVoiceHelper.getDurationFromVoiceFileName(fileName);
                        tvVideoTime.setText(durationFromVoiceFileName1 + "''");
                        // Only a locally saved thumbnail name is passed to the loader, with no
                        // URL.
                        String shortVideoThumbName = ReceivedShortVideoHelper.constructShortVideoThumbName_localSaved(fileName);
                        AbstractChattingListAdapterExt.loadThumbImageForShortVideo(context, null, ivVideo, null, shortVideoThumbName, asyncBitmapLoader);
                    }
                    ((RelativeLayout.LayoutParams) view.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.fl_video);
                    break;
                case 16:
                    mv_transmit_main_layout.setVisibility(View.VISIBLE);
                    mv_transmit_main_layout.setOnClickListener(onClickListener);
                    // The text holds a JSON TransmitGroupBean. Its content becomes the title, and
                    // the whole bean feeds a nested RecordAdapter list.
                    TransmitGroupBean transmitGroupBean = new Gson().fromJson(messageBean.getText(), TransmitGroupBean.class);
                    tv_title.setText(transmitGroupBean.getContent());
                    // A new layout manager and adapter are set on every bind, so the nested list
                    // reflects this message and not a recycled one.
                    rl_record.setLayoutManager(new LinearLayoutManager(context));
                    rl_record.setAdapter(new AbstractChattingListAdapterExt.RecordAdapter(transmitGroupBean, context));
                    ((RelativeLayout.LayoutParams) view.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.mv_transmit_main_layout);
                    break;
            }
            // The whole row also gets the listener, so a tap anywhere triggers the same type-based
            // action. Text rows (type 0) have no case in onClick, so tapping them does nothing.
            itemView.setOnClickListener(onClickListener);
        }

        /**
         * setData must run before a click, because onClick reads messageBean and context from it.
         * setData in ViewHolder always calls it right after creating the listener.
         */
        private class OnClickListener implements View.OnClickListener {
            private TransmitGroupMessage messageBean;
            private Context context;

            private void setData(Context context, TransmitGroupMessage messageBean) {
                this.messageBean = messageBean;
                this.context = context;
            }

            @Override
            public void onClick(View v) {
                switch (messageBean.getType()) {
                    case 2:
                        Log.d("RecordDetailAdapter", "onClick: ");
                        // The voice text is a file name inside the sent-voice directory, and only
                        // a file that exists is played.
                        String filePath = SendVoiceHelper.getSendVoiceSavedDirHasSlash(context) + messageBean.getText();
                        File file = new File(filePath);
                        // Stopping the old player before replacing the shared one means only one
                        // clip started from this adapter plays at a time.
                        stopVoice();
                        voicePlayer = new VoicePlayerEx(context, true);
                        if (file.exists()) {
                            try {
                                voicePlayer.play(filePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // The image and file cases cast the context to Activity, so the adapter must
                    // be built with an Activity context or these clicks throw ClassCastException.
                    case 1:
                        String fileName = messageBean.getText();
                        if (fileName != null) {
                            File file1 = new File(SendImageHelper.getSendPicSavedDirHasSlash(context) + fileName);
                            // A local copy in the sent-picture directory opens directly. Otherwise
                            // the viewer gets the download URL and the directory to save the image
                            // into.
                            if (file1.exists()) {
                                ((Activity) context).startActivity(IntentFactory.createImageViewActivityIntent_fromFile(context, file1.getAbsolutePath()));
                            } else {
                                String url = SendImageHelper.getImageDownloadURL(context, fileName, false);
                                ((Activity) context).startActivity(IntentFactory.createImageViewActivityIntent_fromUrl(context, url, SendImageHelper.getSendPicSavedDir(context)));
                            }

                        }
                        break;
                    case 5:
                        FileMeta fileMeta1 = FileMeta.fromJSON(messageBean.getText());
                        if (fileMeta1 != null) {
                            try {
                                String fileName1 = fileMeta1.getFileName();
                                String fileMd51 = fileMeta1.getFileMd5();
                                long fileLength1 = fileMeta1.getFileLength();
                                String filePath1 = fileMeta1.getFilePath();
                                // If no path was stored, the file is looked for in a fixed folder
                                // under external storage, by its name. Only the folder is passed
                                // on, because the viewer takes directory, name, md5 and length
                                // separately.
                                if (StringUtils.isEmpty(filePath1))
                                    filePath1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.rainbowchatx_pro/file/" + fileName1;
                                File file2 = new File(filePath1);
                                String savedDirOfFile = file2.getParentFile().getAbsolutePath();
                                Intent intent = com.weldatia.yuecoolchat.utils.IntentFactory.createBigFileViewerIntent((Activity) context, fileName1, savedDirOfFile, fileMd51, fileLength1, false);
                                ((Activity) context).startActivity(intent);
                            } catch (Exception ee) {
                                // Any failure here is logged and the click is ignored, including a
                                // path without a parent directory.
                                Log.w("RecordDetailAdapter", ee);
                            }
                        }
                        break;
                    case 6:
                        try {
                            // A null or malformed metadata result fails inside this try and only
                            // reaches the catch below, which prints the stack trace.
                            FileMeta fileMeta = FileMeta.fromJSON(messageBean.getText());
                            String fileName1 = fileMeta.getFileName();
                            String fileMd51 = fileMeta.getFileMd5();
                            long fileLength1 = fileMeta.getFileLength();
                            String filePath1 = fileMeta.getFilePath();
                            // As in the file case, a missing stored path falls back to a fixed
                            // short-video folder under external storage.
                            if (StringUtils.isEmpty(filePath1)) {
                                filePath1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.rainbowchatx_pro/shortvideo/"
                                        + fileName1;
                            }
                            File videoFile = new File(filePath1);
                            String savedDirOfFile = videoFile.getParentFile().getAbsolutePath();
                            // The local file plays only if it exists and its size matches the
                            // recorded length, so a 1048576-byte record needs a 1048576-byte file.
                            // Otherwise the player streams from a URL built from the name and md5,
                            // with the parent folder as the save location.
                            if (videoFile.exists() && videoFile.length() == fileLength1) {
                                Intent intent = IntentFactory.createShortVideoPlayerActivityIntent_fromFile(context, filePath1);
                                context.startActivity(intent);
                            } else {
                                String videoUrl = ReceivedShortVideoHelper.getShortVideoDownloadURL(context, fileName1, fileMd51);
                                Intent intent = IntentFactory.createShortVideoPlayerActivityIntent_fromUrl(context, videoUrl, savedDirOfFile);
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 16:
                        Gson gson = new Gson();
                        TransmitGroupBean transmitGroupBean = gson.fromJson(messageBean.getText(), TransmitGroupBean.class);
                        Intent intent = new Intent(context, ChatRecordDetailActivity.class);
                        // Putting the bean in as an extra requires TransmitGroupBean to be
                        // Serializable or Parcelable.
                        intent.putExtra("transmitGroupBean", transmitGroupBean);
                        intent.putExtra("from", 0);
                        context.startActivity(intent);
                        break;
                }
            }
        }
    }

    /**
     * Formats epoch milliseconds with the device's default time zone and locale. The parameter
     * shadows the CONTENT field, so the value passed in chooses the pattern: 1 gives HH:mm:ss, 0
     * gives a year-month-day pattern, and any other value leaves sdf null, so format throws
     * NullPointerException.
     */
    private static String stampToDate(Long date, int CONTENT) {
        SimpleDateFormat sdf = null;
        if (CONTENT == 1) {
            sdf = new SimpleDateFormat("HH:mm:ss");
        } else if (CONTENT == 0) {
            sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
        }
        return sdf.format(new Date(date));
    }
}
