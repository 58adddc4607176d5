/*
 * Static helpers that a chat list adapter calls while it builds rows. One method inflates the
 * layout for a message type and side, and the others fill a ChattingListViewHolder with that
 * type's content, upload progress and read label. Many types keep JSON in the message text, which
 * the matching meta class or Gson parses before anything is shown. Images load through an
 * AsyncBitmapLoader whose callbacks round the bitmap and ask the passed adapter to redraw.
 * Burn-after-read text runs a per-message countdown that is held in a static map and saved through
 * the messages provider; when it ends, a delete event and a read receipt are sent.
 */
package com.weldatia.yuecoolchat.logic.chat_root;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.BitmapHelper;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.AsyncBitmapLoader2;
import com.selsatec.android.widget.emoji.EmojiInputFilter;
import com.selsatec.android.x.RoundedBitmapDrawableUtility;
import com.selsatec.epc.common.util.CommonUtils;
import com.google.gson.Gson;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.bean.TransmitGroupBean;
import com.weldatia.yuecoolchat.logic.bean.TransmitGroupMessage;
import com.weldatia.yuecoolchat.logic.chat_friend.ChatRecordDetailActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.FriendChattingActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.agora.SendUtils;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.ReplyBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageEventClickFire;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ATMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.AdminPushMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ContactMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.FileMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.LocationMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushRedPicketMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.SendAVMessage;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.SendFileHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendimg.SendImageHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendlocation.utils.LocationUtils;
import com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendvoice.SendVoiceHelper;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;
import com.weldatia.yuecoolchat.utils.ToolKits;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no instance state: every member is static. The countdown map is the only state shared
 * between calls, so every adapter in the process sees the same running timers.
 */
public class AbstractChattingListAdapterExt
{
    /**
     * Log tag for inflation warnings and the location URL debug line. The timer map below is keyed
     * by a message's protocol fingerprint, and startCountDownTimer cancels any old entry before it
     * adds a new one, so at most one countdown runs per message.
     */
    private static final String TAG = "AbstractChattingListAdapterExt";
    //为阅后即焚添加倒计时的MAP
    private static Map<String, CountDownTimer> mTextBurningMaps = new HashMap<>();

    /**
     * 根据聊天类型返回一个已inflate的视图对象。
     */
    static View inflateChattingListItemView(LayoutInflater inflater, int chattingMessageType, boolean isForRightView)
    {
        // Stays null and is returned only when inflation throws, so callers must handle a null
        // row.
        View row = null;

        // Every branch returns at once with a view inflated against a null parent, so no container
        // layout params are applied to its root.
        try
        {
            // 90：系统信息
            if (chattingMessageType == 90)
                return inflater.inflate(R.layout.chatting_list_item_systeminfo, null);

            else
            {
                // Each type picks a right layout (sent by this user) or a left layout (received).
                // For example, type 8 with isForRightView false inflates the left location layout.
                // Types not listed, plain text among them, fall to the default pair.
                switch (chattingMessageType)
                {
                case 1:
                    return inflater.inflate(isForRightView ? R.layout.chatting_list_item_right_image : R.layout.chatting_list_item_left_image, null);
                case 2:
                    return inflater.inflate(isForRightView ? R.layout.chatting_list_item_right_voice : R.layout.chatting_list_item_left_voice, null);
                case 5:
                    return inflater.inflate(isForRightView ? R.layout.chatting_list_item_right_file : R.layout.chatting_list_item_left_file, null);
                case 6:
                    return inflater.inflate(isForRightView ? R.layout.chatting_list_item_right_shortvideo : R.layout.chatting_list_item_left_shortvideo, null);
                case 7:
                    return inflater.inflate(isForRightView ? R.layout.chatting_list_item_right_contact : R.layout.chatting_list_item_left_contact, null);
                case 8:
                    return inflater.inflate(isForRightView ? R.layout.chatting_list_item_right_location : R.layout.chatting_list_item_left_location, null);
                case 10:
                    return inflater.inflate(isForRightView ? R.layout.chatting_list_item_right_person_red : R.layout.chatting_list_item_left_person_red, null);
                case 17:
                    return inflater.inflate(isForRightView ? R.layout.chatting_list_item_right_person_transfer : R.layout.chatting_list_item_left_person_transfer, null);
                case 16:
                    return inflater.inflate(isForRightView ? R.layout.chatting_transmit_group_right : R.layout.chatting_transmit_group_left, null);
                case 19:
                    return inflater.inflate(isForRightView ? R.layout.chatting_list_item_reply_right : R.layout.chatting_list_item_reply_left, null);
                case 20:
                    return inflater.inflate(isForRightView ? R.layout.chatting_list_item_av_right : R.layout.chatting_list_item_av_left, null);
                // 各类推送提示消息
                case 11:
                case 12:
                case 13:
                case 14:
                case 18:
                case 21:
                    // Push notice types 11, 12, 13, 14, 18 and 21 share one layout pair.
                    // setChatMessageItemContentValue fills its mv_push text differently for each
                    // of them.
                    return inflater.inflate(isForRightView ? R.layout.chatting_list_item_right_person_push : R.layout.chatting_list_item_left_person_push, null);
                default:
                    // Covers text and every other type without its own layout, so a new type shows
                    // as a text bubble until a case is added here.
                    return inflater.inflate(isForRightView ? R.layout.chatting_list_item_right : R.layout.chatting_list_item_left, null);
                }
            }
        }
        catch (Exception e)
        {
            // The exception is only logged, which leaves row null for the return below.
            Log.w(TAG, e);
        }

        return row;
    }

