/*
 * Plain holder for the views and click listeners of one chat list row, so a row's widgets are
 * found once and then reused when the row is redrawn. It has no methods; every field is public and
 * is set and read by the list code that uses it.
 */
package com.weldatia.yuecoolchat.logic.chat_root;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * “聊天列表项”模板文件中所设置对象的缓存类。
 * <p>
 * <b>使用本类的好处是：</b> 加快item模板的数据加载效率。
 * </p>
 *
 *
 */
public class ChattingListViewHolder
{
    /**
     * Starts at 0, the right-side layout for one's own messages, until set; only 1 means a
     * received message on the left-side layout.
     */
    public int isComMsg = 0; // 1:收到的信息(layout-left)， 0：自已发出去的信息(layout-right)
    public TextView ev_chatcontent_desc_forContact, // 名片消息的描述
            ev_chatcontent_desc_forLocation, // 位置消息的描述
            ev_chatcontent_filesize_forFile; // 文件消息的文件大小
    public TextView mvSendTime_v2020;
    public ImageView mvChatSendFaild = null;
    /**
     * Listeners are held next to the views they serve and start as null, so a row has none until
     * the list code assigns one.
     */
    public View.OnClickListener sendFialedOnClickListener = null;
	
    public ImageView mvUserHead = null;
    public TextView mvUserName = null;
    public View.OnClickListener headIconOnClickListener = null;
    
    public ViewGroup mvContentMainLayout;
    public View mvContent;
    public View.OnClickListener contentOnClickListener = null;
    
    // 正在显示的发送状态的layout_sendstause_secondary的对象
    public View evSendstatusSencondaryLayout = null;
    // 正在显示的发送状态用的hint文本的layout_sendstause_secondary的对象
    public TextView evSendstatusSencondaryHintView = null;
    public ImageView ev_chatcontent_previewimg_forLocation;
    public ImageView ev_chatcontent_previewimg_forShorVideo;
    public ImageView ev_chatcontent_headicon_forContact;
    public ImageView ev_chatcontent_fileicon_forFile;
    // 播放状态指示器
    public ImageView evContent_playStatus = null;
    public ImageView ivClick = null;

    public TextView tvRead = null;

    // 阅后即焚消息
    public TextView tvFireTime;

    public ProgressBar evProgressBar = null;

    public TextView mv_push = null;

    // 红包消息控件
    public TextView redPacketName,redPacketType;

    // 消息转发
    public CheckBox evCbMulti = null;

    public RecyclerView evRvRecord = null;

    // 聊天记录标题
    public TextView evTvTitle = null;

    // 引用消息备注
    public TextView tvReply = null;

    public ImageView evGiftRotateEfectView;
    public TextView evDialogueForGiftView;
    public TextView evPriceForSendView;

    public ImageView iconRed = null;

}
