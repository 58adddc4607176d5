/*
 * Shows one saved message fetched from the server by the id passed in the launching Intent, and
 * lets the user play, open, forward or delete it. init binds every view once. Each onResume calls
 * loadData, whose HTTP callback parses the reply into mBean and calls loadView. loadView hides
 * every content block and then reveals only the one that matches the message type (0 text, 1
 * image, 2 voice, 5 file, 6 short video, 7 contact). onClick and the bottom dialog read the same
 * mBean, so before the first response arrives they act on the empty bean created when the field
 * was initialized. Voice playback keeps one VoicePlayer in a field, which is stopped before each
 * new play and when the activity is destroyed.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.os.Environment;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selsatec.android.IntentFactory;
import com.selsatec.android.VoicePlayer;
import com.selsatec.android.widget.emoji.EmojiInputFilter;
import com.selsatec.epc.common.util.CommonUtils;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ContactMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.FileMeta;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.SendFileHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendimg.SendImageHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendvoice.SendVoiceHelper;
import com.weldatia.yuecoolchat.logic.chat_root.utils.VoicePlayerEx;
import com.weldatia.yuecoolchat.logic.mine.bean.MineCollectBean;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.logic.sns_group.MessageForwardMemberActivity;
import com.weldatia.yuecoolchat.network.http.async.QueryFriendInfo;
import com.weldatia.yuecoolchat.utils.GlideUtil;

import java.io.File;

/**
 * 消息收藏-详情
 */
public class MineCollectDetailedActivity extends BaseRootActivity implements View.OnClickListener {

    /**
     * Collect record id read from the "id" extra; it is 0 when the extra is absent and is sent
     * unchanged to both the detail query and the delete call.
     */
    private int id;
    TextView send, text;
    ImageView img, ev_chatcontent_playStatus_for_voice; //音频
    LinearLayout video, audio, contact;
    private LinearLayout llFile;
    private TextView tvFileName, tvFileSize;
    private ImageView ivIcon;
    //发送文件/短视频/语音
    FrameLayout mv_chatcontent_main_layout_video,mv_chatcontent_main_layout_audio;
    TextView mv_chatcontent_video,mv_chatcontent_audio;
    ImageView ev_chatcontent_previewimg_forShortVideo;
    TextView contact_name, ev_chatcontent_desc_forContact;
    ImageView ev_chatcontent_headicon_forContact;
    /**
     * Starts as an empty bean and is replaced whole on every successful detail response; all
     * rendering, click handling and forwarding read content and type from it.
     */
    MineCollectBean mBean = new MineCollectBean();

    @Override
    public void initToolbar() throws Exception {
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_mine_collect_detailed;
    }

    @Override
    public void init() throws Exception {

        id = getIntent().getIntExtra("id", 0);

        text = findViewById(R.id.text);

        img = findViewById(R.id.img);

        video = findViewById(R.id.video);

        audio = findViewById(R.id.audio);
        llFile=findViewById(R.id.ll_file);
        llFile.setOnClickListener(this);
        tvFileName=findViewById(R.id.tv_file_name);
        tvFileSize=findViewById(R.id.tv_file_size);
        ivIcon=findViewById(R.id.ev_chatcontent_fileicon_forFile);

        mv_chatcontent_main_layout_video = findViewById(R.id.mv_chatcontent_main_layout_video);
        mv_chatcontent_main_layout_audio = findViewById(R.id.mv_chatcontent_main_layout_audio);
        mv_chatcontent_video = findViewById(R.id.mv_chatcontent_video);
        mv_chatcontent_audio = findViewById(R.id.mv_chatcontent_audio);

        send = findViewById(R.id.send);
        ev_chatcontent_previewimg_forShortVideo = findViewById(R.id.ev_chatcontent_previewimg_forShortVideo);
        ev_chatcontent_playStatus_for_voice = findViewById(R.id.ev_chatcontent_playStatus_for_voice);


        // Cancel simply closes the activity; no result is set for the caller.
        findViewById(R.id.cancel).setOnClickListener(v -> MineCollectDetailedActivity.this.finish());
        mv_chatcontent_main_layout_audio.setOnClickListener(this);
        ev_chatcontent_previewimg_forShortVideo.setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        text.setFilters(new InputFilter[]{new EmojiInputFilter(this)});

        contact = findViewById(R.id.contact);
        contact.setOnClickListener(this);
        contact_name = findViewById(R.id.contact_name);
        ev_chatcontent_desc_forContact = findViewById(R.id.ev_chatcontent_desc_forContact);
        ev_chatcontent_headicon_forContact = findViewById(R.id.ev_chatcontent_headicon_forContact);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading here rather than in init means the detail is fetched again each time the screen
        // returns to view, for example after coming back from the forwarding screen.
        loadData();
    }

