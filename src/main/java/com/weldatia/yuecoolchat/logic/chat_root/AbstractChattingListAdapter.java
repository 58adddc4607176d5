/*
 * Drives a chat screen's ListView: it turns each Message into a row chosen by its type and by
 * whether it was sent or received, handles taps on the row body, avatar and failure icon, and
 * tracks whether the last row is on screen. Subclasses supply the shared message list through
 * getChattingDatas and the resend and image/voice send logic, and may override the avatar,
 * nickname and scroll-to-bottom hooks. Rows are recycled: a holder is built once per inflated view
 * and kept in its tag, and each bind of an ordinary row moves the holder's listeners to the
 * current position. Voice playback goes through a VoicePlayerWrapper that reads and writes the
 * playing message kept here, while burn-after-reading text uses one CountDownTimer per message
 * fingerprint that posts a delete event over EventBus when it ends. forParentDestraoy releases the
 * player when the screen goes away.
 */
package com.weldatia.yuecoolchat.logic.chat_root;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.IntentFactory;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_friend.agora.SendUtils;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageEventClickFire;
import com.weldatia.yuecoolchat.logic.chat_group.GroupChattingActivity;
import com.weldatia.yuecoolchat.logic.chat_root.impl.VoicePlayerWrapper;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ContactMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.FileMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.LocationMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.chat_root.meta.SendAVMessage;
import com.weldatia.yuecoolchat.logic.chat_root.sendimg.SendImageHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.weldatia.yuecoolchat.logic.more.UserActivity;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.logic.voip.utils.IMCallUtil;
import com.weldatia.yuecoolchat.network.http.async.QueryFriendInfo;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Typed over Message; the rows come from the list that createListData takes from getChattingDatas,
 * so the adapter and its subclass work on the same list object.
 */
public abstract class AbstractChattingListAdapter extends AListAdapter2<Message> {
	private final static String TAG = AbstractChattingListAdapter.class.getSimpleName();

	/** Message types (Message.getMsgType()); each constant's value is the number in its name. */
	public static final int MESSAGE_MSG_TYPE_0_TEXT = 0;
	public static final int MESSAGE_MSG_TYPE_1_IMAGE = 1;
	public static final int MESSAGE_MSG_TYPE_2_VOICE = 2;
	public static final int MESSAGE_MSG_TYPE_5_LOCATION = 5;
	public static final int MESSAGE_MSG_TYPE_6_ANY_FILE = 6;
	/** Recall notice. */
	public static final int MESSAGE_MSG_TYPE_11 = 11;
	/** Silence (mute) notice. */
	public static final int MESSAGE_MSG_TYPE_12 = 12;
	/** Red packet claimed. */
	public static final int MESSAGE_MSG_TYPE_13 = 13;
	/** Forwarded chat records. */
	public static final int MESSAGE_MSG_TYPE_16 = 16;

	/** 自己持有它的引用，供内部方法使用 */
	protected ListView theListView = null;
	/** 是否显示着最后一行 */
	private boolean lastItemVisible = true;// 默认为true哦！
	/** 对方的uid，该字段可能为null哦 */
	protected String friendUID = null;
	
	/**
	 * Created in each constructor with the sent-pictures directory and passed to
	 * AbstractChattingListAdapterExt.setChatMessageItemContentValue on every bind of an ordinary
	 * row.
	 */
	protected AsyncBitmapLoader asyncLoader = null;
	
	/** 聊天窗口内语音消息的播放器代理类 */
	private VoicePlayerWrapper voicePlayerWrapper = null;
	/** 记录当前正在播放中的语音聊天消息实体（方便重复点时停止播放用） */
	private Message _currentVoicePlayingCME = null;
	/** 标识是否需要使用dump包版本的图片/语音URL哦 */
	private boolean needDump = true;
	private int isReadTime;

	// 列表内容的点击回调
	private OnRecyclerMultipleClickListener mListener;

	/** 存储倒计时的map文本 */
	private Map<String, CountDownTimer> mTextBurningMaps = new HashMap<>();
	private Set<String> mDeletedChatMessageId = new HashSet<>();

