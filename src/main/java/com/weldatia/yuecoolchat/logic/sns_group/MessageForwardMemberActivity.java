/*
 * Lets the user pick friends and groups as targets for forwarding one chat message or a set of
 * chat messages, confirm in a dialog, and send. Friend and group entries from the roster and group
 * providers become AlarmDto rows of type 4 and type 9 in searchListData, which feeds the search
 * filter. refreshToView fills the visible list from the alarms provider. A tapped row goes through
 * GroupMemberListAdapter.transmit, which in single mode opens the confirmation dialog at once, and
 * in multi mode (switched from the title-bar button) toggles the row's selection up to a limit.
 * Confirming routes each target by its id length to the friend or group send path, after a
 * blacklist or mute check, and send callbacks finish the activity.
 */
package com.weldatia.yuecoolchat.logic.sns_group;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.CustomDialog;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.bean.User;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.alarm.meta.AlarmDto;
import com.weldatia.yuecoolchat.logic.bean.TransmitGroupBean;
import com.weldatia.yuecoolchat.logic.bean.TransmitGroupMessage;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GMessageHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.UserClusterVo;
import com.weldatia.yuecoolchat.logic.chat_root.meta.FileMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.SendFileHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendimg.SendImageHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendvoice.SendVoiceHelper;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.utils.ToolKits;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The showCheckBox and singleSelection flags are shared between the title-bar button handler and
 * the list adapter, and the intent extras read in getIntentData are shared between the dialog
 * preview and the send paths.
 */
public class MessageForwardMemberActivity extends DataLoadableActivity {
	private static final String TAG = MessageForwardMemberActivity.class.getSimpleName();

	private List<UserBase> mLists =new ArrayList<>();

	private ViewGroup addGroupLL = null;
	private Button btnOK = null;
	/**
	 * Backing list of the adapter, because createListData returns this field. refreshToView
	 * appends the alarms snapshot to it, and the dialog's confirm button later appends
	 * searchListData as well.
	 */
	ArrayList<AlarmDto> staticListData = null;
	/**
	 * Copy of the alarms snapshot taken in refreshToView. The filter restores the list to these
	 * rows when the search text becomes empty.
	 */
	private ArrayList<AlarmDto> originalListData = new ArrayList<AlarmDto>();
	/**
	 * Friend rows (type 4) and group rows (type 9) built in initViews. The filter copies this list
	 * once on its first run and afterwards searches only that copy.
	 */
	ArrayList<AlarmDto> searchListData = new ArrayList<AlarmDto>();
	private ListView groupListView;
	private GroupMemberListAdapter groupListAdapter;
	/**
	 * Filled by initDataFromIntent along with the next two fields. It is compared against
	 * USED_FOR_VIEW_OR_MANAGER_MEMBERS, and gidForInit becomes the group id of members built by
	 * constructFromRosterElement.
	 */
	private int usedForForInit = -1;
	private String gidForInit = null;
    private boolean isGroupOwnerForInit = false;
	/**
	 * Checkbox visibility and selection mode change together from the title-bar button. While
	 * showCheckBox is false, each getView call clears every selection flag.
	 */
	private boolean showCheckBox = false;
	private boolean singleSelection = true;
	private EditText edit;
	/**
	 * ONE_BY_ONE sends each selected message on its own, GROUP packs them into one JSON record,
	 * and SINGLE sends msgText with msgType. GROUP's value 16 is also passed as the message type
	 * of the packed record.
	 */
	public static final int TRANSMIT_TYPE_ONE_BY_ONE = 0;
	public static final int TRANSMIT_TYPE_GROUP = 16;
	public static final int TRANSMIT_TYPE_SINGLE = 3;

	/**
	 * Read from the transmitType intent extra and -1 when that extra is absent, which matches none
	 * of the TRANSMIT_TYPE constants.
	 */
	int transmitType;
	/**
	 * Messages to forward in ONE_BY_ONE and GROUP modes. Both send paths sort this list in place
	 * by date before sending, so messages go out oldest first.
	 */
	ArrayList<Message> selectedList;
	public String msgText;
	public int msgType;
	String groupName;
	/**
	 * Local user: its uid is needed for the blacklist and mute requests, and its nickname for the
	 * merged-forward title.
	 */
	RosterElementEntity u = null;
	private ArrayListObservable<RosterElementChangeEntity> friendList;
	private ArrayListObservable<GroupEntity> groupList;
	/**
	 * Blacklisted uids joined into one string by getMsgBlack. It stays empty until that request
	 * succeeds, so targets confirmed before the response arrives pass the check.
	 */
	String strBlack = "";
	String friendName = null;
	/**
	 * Set only when the confirm dialog binds in a mode other than SINGLE or ONE_BY_ONE.
	 * sendGroupPlainTextMessage reads it as the merged record's title, so it is still null if a
	 * group send runs without the dialog having bound.
	 */
	String transmitGroupTitle;

	/**
	 * 判断当前界面用于何种目的
	 */
	public final static int USED_FOR_VIEW_OR_MANAGER_MEMBERS = 1;
    public final static int USED_FOR_TRANSFER = 3;
	
	@Override
	protected void initDataFromIntent(){
		// The parsed list is positional: index 0 is the purpose, 1 the group id and 2 the owner
		// flag. The casts fail if that order or those types differ.
		ArrayList<Object> ds = IntentFactory.parseGroupMemberActivityIntent(this.getIntent());
		this.usedForForInit = (Integer)ds.get(0);
		this.gidForInit = (String)ds.get(1);
		this.isGroupOwnerForInit = (Boolean)ds.get(2);
		
		Log.w(TAG, "【群成员查看】Intent传进来的参数：usedForForInit="+this.usedForForInit+", gidForInit="+this.gidForInit+ ", isGroupOwnerForInit="+this.isGroupOwnerForInit);
	}