    private void loadData() {

        // Only onSuccess is overridden here, so this class adds no handling of its own for a
        // failed request and the views keep whatever they showed before.
        HttpUtil.getCollectDetailed(id, "getCollectDetailed", new HttpCallback() {
            @Override
            public void onSuccess(int i, String s, String s2) {
                // The third callback argument is the JSON body; parsing replaces the previous bean
                // entirely rather than merging into it.
                mBean = JSONObject.parseObject(s2, MineCollectBean.class);
                loadView();
            }
        });
    }

    private void loadView() {
        // Hiding every block first matters because loadView runs again after each resume; without
        // it, a block shown for an earlier response could stay visible next to the new one.
        setGone();
        // The sender line has three spaces after the label and two before the time, e.g. "来自   Ann
        // " followed by the creation time.
        send.setText("来自   " + mBean.getNickname() + "  " + mBean.getCreateTime());
        //文本
        if (mBean.getType() == 0) {
            text.setVisibility(View.VISIBLE);
            text.setText(mBean.getContent());
        }
        //图片
        if (mBean.getType() == 1) {
            img.setVisibility(View.VISIBLE);
            if (mBean.getContent()!=null){
                // The image is requested under a "th_" prefixed name, so content "abc.jpg" is
                // looked up as "th_abc.jpg"; the false flag is passed to the URL helper unchanged.
                String imgPath = "th_" + mBean.getContent();
                String imgDownloadUrl = SendImageHelper.getImageDownloadURL(this, imgPath, false);
                GlideUtil.display(this, imgDownloadUrl, img);
            }
        }
        //语音
        if (mBean.getType() == 2) {
            audio.setVisibility(View.VISIBLE);
            // The duration is parsed from the voice file name itself, and two apostrophes are
            // appended, so 7 seconds shows as 7''.
            int voiceDuration = SendVoiceHelper.getDurationFromVoiceFileName(mBean.getContent());
            mv_chatcontent_audio.setText(voiceDuration + "''");
        }
        //短视频
        if (mBean.getType() == 6) {
            video.setVisibility(View.VISIBLE);
            // Short-video content is JSON that FileMeta parses; its file name goes through the
            // same voice-name duration parser to produce the seconds label.
            FileMeta fileMeta = FileMeta.fromJSON(mBean.getContent());
            String fileName = fileMeta.getFileName();
            String fileMd5 = fileMeta.getFileMd5();
            int voiceDuration = SendVoiceHelper.getDurationFromVoiceFileName(fileName);
            mv_chatcontent_video.setText(voiceDuration + "''");

            // 读取短视频的缩略图并显示
            {
                // The thumbnail name is derived from the video file name and combined with the MD5
                // to build the URL that Glide loads into the preview.
                String shortVideoThumbLocalSavedName = ReceivedShortVideoHelper.constructShortVideoThumbName_localSaved(fileName);
                String shortVideoThumbImgDownloadURL = ReceivedShortVideoHelper.getShortVideoThumbDownloadURL(this, shortVideoThumbLocalSavedName, fileMd5);
                GlideUtil.display(this, shortVideoThumbImgDownloadURL, ev_chatcontent_previewimg_forShortVideo);
            }
        }
        //文件
        if (mBean.getType() == 5) {
            llFile.setVisibility(View.VISIBLE);
            FileMeta fileMeta = FileMeta.fromJSON(mBean.getContent());
            // If the content does not parse, the file row stays visible but is left unfilled.
            if (fileMeta != null) {
                String fileName = fileMeta.getFileName();
                String fileMd5 = fileMeta.getFileMd5();
                long fileLen = fileMeta.getFileLength();
                // 显示文件名
                tvFileName.setText(fileName);
                // 显示文件大小
                tvFileSize.setText(CommonUtils.getConvenientFileSize(fileLen, 2));
                // 显示文件类型小图标
                ivIcon.setImageDrawable(getResources().getDrawable(SendFileHelper.getFileIconDrawableId(fileName)));
            }
        }
        //联系人
        if (mBean.getType() == 7) {
            contact.setVisibility(View.VISIBLE);
            ContactMeta contactMeta = ContactMeta.fromJSON(mBean.getContent());
            if (contactMeta != null) {
                String uid = contactMeta.getUid();
                String nick_name = contactMeta.getNickName();
                // An empty or null nickname is shown as the placeholder "昵称未定义".
                nick_name = CommonUtils.isStringEmpty(nick_name) ? "昵称未定义" : nick_name;
                contact_name.setText(nick_name);
                // A null uid shows the placeholder "未定义"; otherwise the contact's mail is shown,
                // and the "" prefix turns a null mail into the text "null".
                ev_chatcontent_desc_forContact.setText("" + (uid == null ? "未定义" : contactMeta.getUser_mail()));
                String headUrl = AvatarHelper.getUserAvatarDownloadURL(this, uid);
                GlideUtil.displayRound(this, headUrl, ev_chatcontent_headicon_forContact,6,R.drawable.main_alarms_chat_message_icon);
            }
        }
    }