	public AbstractChattingListAdapter(Activity context, ListView theListView, String friendUID
			, boolean needDumpForGetImageURL) {
		// No single row layout is passed here; getView picks and inflates the layout for each
		// message type itself.
		super(context, -1);

		this.theListView = theListView;
		this.friendUID = friendUID;
		this.needDump = needDumpForGetImageURL;
		
		// Built on the directory where sent pictures are saved, the same directory the image click
		// handler checks for a local copy before falling back to a download URL.
		this.asyncLoader = new AsyncBitmapLoader(SendImageHelper.getSendPicSavedDirHasSlash(context));
		
		//** 通过匿名内部类的方式，实现本抽象类所需的抽象方法哦。
		voicePlayerWrapper = new VoicePlayerWrapper(context, this) {
			// The wrapper keeps no playing message of its own; it reads and writes
			// _currentVoicePlayingCME, so setupPlayStatusForVoiceView sees the same state through
			// isEntityVoicePlaying.
			@Override
			protected Message getCurrentVoicePlayingCME() {
				return _currentVoicePlayingCME;
			}
			@Override
			protected void setCurrentVoicePlayingCME(Message cme) {
				_currentVoicePlayingCME = cme;
			}
		};

		// 滚动监听器
		if(theListView != null)
		theListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {}
			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
					// i is the first visible row, i1 the number of visible rows and i2 the total;
					// for example 10 + 5 == 15 means the last row is on screen. An empty list
					// gives 0 + 0 == 0, which also counts as at the bottom, and the hook fires on
					// every such scroll callback, not once.
					if((i + i1) == i2) {
						setLastItemVisible(true);
						// 抽象方法提供的调接口
						onScrollToBottom();
					} else {
						setLastItemVisible(false);
					}

			}
		});
	}
	/**
	 * Same setup as the first constructor, but it also stores the click listener used for red
	 * packet and notice taps and the read countdown value; with the first constructor mListener
	 * stays null and those taps are not forwarded.
	 */
	public AbstractChattingListAdapter(Activity context, ListView theListView, String friendUID
			, boolean needDumpForGetImageURL, OnRecyclerMultipleClickListener clickListener, int isReadTime) {
		super(context, -1);

		this.isReadTime = isReadTime;
		this.theListView = theListView;
		this.friendUID = friendUID;
		this.needDump = needDumpForGetImageURL;
		this.mListener = clickListener;

		this.asyncLoader = new AsyncBitmapLoader(SendImageHelper.getSendPicSavedDirHasSlash(context));

		// Same wrapper as in the first constructor, so the current playing message lives in this
		// adapter.
		voicePlayerWrapper = new VoicePlayerWrapper(context, this) {
			@Override
			protected Message getCurrentVoicePlayingCME() {
				return _currentVoicePlayingCME;
			}
			@Override
			protected void setCurrentVoicePlayingCME(Message cme) {
				_currentVoicePlayingCME = cme;
			}
		};

		// 滚动监听器
		if(theListView != null)
			theListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int i) {}
				@Override
				public void onScroll(AbsListView absListView, int i, int i1, int i2) {
					// Same bottom test as the first constructor: the last row is visible when
					// first visible index plus visible count equals the item count.
					if((i + i1) == i2) {
						setLastItemVisible(true);
						// 抽象方法提供的调接口
						onScrollToBottom();
					} else {
						setLastItemVisible(false);
					}

				}
			});
	}

	/**
	 * 设置阅读倒计时
	 */
	public void setIsReadTime(int isReadTime) {
		this.isReadTime = isReadTime;
	}

	/**
	 * Holds the result of the latest scroll callback; selectionLastLine reads it to decide whether
	 * to jump to the end.
	 */
	public boolean isLastItemVisible() {
		return lastItemVisible;
	}

	private void setLastItemVisible(boolean lastItemVisible) {
		this.lastItemVisible = lastItemVisible;
	}

	/**
	 * Empty hook that subclasses may override; the scroll listener calls it each time a scroll
	 * callback finds the last row on screen, so it can run many times in a row.
	 */
	protected void onScrollToBottom() {
	}

	/**
	 * 每条消息的视图类型哦。
	 * 
	 */
	@Override
	public int getItemViewType(int position) {
		// The message at this position in the shared list; position must be within that list.
		Message cme = getChattingDatas().get(position);

		// The type comes from the message type and direction, so a sent and a received message of
		// the same type get different view types. The value must stay within getViewTypeCount,
		// because ListView only hands back recycled views of the same type.
		return ChattingListItemTypeManager.getInstance().getItemViewType(cme.getMsgType(), cme.isOutgoing());
	}


	/**
	 * 得到试图类型总数（由于聊天信息中分出自己发送与对方发送，所以，总类型=对方消息用的试图种类数 + 自身消息用的视图种类数 —— 无论在没个视图类型中是否用的同一个layout资源）
	 */
	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType can return, sent and received alike, even when
		// two of them share one layout.
		return ChattingListItemTypeManager.getInstance().getViewTypeCount();
	}
	
	
	/**
	 * 子类唯一需要提供的数据访问方法哦。
	 * 
	 * @return
	 */
	protected abstract ArrayListObservable<Message> getChattingDatas();

	/**
	 * 返回本adapter使用的数据源。
	 * 
	 * @return 聊天数据列表
	 */
	@Override
	protected ArrayList<Message> createListData() {
		// Returns the list held inside the observable, so changes the subclass makes there appear
		// after the next notifyDataSetChanged.
		return getChattingDatas().getDataList();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Message cme = getChattingDatas().get(position);

		// The raw message type, not the ListView view type, chooses both the layout to inflate and
		// which holder fields get looked up.
		final int _chattingListItemTypeID = cme.getMsgType();
		final boolean roleOutgoing = cme.isOutgoing();
		ChattingListViewHolder holder = null;

		View convertView_ = convertView;
		// A new row is inflated only when ListView has none to recycle; a recycled view already
		// matches this type because getItemViewType uses the same type and direction.
		if (convertView_ == null) {

			convertView_ = AbstractChattingListAdapterExt.inflateChattingListItemView(layoutInflater, _chattingListItemTypeID, roleOutgoing);
			// A null view means no layout is mapped to this type and direction; null is returned
			// as the row.
			if(convertView_ == null) {
				// 此处不可能出现，如果出现说明是有bug啦。
				return null;
			}

			// Type 90 rows only get the time and content views; they get no listeners and no other
			// holder fields, and the bind step below relies on that.
			if (_chattingListItemTypeID == 90) {
				holder = new ChattingListViewHolder();
				holder.mvSendTime_v2020 = (TextView) convertView_.findViewById(R.id.mv_sendtime2020);
				holder.mvContent = (View) convertView_.findViewById(R.id.mv_chatcontent);
			} else {
				holder = new ChattingListViewHolder();
				holder.isComMsg = _chattingListItemTypeID;
				holder.mvSendTime_v2020 = (TextView) convertView_.findViewById(R.id.mv_sendtime2020);
				holder.mvContentMainLayout = (ViewGroup) convertView_.findViewById(R.id.mv_chatcontent_main_layout);
				holder.mvContent = (View) convertView_.findViewById(R.id.mv_chatcontent);
				holder.mvChatSendFaild = (ImageView) convertView_.findViewById(R.id.mv_chat_send_faild);
				holder.mvUserHead = (ImageView) convertView_.findViewById(R.id.mv_userhead);
				holder.mvUserName = (TextView) convertView_.findViewById(R.id.mv_username);
				holder.evSendstatusSencondaryLayout = convertView_.findViewById(R.id.ev_sendstatus_sencondary_ll);
				holder.evSendstatusSencondaryHintView = (TextView) convertView_.findViewById(R.id.ev_sendstatus_sencondary_viewHint);
				holder.evContent_playStatus = (ImageView) convertView_.findViewById(R.id.ev_chatcontent_playStatus_for_voice);
				holder.ev_chatcontent_fileicon_forFile = (ImageView) convertView_.findViewById(R.id.ev_chatcontent_fileicon_forFile);
				holder.ev_chatcontent_filesize_forFile = (TextView) convertView_.findViewById(R.id.ev_chatcontent_filesize_forFile);
				holder.ev_chatcontent_previewimg_forShorVideo = (ImageView) convertView_.findViewById(R.id.ev_chatcontent_previewimg_forShortVideo);
				holder.ev_chatcontent_headicon_forContact = (ImageView) convertView_.findViewById(R.id.ev_chatcontent_headicon_forContact);
				holder.ev_chatcontent_desc_forContact = (TextView) convertView_.findViewById(R.id.ev_chatcontent_desc_forContact);
				holder.ev_chatcontent_previewimg_forLocation = (ImageView) convertView_.findViewById(R.id.ev_chatcontent_previewimg_forLocation);
				holder.ev_chatcontent_desc_forLocation = (TextView) convertView_.findViewById(R.id.ev_chatcontent_desc_forLocation);
				holder.evProgressBar = (ProgressBar) convertView_.findViewById(R.id.ev_chatcontent_Progress);
				// The clickable image view is only looked up for received rows, so holder.ivClick
				// stays null on sent rows.
				if (!roleOutgoing) {
					holder.ivClick = (ImageView) convertView_.findViewById(R.id.ivClick);//获得聊天窗口里的点击图片
				}

				holder.mv_push = convertView_.findViewById(R.id.mv_push);
				holder.redPacketName = (TextView) convertView_.findViewById(R.id.redPacketName);
				holder.redPacketType = (TextView) convertView_.findViewById(R.id.redPacketType);
				holder.iconRed = (ImageView) convertView_.findViewById(R.id.iconRed);

				holder.evRvRecord = (RecyclerView) convertView_.findViewById(R.id.rl_record);
				holder.evTvTitle = (TextView) convertView_.findViewById(R.id.tv_title);
				// The read marker is only looked up for sent rows, so holder.tvRead stays null on
				// received rows.
				if (roleOutgoing) {
					holder.tvRead = (TextView) convertView_.findViewById(R.id.tv_is_read);
				}
				holder.tvReply = (TextView) convertView_.findViewById(R.id.tvReply);
				holder.tvFireTime = convertView_.findViewById(R.id.tv_fire_time);
				// One listener per row view, not per message: it is created once here and its
				// position is reset on each bind, because the view is reused for other messages as
				// the list scrolls.
				final ContentOnClickListener _contentOnClickListener = new ContentOnClickListener(needDump, holder);
				holder.mvContentMainLayout.setOnClickListener(_contentOnClickListener);
				holder.contentOnClickListener = _contentOnClickListener;
				holder.mvContentMainLayout.setOnLongClickListener(new View.OnLongClickListener() {
					// Returning false leaves the long press unconsumed, so the normal click can
					// still fire when the finger lifts.
					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});

				final HeadIconOnClickListener _headIconOnClickListener = new HeadIconOnClickListener();//点击头像事件
				holder.mvUserHead.setOnClickListener(_headIconOnClickListener);
				holder.headIconOnClickListener = _headIconOnClickListener;

				// Some layouts have no failure icon, so its listener is only attached when the
				// view exists; the bind step checks for null the same way.
				if (holder.mvChatSendFaild != null) {
					final SendFailedImageOnClickListener _sendFialedOnClickListener = new SendFailedImageOnClickListener();
					holder.mvChatSendFaild.setOnClickListener(_sendFialedOnClickListener);
					holder.sendFialedOnClickListener = _sendFialedOnClickListener;
				}
			}

			// 把第一次创建的item view缓存在它的tag中，等于tag就是个缓存
			convertView_.setTag(holder);
		} else {
			// A recycled row reuses the holder and listeners stored in its tag when it was first
			// inflated.
			holder = (ChattingListViewHolder) convertView_.getTag();
		}


		if (_chattingListItemTypeID == 90) {
			// Type 90 rows show only the human-readable date, shown or hidden by isShowTopTime,
			// and the message text.
			holder.mvSendTime_v2020.setText(cme.getDateHuman());
			holder.mvSendTime_v2020.setVisibility(cme.isShowTopTime() ? View.VISIBLE : View.GONE);
			((TextView) holder.mvContent).setText(cme.getText());
		} else {
			// 设置每个item的position（注意：item里的部件的父部件不是item根视图，而是listview，因此用listview的setTag、getTag是取不出的
			((ContentOnClickListener)holder.contentOnClickListener).setPosition(position);
			((HeadIconOnClickListener)holder.headIconOnClickListener).setPosition(position);
			if (holder.mvChatSendFaild != null)
				((SendFailedImageOnClickListener)holder.sendFialedOnClickListener).setPosition(position);


			// Every ordinary row sets both text and visibility, so a recycled row never keeps the
			// previous message's time.
			holder.mvSendTime_v2020.setText(cme.getDateHuman());
			holder.mvSendTime_v2020.setVisibility(cme.isShowTopTime() ? View.VISIBLE : View.GONE);


			// 如果是自己发出的，则不需要显示发送者昵称
			if (cme.isOutgoing()) {
				holder.mvUserName.setVisibility(View.GONE);
			} else {
				// Sender names of received messages appear only when the subclass returns true
				// from isShowNickName and the name is not blank; otherwise the view is hidden so a
				// recycled row does not show an old name.
				if (isShowNickName() && !CommonUtils.isStringEmpty(cme.getSenderDisplayName(), true)) {
					holder.mvUserName.setVisibility(View.VISIBLE);
					holder.mvUserName.setText(cme.getSenderDisplayName());
				} else
					holder.mvUserName.setVisibility(View.GONE);
			}

			// 自己发出的消息的"是否发送成功"状态显示(仅对自己发出的消息才有此种状态需显示哦)
			setupSendStatusForGetView(cme, holder.mvChatSendFaild);

			// 为语音消息显示"点击播放"动画
			setupPlayStatusForVoiceView(cme, holder.evContent_playStatus);

			// 如果是语音消息，则显示下载进度条
			setupDownloadStatusForVoiceView(cme, holder.evProgressBar);

			// 对于聊天记录中的内容项内容设置（它的值中含了消息的类型信息哦）
			AbstractChattingListAdapterExt.setChatMessageItemContentValue(context, this, holder, cme.getText(), cme.getMsgType(), asyncLoader, roleOutgoing, cme.isRead(), cme.getIsReadDel(), cme, position);

			// 刷新画面时，此处显示自已发出的"图片/语音"消息的发送/上传状态
			if((roleOutgoing && (cme.getMsgType() == 1 || cme.getMsgType() == 2)))
				AbstractChattingListAdapterExt.processImageOrVoiceMessageOfSentForGetView(context
						, cme
						, holder.evSendstatusSencondaryLayout
						, holder.evSendstatusSencondaryHintView
						, createObserverForImageOrVoiceUploadProcessOK(cme.getMsgType())
						, cme.getMsgType());

			// 刷新画面时，此处显示自已发出的"大文件"消息的显示
			if(roleOutgoing && (cme.getMsgType() == 5))
				AbstractChattingListAdapterExt.processBigFileMessageOfSentForGetView(cme, holder);

			// 刷新画面时，此处显示自已发出的"短视频"消息的显示
			if(roleOutgoing && (cme.getMsgType() == 6))
				AbstractChattingListAdapterExt.processShortVideoMessageOfSentForGetView(cme, holder);
			// 设置对聊/自己的头像显示
			setupHeadIconForGetView(cme, holder.mvUserHead);

			if (!roleOutgoing && cme.getMsgType() == 3){  //包含礼物
				AnimationDrawable drawable = (AnimationDrawable)holder.evGiftRotateEfectView.getBackground();
				drawable.start();
			}

			if(cme.getIsReadDel() == 0){

			}
		}

		// The same view is returned whether it was inflated or recycled; its tag still holds the
		// holder for the next reuse.
		return convertView_;
	}


	/**
	 * 为语音消息显示"点击播放"动画。
	 * 
	 * @param cme
	 * @param iv
	 */
	protected void setupPlayStatusForVoiceView(Message cme, ImageView iv) {
		final boolean roleOutgoing = cme.isOutgoing();
		
		// 为语音消息显示"点击播放"动画
		if(cme.getMsgType() == 2){
			// The playing animation is picked by direction and restarted on every bind while this
			// message is the one playing; otherwise the static icon for that side replaces it.
			if(voicePlayerWrapper.isEntityVoicePlaying(cme)){
				final int resId = (roleOutgoing?R.drawable.chatting_voice_playing_anim_r:R.drawable.chatting_voice_playing_anim_l);
				if (resId != 0){
					iv.setImageResource(resId);
					AnimationDrawable drawable = (AnimationDrawable) iv.getDrawable();
					drawable.start();
				}
			}
			else{
				// Resetting to the static icon here keeps a recycled row from showing another
				// message's playing animation.
				iv.setImageResource(roleOutgoing ? R.drawable.chatting_voice_normal_r : R.drawable.chatting_voice_normal_l);
			}
		}
	}
	/**
	 * 如果是语音消息，则显示下载进度条。
	 * 
	 * @param cme
	 * @param pb
	 */
	protected void setupDownloadStatusForVoiceView(Message cme, ProgressBar pb) {
		final boolean roleOutgoing = cme.isOutgoing();
		
		// 如果是语音消息，则显示下载进度
		if(!roleOutgoing && cme.getMsgType() == 2){
			// Only status 1 shows the bar with the stored progress; 0, 2 and 3 hide it, and any
			// other value leaves it as it was.
			switch(cme.getDownloadStatus().getStatus()){
				case 0:
				case 2:
				case 3:
					pb.setVisibility(View.GONE);
					break;
				case 1:
					pb.setVisibility(View.VISIBLE);
					pb.setProgress(cme.getDownloadStatus().getProgress());
					break;
			}
		}
	}
	
	/**
	 * 自已发出的语音、图片消息的数据准备完成后，用于继续上传并发送的观察者对象。
	 * 
	 * @return 观察者对象
	 */
	protected Observer createObserverForImageOrVoiceUploadProcessOK(final int msgType) {
		// Each row bind makes a new observer tied to the given message type; on update it starts
		// the subclass's asynchronous send with justPrepareData set to true.
		return new Observer(){
			@Override
			public void update(Observable o, Object arg) {
				// The observer's argument must be an Object[] with the file name at index 0 and
				// the protocol fingerprint at index 1; any other shape throws ClassCastException
				// here.
				Object[] subArgs = (Object[])arg;
	        	final String dateTimeForFileName = (String)subArgs[0];
	        	final String finerPrintOfProtocal = (String)subArgs[1];

	        	// -----------------------------------------------【上传图片/语音数据包到server】
	        	sendImageOrVoiceMessageAsyncImpl(msgType, true, dateTimeForFileName, finerPrintOfProtocal);
			}
		};
	}
	
	
	/**
	 * 对于发出item的发送状态ui更新（发送失败时显示"感叹号"图标，其它情况下隐藏）。
	 * 
	 * @param cme 当前要更新的对象值
	 * @param mvChatSendFaild 用于显示发送状态的图标视图，可能为null
	 */
	protected void setupSendStatusForGetView(Message cme, ImageView mvChatSendFaild){

		// 只对自己发出的消息设置本部件的显示
		if(cme.isOutgoing()){
			// Auto messages never show the status icon; for the others, status 2 shows the error
			// image, 1 hides the icon, and any other status loads the loading image but then hides
			// the view.
			if(!cme.isAuto()) {
				if (mvChatSendFaild != null) {
					final int currentMESSAGE_INDEX_SENT_FAILD = cme.getSendStatus();
					// 2：发送失败
					if (currentMESSAGE_INDEX_SENT_FAILD == 2) {
						mvChatSendFaild.setImageResource(R.drawable.chatting_list_view_item_msg_send_error);
						mvChatSendFaild.setVisibility(View.VISIBLE);
					} else if (currentMESSAGE_INDEX_SENT_FAILD == 1) {
						// Clearing the drawable for status 1 also means the animation check below
						// finds nothing to start.
						mvChatSendFaild.setImageDrawable(null);
						mvChatSendFaild.setVisibility(View.GONE);
					} else {
						mvChatSendFaild.setImageResource(R.drawable.common_loading_small1);
						mvChatSendFaild.setVisibility(View.VISIBLE);
						// loading动画在此强制不显示
						mvChatSendFaild.setVisibility(View.GONE);
					}

					// 启动再显示的动画
					if (mvChatSendFaild.getDrawable() != null && mvChatSendFaild.getDrawable() instanceof AnimationDrawable) {
						// Only an AnimationDrawable is started; the error image for status 2 is
						// started only if that resource is itself an animation.
						AnimationDrawable animationDrawable = (AnimationDrawable) mvChatSendFaild.getDrawable();
						animationDrawable.start();
					}
				}
			} else if (mvChatSendFaild != null) {
				mvChatSendFaild.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sent rows use the subclass's own-avatar bitmap and keep the current image when it is null;
	 * received rows pass the friend bitmap to GlideUtil even when it is null.
	 */
	protected void setupHeadIconForGetView(Message cme, ImageView mvUserHead) {
		// 设置聊天时自己或对聊者的头像
		if(cme.isOutgoing())
		{
			// 获取自己的头像并显示
			Bitmap myselfAvatarBitmap = getLocalAvatarBitmap();
			if(myselfAvatarBitmap != null)
			{
				GlideUtil.displayRound(context,myselfAvatarBitmap,mvUserHead,4,false);
			}
		}
		else {
			Bitmap bm = getFriendAvatarBitmap();
			// 对方的头像
			GlideUtil.displayRound(context,bm,mvUserHead,4,false);
		}
	}
	
	/**
	 * Defaults to false, which hides sender names on every received row; a subclass must override
	 * it to show names.
	 */
	protected boolean isShowNickName(){
		return false;
	}


	/*** 获取本地头像 */
	protected Bitmap getLocalAvatarBitmap()
	{
		// Defaults to null, so sent rows keep whatever avatar their layout or a previous bind left
		// until a subclass supplies a bitmap.
		return null;
	}


	/*** 获取头像 */
	protected Bitmap getFriendAvatarBitmap()
	{
		// Defaults to null; the subclass supplies the other party's avatar.
		return null;
	}
	
	
	/**
	 * 如果当前ListView处于最后一行，那么就直接将其滚至最后（注意：此方法依赖于lastItemVisible当前属性值哦）。
	 * 
	 * ATTENTION 此方法只能在主线程中调用哦。
	 */
	protected void selectionLastLine(){
		// Scrolls only if the last scroll callback found the bottom row on screen, so a user
		// reading older messages is not pulled down when new ones arrive. Must run on the main
		// thread.
		if(isLastItemVisible()){
			showLastItem();
		}
	}
	
	/**
	 * 直接滚动到最有一行。
	 */
	public void showLastItem(){
		// Jumps to the final row regardless of scroll state; theListView must not be null here,
		// although the constructors accept null.
		theListView.setSelection(theListView.getCount() - 1);
	}
	
	
	/**
	 * 本方法被父view调用，表示本实例生命周期的正常结束（对于列表来，通常是从一个窗口切到另一个窗口时哦）。
	 * 释放音频播放资源就主要是在此处
	 */
	public void forParentDestraoy(){
		// Releases the voice player; call it once when the hosting screen ends.
		voicePlayerWrapper.release();
	}
	
	/**
	 * 刷新列表，但不定位到最后一行。
	 */
	public void notifyDataSetChangedNotSelectLastLine(){
		// Behaves the same as notifyDataSetChanged; neither scrolls, and scrolling only comes from
		// selectionLastLine or showLastItem.
		super.notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Tap handler for the avatar; one instance per row view, pointed at the current message by
	 * setPosition during binding.
	 */
	private class HeadIconOnClickListener implements View.OnClickListener {

		private int position = 0;
		public void setPosition(int index) {
			position = index;
		}

		@Override
		public void onClick(View v) {

			// Uses the position set in the last bind, so the handler acts on the message currently
			// shown in this recycled row.
			Message me = getItem(position);
			int msgType = me.getMsgType();


			// When GroupChattingActivity.allowPrivateChat is true, own avatars open UserActivity
			// and any other sender is looked up with QueryFriendInfo using code "2"; when false,
			// own avatars still open UserActivity.
			if(GroupChattingActivity.allowPrivateChat) {
				if (me.isOutgoing()) {//如果是自己, 打开"我"详情页面, 不是则打开"朋友"详情页面。
					Intent seeNotPublicInfoIntent = new Intent(context, UserActivity.class);
					context.startActivity(seeNotPublicInfoIntent);
				} else {
					QueryFriendInfo queryFriend = new QueryFriendInfo((Activity) context);
					queryFriend.execute(false, "2", me.getSenderId());
				}
			}else {
				if (me.isOutgoing()) {//如果是自己, 打开"我"详情页面, 不是则打开"朋友"详情页面。
					Intent seeNotPublicInfoIntent = new Intent(context, UserActivity.class);
					context.startActivity(seeNotPublicInfoIntent);
				} else if(MyApplication.getInstance(context).getIMClientManager().getFriendsListProvider().isUserInRoster(me.getSenderId())){
					if (GroupChattingActivity.allowPrivateChat) {
						QueryFriendInfo queryFriend = new QueryFriendInfo((Activity) context);
						queryFriend.execute(false, "2", me.getSenderId());
					}
				}

			}
		}
		
	}


	/**
	 * Tap handler for the message body; it dispatches on the message type and keeps the row's
	 * holder so it can change that row's views directly.
	 */
	private class ContentOnClickListener implements View.OnClickListener {

		private int position = 0;
		// 标识是否需要使用dump包版本的图片/语音URL哦
		private boolean needDump = true;

		/**
		 * The holder of the row this listener was created for; the red packet and burning text
		 * branches update views through it.
		 */
		private ChattingListViewHolder viewHolder;

		public ContentOnClickListener(boolean needDump, ChattingListViewHolder viewHolder) {
			this.needDump = needDump;
			this.viewHolder = viewHolder;
		}

		public void setPosition(int index) {
			position = index;
		}

		@Override
		public void onClick(View arg0) {

			// The message is looked up again at tap time from the stored position, not captured at
			// bind time, so the tap follows what the row shows now.
			Message me = getItem(position);
			boolean roleOutgoing = me.isOutgoing();
			if (me.getMsgType() == 1) {// **图片*********************************************************************************
				if(roleOutgoing) {
					String imgUrl = me.getText();
					if (imgUrl != null) {
						//** 构造本地的图片文件对象
						File imgFile = new File(SendImageHelper.getSendPicSavedDirHasSlash(context) + imgUrl);
						if (imgFile.exists()) {
							//** 打开图片查看界面
							((Activity) context).startActivity(IntentFactory.createImageViewActivityIntent_fromFile(context, imgFile.getAbsolutePath()));
						} else {
							((Activity) context).startActivity(IntentFactory.createImageViewActivityIntent_fromUrl(context, SendImageHelper.getImageDownloadURL(context, imgUrl, needDump), SendImageHelper.getSendPicSavedDir(context)));
						}
					}
				} else {
					String imgUrl = me.getText();
					if (imgUrl != null) {
						//** 构造本地的图片文件对象
						File imgFile = new File(SendImageHelper.getSendPicSavedDirHasSlash(context) + imgUrl);
						// For received images the viewer also gets the position, a "0"/"1" flag
						// from getIsReadDel, the sender and the fingerprint, so it can handle
						// burn-after-reading.
						if (imgFile.exists()) {
							//** 打开图片查看界面
							((Activity) context).startActivity(IntentFactory.createImageViewActivityIntent_fromFile(context, imgFile.getAbsolutePath(), position + "", me.getIsReadDel() == 0 ? "0" : "1", me.getSenderId(), me.getFingerPrintOfProtocal()));
						} else {
							((Activity) context).startActivity(IntentFactory.createImageViewActivityIntent_fromUrl(context, SendImageHelper.getImageDownloadURL(context, imgUrl, needDump), SendImageHelper.getSendPicSavedDir(context), position + "", me.getIsReadDel() == 0 ? "0" : "1", me.getSenderId(), me.getFingerPrintOfProtocal()));
						}
					}

					// A read receipt goes to the sender only when the message is marked for
					// burning.
					if (me.getIsReadDel() != 0) {
						SendUtils.sendRead((Activity) context, me.getSenderId(), me.getFingerPrintOfProtocal(), 1);
					}
				}
				//** 语音*********************************************************************************
			} else if (me.getMsgType() == 2) {   // ** 播放或停止语音
				// Tapping the playing message stops it; tapping any other voice message starts it.
				if(voicePlayerWrapper.isEntityVoicePlaying(me)) {
					voicePlayerWrapper.stopVoice();
				} else {
					// The playing state is set before playback starts; if playVoice reports
					// failure it is cleared at once so the row does not keep showing the playing
					// animation.
					voicePlayerWrapper.setPlayingStatus(me, true);
					boolean playOK = voicePlayerWrapper.playVoice(me, needDump);
					// Position, burn flag, sender and fingerprint are handed to the wrapper after
					// playVoice returns, for use later in playback.
					voicePlayerWrapper.pos = position;
					voicePlayerWrapper.isReadDel = me.getIsReadDel();
					voicePlayerWrapper.uid = me.getSenderId();
					voicePlayerWrapper.fbId = me.getFingerPrintOfProtocal();
					if(!playOK) {
						//** 播放启动失败，则需要立即清除播放状态哦
						voicePlayerWrapper.clearPlayingStatus(true);
					}

					// Received burn messages send a read receipt as soon as playback is attempted,
					// even if it failed to start.
					if (!roleOutgoing && me.getIsReadDel() != 0) {
						SendUtils.sendRead((Activity) context, me.getSenderId(), me.getFingerPrintOfProtocal(), 1);
					}

					// 把当前消息之后的消息交给播放器
					ArrayListObservable<Message> chattingDataList = getChattingDatas();
					voicePlayerWrapper.forId = 0;
					List<Message> msgList = new ArrayList<>();
					// The wrapper gets every message after the tapped one; tapping index 3 of 8
					// passes indices 4 to 7, four messages, and tapping the last one passes an
					// empty list.
					for (int i = position + 1; i < chattingDataList.getDataList().size(); i++) {
						msgList.add(chattingDataList.getDataList().get(i));
					}
					voicePlayerWrapper.setmList(msgList);
				}
				
				//** 大文件*********************************************************************************
			} else if (me.getMsgType() == 5) {   // ** 大文件
				// Type 5 holds a FileMeta; a missing one makes the tap do nothing.
				FileMeta fileMeta = (FileMeta) me.getTextObject();
				
				if(fileMeta != null)
				{
					try{
						final String fileName = fileMeta.getFileName();
						final String fileMd5 = fileMeta.getFileMd5();
						final long fileLength = fileMeta.getFileLength();
						String fileLocalPath = fileMeta.getFilePath();
						// With no stored path the file is expected by name in a fixed folder on
						// external storage, and the viewer is given that folder.
						if(StringUtils.isEmpty(fileLocalPath)) {
							fileLocalPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.rainbowchatx_pro/file/" + fileName;
						}
						boolean roleInbound = !roleOutgoing;
						// Any exception from building the path or intent, such as a path with no
						// parent, is logged and the tap is dropped.
						final String fileLocalDir = new File(fileLocalPath).getParentFile().getAbsolutePath();

						Intent intent = com.weldatia.yuecoolchat.utils.IntentFactory.createBigFileViewerIntent((Activity)context, fileName, fileLocalDir, fileMd5, fileLength, roleInbound);
						((Activity) context).startActivity(intent);
					}catch(Exception e){
						Log.w(TAG, e);
					}
				}
				
				//** 短视频*********************************************************************************
			} else if (me.getMsgType() == 6) {   // ** 短视频
				// Type 6 holds a FileMeta for a short video; a missing one makes the tap do
				// nothing.
				FileMeta fileMeta = (FileMeta) me.getTextObject();

				if(fileMeta != null)
				{
					try{
						final String fileName = fileMeta.getFileName();
						final String fileMd5 = fileMeta.getFileMd5();
						final long fileLength = fileMeta.getFileLength();
						String fileLocalPath = fileMeta.getFilePath();
						if(StringUtils.isEmpty(fileLocalPath)) {
							fileLocalPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.rainbowchatx_pro/shortvideo/" + fileName;
						}
						final File fileLocal = new File(fileLocalPath);
						final String fileLocalDir = fileLocal.getParentFile().getAbsolutePath();

						// A local copy plays only if it exists and its length equals the stored
						// length; a partial file falls through to playing from the server URL
						// while downloading into the same folder.
						if(fileLocal.exists() && fileLocal.length() == fileLength) {
							Log.d(TAG, "点击的视频文件："+fileName+"已经存在，直接播放之！");

							((Activity) context).startActivity(IntentFactory.createShortVideoPlayerActivityIntent_fromFile(context, fileLocalPath, position + "", me.getIsReadDel() == 0 ? "0" : "1", me.getSenderId(), me.getFingerPrintOfProtocal()));
						} else {
							Log.d(TAG, "点击的视频文件："+fileName+"不存在或不完整，播放前可能需要下载哦。。。");

							// 从服务端下载（边下边看方式）
							Intent i = IntentFactory.createShortVideoPlayerActivityIntent_fromUrl(context
									, ReceivedShortVideoHelper.getShortVideoDownloadURL(context, fileName, fileMd5), fileLocalDir
									, position + "", me.getIsReadDel() == 0 ? "0" : "1", me.getSenderId(), me.getFingerPrintOfProtocal());
							((Activity) context).startActivity(i);
						}

						// Received burn videos send a read receipt after the player is opened,
						// whichever source it uses.
						if (!roleOutgoing && me.getIsReadDel() != 0) {
							SendUtils.sendRead((Activity) context, me.getSenderId(), me.getFingerPrintOfProtocal(), 1);
						}

					}catch(Exception e){
						Log.w(TAG, e);
					}
				}
				//** 名片*********************************************************************************
			} else if (me.getMsgType() == 7) {
				// A contact card opens the carded user's info through QueryFriendInfo with code
				// "3".
				ContactMeta cm = (ContactMeta) me.getTextObject();
				if(cm != null)
				{
					QueryFriendInfo queryFriend = new QueryFriendInfo((Activity)context);
					queryFriend.execute(false, "3", cm.getUid());
				}
				//** 位置分享*********************************************************************************
			} else if (me.getMsgType() == 8) {
				// A location message opens the map viewer only if its LocationMeta is present.
				LocationMeta lm = (LocationMeta) me.getTextObject();
				if(lm != null)
				{
					((Activity) context).startActivity(com.weldatia.yuecoolchat.utils.IntentFactory.createViewLocationActivityIntent(context, lm));
				}
				//** 点击红包*********************************************************************************
			} else if (me.getMsgType() == 10) {
				// The bubble switches to the opened red packet background for its side before the
				// tap goes to the listener with code 10.
				if (roleOutgoing) {
					viewHolder.mvContentMainLayout.setBackgroundResource(R.mipmap.red_bg_check_right_open);
				}else {
					viewHolder.mvContentMainLayout.setBackgroundResource(R.mipmap.red_bg_check_open);
				}
				if (mListener!=null) {
					mListener.onclick(position,10);
				}
				//** 公告设置*********************************************************************************
			} else if (me.getMsgType() == 17) {
				// Notice taps only reach the listener, with code 17; nothing happens when no
				// listener was given.
				if (mListener!=null) {
					mListener.onclick(position,17);
				}

			} else if (me.getMsgType() == 20) {
				// The call message is parsed from JSON text; call type 0 starts a call of kind 0
				// and any other value starts kind 1, both back to the message's uid.
				SendAVMessage sendAVMessage = SendAVMessage.fromJSON(me.getText());
				final String fromuid = me.getUid();
				if (sendAVMessage.getCallType() == 0) {
					// No new call starts while one is already in progress; a short toast is shown
					// instead.
					if (MyApplication.getInstance(context).isInP2PVideoGroup()) {
						ToastUtils.showShort("正在通话中");
						return;
					}
					IMCallUtil.toCallP2P((AppCompatActivity) getContext(), 0, fromuid, me.getSenderDisplayName(), AvatarHelper.getUserAvatarDownloadURL(context, fromuid), "info");

				} else {
					if (MyApplication.getInstance(context).isInP2PVideoGroup()) {
						ToastUtils.showShort("正在通话中");
						return;
					}
					IMCallUtil.toCallP2P((AppCompatActivity) getContext(), 1, fromuid,me.getSenderDisplayName(), AvatarHelper.getUserAvatarDownloadURL(context, fromuid), "info");
				}
			} else if (me.getMsgType() == 0 && !roleOutgoing && me.getIsReadDel() != 0) {
					((TextView)viewHolder.mvContent).setText(me.getText());
					// Received text marked for burning reveals its text and countdown on tap; the
					// countdown runs getIsReadDel seconds, so a value of 10 gives 10000 ms.
					viewHolder.tvFireTime.setVisibility(View.VISIBLE);
					startCountDownTimer(me.getIsReadDel() * 1000, viewHolder.tvFireTime, me, position);
			}

		}
	}


	/**
	 * 点击"发送失败"图标时，询问是否重发该消息。
	 */
	private class SendFailedImageOnClickListener implements View.OnClickListener {

		/**
		 * Set on each bind so the dialog acts on the message the row currently shows.
		 */
		private int position = 0;
		
		/**
		 * 此方法在ListView的getView方法中被调用哦.
		 */
		public void setPosition(int index) {
			this.position = index;
		}

		@Override
		public void onClick(View v) {
			// A null item only gets a warning logged; the dialog is offered only for messages this
			// user sent.
			final Message item = getItem(position);
			if(item != null) {
				if(item.isOutgoing())
				{
					new AlertDialog.Builder(context)
						.setTitle(context.getResources().getString(R.string.chat_resend_prompt_title))
						.setMessage(context.getResources().getString(R.string.chat_resend_prompt_msg))
						.setPositiveButton(context.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 重发消息
								reSendImpl(item);
								// 从消息列表中删除该条“发送失败状态”的消息
								MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().deleteOneMsg(context, item.getSenderId(), item.getFingerPrintOfProtocal());
								// After resending, the failed copy is deleted from the message
								// store by sender and fingerprint and its row is removed from the
								// list, using the position captured when the icon was tapped.
								removeItem(position);
							}
						})
						.setNegativeButton(context.getResources().getString(R.string.general_cancel), null)
						.show();
				}
			}
			else{
				Log.w(TAG, "entity是null，消息重发不能继续哦。");
			}

		}
	}
	
	/**
	 * 重新发送指定的消息实体.
	 * 
	 * @param e
	 */
	protected abstract void reSendImpl(Message e);
	/**
	 * 发送指定的图像/语音消息实体.
	 * 
	 * @param msgType 消息类型
	 * @param justPrepareData 是否只准备好数据
	 * @param photoFileName 要发送的文件名
	 * @param fingerPrintOfProtocal 要发送消息的指纹值
	 */
	protected abstract void sendImageOrVoiceMessageAsyncImpl(int msgType, boolean justPrepareData, String photoFileName, String fingerPrintOfProtocal);


	/**
	 * 开始阅后即焚消息的倒计时，结束时通知删除该消息.
	 *
	 * @param time 倒计时时长（毫秒）
	 * @param tv 显示剩余秒数的视图
	 * @param message 消息实体
	 * @param position 消息在列表中的位置
	 */
	public void startCountDownTimer(long time, TextView tv, Message message, int position) {

		// A read receipt goes out on every call, including when an existing countdown is
		// restarted.
		SendUtils.sendRead((Activity) context, message.getSenderId(), message.getFingerPrintOfProtocal(), 1);
		// Anything under one second deletes at once: the timer entry is dropped, a non-sticky
		// delete event is posted and a second receipt is sent.
		if (time<1000) {
			mTextBurningMaps.remove(message.getFingerPrintOfProtocal());
			EventBus.getDefault().post(new MessageEventClickFire("delete", position, message.getFingerPrintOfProtocal()));
			SendUtils.sendRead((Activity) context, message.getSenderId(), message.getFingerPrintOfProtocal(), 1);
			return;
		}

		// A running timer for the same fingerprint is cancelled first, so tapping again restarts
		// the countdown instead of running two.
		CountDownTimer previousTimer = mTextBurningMaps.get(message.getFingerPrintOfProtocal());
		if (previousTimer != null) previousTimer.cancel();
		// Ticks every 1000 ms for the given total and is started right away.
		CountDownTimer textCountDownTimer = new CountDownTimer(time, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Shows whole seconds left, rounded down: 9500 ms shows "9".
				tv.setText(String.valueOf(millisUntilFinished/1000));

				// The remaining time is saved on the message and in the store each tick, so the
				// countdown can be picked up again later.
				message.setReadTime(millisUntilFinished);
				MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().updateReadTime(context, message.getFingerPrintOfProtocal(), millisUntilFinished);

				// The label hides during the last second, before onFinish runs.
				if (millisUntilFinished<1000) {
					tv.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFinish() {
				// On finish the map entry goes, the label hides and a sticky delete event is
				// posted with the position and fingerprint captured when the timer started.
				mTextBurningMaps.remove(message.getFingerPrintOfProtocal());
				tv.setVisibility(View.GONE);
				EventBusUtil.postSticky(new MessageEventClickFire("delete", position, message.getFingerPrintOfProtocal()));
			}

		}.start();

		// Kept by fingerprint so a later call for the same message can find and cancel this timer.
		mTextBurningMaps.put(message.getFingerPrintOfProtocal(), textCountDownTimer);

	}
}