    @Override
	protected void onResume()
	{
		super.onResume();
        // Goes through the adapter's override, which also switches between the list and the
        // empty-state view.
        this.groupListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.customeTitleBarResId = R.id.groupchat_groupmember_list_view_titleBar;
		super.setContentView(R.layout.activity_message_forward_member);
		// Fetched here because getMsgBlack, called at the end of this method, needs its uid.
		u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
		this.getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
		WidgetUtils.setMargins(this.getCustomeTitleBar().getRightGeneralButton(), 0, 0, ToolKits.dip2px(this, 15), 0);
		edit = this.findViewById(R.id.edit);

		WidgetUtils.setHeight(this.getCustomeTitleBar().getRightGeneralButton(), ToolKits.dip2px(this, 30));
		WidgetUtils.setWidth(this.getCustomeTitleBar().getRightGeneralButton(), ToolKits.dip2px(this, 62.5f));

		this.addGroupLL = this.findViewById(R.id.groupchat_groupmember_list_view_addGroupLL);
		this.btnOK = this.getCustomeTitleBar().getRightGeneralButton();

		MessageForwardMemberActivity thiz = this;
		this.getCustomeTitleBar().getLeftBackButton().setOnClickListener(v -> thiz.finish());
		// Only styles and enables the button; its text is set to the single-select label further
		// down.
		this._setOkButtonEnable(true);
		// The forwarding payload is read before any row can be tapped, since the dialog preview
		// and the send paths depend on it.
		getIntentData();
		this.groupListView = this.findViewById(R.id.groupchat_groupmember_list_listView);
		// Must be non-null before the adapter is built, because the adapter's createListData
		// returns this field.
		if(this.staticListData == null)
		{
			this.staticListData = new ArrayList<AlarmDto>();
		}

		this.groupListAdapter = new GroupMemberListAdapter(this);
		this.groupListView.setAdapter(this.groupListAdapter);
		this.groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row taps go straight to transmit, so single mode opens the dialog and multi mode
				// toggles the row's selection.
				groupListAdapter.transmit(groupListAdapter.getListData().get(position));
			}
		});

		this.setTitle("选择");
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setText("单选");

		// Entries from both providers are turned into searchable rows below; neither list is
		// displayed until the filter runs.
		friendList = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getRosterData(this,false);
		groupList = MyApplication.getInstance(this).getIMClientManager().getGroupsProvider().getGroupsListData( this, false);

		// Friend rows: the title is the nickname, dataId the uid and the type 4, which getView
		// uses to pick the friend icon and avatar lookup.
		for (RosterElementChangeEntity entity : friendList.getDataList()) {
			AlarmDto dto = new AlarmDto();
			dto.setTitle(entity.getNickname());
			dto.setDataId(entity.getUser_uid());
			dto.setAlarmType(4);
			this.searchListData.add(dto);
		}

		// Group rows: dataId is the group id and the type 9. The confirm handler later treats ids
		// longer than six characters as groups.
		for (GroupEntity entity : groupList.getDataList()) {
			AlarmDto dto = new AlarmDto();
			dto.setTitle(entity.getG_name());
			dto.setDataId(entity.getG_id());
			dto.setAlarmType(9);
			this.searchListData.add(dto);
		}

		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke re-runs the filter, and publishResults then replaces the
				// displayed rows.
				groupListAdapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		getMsgBlack();
	}

	private void getIntentData() {
		// Each extra is null when absent, or -1 for the two int extras.
		msgText = getIntent().getStringExtra("msgText");
		msgType = getIntent().getIntExtra("msgType", -1);
		friendName = getIntent().getStringExtra("friend_name");
		selectedList = (ArrayList<Message>) getIntent().getSerializableExtra("transmitList");
		groupName = getIntent().getStringExtra("group_name");
		transmitType = getIntent().getIntExtra("transmitType", -1);
	}

	@Override
	protected void initListeners(){
		this.btnOK.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				// With at least one row selected, the button first opens the confirmation dialog
				// for those rows, and the mode still toggles below.
				if (getSelectedItems() != null && getSelectedItems().size() > 0){
					groupListAdapter.showTransmitDialog(getSelectedItems());
				}

				// The label doubles as the mode flag. The multi-select label means multi mode is
				// on, so pressing it returns to single mode, and the reverse for the single-select
				// label. A label with a count, as written by setOkButtonForSelected, matches
				// neither branch and leaves the mode unchanged.
				if (btnOK.getText().equals("多选")) {
					showCheckBox = false;
					singleSelection = true;
					btnOK.setText("单选");
					groupListAdapter.notifyDataSetChanged();
				} else if (btnOK.getText().equals("单选")){
					showCheckBox = true;
					singleSelection = false;
					btnOK.setText("多选");
					groupListAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Returns the first selected row in list order, or null when none is selected.
	 */
	private AlarmDto getSingleSelectedUser(){
		for (AlarmDto v : groupListAdapter.getListData()){
			if (v.isSelected()){
				return v;
			}
		}
		return null;
	}

	/**
	 * Each entry is a two-element list [alarmType, dataId] for one selected row. The result is
	 * empty, not null, when nothing is selected.
	 */
	private ArrayList<ArrayList> getSelectedItemsSimple()
	{
		ArrayList<ArrayList> l = new ArrayList<ArrayList>();

		for (AlarmDto v : groupListAdapter.getListData()){
			if (v.isSelected()){
				ArrayList s = new ArrayList();
				s.add(v.getAlarmType());
				s.add(v.getDataId());
				l.add(s);
			}
		}

		return l;
	}

	/**
	 * Walks the rows the adapter currently holds, which after a search are the filtered rows, so
	 * rows hidden by the filter are not collected.
	 */
	private ArrayList<AlarmDto> getSelectedItems(){
		ArrayList<AlarmDto> l = new ArrayList<AlarmDto>();
		for (AlarmDto v : groupListAdapter.getListData()){
			if (v.isSelected()){
				l.add(v);
			}
		}
		return l;
	}

	/**
	 * Counts selected rows among those currently held by the adapter; for example, three checked
	 * rows give 3.
	 */
	public int getSelectedCount()
	{
		int count = 0;

		for (AlarmDto v : groupListAdapter.getListData()){
			if (v.isSelected()){
				count += 1;
			}
		}
		return count;
	}
	
	/**
	 * Gives a dimmed look but leaves the button enabled, and resets the label to the multi-select
	 * text.
	 */
	private void _resetOkButton(){
		this.btnOK.setBackgroundResource(R.drawable.common_btn_red_2018_transparent);
		this.btnOK.setTextColor(this.getResources().getColor(R.color.white_50transparent));
		this.btnOK.setEnabled(true);
		this.btnOK.setText("多选");
	}
	
	private void _setOkButtonEnable(boolean enable){
		if (enable){
			this.btnOK.setBackgroundResource(R.drawable.common_btn_red_2018);
			this.btnOK.setTextColor(this.getResources().getColor(R.color.white));
			this.btnOK.setEnabled(true);
		} else {
			_resetOkButton();
		}
	}
	
	/**
	 * For example, 2 selected rows give the multi-select label followed by (2). A count of 0
	 * restores the single-select label without touching the button's style.
	 */
	final void setOkButtonForSelected(int selectedCount){
		if (selectedCount > 0){
			this._setOkButtonEnable(true);
			this.btnOK.setText("多选(" + selectedCount + ")");
		} else {
			this.btnOK.setText("单选");
		}
	}

	/**
	 * Reports success with no payload. The rows come from the alarms provider in refreshToView
	 * instead.
	 */
	@Override
	protected DataFromServer queryData(String... args)
	{
		DataFromServer d = new DataFromServer();
		d.setSuccess(true);
		return d;
	}

	@Override
	protected void refreshToView(Object o)
	{
		// Appends rather than replaces, so each further call adds the same alarms again to both
		// lists.
		ArrayListObservable<AlarmDto> l = MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().getAlarmsData();
		this.staticListData.addAll(l.getDataList());
		this.originalListData.addAll(l.getDataList());
		this.groupListAdapter.setListData(this.staticListData);
		groupListAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds an unselected member of group gidForInit from the roster entry's uid, nickname and
	 * avatar file name. Returns null for a null entry.
	 */
	private GroupMemberEntity constructFromRosterElement(RosterElementEntity re){
		if(re != null){
			GroupMemberEntity gme = new GroupMemberEntity();
			gme.setG_id(this.gidForInit);
			gme.setUser_uid(re.getUser_uid());
			gme.setNickname(re.getNickname());
			gme.setSelected(false);
			gme.setUserAvatarFileName(re.getUserAvatarFileName());
			return gme;
		}
		return null;
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	final void doSendTextMessage(String id, String message){
		// 长度为6的是用户uid，否则按群id处理
		if(id.length() == 6){
			// Each path gets its own observer that finishes the activity when notified, so the
			// first send that reports back closes the screen.
			this.sendPlainTextMessageImpl(new Observer(){

				@Override
				public void update(Observable observable, Object data){
					MessageForwardMemberActivity.this.finish();
				}
			}, id, message);
		}
		else{
			this.sendGroupPlainTextMessage(new Observer(){

				@Override
				public void update(Observable observable, Object data){
					MessageForwardMemberActivity.this.finish();
				}
			}, id, message);
		}

	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	public void sendPlainTextMessageImpl(Observer observer, String id, String message){
		// SINGLE forwards msgText with its own msgType. The other modes read selectedList and need
		// it to be non-null.
		if (transmitType == TRANSMIT_TYPE_SINGLE) {
			sendPlainTextMessageImpl(msgText, msgType, observer, id, message);
		} else {
			// Sorting ascending by date makes the recipient see the messages, or the merged
			// record's entries, in chat order.
			selectedList.sort(Comparator.comparingLong(Message::getDate));
			if (transmitType==TRANSMIT_TYPE_ONE_BY_ONE){
				for (int i=0;i<selectedList.size();i++) {
					sendPlainTextMessageImpl(selectedList.get(i).getText(),selectedList.get(i).getMsgType(),observer, id, message);
				}
			}else if (transmitType==TRANSMIT_TYPE_GROUP) {
				List<TransmitGroupMessage> messages = new ArrayList<>();
				for (int i=0;i<selectedList.size();i++) {
					TransmitGroupMessage msg = new TransmitGroupMessage();
					msg.setSendId(selectedList.get(i).getSenderId());
					msg.setSendNickName(selectedList.get(i).getSenderDisplayName());
					msg.setDate(selectedList.get(i).getDate());
					msg.setText(selectedList.get(i).getText());
					msg.setType(selectedList.get(i).getMsgType());
					messages.add(msg);
				}
				TransmitGroupBean transmitGroupBean = new TransmitGroupBean();
				//取两个人姓名
				if (friendName!=null){
					transmitGroupBean.setContent(friendName+"与"+u.getNickname()+"的聊天记录");
				}else{
					transmitGroupBean.setContent(groupName);
				}
				transmitGroupBean.setMessages(messages);
				// The Gson JSON string becomes the text of a single message sent with type
				// TRANSMIT_TYPE_GROUP.
				String content = new Gson().toJson(transmitGroupBean);
				sendPlainTextMessageImpl(content,MessageForwardMemberActivity.TRANSMIT_TYPE_GROUP,observer, id, message);
			}
		}
	}

	public void sendPlainTextMessageImpl(String text,int msgType, Observer observer, String id, String message){

		// Delegates to MessageHelper with the caller's observer. The message argument is passed
		// through, and every caller in this class gives an empty string.
		MessageHelper.sendPlainTypeMessageAsync(this
				, id
				, text
				, msgType
				, observer
				, message);
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	protected void sendGroupPlainTextMessage(Observer observer, String id, String message) {
		// Same flow as the friend-side method, except that the merged record's title comes from
		// transmitGroupTitle, set when the confirm dialog binds, instead of being built here.
		if (transmitType == TRANSMIT_TYPE_SINGLE) {
			sendGroupPlainTextMessage(msgText, msgType, observer, id, message);
		} else {
			selectedList.sort(Comparator.comparingLong(Message::getDate));
			if (transmitType==TRANSMIT_TYPE_ONE_BY_ONE){
				for (int i=0;i<selectedList.size();i++) {
					sendGroupPlainTextMessage(selectedList.get(i).getText(),selectedList.get(i).getMsgType(),observer, id, message);
				}
			}else if (transmitType==TRANSMIT_TYPE_GROUP){
				List<TransmitGroupMessage> messages = new ArrayList<>();
				for (int i=0;i<selectedList.size();i++) {
					TransmitGroupMessage msg = new TransmitGroupMessage();
					msg.setSendId(selectedList.get(i).getSenderId());
					msg.setSendNickName(selectedList.get(i).getSenderDisplayName());
					msg.setDate(selectedList.get(i).getDate());
					msg.setText(selectedList.get(i).getText());
					msg.setType(selectedList.get(i).getMsgType());
					messages.add(msg);
				}
				TransmitGroupBean transmitGroupBean = new TransmitGroupBean();
				transmitGroupBean.setContent(transmitGroupTitle);
				transmitGroupBean.setMessages(messages);
				String content = new Gson().toJson(transmitGroupBean);
				sendGroupPlainTextMessage(content,MessageForwardMemberActivity.TRANSMIT_TYPE_GROUP,observer, id, message);
				Log.d(TAG, "sendGroupPlainTextMessage: "+content);
			}
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	public void sendGroupPlainTextMessage(String text,int msgType, Observer observer, String gid, String message){
		// Group counterpart of the friend send: it delegates to GMessageHelper with the group id
		// and the caller's observer.
		GMessageHelper.sendPlainTypeMessageAsync(this
				, gid
				, text
				, msgType
				, observer
				, message);
	}

	/**
	 * 拉取黑名单用户uid，转发给好友前用于检查
	 */
	private void getMsgBlack() {
		// On success, the response JSON array is parsed into users whose uids are joined into
		// strBlack. An empty response leaves strBlack unchanged, and since only onSuccess is
		// overridden, so does a failed request.
		HttpUtil.getMsgBlack(u.getUser_uid(), Tag, new HttpCallback() {
			@Override
			public void onSuccess(int code, String msg, String result) {
				if (!StringUtils.isEmpty(result)) {
					List<User> users = JSONObject.parseArray(result, User.class);
					List<String> uids = new ArrayList<>();
					for (User user : users) {
						uids.add(user.getUserUid());
					}
					strBlack = OtherUtil.strListToString(uids);
				}
			}
		});
	}

	/**
	 * RecycleView 适配器
	 */
	static class TransmitAdapter extends RecyclerView.Adapter<TransmitAdapter.ViewHolder> {

		static class ViewHolder extends RecyclerView.ViewHolder {
			private final TextView tvName;
			private SimpleDraweeView sdPhoto;
			public ViewHolder(@NonNull View itemView) {
				super(itemView);
				tvName = itemView.findViewById(R.id.tv_name);
				sdPhoto = itemView.findViewById(R.id.sdPhoto);
			}
		}

		/**
		 * Targets shown in the confirm dialog's grid, one cell per entry.
		 */
		private ArrayList<AlarmDto> alarmList = new ArrayList<AlarmDto>();
		private final Context context;
		private AsyncBitmapLoader asyncLoader;

		public TransmitAdapter(Context context, ArrayList<AlarmDto> alarmList, AsyncBitmapLoader asyncLoader) {
			this.context = context;
			this.alarmList = alarmList;
			// Loads avatars from the user-avatar directory, with a trailing slash appended to the
			// path.
			this.asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context)+"/");
		}

		@NonNull
		@Override
		public TransmitAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(context).inflate(R.layout.item_transmit, parent, false);
			TransmitAdapter.ViewHolder vh = new TransmitAdapter.ViewHolder(v);
			return vh;
		}

		@Override
		public void onBindViewHolder(@NonNull TransmitAdapter.ViewHolder holder, int position) {
			// Picks the picture by row type. Friend rows (4) and type 8 rows use the user-avatar
			// URL built from dataId. Group rows (9) use extraString1, which getView filled with
			// the group-avatar URL. Other types leave the view as inflated.
			AlarmDto contentData = alarmList.get(position);
			//头像
			String avatarUrl = AvatarHelper.getUserAvatarDownloadURL(context, contentData.getDataId());
			//群头像
			String groupAvatarFile = contentData.getExtraString1();

			if (contentData.getAlarmType() == 4) {
				// A non-null bitmap means the loader already has the image, so the view is pointed
				// at the same URL. Otherwise the default icon is shown and the loader's callback
				// may replace it later.
				Bitmap bitmap = loadAvatar(holder.sdPhoto, avatarUrl);
				if(bitmap != null){
					holder.sdPhoto.setImageURI(avatarUrl);
				}
				else{
					holder.sdPhoto.setImageResource(R.drawable.main_alarms_chat_message_icon);
				}
			}

			if (contentData.getAlarmType() == 9) {
				Bitmap bitmap = loadAvatar(holder.sdPhoto, groupAvatarFile);
				if(bitmap != null){
					holder.sdPhoto.setImageBitmap(bitmap);
				}
				else{
					holder.sdPhoto.setImageResource(R.drawable.groupchat_groups_icon_default);
				}
			}

			if (contentData.getAlarmType() == 8){
				Bitmap bitmap = loadAvatar(holder.sdPhoto, avatarUrl);
				if(bitmap != null){
					holder.sdPhoto.setImageURI(avatarUrl);
				}
				else{
					holder.sdPhoto.setImageResource(R.drawable.main_alarms_tenpchat_message_icon);
				}
			}
		}

		/**
		 * Requests a 100 by 100 bitmap. It is returned at once when available; otherwise null is
		 * returned and the callback sets the bitmap on the view once it loads.
		 */
		private Bitmap loadAvatar(ImageView imageView, String avatarUrl)
		{
			return this.asyncLoader.loadBitmap(
					imageView
					, avatarUrl
					, null
					, new AsyncBitmapLoader.ImageCallBack(){
						public void imageLoad(ImageView iv, Bitmap bitmap){
							iv.setImageBitmap(bitmap);
						}
					}
					, null
					, 100
					, 100
					, false);
		}

		@Override
		public int getItemCount() {
			return alarmList.size();
		}
	}

	/** 
     *  listview list adapter.
     *  
     *   */  
    class GroupMemberListAdapter extends AListAdapter2<AlarmDto>
    implements Filterable{

		/**
		 * Shared by getView for every row and handed to the dialog's grid adapter.
		 */
		AsyncBitmapLoader asyncLoader = null;

		/**
		 * Guards mOriginalValues, because Filter runs performFiltering on a worker thread.
		 */
		private final Object mLock = new Object();
		/**
		 * Snapshot of searchListData taken on the first filter run and reused afterwards, so later
		 * additions to searchListData are not searched.
		 */
		private ArrayList<AlarmDto> mOriginalValues;
		private ArrayFilter mFilter;

		// 记录短期列表滚动时正在显示的contentData对象
		private AlarmDto contentData = null;

		/** 多选转发时可选择的数量上限 */
		private final int transmitLimit = 9;

		public GroupMemberListAdapter(Activity activityContext)
		{
			super(activityContext, R.layout.groupchat_groupmember_list_item);

			this.asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(activityContext)+"/");
		}

		@Override
		protected ArrayList<AlarmDto> createListData()
		{
			// Returns the activity's list itself, not a copy, so the activity and the adapter
			// share one list object.
			return MessageForwardMemberActivity.this.staticListData;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Log.d(TAG, "getView: ");
			final AlarmDto rowData = this.getListData().get(position);

			View thizView = convertView;
			// A recycled row view is reused when given, and its child views are looked up again
			// below either way.
			boolean needInit = (thizView == null);
			if (needInit){
				thizView = layoutInflater.inflate(itemResId, null);
			}
			ViewGroup contentLL = thizView.findViewById(R.id.groupchat_groupmember_list_item_contentLL);
			TextView nameView = thizView.findViewById(R.id.groupchat_groupmember_list_item_nameView);
			TextView idView = thizView.findViewById(R.id.groupchat_groupmember_list_item_idView);
			CheckBox selectCb = thizView.findViewById(R.id.groupchat_groupmember_list_item_selectCb);
			ImageView iconIV = thizView.findViewById(R.id.groupchat_groupmember_list_item_imageView);
			TextView ownerFlagView = thizView.findViewById(R.id.groupchat_groupmember_list_item_ownerFlagView);
			TextView myselfFlagView = thizView.findViewById(R.id.groupchat_groupmember_list_item_myselfFlagView);
			
			ownerFlagView.setVisibility(View.GONE);
			myselfFlagView.setVisibility(View.GONE);
			
			nameView.setText(rowData.getTitle());

			// In single mode, every row's selection is cleared each time any row is drawn, so no
			// selection survives a redraw there.
			if (showCheckBox){
				selectCb.setVisibility(View.VISIBLE);
			} else {
				selectCb.setVisibility(View.GONE);
				this.deSelectedAll();
			}

			// A fresh listener is created per bind and stored as the tag; it is read back below to
			// receive this row's data.
			ContentOnClickListener cocl = new ContentOnClickListener();
			contentLL.setOnClickListener(cocl);
			contentLL.setTag(cocl);
			
			if (showCheckBox) {
				selectCb.setChecked(rowData.isSelected());
			}
			
			Observer ob = null;
			String avatar = null;
			String avatarUid = null;
			boolean hasAvatar = false;

			// The row type picks the default icon first. Types 4, 8 and 9 may then load a real
			// avatar over it.
			if(rowData.getAlarmType() == 2){
				iconIV.setImageResource(R.drawable.main_alarms_sns_addfriendreject2r_message_icon);
			}
			else if (rowData.getAlarmType() == 4){
				iconIV.setImageResource(R.drawable.main_alarms_chat_message_icon);
				// 好友的头像
				avatarUid = rowData.getDataId();
				if(avatarUid != null){
					// 优先取好友信息里的头像文件名
					{
						RosterElementEntity re = null;
						try
						{
							re = MyApplication.getInstance(MessageForwardMemberActivity.this).getIMClientManager().getFriendsListProvider()
									.getFriendInfoByUid(avatarUid);
							if(re != null)
								avatar = re.getUserAvatarFileName();
						}
						catch (Exception e)
						{
							Log.w(TAG, e);
						}
					}
					// 好友信息里没有头像数据时，降级使用AlarmDto里的
					if(avatar == null){
						avatar = rowData.getExtraString1();
					}

					// The avatar is loaded only when the resolved file name is non-empty;
					// otherwise the default friend icon stays.
					hasAvatar = !CommonUtils.isStringEmpty(avatar, true);
				}
			}
			else if (rowData.getAlarmType() == 8){
				iconIV.setImageResource(R.drawable.main_alarms_tenpchat_message_icon);
				avatarUid = rowData.getDataId();
				if(avatarUid != null){
					avatar = rowData.getExtraString1();
					// Type 8 rows always try to load. When the loader reports a file name through
					// this observer, it is stored back into extraString1 for later binds.
					ob = new Observer(){
						public void update(Observable o, Object obj){
							String f = (String) obj;
							if(f != null){
								rowData.setExtraString1(f);
							}
						}
					};
					hasAvatar = true;
				}
			}
			else if(rowData.getAlarmType() == 9){
				String contentGid = rowData.getDataId();
				iconIV.setImageResource(R.drawable.groupchat_groups_icon_default);
				if(contentGid != null){
					// For groups, the download URL itself is written into extraString1, which the
					// dialog grid reads as the group avatar.
					String groupAvatarFileName = GroupsActivity.getGroupAvatarDownloadURL(MessageForwardMemberActivity.this, contentGid);
					Bitmap avatarBitmap = this.asyncLoader.loadBitmap(
							iconIV
							, groupAvatarFileName
							, null
							, new AsyncBitmapLoader.ImageCallBack(){
								public void imageLoad(ImageView iv, Bitmap bitmap){
									iv.setImageBitmap(bitmap);
								}
							}
							, null
							, 100
							, 100
							, false);

					rowData.setExtraString1(groupAvatarFileName);
					// A non-null return means the bitmap was already available and is shown at
					// once; otherwise the loader's callback sets it later.
					if(avatarBitmap != null){
						iconIV.setImageBitmap(avatarBitmap);
					}
				}
			}
			else if (rowData.getAlarmType() == 1){
				iconIV.setImageResource(R.drawable.main_alarms_sns_addfriendrequest_message_icon);
			}else if (rowData.getAlarmType() == 6){
				iconIV.setImageResource(R.mipmap.icon);
			}else if (rowData.getAlarmType() == 7){
				iconIV.setImageResource(R.mipmap.icon);
			}
			else{
				iconIV.setImageResource(R.drawable.main_alarms_system_message_icon);
			}

			// Reads back the listener stored as the tag above, so it always carries this
			// position's row.
			final ContentOnClickListener clistener = (ContentOnClickListener)contentLL.getTag();
			clistener.setContentData(rowData);
			
			// 加载头像
			if(hasAvatar && avatarUid != null)
			{
				// Passes the known file name along with the download URL. A non-null return is
				// shown at once; otherwise the callback sets the image later.
				Bitmap avatarBitmap = this.asyncLoader.loadBitmap(
						iconIV
						, AvatarHelper.getUserAvatarDownloadURL(context, avatarUid)
						, avatar
						, new AsyncBitmapLoader.ImageCallBack(){
							public void imageLoad(ImageView iv, Bitmap bitmap){
								iv.setImageBitmap(bitmap);
							}
						}
						, ob
						, 100
						, 100
						, false);
				if(avatarBitmap != null){
					iconIV.setImageBitmap(avatarBitmap);
				}
			}
			return thizView;
		}
		
		/**
		 * 本地用户以群主身份查看/管理群成员，且该成员就是自己时返回true。
		 */
		private boolean isGroupOwnerCanNotDeleteHimself(GroupMemberEntity goi){
			return (MessageForwardMemberActivity.this.usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS	// 这是约束条件之一：传进来的时候目的是用于查看和管理群成员
					&& MessageForwardMemberActivity.this.isGroupOwnerForInit	// 约束条件之一：传进来的时候，肯定要保证本地是群主身份
					&& this.isMyself(goi));
		}

		private boolean isMyself(GroupMemberEntity goi){
			RosterElementEntity re = MyApplication.getInstance(MessageForwardMemberActivity.this)
					.getIMClientManager()
					.getLocalUserInfo();
			// Compares the member's uid with the local user's uid, and returns false when either
			// the local user or the member is null.
			return (re != null  && goi != null && goi.getUser_uid().equals(re.getUser_uid()));
		}
		
		@Override 
        public void notifyDataSetChanged() {

            super.notifyDataSetChanged();
            
            // Shows the list when it has rows and the empty-state view otherwise. This runs on
            // every data change, including filter results.
            if(getListData().size() > 0){
            	MessageForwardMemberActivity.this.addGroupLL.setVisibility(View.GONE);
        		MessageForwardMemberActivity.this.groupListView.setVisibility(View.VISIBLE);
            }
            else{
            	MessageForwardMemberActivity.this.addGroupLL.setVisibility(View.VISIBLE);
        		MessageForwardMemberActivity.this.groupListView.setVisibility(View.GONE);
            }
        }

		private void deSelectedAll(){
			for (AlarmDto v : getListData()){
				v.setSelected(false);
			}
		}
		
		/**
		 * Every row's content area gets one of these, and its clicks route the bound row to
		 * transmit, the same as item clicks on the list.
		 */
		private class ContentOnClickListener implements View.OnClickListener{

			// 记录列表滚动时正在显示的contentData对象
			private AlarmDto contentData = null;

			public void setContentData(AlarmDto data){
				this.contentData = data;
			}
			
			@Override
			public void onClick(View v){
	            transmit(this.contentData);
			}
		}
		
		private class HeadIconOnClickListener implements View.OnClickListener{

			// 记录列表滚动时正在显示的contentData对象
			private AlarmDto contentData = null;

			public void setContentData(AlarmDto data){
				this.contentData = data;
			}
			
			@Override
			public void onClick(View v){
			}
		}

		@Override
		public Filter getFilter() {
			// Created on first use and reused, so the snapshot in mOriginalValues persists across
			// searches.
			if (mFilter == null) {
				mFilter = new ArrayFilter();
			}
			return mFilter;
		}

		public void setContentData(AlarmDto contentData) {
			this.contentData = contentData;
		}

		private class ArrayFilter extends Filter{

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				// The first run copies searchListData under the lock; later runs reuse that copy.
				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<>(MessageForwardMemberActivity.this.searchListData);
					}
				}

				if (prefix == null || prefix.length() == 0) {
					ArrayList<AlarmDto> list;
					synchronized (mLock) {
						list = new ArrayList<AlarmDto>(mOriginalValues);
					}
					results.values = list;
					results.count = list.size();
				} else {
					// Matching is case-insensitive: both the typed text and each title are
					// lower-cased.
					String prefixString = prefix.toString().toLowerCase();

					ArrayList<AlarmDto> values;

					synchronized (mLock) {
						values = new ArrayList<AlarmDto>(mOriginalValues);
					}

					final int count = values.size();
					final ArrayList<AlarmDto> newValues = new ArrayList<AlarmDto>();

					for (int i = 0; i < count; i++) {
						final AlarmDto value = values.get(i);

                        //转小写后比较
						final String valueText = value.getTitle().toString().toLowerCase();

						// First match against the whole, non-splitted value
						if (valueText.startsWith(prefixString) || (valueText.indexOf(prefixString)!= -1 )) {
							newValues.add(value);
						} else {
							final String[] words = valueText.split(" ");
							final int wordCount = words.length;

							// Start at index 0, in case valueText starts with
							// space(s)
							for (int k = 0; k < wordCount; k++) {
								if (words[k].startsWith(prefixString)) {
									newValues.add(value);
									break;
								}
							}
						}
					}

					results.values = newValues;
					results.count = newValues.size();
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// Rows are replaced in place in the adapter's listData.
				listData.clear();


				// A non-empty search shows the matching friends and groups. An empty one restores
				// the alarms snapshot from originalListData, not the full friend and group list.
				if (!com.leon.lfilepickerlibrary.utils.StringUtils.isEmpty(constraint.toString())) {
					listData.addAll((ArrayList<AlarmDto>) results.values);
				}else{
					listData.addAll(originalListData);
				}

				// With no matches, the list is invalidated rather than just changed.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

		}

		/**
		 * 弹出转发确认对话框
		 * @param list 转发目标
		 */
		public void showTransmitDialog(ArrayList<AlarmDto> list) {
			// Shows a fixed layout with a five-column grid of targets and a preview that depends
			// on transmitType and msgType. Because of setCancelable(false), the two buttons are
			// the way to close it.
			CustomDialog.show(MessageForwardMemberActivity.this, R.layout.dialog_transmit, new CustomDialog.OnBindView() {
				TextView btnCancel, btnConfirm;
				RecyclerView rlName;
				EditText edtLeaveMsg;
				TextView tvContent;
				ImageView ivTransmit;
				LinearLayout file;
				LinearLayout audio;
				TextView ev_chatcontent_filesize_forFile;
				ImageView ev_chatcontent_fileicon_forFile;
				TextView mv_chatcontent;
				TextView mv_chatcontent_audio;

				@RequiresApi(api = Build.VERSION_CODES.N)
				@Override
				public void onBind(CustomDialog dialog, View v) {
					rlName = v.findViewById(R.id.rl_name);
					GridLayoutManager linearLayout = new GridLayoutManager(context, 5);
					rlName.setLayoutManager(linearLayout);
					rlName.setAdapter(new TransmitAdapter(context, list, asyncLoader));
					rlName.setVerticalScrollBarEnabled(false);
					rlName.setClickable(false);

					tvContent = v.findViewById(R.id.tv_content);
					ivTransmit = v.findViewById(R.id.iv_transmit);
					btnCancel = v.findViewById(R.id.btn_cancel);
					btnConfirm = v.findViewById(R.id.btn_confirm);

					file = v.findViewById(R.id.ll_file);
					ev_chatcontent_filesize_forFile = v.findViewById(R.id.ev_chatcontent_filesize_forFile);
					ev_chatcontent_fileicon_forFile = v.findViewById(R.id.ev_chatcontent_fileicon_forFile);
					mv_chatcontent = v.findViewById(R.id.mv_chatcontent);

					audio = v.findViewById(R.id.audio);
					mv_chatcontent_audio = v.findViewById(R.id.mv_chatcontent_audio);
					// SINGLE previews the one message. Type 0 shows as text. Type 1 shows an image
					// thumbnail whose name is msgText with a th_ prefix. Type 6 shows a
					// short-video thumbnail, and type 5 shows a file name, size and icon; both are
					// parsed from the JSON in msgText. Type 2 shows a duration read from the voice
					// file name. Other types show no preview.
					if (transmitType == TRANSMIT_TYPE_SINGLE) {
						if (msgType == 0) {
							tvContent.setVisibility(View.VISIBLE);
							tvContent.setText(msgText);
						}else if (msgType == 1) {
							ivTransmit.setVisibility(View.VISIBLE);
							Glide.with(v)
									.load(SendImageHelper.getImageDownloadURL(context, "th_" + msgText, false))
									.into(ivTransmit);
						} else if (msgType == 6) {
							ivTransmit.setVisibility(View.VISIBLE);
							FileMeta meta = FileMeta.fromJSON(msgText);
							String fileName = meta.getFileName();
							String md5 = meta.getFileMd5();
							String thumb = ReceivedShortVideoHelper.constructShortVideoThumbName_localSaved(fileName);
							GlideUtil.display(context, ReceivedShortVideoHelper.getShortVideoThumbDownloadURL(context, thumb, md5), ivTransmit);
						} else if (msgType == 5) {
							file.setVisibility(View.VISIBLE);
							FileMeta mFileMeta = FileMeta.fromJSON(msgText);
							if (mFileMeta!=null) {
								String f = mFileMeta.getFileName();
								String f2 = mFileMeta.getFileMd5();
								long s = mFileMeta.getFileLength();
								mv_chatcontent.setText(f);
								ev_chatcontent_filesize_forFile.setText(CommonUtils.getConvenientFileSize(s,2));
								ev_chatcontent_fileicon_forFile.setImageDrawable(context.getResources().getDrawable(SendFileHelper.getFileIconDrawableId(f)));
							}
						}else if (msgType == 2) {
							audio.setVisibility(View.VISIBLE);
							int duration = SendVoiceHelper.getDurationFromVoiceFileName(msgText);
							mv_chatcontent_audio.setText(duration+"''");
						}
					} else {
						// ONE_BY_ONE shows the message count. Any other mode sets
						// transmitGroupTitle here, which the group send path reuses as the merged
						// record's title.
						if (transmitType==TRANSMIT_TYPE_ONE_BY_ONE) {
							tvContent.setVisibility(View.VISIBLE);
							tvContent.setText("[逐条发送]共" + selectedList.size() + "消息");
						}else{
							tvContent.setVisibility(View.VISIBLE);
							if (friendName!=null){
								transmitGroupTitle = "[合并转发]"+friendName+"与"+u.getNickname()+"的聊天记录";
							}else{
								transmitGroupTitle = groupName;
							}
							tvContent.setText(transmitGroupTitle);
						}
					}

					btnCancel.setOnClickListener(v1 -> {
						// Cancel only refreshes the button label from the current selection count;
						// selections stay as they are.
						setOkButtonForSelected(getSelectedCount());
						dialog.doDismiss();
					});
					btnConfirm.setOnClickListener(v1 -> {
						// Appends the friend and group rows to the backing list before the sends
						// start.
						staticListData.addAll(searchListData);
						dialog.doDismiss();
						for (int i = 0; i < list.size(); i++) {
							int finalI = i;
							// Ids longer than six characters are treated as groups and checked for
							// muting first; the others are treated as friends and checked against
							// the blacklist. Requests for several targets run concurrently, and
							// their callbacks may arrive in any order.
							if (list.get(i).getDataId().length() > 6){
								HttpUtil.getGroupSlienceById(list.get(i).getDataId(), u.getUser_uid(), "isSilent", new HttpCallback() {
									@Override
									public void onSuccess(int code, String msg, String result) {
										UserClusterVo cluserVo = JSONObject.parseObject(result, UserClusterVo.class);
										// A stopTalk value of 1 blocks sending to this group. In
										// that case the activity is finished here only when this
										// is the last target in the list.
										boolean isTalk = cluserVo.getStopTalk() == 1;
										if (isTalk) {
											ToastUtils.showShort("你已被禁言");
											if (finalI == list.size()-1) MessageForwardMemberActivity.this.finish();
										}else{
											doSendTextMessage(list.get(finalI).getDataId(), "");
										}
									}
								});
							} else {
								// The check is a substring test on the joined blacklist string. A
								// hit shows a notice and finishes the activity, though the loop
								// still goes on to the remaining targets.
								if (OtherUtil.strListToString(strBlack).contains(list.get(i).getDataId())) {
									ToastUtils.showShort("你已被对方拉入黑名单");
									MessageForwardMemberActivity.this.finish();
								}else {
									doSendTextMessage(list.get(i).getDataId(), "");
								}
							}
						}
					});
				}
			}).setCancelable(false)
					.setCustomLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		/**
		 * 转发
		 */
		public void transmit(AlarmDto data){
			// Null rows are ignored.
			if(data != null)
			{
				if (!singleSelection) {
					// Counts the currently selected rows, then applies the toggle to that count.
					// For example, with 9 selected, selecting one more gives 10, which exceeds
					// transmitLimit, so the new row is unselected again and a notice names the
					// limit.
					int count = 0;
					for (int i = 0; i < this.listData.size(); i++) {
						if (this.listData.get(i).isSelected()) {
							count++;
						}
					}
					if (data.isSelected()) {
						data.setSelected(false);
						count-=1;
					} else {
						data.setSelected(true);
						count+=1;
					}
					if (count>transmitLimit){
						data.setSelected(false);
						CustomDialog.show(MessageForwardMemberActivity.this, R.layout.dialog_limit_alarm, new CustomDialog.OnBindView() {
							TextView tvTitle,tvConfirm;
							@Override
							public void onBind(CustomDialog dialog, View v) {
								tvTitle = v.findViewById(R.id.title);
								tvConfirm = v.findViewById(R.id.btn_confirm);
								tvTitle.setText(String.format(MessageForwardMemberActivity.this.getString(R.string.transit_limit), transmitLimit));
								tvConfirm.setOnClickListener(v1 -> {
									dialog.doDismiss();
								});
							}
						});
					}

					Log.d(TAG, "contentData: " + data.isSelected() + " " + count);
				} else {
					// Single mode opens the dialog for just this row, then marks it as the only
					// selected row. The getView pass triggered by the notify below clears that
					// flag again while checkboxes are hidden.
					ArrayList<AlarmDto> selectData = new ArrayList<>();
					selectData.add(data);
					showTransmitDialog(selectData);
					Log.d(TAG, "transmit content: "+data.toString());
					this.deSelectedAll();
					data.setSelected(true);
				}

				// Redraws the rows, which also updates the checkboxes and the empty-state view.
				notifyDataSetChanged();
			}
		}


	}
}