    private void setGone() {
        text.setVisibility(View.GONE);
        img.setVisibility(View.GONE);
        video.setVisibility(View.GONE);
        audio.setVisibility(View.GONE);
        llFile.setVisibility(View.GONE);
        contact.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //联系人
            case R.id.contact:
                // Content is parsed again on every tap rather than cached; a null parse result
                // makes the tap do nothing.
                ContactMeta contactMeta = ContactMeta.fromJSON(mBean.getContent());
                if (contactMeta != null) {
                    new QueryFriendInfo(this).execute(false, "3", contactMeta.getUid());
                }
                break;
            //短视频
            case R.id.ev_chatcontent_previewimg_forShortVideo:
                // The whole short-video branch is wrapped, so any exception here, such as a null
                // FileMeta or a path without a parent directory, ends in the "短视频无法打开" toast
                // instead of leaving the handler.
                try {
                    FileMeta fileMeta = FileMeta.fromJSON(mBean.getContent());
                    String fileName = fileMeta.getFileName();//完整的真实文件名称，带后缀名的
                    String fileMD5 = fileMeta.getFileMd5();
                    long fileLen = fileMeta.getFileLength();
                    String sqlStoredPath = fileMeta.getFilePath();
                    // 检查短视频执行文件是否有同名文件存在
                    String fileToPlayFullName = StringUtils.isEmpty(sqlStoredPath) ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ".rainbowchatx_pro/shortvideo" + "/" + fileName : sqlStoredPath;
                    File fileToPlay = new File(fileToPlayFullName);
                    String fileDownloadSavePath = fileToPlay.getParentFile().getAbsolutePath();
                    // The local file is played only when it exists and its byte length equals the
                    // recorded length. A partial or missing file falls through to playing from the
                    // download URL, with the parent directory passed as the save location.
                    if (fileToPlay.exists() && fileToPlay.length() == fileLen) {
                        // 本地文件完整地存在，直接打开之
                        startActivity(IntentFactory.createShortVideoPlayerActivityIntent_fromFile(this, fileToPlayFullName));
                    } else {
                        // 本地文件没有或不完整，则通过下载地址打开
                        startActivity(IntentFactory.createShortVideoPlayerActivityIntent_fromUrl(this, ReceivedShortVideoHelper.getShortVideoDownloadURL(this, fileName, fileMD5), fileDownloadSavePath));
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "短视频无法打开", Toast.LENGTH_SHORT).show();
                }
                break;
            //文件
            case R.id.ll_file:
                FileMeta fileMeta = FileMeta.fromJSON(mBean.getContent());
                String fileName = fileMeta.getFileName();//完整的真实文件名称，带后缀名的
                String fileMD5 = fileMeta.getFileMd5();
                long fileLen = fileMeta.getFileLength();
                String sqlStoredPath = fileMeta.getFilePath();

                // 文件的本地保存路径
                String fullSave = StringUtils.isEmpty(sqlStoredPath) ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ".rainbowchatx_pro/file" + "/" + fileName : sqlStoredPath;
                File fileToOpen = new File(fullSave);

                startActivity(com.weldatia.yuecoolchat.utils.IntentFactory.createBigFileViewerIntent(this, fileName, fileToOpen.getParentFile().getAbsolutePath(), fileMD5, fileLen, true));
                break;
            //更多 收藏详情
            case R.id.more:
                // Bottom-aligned dialog, full width with wrap-content height, offering forward,
                // delete and cancel; each action dismisses the dialog before it does anything
                // else.
                CustomDialog.show(this, R.layout.dialog_mine_collect_detailed, new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView send = v.findViewById(R.id.send);
                        TextView del = v.findViewById(R.id.del);
                        TextView cancel = v.findViewById(R.id.cancel);
                        cancel.setOnClickListener(v1 -> dialog.doDismiss());
                        del.setOnClickListener(v1 -> {
                            dialog.doDismiss();
                            delCollect();
                        });
                        send.setOnClickListener(v12 -> {
                            dialog.doDismiss();
                            // Forwarding hands over the raw content string and numeric type so the
                            // target screen gets the message as stored; transmitType 3 is passed
                            // through unchanged.
                            Intent i = new Intent(MineCollectDetailedActivity.this, MessageForwardMemberActivity.class);
                            i.putExtra("msgText",mBean.getContent());
                            i.putExtra("msgType",mBean.getType());
                            i.putExtra("transmitType",3);
                            startActivity(i);
                        });
                    }
                }).setAlign(BaseDialog.ALIGN.BOTTOM).setCustomLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case R.id.mv_chatcontent_main_layout_audio:

                // Stopping the earlier player before creating a new one keeps a single voice
                // playing. On the first tap the field is still null, and the exception that causes
                // is absorbed inside stopVoice.
                stopVoice();
                voicePlayer = new VoicePlayerEx(this, true);

                // Voice is played only from the local sent-voice folder, using the content as the
                // file name; when no such file exists the tap does nothing, and playback errors
                // are swallowed.
                String voiceFilePath = SendVoiceHelper.getSendVoiceSavedDirHasSlash(this) + mBean.getContent();
                File voiceFileToPlay = new File(voiceFilePath);
                if (voiceFileToPlay.exists()) {
                    try {
                        voicePlayer.play(voiceFilePath);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * Holds the single active player shared by the voice click handler, stopVoice and onDestroy;
     * it is only replaced, never cleared back to null.
     */
    private VoicePlayer voicePlayer = null;
    public void stopVoice() {
        try {
            voicePlayer.stop();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback when the screen is destroyed, so audio does not outlive the activity.
        stopVoice();
    }


    /**
     * 删除收藏
     */
    final void delCollect() {
        // Deletes by the same id used to load the detail; only on success does the activity close.
        HttpUtil.delCollect(id, "del", new HttpCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                MineCollectDetailedActivity.this.finish();
            }
        });
    }
}
