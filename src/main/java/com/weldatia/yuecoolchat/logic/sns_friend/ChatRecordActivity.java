/*
 * Searches the stored chat history with one friend or group by keyword and lists the matches. Each
 * edit of the search box reruns the query, through the messages provider when type is 0 and
 * through the groups provider otherwise, and hands the shared result list to the inner adapter. An
 * empty box hides the list and shows the category panel instead. Tapping a result hides the
 * keyboard and opens the chat screen at that message's time. The three category buttons open the
 * time, image-and-video and file browsers for the same peer and type.
 */
package com.weldatia.yuecoolchat.logic.sns_friend;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录搜索
 */
public class ChatRecordActivity extends BaseRootActivity implements View.OnClickListener {

	/**
	 * Id whose history is searched, read from the launching Intent; it is also handed on to every
	 * screen opened from here.
	 */
	private String friendUIDForInit;// 谁的聊天记录  朋友的
	/**
	 * Read with a default of 0, so a missing extra means single chat; any value other than 0, not
	 * just 1, takes the group branch everywhere.
	 */
	private int type;  // 0 单聊  1 群聊
	/**
	 * Only passed on unchanged, to the single-chat screen and to the time browser.
	 */
	private int pos;
	private String gname;
	/**
	 * Query carried in from the global search; when it is non-empty, init places it in the box,
	 * which starts a search at once.
	 */
	private String allText;  //全局搜索带到这里来的文字

	private RecyclerView rv;
	/**
	 * Reused for every search: it is cleared, refilled and given to the adapter, which keeps this
	 * same instance after the first setData.
	 */
	private List<Message> mSearchChatMessageList; //搜索到的消息列表
	private ChatRecordAdapter mAdapter;  //adapter

	private TextView time, img, file;
	private EditText mEditText;
	private LinearLayout other;

	@Override
	public int setInflateId() {
		// Names the title bar view inside the returned layout; init then sets its text through
		// getCustomeTitleBar.
		customeTitleBarResId = R.id.title;
		return R.layout.activity_chat_record;
	}

	@Override
	public void init() throws Exception {
		getCustomeTitleBar().setText("搜索");
		mSearchChatMessageList = new ArrayList<>();

		Intent intent = getIntent();
		friendUIDForInit = intent.getStringExtra("friendUIDForInit");
		type = intent.getIntExtra("type", 0);
		pos = intent.getIntExtra("pos", 0);
		gname = intent.getStringExtra("gname");
		allText = intent.getStringExtra("allText");

		mAdapter = new ChatRecordAdapter();

		//分时间 图片和视频 文件
		findViewById(R.id.time).setOnClickListener(this);
		findViewById(R.id.img).setOnClickListener(this);
		findViewById(R.id.file).setOnClickListener(this);

		//recycleview
		rv = findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(this));
		rv.setAdapter(mAdapter);