    /**
     * 用于对图片或语音消息的二次发送状态显示进行处理。
     */
    static void processImageOrVoiceMessageOfSentForGetView(final Context context
            , final Message entity
            , final View tvSendstatusSencondaryLayout, final TextView tvSendstatusSencondaryHintView
            , final Observer observerForImageAndVoiceUploadProcessOK, int msgType)
    {
        // The secondary status drives the hint. 0 and 3 hide it, 1 shows the pending hint and
        // starts the upload, 2 shows the sending hint, and 4 shows the failed hint. Any other
        // value leaves both views as they were.
        switch (entity.getSendStatusSecondary())
        {
        case 3: // 上传完成
            // The hint text is left unchanged because the helper passes null text; only the layout
            // is hidden.
            setVisibleForImageAndVoiceMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, false);
            break;
        case 0:
            setVisibleForImageAndVoiceMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, false);
            break;
        case 1: // 等待上传
            // The pending hint is drawn before the upload starts, so the row shows something even
            // if the helper calls back later.
            setVisibleForImageMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, true
                    , context.getString(R.string.chat_sendpic_send_status_sencondary_hint_pending));

            // ---
            if(entity.getText()!=null)
            {
                // Read now so that processOk reports the file name and fingerprint that were
                // current when this upload began.
                final String imageOrVoiceFileName = entity.getText();
                final String fingerPring = entity.getFingerPrintOfProtocal();

                // The callbacks move the entity from 1 to 2 when processing begins, then to 3 on
                // success or 4 on failure. Once the status leaves 1, later binds of this row go to
                // case 2, 3 or 4 and start no further upload.
                Message.SendStatusSecondaryResult results = new Message.SendStatusSecondaryResult()
                {
                    @Override
                    public void processing()
                    {
                        // Status 2 makes any rebind show the sending hint through case 2, and the
                        // hint is also updated right away on the captured views.
                        entity.setSendStatusSecondary(2);
                        setVisibleForImageMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, true
                                , context.getString(R.string.chat_sendpic_send_status_sencondary_hint_sending));
                    }

                    @Override
                    public void processFaild()
                    {
                        // Failure also sets the main send status to 2. No view is touched here, so
                        // the failed hint appears when the row next binds through case 4.
                        entity.setSendStatusSecondary(4);
                        entity.setSendStatus(2);
                    }

                    @Override
                    public void processOk()
                    {
                        // On success the progress layout is hidden before the observer is told, so
                        // the row already looks finished.
                        entity.setSendStatusSecondary(3);
                        setVisibleForImageAndVoiceMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, false);

                        // A null observer just skips the notice. Otherwise it receives a null
                        // Observable and an Object array holding the file name, then the
                        // fingerprint.
                        if(observerForImageAndVoiceUploadProcessOK!=null)
                        {
                            // 发送成功
                            observerForImageAndVoiceUploadProcessOK.update(null, new Object[]{imageOrVoiceFileName, fingerPring});
                        }
                    }
                };

                // 准备发送图片消息
                if(msgType == 1)
                {
                    // msgType 1 uploads through SendImageHelper and 2 through SendVoiceHelper. Any
                    // other type shows the pending hint but starts nothing, so its status stays at
                    // 1.
                    SendImageHelper.processImageUpload(context, imageOrVoiceFileName
                            , results, false);
                }
                // 准备发送语音消息
                else if(msgType == 2)
                {
                    SendVoiceHelper.processVoiceUpload(context, imageOrVoiceFileName
                            , results, false);
                }
            }

            break;
        // Shown while an upload started earlier is still running; nothing new is started.
        case 2: // 上传中
            setVisibleForImageMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, true
                    , context.getString(R.string.chat_sendpic_send_status_sencondary_hint_sending));
            break;
        // The failed hint stays visible until the status changes.
        case 4: // 上传失败
            setVisibleForImageMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, true
                    , context.getString(R.string.chat_sendpic_send_status_sencondary_hint_faild));
            break;
        }
    }

    /**
     * 用于对消息消息类型为大文件的消息作发送状态显示进行处理。
     */
    static void processBigFileMessageOfSentForGetView(final Message entity, ChattingListViewHolder holder)
    {
        // This method only reflects the stored progress and starts no upload. Any status outside 0
        // to 4 leaves the views untouched.
        switch (entity.getSendStatusSecondary())
        {
            // Status 3 writes the final progress and then falls through to case 0. That case hides
            // the progress layout and resets the stored progress to 0.
            case 3:
                holder.evProgressBar.setProgress(entity.getSendStatusSecondaryProgress());
            case 0:
                holder.evSendstatusSencondaryLayout.setVisibility(View.GONE);
                entity.setSendStatusSecondaryProgress(0);
                break;
            // Pending shows the layout but leaves the bar at whatever value it had.
            case 1:
                holder.evSendstatusSencondaryLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.evSendstatusSencondaryLayout.setVisibility(View.VISIBLE);
                // While uploading, the bar takes the stored progress, which the uploader is
                // expected to keep updating before rebinds.
                holder.evProgressBar.setProgress(entity.getSendStatusSecondaryProgress());
                break;
            // Failure hides the layout but keeps the stored progress value.
            case 4:
                holder.evSendstatusSencondaryLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 用于对消息消息类型为短视频的消息作发送状态显示进行处理。
     */
    static void processShortVideoMessageOfSentForGetView(final Message entity, ChattingListViewHolder holder)
    {
        // Progress is shown as text with the percent sign first. A stored progress of 35 gives
        // "%35", and pending shows "%0".
        switch (entity.getSendStatusSecondary())
        {
            case 0:
            case 3:
                // Done and idle clear the hint text as well as hiding the layout, so a reused row
                // shows no stale percentage.
                holder.evSendstatusSencondaryLayout.setVisibility(View.GONE);
                holder.evSendstatusSencondaryHintView.setText("");
                break;
            case 1:
                holder.evSendstatusSencondaryLayout.setVisibility(View.VISIBLE);
                holder.evSendstatusSencondaryHintView.setText("%0");
                break;
            case 2:
                holder.evSendstatusSencondaryLayout.setVisibility(View.VISIBLE);
                holder.evSendstatusSencondaryHintView.setText("%" + entity.getSendStatusSecondaryProgress());
                break;
            // Failure hides the layout but keeps the last text in the hint view.
            case 4:
                holder.evSendstatusSencondaryLayout.setVisibility(View.GONE);
                break;
        }
    }

    // 设置图片和语音是进度显示。此方法是setVisibleForImageMessageSecondaryProgress方法的特例。
    static void setVisibleForImageAndVoiceMessageSecondaryProgress(View tvSendstatusSencondaryLayout, TextView tvSendstatusSencondaryHintView
            , boolean visible)
    {
        // Passes null text, so only the visibility changes and the hint keeps its current words.
        setVisibleForImageMessageSecondaryProgress(tvSendstatusSencondaryLayout, tvSendstatusSencondaryHintView, visible, null);
    }

    // 设置图片消息是进度显示
    static void setVisibleForImageMessageSecondaryProgress(View tvSendstatusSencondaryLayout, TextView tvSendstatusSencondaryHintView
            , boolean visible, String showTxt)
    {
        // Either view may be null, and each is handled separately, so a layout without a hint view
        // still gets its visibility set.
        if (tvSendstatusSencondaryLayout != null)
        {
            if (visible)
                tvSendstatusSencondaryLayout.setVisibility(View.VISIBLE);
            else
                tvSendstatusSencondaryLayout.setVisibility(View.GONE);
        }
        if (tvSendstatusSencondaryHintView != null)
        {
            // A null showTxt keeps whatever hint text the view already had.
            if (showTxt != null)
                tvSendstatusSencondaryHintView.setText(showTxt);
        }
    }

    /**
     * 设置聊天消息显示实体内容
     */
    @SuppressLint("SetTextI18n")
    static void setChatMessageItemContentValue(
            final Context context
            , BaseAdapter listAdapter
            , ChattingListViewHolder holder
            , String text
            , int msgTypeOrigin
            , AsyncBitmapLoader asyncBitmapLoader
            , boolean isForRightView
            , boolean isRead
            , int fireMode
            , Message message
            , int position
    )
    {
        // Dispatches on the original message type. text is the raw message body: a file name for
        // image and voice types, plain text for text and type 21, and JSON for most others.
        switch (msgTypeOrigin)
        {
            // 文本消息及其它未单独处理的类型
            default:
                    // 如果是阅后即焚模式 并且 发送者不是自己！
                    if (!isForRightView && 0 != fireMode)
                    {
                        // 源消息对象中已经更新了阅后即焚时间，说明已经阅读，那么要显示具体的消息
                        if (message.getReadTime() != 0)
                        {
                            ((TextView) holder.mvContent).setText(text);
                            ((TextView) holder.mvContent).setTextColor(Color.parseColor("#000000"));
                            // A non-zero read time means the message has been opened. It holds the
                            // remaining milliseconds written by the countdown, so the timer
                            // resumes from that value and does not restart.
                            holder.tvFireTime.setVisibility(View.VISIBLE);
                            startCountDownTimer(context, message.getReadTime(), holder.tvFireTime, message,position,listAdapter);
                        }
                        // 否则显示点击查看
                        else
                        {
                            ((TextView) holder.mvContent).setText("点击查看");
                            ((TextView) holder.mvContent).setTextColor(Color.parseColor("#4C94FF"));
                            // An unopened received burn message hides the countdown and shows a
                            // blue tap-to-view prompt in place of its text.
                            holder.tvFireTime.setVisibility(View.GONE);
                        }
                    } else
                    {
                        ((TextView) holder.mvContent).setFilters(new InputFilter[]{new EmojiInputFilter(context)});
                        ((TextView) holder.mvContent).setText(text);
                        ((TextView) holder.mvContent).setTextColor(Color.parseColor("#000000"));

                        // The read label is shown only in FriendChattingActivity, and there only
                        // right-hand rows are forced visible. Left-hand rows keep whatever
                        // visibility they already had.
                        if (holder.tvRead != null)
                        {
                            //判断已读未读
                            holder.tvRead.setText(isRead ? "已读" : "未读");

                            if (!(context instanceof FriendChattingActivity))
                            {
                                holder.tvRead.setVisibility(View.GONE);
                            }
                            else if (isForRightView)
                            {
                                holder.tvRead.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // 非阅后即焚模式下，对方发送的消息不显示倒计时
                    if (!isForRightView && 0 == fireMode)
                    {
                        // A received message without burn mode always hides the countdown view.
                        holder.tvFireTime.setVisibility(View.GONE);
                    }

                    // 自己发送的阅后即焚消息，不显示已读状态
                    if (isForRightView && 0 != fireMode)
                    {
                        // A burn message this user sent never shows a read label, whatever the
                        // branch above set.
                        holder.tvRead.setVisibility(View.GONE);
                    }

                    // The stored font size defaults to 3 and is offset by 15. The default gives
                    // 18, in scaled pixels, which is TextView's default unit.
                    int fontSize = SharedPreferencesUtils.getInt(context, "font_size", 3);
                    ((TextView) holder.mvContent).setTextSize(fontSize + 15);
                // The size is applied on every bind, so a change in the preference shows on the
                // next redraw.
                break;
            case 1:
                if (text != null)
                {
                    // 右边显示的时候，thumbImg就是图片本身，不需要再以"th_"打头
                    if(isForRightView)
                    {
                        // Both sides request the "th_"-prefixed thumbnail URL. The right side
                        // passes the plain name as the loader's image name, and the left side
                        // passes the prefixed name.
                        String httpURL = SendImageHelper.getImageDownloadURL(context, "th_" + text, false);
                        loadImageForMessage(context, listAdapter, (ImageView) holder.mvContent, httpURL, text, asyncBitmapLoader);
                    }
                    // 左边显示时，imgName是缩略图打头的
                    else
                    {
                        String httpURL = SendImageHelper.getImageDownloadURL(context, "th_" + text, false);
                        loadImageForMessage(context, listAdapter, (ImageView) holder.mvContent, httpURL, "th_" + text, asyncBitmapLoader);
                    }

                    // Unlike the text branch, this one only hides the label outside
                    // FriendChattingActivity and never forces it visible. Burn mode then drops the
                    // image to 10% opacity, and other modes restore full opacity.
                    if(holder.tvRead!=null)
                    {
                        //判断已读未读
                        holder.tvRead.setText(isRead ? "已读":"未读");

                        if(!(context instanceof FriendChattingActivity))
                        {
                            holder.tvRead.setVisibility(View.GONE);
                        }
                    }
                    // 如果是阅后即焚模式
                    if (0 != fireMode)
                    {
                        //设置图片的透明度
                        ((ImageView) holder.mvContent).setAlpha(0.1f);
                    }
                    else
                    {
                        ((ImageView) holder.mvContent).setAlpha(1f);
                    }
                }
                // Nothing is drawn when text is null, so the view keeps its previous image.
                break;
            case 2:
                // For received voice, ivClick shows while getIsClick() is 0 and hides for any
                // other value. Own voice rows never touch it.
                if(!isForRightView)
                {
                    if (message.getIsClick() == 0)
                    {
                        holder.ivClick.setVisibility(View.VISIBLE);
                    } else
                    {
                        holder.ivClick.setVisibility(View.GONE);
                    }
                }

                if (text != null)
                {
                    // The duration is parsed from the voice file name and shown with two
                    // apostrophes, so 7 becomes 7''.
                    int voiceDuration = SendVoiceHelper.getDurationFromVoiceFileName(text);
                    ((TextView) holder.mvContent).setText(voiceDuration + "''");

                    //判断已读未读
                    if(holder.tvRead!=null)
                    {
                        holder.tvRead.setText(isRead ? "已读":"未读");

                        if(!(context instanceof FriendChattingActivity))
                        {
                            holder.tvRead.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 5:
                // When fromJSON yields null, the file row's views are left unchanged.
                FileMeta meta = FileMeta.fromJSON(text);
                if(meta != null)
                {
                    String fileName = meta.getFileName();
                    String fileMd5 = meta.getFileMd5();
                    long fileLengthInBytes = meta.getFileLength();

                    ((TextView)holder.mvContent).setText(fileName);
                    // The size is formatted to two decimals by CommonUtils. The icon drawable id
                    // comes from SendFileHelper, based on the file name.
                    holder.ev_chatcontent_filesize_forFile.setText(CommonUtils.getConvenientFileSize(fileLengthInBytes, 2));// 2: 精确到小数点后2位
                    holder.ev_chatcontent_fileicon_forFile.setImageDrawable(context.getResources().getDrawable(SendFileHelper.getFileIconDrawableId(fileName)));

                    //判断已读未读
                    if(holder.tvRead!=null)
                    {
                        holder.tvRead.setText(isRead ? "已读":"未读");

                        if(!(context instanceof FriendChattingActivity))
                        {
                            holder.tvRead.setVisibility(View.GONE);
                        }
                    }

                }
                break;
            case 6:
                // Short video reuses FileMeta. A null meta leaves the duration, thumbnail and read
                // label unchanged.
                FileMeta meta2 = FileMeta.fromJSON(text);
                if(meta2 != null)
                {
                    String fileName = meta2.getFileName();
                    String fileMd5 = meta2.getFileMd5();
                    long fileLengthInBytes = meta2.getFileLength();

                    if(fileName != null)
                    {
                        // The duration is read from the video file name with the voice helper's
                        // parser, so the name must carry the duration in the form that parser
                        // expects.
                        int voiceDuration = SendVoiceHelper.getDurationFromVoiceFileName(fileName);
                        ((TextView) holder.mvContent).setText(String.valueOf(voiceDuration) + "''");
                    }

                    // The thumbnail name is derived from the video file name. It serves as the
                    // local cache name on both sides.
                    String thumbFileName = ReceivedShortVideoHelper.constructShortVideoThumbName_localSaved(fileName);
                    // 右边显示的时候，直接使用本地保存的缩略图
                    if(isForRightView)
                    {
                        String httpURL = null;
                        // The right side passes no URL, only the local thumbnail name.
                        loadThumbImageForShortVideo(context, listAdapter, (ImageView) holder.ev_chatcontent_previewimg_forShorVideo,  httpURL, thumbFileName, asyncBitmapLoader);
                    }
                    // 左边显示时，从服务端下载短视频缩略图
                    else
                    {
                        // The left side builds a download URL from the thumbnail name and the
                        // file's MD5.
                        String httpURL = ReceivedShortVideoHelper.getShortVideoThumbDownloadURL(context, thumbFileName, fileMd5);
                        loadThumbImageForShortVideo(context, listAdapter, (ImageView) holder.ev_chatcontent_previewimg_forShorVideo,  httpURL, thumbFileName, asyncBitmapLoader);
                    }

                    //判断已读未读
                    if(holder.tvRead!=null)
                    {
                        holder.tvRead.setText(isRead ? "已读":"未读");

                        if(!(context instanceof FriendChattingActivity))
                        {
                            holder.tvRead.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 7:
                ContactMeta contactMeta = ContactMeta.fromJSON(text);
                // A null contact meta skips the whole row, read label included.
                if (contactMeta != null)
                {
                    TextView tvTitle = (TextView) holder.mvContent;
                    TextView tvDesc = holder.ev_chatcontent_desc_forContact;
                    ImageView imgHeadIcon = holder.ev_chatcontent_headicon_forContact;
                    if (tvTitle != null)
                    {
                        String uid = contactMeta.getUid();
                        String nickName = contactMeta.getNickName();

                        // An empty nickname falls back to a fixed placeholder text.
                        tvTitle.setText(CommonUtils.isStringEmpty(nickName) ? "昵称未定义" : nickName);
                        // The description shows the contact's mail whenever uid is non-null, and a
                        // fixed undefined text when uid is null.
                        tvDesc.setText("" + (uid == null ? "未定义" : contactMeta.getUser_mail()));

                        // A null uid makes loadHeadIconForContact show the default icon without
                        // any request.
                        loadHeadIconForContact(context, uid, listAdapter, imgHeadIcon, asyncBitmapLoader);
                    }
                    //判断已读未读
                    if(holder.tvRead!=null)
                    {
                        holder.tvRead.setText(isRead ? "已读":"未读");

                        if(!(context instanceof FriendChattingActivity))
                        {
                            holder.tvRead.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 8:
                LocationMeta locationMeta = LocationMeta.fromJSON(text);
                if(locationMeta != null)
                {
                    String locationTitle = locationMeta.getLocationTitle();
                    String locationContent = locationMeta.getLocationContent();
                    String previewImgFileName = locationMeta.getPrewviewImgFileName();
                    double longitude = locationMeta.getLongitude();
                    double latitude = locationMeta.getLatitude();

                    ((TextView)holder.mvContent).setText(CommonUtils.isStringEmpty(locationTitle, true) ? context.getResources().getString(R.string.general_location_desc) : locationTitle);
                    // An empty title falls back to the generic location string. Empty content
                    // falls back to the coordinates, written as longitude then latitude.
                    holder.ev_chatcontent_desc_forLocation.setText(CommonUtils.isStringEmpty(locationContent, true) ? "经度:"+longitude+" 纬度:"+latitude : locationContent);

                    // 右边显示的时候，previewImgFileName就是本地的路径，不需要再以"th_"打头
                    if(isForRightView)
                    {
                        String httpURL = null;
                        // Own location rows treat the preview file name as a local path and load
                        // it rounded through loadPreviewImgForLocation.
                        loadPreviewImgForLocation(context, listAdapter, (ImageView) holder.ev_chatcontent_previewimg_forLocation,  httpURL, previewImgFileName, asyncBitmapLoader);
                    }
                    // 左边显示时，previewImgUrl是网络图片的URL
                    else
                    {
                        String httpURL = null;
                        // Received rows build a URL from the preview file name when it is present,
                        // and otherwise from the coordinates.
                        if(!CommonUtils.isStringEmpty(previewImgFileName))
                            httpURL = LocationUtils.getPreviewImageDownloadURL(context, previewImgFileName, false);
                        else
                            httpURL = LocationUtils.getPreviewImageDownloadURL2(context, longitude, latitude);

                        Log.d(TAG, "[AAAAAAAAAAAA]httpURL="+httpURL);
                        // The same default drawable is used while loading and on failure, through
                        // AsyncBitmapLoader2 and not the adapter's loader.
                        AsyncBitmapLoader2.loadBitmap(holder.ev_chatcontent_previewimg_forLocation, httpURL, R.drawable.chatting_location_preview_default, R.drawable.chatting_location_preview_default);
                    }

                    //判断已读未读
                    if(holder.tvRead!=null)
                    {
                        holder.tvRead.setText(isRead ? "已读":"未读");

                        if(!(context instanceof FriendChattingActivity))
                        {
                            holder.tvRead.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 10:
                // Type 1 and type 2 each pick their own label, and any other value picks the third
                // label.
                SentRedPacketFriendBean sbean = SentRedPacketFriendBean.fromJSON(text);
                holder.redPacketType.setText(sbean.getType() == 1 ? "普通红包" : sbean.getType() == 2 ? "拼手气红包" : "口令红包");
                holder.redPacketName.setText(sbean.getGreetings());
                // A getIsOpen() of 0 picks the unopened background for the row's side, and any
                // other value picks the opened one.
                if (isForRightView)
                    holder.mvContentMainLayout.setBackgroundResource(sbean.getIsOpen() == 0 ? R.mipmap.red_bg_check_right : R.mipmap.red_bg_check_right_open);
                else
                    holder.mvContentMainLayout.setBackgroundResource(sbean.getIsOpen() == 0 ? R.mipmap.red_bg_check : R.mipmap.red_bg_check_open);
                //判断已读未读
                if(holder.tvRead!=null)
                {
                    holder.tvRead.setText(isRead ? "已读":"未读");

                    if(!(context instanceof FriendChattingActivity))
                    {
                        holder.tvRead.setVisibility(View.GONE);
                    }
                }
                break;
            case 21:
                // Type 21 shows the raw text without parsing it.
                holder.mv_push.setText(text);
                break;
            case 11:
                PushMessage pushMessage = PushMessage.fromJSON(text);
                // For this notice, the sender's own row shows a fixed you-recalled text, and
                // received rows show the message carried in the push.
                if (!isForRightView)
                    holder.mv_push.setText(pushMessage.getMsg());
                else
                    holder.mv_push.setText("你撤回了一条消息");
                break;
            case 12:
                PushMessage pushMessage1 = PushMessage.fromJSON(text);
                holder.mv_push.setText(pushMessage1.getMsg());
                break;
            case 13:
                PushRedPicketMessage redMessage = PushRedPicketMessage.fromJSON(text);
                // The notice names the receiver first, then the sender, each wrapped in single
                // quotes.
                holder.mv_push.setText(" '" + redMessage.getReceiveName() + "'" + " 领取了 '" + redMessage.getSendName() + "' 的红包");
                break;
            case 14:
                AdminPushMessage pushMessage2 = AdminPushMessage.fromJSON(text);
                // Type 0 means the listed nicknames were made admins, and any other value means
                // admin rights were removed. The names are joined by OtherUtil.strListToString.
                if (pushMessage2.getType() == 0)
                    holder.mv_push.setText("设置" + OtherUtil.strListToString(pushMessage2.getNicNames()) + "为管理员");
                else
                    holder.mv_push.setText("取消" + OtherUtil.strListToString(pushMessage2.getNicNames()) + "管理员的身份");
                break;
            case 15:
                // Only the parsed content is shown, so any mention data in the JSON is not
                // rendered here.
                ATMessage at = ATMessage.fromJSON(text);
                ((TextView) holder.mvContent).setText(at.getContent());
                //判断已读未读
                if(holder.tvRead!=null)
                {
                    holder.tvRead.setText(isRead ? "已读":"未读");

                    if(!(context instanceof FriendChattingActivity))
                    {
                        holder.tvRead.setVisibility(View.GONE);
                    }
                }
                break;
            case 17:
                SentRedPacketFriendBean lbean = SentRedPacketFriendBean.fromJSON(text);
                // redPacketType is written twice. The write below wins: it shows the word while
                // unopened (isOpen 0) and a received label once opened.
                holder.redPacketType.setText(lbean.getWord());
                // The greetings value is shown with a unit suffix.
                holder.redPacketName.setText(lbean.getGreetings() + "元");
                holder.redPacketType.setText(lbean.getIsOpen() == 0 ? lbean.getWord() : "已接收");
                if (isForRightView)
                    holder.mvContentMainLayout.setBackgroundResource(lbean.getIsOpen() == 0 ? R.mipmap.transfer_not_receive_right_icon : R.mipmap.transfer_not_receive_right_icon_click);
                else
                    holder.mvContentMainLayout.setBackgroundResource(lbean.getIsOpen() == 0 ? R.mipmap.transfer_not_receive_left_icon : R.mipmap.transfer_not_receive_left_icon_click);
                // The icon follows the same open flag as the background, so all three views switch
                // together.
                holder.iconRed.setImageResource(lbean.getIsOpen() == 0 ? R.mipmap.transfer_icon_tool : R.mipmap.transfer_icon_tool_click);
                //判断已读未读
                if(holder.tvRead!=null)
                {
                    holder.tvRead.setText(isRead ? "已读":"未读");
                    if(!(context instanceof FriendChattingActivity))
                    {
                        holder.tvRead.setVisibility(View.GONE);
                    }
                }
                break;
            case 16:
                // Parsed with Gson directly. A new LinearLayoutManager and RecordAdapter are set
                // on every bind, so the nested list always reflects this row's bean.
                TransmitGroupBean bean = new Gson().fromJson(text, TransmitGroupBean.class);
                holder.evTvTitle.setText(bean.getContent());
                holder.evRvRecord.setLayoutManager(new LinearLayoutManager(context));
                holder.evRvRecord.setAdapter(new RecordAdapter(bean,context));
                // 绑定事件
                OnItemClickListener listener=new OnItemClickListener();
                // A new listener per bind carries this row's context and bean, so a reused row
                // opens the right record.
                listener.setData(context,bean);
                holder.mvContentMainLayout.setOnClickListener(listener);
                //判断已读未读
                if(holder.tvRead!=null)
                {
                    holder.tvRead.setText(isRead ? "已读":"未读");
                    if(!(context instanceof FriendChattingActivity))
                    {
                        holder.tvRead.setVisibility(View.GONE);
                    }
                }
                break;
            case 18:
                PushRedPicketMessage redPushMessage = PushRedPicketMessage.fromJSON(text);
                // Same quoting as the red packet notice, with transfer wording.
                holder.mv_push.setText(" '" + redPushMessage.getReceiveName() + "'" + " 领取了 '" + redPushMessage.getSendName() + "' 的转账");
                break;
            case 19:
                // The main text and the quoted reply both get the emoji filter. The reply branch
                // does not touch the read label.
                ReplyBean replyBean = ReplyBean.fromJSON(text);
                ((TextView) holder.mvContent).setFilters(new InputFilter[]{new EmojiInputFilter(context)});
                ((TextView) holder.mvContent).setText(replyBean.getMsg());
                holder.tvReply.setFilters(new InputFilter[]{new EmojiInputFilter(context)});
                holder.tvReply.setText(replyBean.getReply());
                break;
            case 20:
                SendAVMessage callBean = SendAVMessage.fromJSON(text);
                String callState="";
                // For own calls, states 1 to 4 give cancelled, other side rejected, other side
                // busy, and a duration text. For received calls, state 3 shows the same text as
                // state 1. Any other state leaves the text empty.
                if(isForRightView){
                    if (callBean.getCallState()==1){
                        callState="已取消";
                    }else if (callBean.getCallState()==2){
                        callState="对方已拒绝";
                    }else if (callBean.getCallState()==3){
                        callState="对方正忙";
                    }else if (callBean.getCallState()==4){
                        callState="聊天时长："+callBean.getCallTime();
                    }
                    // Call type 0 uses the video icon and anything else the audio icon. Own rows
                    // put it to the right of the text, and received rows to the left.
                    if(callBean.getCallType()==0){
                        Drawable drawable = context.getResources().getDrawable(R.mipmap.video_type);
                        ((TextView) holder.mvContent).setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
                    }else{
                        Drawable drawable = context.getResources().getDrawable(R.mipmap.audio_type);
                        ((TextView) holder.mvContent).setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
                    }
                }else {
                    if(callBean.getCallState()==1){
                        callState="对方已取消";
                    }else if (callBean.getCallState()==2){
                        callState="已拒绝";
                    }else if (callBean.getCallState()==3){
                        callState="对方已取消";
                    }else if (callBean.getCallState()==4){
                        callState="聊天时长："+callBean.getCallTime();
                    }
                    if(callBean.getCallType()==0){
                        Drawable drawable = context.getResources().getDrawable(R.mipmap.video_type);
                        ((TextView) holder.mvContent).setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                    }else{
                        Drawable drawable = context.getResources().getDrawable(R.mipmap.audio_type);
                        ((TextView) holder.mvContent).setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                    }
                }
                ((TextView) holder.mvContent).setCompoundDrawablePadding(10);
                ((TextView) holder.mvContent).setText(callState);

                //判断已读未读
                if(holder.tvRead!=null)
                {
                    holder.tvRead.setText(isRead?"已读":"未读");

                    if(!(context instanceof FriendChattingActivity))
                    {
                        holder.tvRead.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * 异步加载消息各种图片
     */
    public static void loadImageForMessage(final Context context, final BaseAdapter listAdapter, final ImageView view
            , String imgFilePath, final String imgName, AsyncBitmapLoader asyncBitmapLoader)
    {
        // The loader may return a bitmap at once, or null, and calls back when loading finishes.
        // The requested size is 450 by 450.
        Bitmap chatMsgImg = asyncBitmapLoader.loadBitmap(view, imgFilePath, imgName, new AsyncBitmapLoader.ImageCallBack()
        {
            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap)
            {
                // A loaded bitmap is rounded like every image message. The adapter is then told to
                // redraw so the row picks it up.
                toRound4ImageMessage(context, bitmap, imageView);

                if (listAdapter != null)
                    listAdapter.notifyDataSetChanged();
            }

            @Override
            public void imageLoadFaild(ImageView view)
            {
                // 加载失败则显示默认背景图
                toRound4ImageMessage(context, R.drawable.chatting_send_pic_faild, view);
            }
        }, 450, 450);

        // Until the callback fires, the rounded default picture is shown.
        if (chatMsgImg == null)
        {
            toRound4ImageMessage(context, R.drawable.chatting_send_pic_defalt, view);
        } else
        {
            toRound4ImageMessage(context, chatMsgImg, view);
        }
    }

    /**
     * 异步加载短视频预览缩略图，并做圆角处理。
     */
    public static void loadThumbImageForShortVideo(final Context context, final BaseAdapter listAdapter, final ImageView view
            , String imgFilePath, final String imgName, AsyncBitmapLoader asyncBitmapLoader)
    {
        // Uses the same drawable for loading and failure, with 14 dp corners and a border of 1 in
        // white.
        loadImageForCommon(context, listAdapter, view, imgFilePath, imgName, asyncBitmapLoader
                , R.drawable.common_default_short_video_thumb_120dp_3x, R.drawable.common_default_short_video_thumb_120dp_3x
                , 14, 1, R.color.white);
    }

    /**
     * 异步加载地理位置预览图
     */
    private static void loadPreviewImgForLocation(final Context context, final BaseAdapter listAdapter, final ImageView view
            , String imgFilePath, final String imgName, AsyncBitmapLoader asyncBitmapLoader)
    {
        // Same rounding as the short video thumbnail, but with the location default drawable.
        loadImageForCommon(context, listAdapter, view, imgFilePath, imgName, asyncBitmapLoader
                , R.drawable.chatting_location_preview_default, R.drawable.chatting_location_preview_default
                , 14, 1, R.color.white);
    }

    /**
     * 异步加载图片通用图片加载
     *
     * @param imgForDefault             默认加载时的图片或图片的资源id，如果设置为-1则不显示，即ImageView显示的是其原始状态
     * @param imgForFial                当加载失败时显示的图片或图片的资源id，如果设置为-1则不显示，即ImageView显示的是其原始状态
     * @param dp                        圆角半径（dp），不大于0时不做圆角处理
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private static void loadImageForCommon(final Context context, final BaseAdapter listAdapter, final ImageView view
            , String imgFilePath, final String imgName, AsyncBitmapLoader asyncBitmapLoader
            , final int imgForDefault, final int imgForFial
            , final int dp, final int borderSize, final int borderColorResId)
    {
        // The callback rounds when dp is above 0 and otherwise sets the bitmap as is. In both
        // cases it asks a non-null adapter to redraw.
        Bitmap bitmap = asyncBitmapLoader.loadBitmap(view, imgFilePath, imgName, new AsyncBitmapLoader.ImageCallBack()
        {
            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap)
            {
                if (dp > 0)
                    RoundedBitmapDrawableUtility.toRound(context, bitmap, imageView, ToolKits.dip2px(context, dp)
                            , borderSize, borderColorResId);
                else
                    imageView.setImageBitmap(bitmap);

                if (listAdapter != null)
                    listAdapter.notifyDataSetChanged();
            }

            @Override
            public void imageLoadFaild(ImageView view)
            {
                // A failure id of -1 leaves the view as it was. With rounding, a drawable that
                // fails to decode also leaves it unchanged.
                if (imgForFial != -1)
                {
                    if (dp > 0)
                    {
                        Bitmap bitmap = BitmapHelper.drawableToBitmap(context, imgForFial);
                        if(bitmap != null)
                        {
                            RoundedBitmapDrawableUtility.toRound(context, bitmap, view, ToolKits.dip2px(context, dp)
                                    , borderSize, borderColorResId);
                        }
                    }
                    else
                        view.setImageResource(imgForFial);
                }
            }
        });

        // This path handles the result returned right away. A non-null bitmap is drawn at once,
        // with the same rounding rule as the callback.
        if (bitmap == null)
        {
            // Only when imgForDefault is not -1 is anything drawn before the load completes.
            if (imgForDefault != -1)
            {
                if (dp > 0)
                {
                    Bitmap bitmap2 = BitmapHelper.drawableToBitmap(context, imgForFial);
                    if(bitmap2 != null)
                    {
                        RoundedBitmapDrawableUtility.toRound(context, bitmap2, view, ToolKits.dip2px(context, dp)
                                , borderSize, borderColorResId);
                    }
                }
                else
                    view.setImageResource(imgForDefault);
            }
        }
        else
        {
            if (dp > 0)
                RoundedBitmapDrawableUtility.toRound(context, bitmap, view, ToolKits.dip2px(context, dp)
                        , borderSize, borderColorResId);
            else
                view.setImageBitmap(bitmap);
        }

    }


    /**
     * Requests the avatar URL for this uid at 144 by 144. The callback sets the bitmap without
     * rounding and redraws the adapter.
     */
    private static void loadHeadIconForContact(final Context context, String newCardUserId, final BaseAdapter listAdapter
            , final ImageView view, AsyncBitmapLoader asyncBitmapLoader)
    {
        Bitmap chatMsgImg = null;

        if (newCardUserId != null)
        {
            String url = AvatarHelper.getUserAvatarDownloadURL(context, newCardUserId);

            chatMsgImg = asyncBitmapLoader.loadBitmap(view, url, null, new AsyncBitmapLoader.ImageCallBack()
            {
                @Override
                public void imageLoad(ImageView imageView, Bitmap bitmap)
                {
                    imageView.setImageBitmap(bitmap);
                    listAdapter.notifyDataSetChanged();
                }
            }, null, 144, 144, false);
        }

        // The default icon shows whenever nothing is available right away, a null uid included.
        if(chatMsgImg != null)
            view.setImageBitmap(chatMsgImg);
        else
            view.setImageResource(R.drawable.main_alarms_chat_message_icon);
    }

    /**
     * Decodes a drawable resource and rounds it. If decoding gives null, the view is left
     * unchanged.
     */
    private static void toRound4ImageMessage(final Context context, int bitmapId, ImageView view)
    {
        Bitmap b = BitmapHelper.drawableToBitmap(context, bitmapId);
        if (b != null)
        {
            toRound4ImageMessage(context, b, view);
        }
    }

    private static void toRound4ImageMessage(final Context context, Bitmap bitmap, ImageView view)
    {
        // Every image message uses a 14 dp corner radius, converted to pixels, with a border of 1
        // in white.
        RoundedBitmapDrawableUtility.toRound(context, bitmap, view, ToolKits.dip2px(context, 14.0f)
                , 1, R.color.white);
    }

    /**
     * 开启阅后即焚倒计时
     */
    public static void startCountDownTimer(Context context, long number, TextView timer, Message message, int position, BaseAdapter listAdapter) {
        // Cancelling and removing any timer already stored for this fingerprint keeps one
        // countdown per message, even when the row binds many times.
        CountDownTimer previousTimer = mTextBurningMaps.remove(message.getFingerPrintOfProtocal());
        if (previousTimer != null) {
            previousTimer.cancel();
        }
        // Less than one second left counts as expired. The row is deleted by event at once and a
        // read receipt is sent, without starting a timer. The context must be an Activity for the
        // cast.
        if (number < 1000) {
            mTextBurningMaps.remove(message.getFingerPrintOfProtocal());
            EventBus.getDefault().post(new MessageEventClickFire("delete", position, message.getFingerPrintOfProtocal()));
            //发送已读回执
            SendUtils.sendRead((Activity) context,message.getSenderId(), message.getFingerPrintOfProtocal(),1);
            return;
        }
        // Counts down from number, ticking every 1000 ms. The display truncates to whole seconds,
        // so 4500 ms remaining shows 4.
        CountDownTimer mCountDownTimer = new CountDownTimer(number, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                timer.setText(String.valueOf(millisUntilFinished/1000));
                // The remaining time is written to the message and to the messages provider, so a
                // later bind resumes from it.
                message.setReadTime(millisUntilFinished);
                MyApplication.getInstance(context)
                        .getIMClientManager().getMessagesProvider()
                        .updateReadTime(context, message.getFingerPrintOfProtocal(), millisUntilFinished);
                if (millisUntilFinished == 0) {
                    timer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                // On finish, the entry is dropped and the countdown hidden. A sticky delete event
                // is posted with the position captured at bind time, and the read receipt is sent.
                mTextBurningMaps.remove(message.getFingerPrintOfProtocal());
                timer.setVisibility(View.GONE);
                EventBusUtil.postSticky(new MessageEventClickFire("delete", position, message.getFingerPrintOfProtocal()));
                //发送已读回执
                SendUtils.sendRead((Activity) context,message.getSenderId(), message.getFingerPrintOfProtocal(),1);
            }
        };
        mCountDownTimer.start();
        // Stored after start under the fingerprint, so the next call for the same message can
        // cancel it.
        mTextBurningMaps.put(message.getFingerPrintOfProtocal(), mCountDownTimer);
    }

    /**
     * Holds the context and bean for one forwarded-record row. setData must run before any click,
     * because onClick uses both fields.
     */
    private static class OnItemClickListener implements View.OnClickListener{
        private Context context;
        private TransmitGroupBean groupBean;

        private void setData(Context context, TransmitGroupBean groupBean){
            this.context=context;
            this.groupBean=groupBean;
        }
        @Override
        public void onClick(View v) {
            // Opens the record detail screen with the bean as an intent extra, which requires the
            // bean to be serializable or parcelable, and with from set to 0.
            Intent intent =new Intent(context,ChatRecordDetailActivity.class);
            intent.putExtra("transmitGroupBean",groupBean);
            intent.putExtra("from",0);
            context.startActivity(intent);
        }
    }

    /**
     * 合并消息适配器
     */
    public static class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {
        /**
         * Keeps the bean's message list as returned by getMessages. Only the first rows up to the
         * cap are rendered.
         */
        private final List<TransmitGroupMessage> messageList;
        private final Context context;

        public RecordAdapter(TransmitGroupBean bean, Context context){
            messageList = bean.getMessages();
            this.context=context;
        }
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, which RecyclerView requires for item
            // views.
            View view= LayoutInflater.from(context).inflate(R.layout.item_transmit_record,parent,false);
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The sender's nickname is followed by a colon, and the content view holds the rest.
            holder.tvName.setText(messageList.get(position).getSendNickName()+":");
            // Image, voice, file, video and nested merged types (1, 2, 5, 6, 16) show bracketed
            // placeholders. Every other type shows its raw text.
            switch (messageList.get(position).getType()){
                case 1:
                    holder.tvContent.setText("[图片]");
                    break;
                case 2:
                    holder.tvContent.setText("[语音]");
                    break;
                case 5:
                    holder.tvContent.setText("[文件]");
                    break;
                case 6:
                    holder.tvContent.setText("[视频]");
                    break;
                case 16:
                    holder.tvContent.setText("[合并消息]");
                    break;
                default:
                    holder.tvContent.setText(messageList.get(position).getText());
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Caps the preview at four rows. Ten forwarded messages show only the first four, and
            // three show all three.
            return Math.min(messageList.size(), 4);
        }
        /**
         * Caches the name and content views so binding does not look them up again.
         */
        private static class ViewHolder extends RecyclerView.ViewHolder{
            private final TextView tvName;
            private final TextView tvContent;
            public ViewHolder(@NonNull View view) {
                super(view);
                tvName = view.findViewById(R.id.tv_name);
                tvContent=view.findViewById(R.id.tv_content);
            }
        }
    }
}
