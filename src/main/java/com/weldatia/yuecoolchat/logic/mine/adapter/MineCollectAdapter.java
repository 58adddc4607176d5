/*
 * Renders a list of MineCollectBean entries, each row showing the sender nickname, the creation
 * time and one content section chosen by the bean's numeric type. Each Holder first hides every
 * section, then reveals and fills the one that matches the type. For video, file, contact and type
 * 16 entries it parses the JSON content first. Row taps go to the OnRecyclerMultipleClickListener
 * with the adapter position. Binding a type 16 row also stores its parsed TransmitGroupBean in the
 * adapter, and getChatDetailData hands it back later.
 */
package com.weldatia.yuecoolchat.logic.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.emoji.EmojiInputFilter;
import com.selsatec.epc.common.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.bean.TransmitGroupBean;
import com.weldatia.yuecoolchat.logic.chat_root.AbstractChattingListAdapterExt;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ContactMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.FileMeta;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.SendFileHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendimg.SendImageHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendvoice.SendVoiceHelper;
import com.weldatia.yuecoolchat.logic.mine.bean.MineCollectBean;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class MineCollectAdapter extends RecyclerView.Adapter<MineCollectAdapter.Holder> {
    /**
     * Replaced wholesale by setData; counts and binding read it directly.
     */
    private List<MineCollectBean> mData = new ArrayList<>();
    private OnRecyclerMultipleClickListener listener;
    private Context context;
    private AsyncBitmapLoader asyncLoader = null;
    /**
     * Shared by all holders: every bind of a type 16 row overwrites it, so it holds the group of
     * whichever such row was bound last.
     */
    private TransmitGroupBean groupBean;//转发消息实体

    /**
     * Keeps the caller's list by reference rather than copying it, so later edits to that list
     * appear only after another notify call; a full refresh rebinds every visible row.
     */
    public void setData(List<MineCollectBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * The listener may be null, in which case row taps do nothing.
     */
    public MineCollectAdapter(Context context, OnRecyclerMultipleClickListener listener) {
        this.listener = listener;
        this.context = context;
        asyncLoader = new AsyncBitmapLoader(SendImageHelper.getSendPicSavedDirHasSlash(context));
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_collect, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView sendTime;
        ImageView ev_chatcontent_previewimg_forShortVideo;
        TextView mv_chatcontent;
        TextView ev_chatcontent_filesize_forFile;
        ImageView ev_chatcontent_fileicon_forFile;
        TextView sendName, text;
        ImageView ev_chatcontent_headicon_forContact;
        TextView ev_chatcontent_desc_forContact, contact_name;
        TextView mv_chatcontent_video;
        TextView mv_chatcontent_audio;
        FrameLayout mv_chatcontent_main_layout_video, mv_chatcontent_main_layout_audio;
        LinearLayout audio, video, file, contact, mv_transmit_main_layout;
        SimpleDraweeView img;
        RecyclerView rl_record;
        TextView tv_title;//转发消息标题

        Holder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.text);
            img = (SimpleDraweeView) view.findViewById(R.id.img);
            video = (LinearLayout) view.findViewById(R.id.video);
            audio = (LinearLayout) view.findViewById(R.id.audio);
            file = (LinearLayout) view.findViewById(R.id.file);
            contact = (LinearLayout) view.findViewById(R.id.contact);
            contact_name = (TextView) view.findViewById(R.id.contact_name);
            ev_chatcontent_headicon_forContact = (ImageView) view.findViewById(R.id.ev_chatcontent_headicon_forContact);
            ev_chatcontent_desc_forContact = (TextView) view.findViewById(R.id.ev_chatcontent_desc_forContact);
            mv_chatcontent_main_layout_video = (FrameLayout) view.findViewById(R.id.mv_chatcontent_main_layout_video);
            mv_chatcontent_main_layout_audio = (FrameLayout) view.findViewById(R.id.mv_chatcontent_main_layout_audio);
            mv_chatcontent_video = (TextView) view.findViewById(R.id.mv_chatcontent_video);
            mv_chatcontent_audio = (TextView) view.findViewById(R.id.mv_chatcontent_audio);
            sendName = (TextView) view.findViewById(R.id.sendName);
            sendTime = (TextView) view.findViewById(R.id.sendTime);
            ev_chatcontent_previewimg_forShortVideo = (ImageView) view.findViewById(R.id.ev_chatcontent_previewimg_forShortVideo);
            mv_chatcontent = ((TextView) view.findViewById(R.id.mv_chatcontent));
            ev_chatcontent_filesize_forFile = ((TextView) view.findViewById(R.id.ev_chatcontent_filesize_forFile));
            ev_chatcontent_fileicon_forFile = ((ImageView) view.findViewById(R.id.ev_chatcontent_fileicon_forFile));
            mv_transmit_main_layout = view.findViewById(R.id.mv_transmit_main_layout);
            tv_title = view.findViewById(R.id.tv_title);
            rl_record = view.findViewById(R.id.rl_record);
            // The position is read at click time through getAdapterPosition, so a recycled holder
            // reports the row it currently shows; the second argument passed is always 0.
            view.setOnClickListener(view1 -> {
                if (listener != null) {
                    listener.onclick(getAdapterPosition(), 0);
                }
            });

        }

        @SuppressLint("CheckResult")
        public void bind(MineCollectBean bean) {
            // Holders are recycled, so any section an earlier item left visible must be hidden
            // before this type's section is shown. Nickname and time are not reset because every
            // bind writes them.
            setGone();
            sendName.setText(bean.getNickname());
            sendTime.setText(bean.getCreateTime());
            // A new EmojiInputFilter is installed on each bind, replacing any filters already on
            // the view.
            text.setFilters(new InputFilter[]{new EmojiInputFilter(context)});
            if (bean.getType() == 0) {
                text.setVisibility(View.VISIBLE);
                text.setText(bean.getContent());
            }
            // The image URL is built from the stored content with a "th_" prefix; with null
            // content no new URL is set.
            if (bean.getType() == 1) {
                img.setVisibility(View.VISIBLE);
                if (bean.getContent() != null) {
                    img.setImageURI(SendImageHelper.getImageDownloadURL(context, "th_" + bean.getContent(), false));
                }
            }
            if (bean.getType() == 2) {
                audio.setVisibility(View.VISIBLE);
                // The duration is parsed out of the stored voice file name and shown with two
                // apostrophes, so a 12 second clip reads 12''.
                int durationSec = SendVoiceHelper.getDurationFromVoiceFileName(bean.getContent());
                mv_chatcontent_audio.setText(durationSec + "''");
            }
            if (bean.getType() == 6) {
                video.setVisibility(View.VISIBLE);
                // Content holds FileMeta JSON; if it doesn't parse, the method returns here, which
                // skips nothing else since no later check can match type 6.
                FileMeta fileMeta = FileMeta.fromJSON(bean.getContent());
                if (fileMeta == null) {
                    return;
                }
                // The meta's file name serves both as the thumbnail name and as the duration
                // source, and its MD5 field is passed as the second argument when the thumbnail
                // download URL is built.
                String thumb = fileMeta.getFileName();
                String url = fileMeta.getFileMd5();
                int durationSec = SendVoiceHelper.getDurationFromVoiceFileName(thumb);
                mv_chatcontent_video.setText(durationSec + "''");

                String thumbFileName_local = ReceivedShortVideoHelper.constructShortVideoThumbName_localSaved(thumb);
                String fileURL = ReceivedShortVideoHelper.getShortVideoThumbDownloadURL(context, thumbFileName_local, url);
                GlideUtil.display(context, fileURL, ev_chatcontent_previewimg_forShortVideo);
            }
            if (bean.getType() == 5) {
                file.setVisibility(View.VISIBLE);
                // File rows show the name, a size string from CommonUtils called with 2 as its
                // second argument, and an icon that SendFileHelper picks from the file name;
                // unparsable content leaves the section visible but unfilled.
                FileMeta fileMeta = FileMeta.fromJSON(bean.getContent());
                if (fileMeta != null) {
                    String fileName = fileMeta.getFileName();
                    String fileMd5 = fileMeta.getFileMd5();
                    long fileLength = fileMeta.getFileLength();

                    mv_chatcontent.setText(fileName);
                    ev_chatcontent_filesize_forFile.setText(CommonUtils.getConvenientFileSize(fileLength, 2));
                    ev_chatcontent_fileicon_forFile.setImageDrawable(context.getResources().getDrawable(SendFileHelper.getFileIconDrawableId(fileName)));
                }
            }
            if (bean.getType() == 7) {
                contact.setVisibility(View.VISIBLE);
                // Contact content is ContactMeta JSON. An empty nickname falls back to a fixed
                // placeholder. The description shows another placeholder when the uid is null,
                // otherwise the contact's mail.
                ContactMeta fileMeta = ContactMeta.fromJSON(bean.getContent());
                if (fileMeta != null) {
                    String uid = fileMeta.getUid();
                    String nickName = fileMeta.getNickName();
                    if (CommonUtils.isStringEmpty(nickName)) {
                        nickName = "昵称未定义";
                    }
                    contact_name.setText(nickName);
                    ev_chatcontent_desc_forContact.setText("" + (uid == null ? "未定义" : fileMeta.getUser_mail()));
                    // The avatar URL is derived from the uid and drawn rounded, with the chat
                    // message icon passed as the fallback drawable.
                    GlideUtil.displayRound(context, AvatarHelper.getUserAvatarDownloadURL(context, uid), ev_chatcontent_headicon_forContact, 6, R.drawable.main_alarms_chat_message_icon);

                }
            }
//                转发消息
            if (bean.getType() == 16) {
                mv_transmit_main_layout.setVisibility(View.VISIBLE);
                Gson gson = new Gson();
                // The parsed group goes into the adapter-wide field, and each bind builds a fresh
                // LinearLayoutManager and RecordAdapter for the nested record list.
                groupBean = gson.fromJson(bean.getContent(), TransmitGroupBean.class);
                tv_title.setText(groupBean.getContent());
                rl_record.setLayoutManager(new LinearLayoutManager(context));
                AbstractChattingListAdapterExt.RecordAdapter adapter = new AbstractChattingListAdapterExt.RecordAdapter(groupBean, context);
                rl_record.setAdapter(adapter);
            }
        }

        /**
         * Hides the seven content sections; a section added to the layout must also be hidden here
         * or it would show through in recycled rows.
         */
        private void setGone() {
            text.setVisibility(View.GONE);
            img.setVisibility(View.GONE);
            video.setVisibility(View.GONE);
            audio.setVisibility(View.GONE);
            file.setVisibility(View.GONE);
            mv_transmit_main_layout.setVisibility(View.GONE);
            contact.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the group from the most recent type 16 bind, or null if none has been bound yet; it
     * is not tied to any clicked position.
     */
    public TransmitGroupBean getChatDetailData() {
        return groupBean;
    }
}