		//EditText
		mEditText = findViewById(R.id.sns_add_friend_form_strict_uidEdit);
		other = findViewById(R.id.other);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// After the first search the adapter holds this very list, so clearing it also
				// empties the adapter's data.
				mSearchChatMessageList.clear();
				String value = s.toString();
				if (!StringUtils.isEmpty(value)){
					rv.setVisibility(View.VISIBLE);
					other.setVisibility(View.GONE);
					List<Message> list = new ArrayList<>();
					// Both providers take the same arguments (context, peer id, keyword); only the
					// source differs by chat type.
					if (type == 0){
						list = MyApplication.getInstance(ChatRecordActivity.this).getIMClientManager().getMessagesProvider()
								.getHistoryToUser(ChatRecordActivity.this, friendUIDForInit, value);
					}else{
						list = MyApplication.getInstance(ChatRecordActivity.this).getIMClientManager().getGroupsProvider()
								.getHistoryToUser(ChatRecordActivity.this, friendUIDForInit, value);
					}

					mSearchChatMessageList.addAll(list);
					// Passes the same instance every time, so the adapter redraws from the freshly
					// filled list.
					mAdapter.setData(mSearchChatMessageList);
				}else{
					// The cleared list gets no notify here; the RecyclerView is hidden instead and
					// the category panel comes back.
					rv.setVisibility(View.GONE);
					other.setVisibility(View.VISIBLE);
				}
			}
		});

		// The watcher is registered above, before this point, so setText fires afterTextChanged
		// and the carried-in text is searched at once; the cursor is then put at the end of the
		// text.
		if (!StringUtils.isEmpty(allText)){
			mEditText.setText(allText);
			mEditText.setSelection(mEditText.getText().toString().length());
		}
	}

	//adapter
	public class ChatRecordAdapter extends RecyclerView.Adapter<ChatRecordAdapter.Holder> {

		/**
		 * Starts as an empty list, so getItemCount is 0 until setData is first called.
		 */
		private List<Message> mData = new ArrayList<>();

		/**
		 * Keeps the given list by reference, without copying it, and redraws every row.
		 */
		public void setData(List<Message> msgs){
			mData = msgs;
			notifyDataSetChanged();
		}

		@NonNull
		@Override
		public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_alarms_list_item2, parent, false);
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

		public class Holder extends RecyclerView.ViewHolder{
			ImageView main_alarms_list_item_iconView;
			TextView main_alarms_list_item_titleView;
			TextView main_alarms_list_item_msgView;
			TextView main_alarms_list_item_dateView;
			TextView main_alarms_list_item_flagNumView;
			ImageView main_alarms_list_item_alwayTopIconView;

			Holder(@NonNull View itemView) {
				super(itemView);
				main_alarms_list_item_iconView = itemView.findViewById(R.id.main_alarms_list_item_iconView);
				main_alarms_list_item_titleView = itemView.findViewById(R.id.main_alarms_list_item_titleView);
				main_alarms_list_item_msgView = itemView.findViewById(R.id.main_alarms_list_item_msgView);
				main_alarms_list_item_dateView = itemView.findViewById(R.id.main_alarms_list_item_dateView);
				main_alarms_list_item_flagNumView = itemView.findViewById(R.id.main_alarms_list_item_flagNumView);
				main_alarms_list_item_alwayTopIconView = itemView.findViewById(R.id.main_alarms_list_item_alwayTopIconView);
			}

			public void bind(Message message){
				// Set again on each bind because rows are recycled; the lambda captures this row's
				// message.
				itemView.setOnClickListener(o -> {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm != null){
						// The keyboard is hidden before leaving, using the window token of the
						// main_content view.
						imm.hideSoftInputFromWindow(findViewById(R.id.main_content).getWindowToken(),0);
					}

					// 就打开聊天界面
					if (type == 0){
						// Single chats are opened with the human-readable date, groups with the
						// raw date converted to a string.
						startActivity(IntentFactory.createChatAllIntent(ChatRecordActivity.this, 
								friendUIDForInit, pos,false, 0L, message.getDateHuman()));
					} else {
						startActivity(IntentFactory.createGroupChatAllIntent(ChatRecordActivity.this,
								friendUIDForInit, gname, message.getDate() + ""));
					}
				});

				// The badge and pin icons are always hidden here, and the default icon is set
				// first, so a recycled row whose sender has no avatar URL keeps no earlier avatar.
				main_alarms_list_item_flagNumView.setVisibility(View.GONE);
				main_alarms_list_item_alwayTopIconView.setVisibility(View.GONE);
				main_alarms_list_item_iconView.setImageResource(R.drawable.main_alarms_chat_message_icon);

				//friend UID
				String friendUidInit = message.getSenderId();
				String userAvatarDownloadURL = AvatarHelper.getUserAvatarDownloadURL(ChatRecordActivity.this, friendUidInit);
				if (userAvatarDownloadURL != null) {
					GlideUtil.display(ChatRecordActivity.this, userAvatarDownloadURL,
							R.drawable.main_alarms_chat_message_icon, main_alarms_list_item_iconView);
				} 
				
				String cname = message.getSenderDisplayName();
				// 名字
				main_alarms_list_item_titleView.setText(cname);
				// 时间
				main_alarms_list_item_dateView.setText(message.getDateHuman());
				// 聊天记录
				String sbsb = message.getText();
				// Highlights with a fixed colour, comparing the message text with the box's
				// current text at bind time, not the text that produced the list.
				SpannableString spannableString = OtherUtil.matcherSearchTitle(Color.parseColor("#4C94FF"), sbsb,
						mEditText.getText().toString());
				main_alarms_list_item_msgView.setText(spannableString);
			}
		}
	}


	@Override
	public void initToolbar() throws Exception {

	}

	@Override
	public void onClick(View v) {
		// Only the time browser also receives pos and gname; the image and file browsers get just
		// the peer id and type.
		switch (v.getId()){
			case R.id.time:
				Intent timeIntent = new Intent(this, ChatRecordTimeSelectActivity.class);
				timeIntent.putExtra("friendUIDForInit", friendUIDForInit);
				timeIntent.putExtra("type", type);
				timeIntent.putExtra("pos", pos);
				timeIntent.putExtra("gname", gname);
				startActivity(timeIntent);
				break;
			case R.id.img:
				Intent imgIntent = new Intent(this, ChatRecordImgAndVideoActivity.class);
				imgIntent.putExtra("friendUIDForInit", friendUIDForInit);
				imgIntent.putExtra("type", type);
				startActivity(imgIntent);
				break;
			case R.id.file:
				Intent intent = new Intent(this, ChatRecordFileActivity.class);
				intent.putExtra("friendUIDForInit", friendUIDForInit);
				intent.putExtra("type", type);
				startActivity(intent);
				break;
		}
	}
}
