/*
 * Lets the user pick a friend from the local roster and hands the choice back to the calling
 * screen. The intent supplies a usage code, a chat type and a peer id. queryData turns the roster
 * into selectable UserEntity rows, leaving out the current peer in one-to-one chats, and
 * refreshToView hands that list to the adapter. Row taps change selection flags and ask the
 * adapter to redraw; its dataSetChanged override shows either the list or the empty-list view and
 * sets the OK button from the selection count. In the send-contact mode the OK button returns the
 * single selected friend as a ContactMeta with RESULT_OK.
 */
package com.weldatia.yuecoolchat.logic.chat_root;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.ARecyclerViewAdapter;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.Const;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ContactMeta;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.network.http.async.QueryFriendInfo;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.ToolKits;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 通用的——用户选择界面。当前用于发送名片时的“选择好友”。
 *
 *
 */
public class UserChooseActivity extends DataLoadableActivity {
    // 调试TAG
    private static final String TAG = UserChooseActivity.class.getSimpleName();

    /**
     * 本类的使用场景：“聊天列表-》发消息-》发送名片-》选择好友”
     **/
    public static final int USED_FOR_SEND_CONTACT_MESSAGE = 0;
    
    private ViewGroup addGroupLL;
    private Button btnOK;

    private RecyclerView groupListView;
    /**
     * Rows shown by the adapter; createListData gives this list to the adapter, and refreshToView
     * replaces it with each new query result.
     */
    private ArrayList<UserEntity> staticListData = new ArrayList<UserEntity>(); // 本地数据

    /**
     * Usage code from the intent; -1 matches no mode, so until initDataFromIntent sets it the
     * mode-specific branches in initViews, the OK handler, queryData and refreshToView do nothing.
     */
    private int usedForForInit = -1;
    private String chatTypeForInit = null;
    private String toIdForInit = null;
    /**
     * showCheckBox decides whether rows show their check box; singleSelection makes a row tap
     * clear every other selection, and only the send-contact mode turns it on.
     */
    private boolean showCheckBox = true;
    private boolean singleSelection = false;
    
    private RecyclerViewLinearAdapter groupListAdapter;

    /**
     * 本类只能通过 IntentFactory 来构造本类的Intent。
     */
    @Override
    protected void initDataFromIntent()
    {
        // The list is positional: index 0 is the usage code, 1 the chat type and 2 the chat peer's
        // id, and the casts below depend on that order.
        ArrayList<Object> userChooseActivityParams = IntentFactory.parseUserChooseActivityIntent(getIntent());
        this.usedForForInit = (Integer)userChooseActivityParams.get(0);
        this.chatTypeForInit = (String)userChooseActivityParams.get(1);
        this.toIdForInit = (String)userChooseActivityParams.get(2);
    }

    /**
     * Redraws the rows each time the screen comes back; it relies on initViews having already
     * created groupListAdapter.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 每次从activity返回都刷新一下列表数据吧
        groupListAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化解析Activity上相关的UI组件
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.customeTitleBarResId = R.id.user_choose_list_view_titleBar;

        setContentView(R.layout.user_choose_list);

        // The title bar's right button is made visible and sized in dp converted to pixels, then
        // serves as the OK button.
        getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
        WidgetUtils.setMargins(getCustomeTitleBar().getRightGeneralButton(), 0, 0, ToolKits.dip2px(this, 15), 0);
        WidgetUtils.setHeight(getCustomeTitleBar().getRightGeneralButton(), ToolKits.dip2px(this, 30));
        WidgetUtils.setWidth(getCustomeTitleBar().getRightGeneralButton(), ToolKits.dip2px(this, 60));

        // 列表为空时的提示布局 
        addGroupLL = (ViewGroup) findViewById(R.id.user_choose_list_view_addGroupLL);
        
        btnOK = getCustomeTitleBar().getRightGeneralButton();
        // btnOK must be assigned on the line above before this call; the button stays disabled
        // until a row is selected.
        _setOkButtonEnable(false);
        
        groupListView = (RecyclerView) findViewById(R.id.user_choose_list_listView);

        _initRecyclerView();

        // 本界面使用场景为“发送好友名片时”
        if (this.usedForForInit == USED_FOR_SEND_CONTACT_MESSAGE) {
        	// 设置本activity的title上的名字
        	this.setTitle("选择好友");

            // Only the send-contact mode reaches here; it allows one friend at a time, so a later
            // tap replaces the earlier choice instead of adding to it.
            this.btnOK.setVisibility(View.VISIBLE);
            showCheckBox = true;
            singleSelection = true;
        }
    }

    private void _initRecyclerView()
    {
        groupListView.setHasFixedSize(true);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.user_choose_recycleview_divider));
        groupListView.addItemDecoration(dividerItemDecoration);

        groupListView.setLayoutManager(new LinearLayoutManager(this));
        // No item-click listener is passed; each row wires its own click handlers in
        // onBindViewHolder.
        this.groupListAdapter = new RecyclerViewLinearAdapter(this, null);
        groupListView.setAdapter(groupListAdapter);

        groupListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {
    	// Only the send-contact mode reacts. A selected friend becomes a ContactMeta of uid,
    	// nickname and mail, returned under the selected_user extra with RESULT_OK before the
    	// screen closes; with nothing selected a prompt appears and the screen stays open.
    	btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// 使用场景为：发送名片时“选择好友”
				if(usedForForInit == USED_FOR_SEND_CONTACT_MESSAGE)
				{
					// 获得选择的数据
					UserEntity ue = getSingleSelectedUser();
					if(ue != null)
					{
						Log.i(TAG, "【好友选择】选择完成，uid="+ue.getUser_uid()+", uname="+ue.getNickname());

						ContactMeta contactMeta = new ContactMeta(ue.getUser_uid(), ue.getNickname(), ue.getUser_mail());

						// 把选择结果返回给调用方
						Intent intent = new Intent();
						intent.putExtra("selected_user", contactMeta);
						setResult(RESULT_OK, intent);

						finish();
					}
					else
					{
						WidgetUtils.showWithDialog(UserChooseActivity.this,
								$$(R.string.general_prompt), "选择结果是空的！");
					}
				}
			}
		});
    }

    /**
     * 获得当前已选中的那个用户（单选模式下用的）。<br>
     *
     * @return 如果没有选中的用户，则返回 null
     */
    private UserEntity getSingleSelectedUser() {
    	// Returns the first selected user in list order; in single-selection mode at most one row
    	// is selected, because a row tap clears all others first.
    	ArrayList<UserEntity> checkedUserList = getSelectedItems();

    	for(UserEntity ue : checkedUserList)
        {
        	if(ue.isSelected())
        		return ue;
        }

    	return null;
    }

    /**
     * 获得已选中的项的列表（多选模式下用的）。<br>
     *
     * @return
     */
    private ArrayList<UserEntity> getSelectedItems() {
    	// Walks the adapter's current rows in order; the result is empty, not null, when nothing
    	// is selected.
    	ArrayList<UserEntity> checkedUserList = new ArrayList<UserEntity>();

		for(UserEntity ue : groupListAdapter.getListData())
        {
        	if(ue.isSelected())
        		checkedUserList.add(ue);
        }

    	return checkedUserList;
    }

    /**
     * Counts selected rows for the OK button; for example, two ticked rows out of five gives 2.
     */
    public int getSelectedCount()
	{
		int count = 0;
		for(UserEntity ue : groupListAdapter.getListData())
		{
			if(ue.isSelected())
				count++;
		}
		return count;
	}
    
    /**
     * 按钮初始值的UI初化配置代码放在这.<br>
     */
    private void _resetOkButton() {
    	// notify UI change
        btnOK.setBackgroundResource(R.drawable.common_btn_red_2018_transparent);
      	btnOK.setTextColor(getResources().getColor(R.color.white_50transparent));
    	btnOK.setEnabled(false);
    	btnOK.setText("确定");
	}
    
    /**
     * 
     * @param enable true表示按钮处于可点击状态，否则恢复为初始的不可点击状态
     */
    private void _setOkButtonEnable(boolean enable) {
    	// true gives the solid red style, white text and clicks; false falls back to
    	// _resetOkButton, which also restores the plain 确定 label.
    	if(enable) {
    		btnOK.setBackgroundResource(R.drawable.common_btn_red_2018);
        	btnOK.setTextColor(getResources().getColor(R.color.white));
        	btnOK.setEnabled(true);
    	}
    	else {
    		_resetOkButton();
    	}
	}
    
    /**
     * Called from the adapter's dataSetChanged. Any count above 0 enables the button; the
     * send-contact mode keeps the plain label while other modes show the count, so 3 gives 确定(3).
     * A count of 0 disables it again.
     */
    private void setOkButtonForSelected(int selectedCount)
    {
        // notify UI change
    	if(selectedCount > 0) {
    		// 每次有选择结果时都恢复状为可点击状态
    		_setOkButtonEnable(true);
    		
    		if(this.usedForForInit == USED_FOR_SEND_CONTACT_MESSAGE)
    			btnOK.setText("确定");
    		else
    			btnOK.setText("确定("+selectedCount+")");
    	}
    	else {
    		// 没有任何选择结果时确定按钮恢复成初始的不可用状态 
    		_setOkButtonEnable(false);
    	}
    }

   
    @Override
    protected DataFromServer queryData(String... params) {
        // Success and a return value are set only in the send-contact mode; for any other usage
        // code the DataFromServer comes back with nothing set on it.
        DataFromServer finalReturnData = new DataFromServer();

        if(this.usedForForInit == USED_FOR_SEND_CONTACT_MESSAGE)
        {
	        finalReturnData.setSuccess(true);
	        ArrayList<RosterElementEntity> returnData = new ArrayList<RosterElementEntity>();
			ArrayListObservable<RosterElementChangeEntity> rosterL = MyApplication
	                .getInstance(this).getIMClientManager().getFriendsListProvider().getRosterData(this, false);
			// A null or empty roster still gives success with an empty list, which the adapter
			// then shows as the empty-list view.
			if(rosterL != null && rosterL.getDataList().size() > 0)
	        {
	            for (RosterElementChangeEntity re : rosterL.getDataList()) {
	            	// 单聊时把当前聊天对象本人过滤掉
	            	if(this.chatTypeForInit.equals(Const.CHAT_TYPE_FREIDN$CHAT)
	            			|| this.chatTypeForInit.equals(Const.CHAT_TYPE_GUEST$CHAT))
	            	{
	            		// In friend and guest chats the peer being chatted with is skipped, so the
	            		// receiver is never offered their own card; a null peer id skips nothing.
	            		if(this.toIdForInit != null && this.toIdForInit.equals(re.getUser_uid()))
	            			continue;
	            	}
	            	// Only a null roster entry converts to null, and such entries are left out.
	            	UserEntity ue = this.constructFromRosterElement(re);
	            	if(ue != null)
	            		returnData.add(ue);
				}
	        }

	        finalReturnData.setReturnValue(returnData);
        }

        return finalReturnData;
    }

    @Override
    protected void refreshToView(Object dataFromServer) {

        if( this.usedForForInit == USED_FOR_SEND_CONTACT_MESSAGE)
        {
        	// A null result becomes an empty list; otherwise the cast relies on queryData having
        	// returned an ArrayList of UserEntity. In other modes staticListData is left
        	// unchanged.
        	staticListData = dataFromServer == null?new ArrayList<UserEntity>() : (ArrayList<UserEntity>) dataFromServer;
        }

        groupListAdapter.setListData(staticListData);
        groupListAdapter.notifyDataSetChanged();
    }


    /**
     * 把一个RosterElementEntity对象转成一个UserEntity实例对象。
     * <br>
     * 通过 Gson 先序列化再反序列化实现，选中状态初始为未选中。
     *
     * @param re 好友信息对象
     * @return re 为 null 时返回 null
     */
    private UserEntity constructFromRosterElement(RosterElementEntity re)
    {
		if(re != null)
        {
			// The Gson round trip copies the entry's serialized fields into a new UserEntity, and
			// fields it lacks are dropped. The transient selected flag is not carried over, so it
			// is set explicitly below.
			String jsonStr = new Gson().toJson(re);
			UserEntity ue = new Gson().fromJson(jsonStr,UserEntity.class);

			ue.setSelected(false);

        	return ue;
        }
        else
          return null;
    }

    /**
     * 带选中状态的 RosterElementEntity 子类，仅供本Activity使用。此类实例代表一个好友信息。
     *
     *
     */
    public class UserEntity extends RosterElementEntity
    {
    	/**
    	 * transient keeps Gson from reading or writing this flag, so it exists only in memory for
    	 * this screen.
    	 */
    	private transient boolean selected;
    	
    	public UserEntity()
    	{
    		this.selected = false;
    	}

		public boolean isSelected()
        {
			return selected;
		}

        public void setSelected(boolean selected)
        {
			this.selected = selected;
		}
        
    }

    /**
     * Binds name, mail, check box and avatar for each friend, turns row taps into selection
     * changes, and on each data change updates the empty-list view and the OK button.
     */
    private class RecyclerViewLinearAdapter extends ARecyclerViewAdapter<UserEntity> {

        private AsyncBitmapLoader asyncLoader;

        /**
         * One listener of each kind serves every row; each row's click first stores its own
         * UserEntity in the listener and then calls onClick.
         */
        private ContentOnClickListener contentOnClickListener = new ContentOnClickListener();
        private HeadIconOnClickListener headIconOnClickListener = new HeadIconOnClickListener();

        public RecyclerViewLinearAdapter(Activity context, OnItemClickListener onItemClickListener) {
            super(context, R.layout.user_choose_list_item, onItemClickListener);

            // The loader is given the user avatar directory with a trailing slash as its base
            // path.
            asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context) + "/");

        }

        @Override
        protected ArrayList<UserEntity> createListData() {
            // The adapter starts from the activity's staticListData, which stays empty until
            // refreshToView supplies query results.
            return staticListData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LinearViewHolder(layoutInflater.inflate(itemResId, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            LinearViewHolder viewHolder = (LinearViewHolder) holder;

            final UserEntity rowData = listData.get(position);

            // A holder can be rebound to another row, so visibility, texts, check state and avatar
            // are all set again on every bind.
            if(showCheckBox)
                viewHolder.cbSelect.setVisibility(View.VISIBLE);
            else
                viewHolder.cbSelect.setVisibility(View.GONE);

            viewHolder.viewName.setText(rowData.getNickname());
            viewHolder.viewId.setText("" + rowData.getUser_mail());
            viewHolder.cbSelect.setChecked(rowData.isSelected());

            // The default avatar goes back first, so a reused row doesn't keep the previous user's
            // picture while the new one loads or when the user has no avatar file.
            viewHolder.viewAvatar.setImageDrawable(viewHolder.defaultAvatar);
            if(!CommonUtils.isStringEmpty(rowData.getUserAvatarFileName(), true))
            {
                // loadBitmap may return the image at once, which is shown below; otherwise the
                // callback later sets it on the view and redraws the list.
                Bitmap bitmap = asyncLoader.loadBitmap(viewHolder.viewAvatar,
                        AvatarHelper.getUserAvatarDownloadURL(context, rowData.getUser_uid()), rowData.getUserAvatarFileName(),
                        new AsyncBitmapLoader.ImageCallBack() {
                            @Override
                            public void imageLoad(ImageView imageView, Bitmap bitmap) {

                                imageView.setImageBitmap(bitmap);
                                notifyDataSetChanged();
                            }
                        }, 135, 135);
                if (bitmap != null)
                {
                    viewHolder.viewAvatar.setImageBitmap(bitmap);
                }

            }

            viewHolder.layoutOfGotochat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    contentOnClickListener.setContentData(rowData);
                    contentOnClickListener.onClick(v);
                }
            });

            // Tapping the avatar starts a query of that user's info by uid and leaves the
            // selection unchanged.
            viewHolder.viewAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    headIconOnClickListener.setContentData(rowData);
                    headIconOnClickListener.onClick(v);
                }
            });
        }

        @Override
        protected void dataSetChanged() {
            // With rows, the list shows and the empty-list layout hides; with none, the reverse.
            if(this.getItemCount()>0)
            {
                addGroupLL.setVisibility(View.GONE);
                groupListView.setVisibility(View.VISIBLE);
            }
            else
            {
                addGroupLL.setVisibility(View.VISIBLE);
                groupListView.setVisibility(View.GONE);
            }

            // The OK button is recomputed from the current selection count after every change.
            UserChooseActivity.this.setOkButtonForSelected(UserChooseActivity.this.getSelectedCount());
        }

        /**
         * 功能：把已选项全部取消（单选时使用）
         */
        private void deSelectedAll()
        {
            // Clears every flag in place; the caller redraws afterwards.
            for (UserEntity ue : this.getListData())
                ue.setSelected(false);
        }

        class LinearViewHolder extends RecyclerView.ViewHolder
        {
            private ViewGroup layoutOfGotochat = null;
            private TextView viewName = null;
            private TextView viewId = null;
            private CheckBox cbSelect = null;
            private ImageView viewAvatar = null;
            private Drawable defaultAvatar = null;

            public LinearViewHolder(View itemLayoutView)
            {
                super(itemLayoutView);
                layoutOfGotochat = (ViewGroup) itemLayoutView.findViewById(R.id.user_choose_list_item_contentLL);
                viewName = (TextView) itemLayoutView.findViewById(R.id.user_choose_list_item_nameView);
                viewId = (TextView) itemLayoutView.findViewById(R.id.user_choose_list_item_idView);
                cbSelect = (CheckBox) itemLayoutView.findViewById(R.id.user_choose_list_item_selectCb);
                viewAvatar = (ImageView)itemLayoutView.findViewById(R.id.user_choose_list_item_imageView);
                // Whatever image the layout gives the avatar view is kept as the fallback drawn
                // before each load.
                defaultAvatar = viewAvatar.getDrawable();
            }
        }
    
        private class ContentOnClickListener implements View.OnClickListener {
            private UserEntity contentData = null;

            public ContentOnClickListener() {
            }

            public void setContentData(UserEntity contentData) {
                this.contentData = contentData;
            }

            @Override
            public void onClick(final View v) {
                if(contentData != null) {

                    // Multi-selection flips this row; single selection clears all flags and sets
                    // this one, so tapping the chosen row again keeps it chosen. Either way
                    // notifyDataSetChanged redraws the check boxes.
                    if (!singleSelection)//group
                    {
                        contentData.setSelected(!contentData.isSelected());
                    }
                    else//single
                    {
                        deSelectedAll();
                        contentData.setSelected(true);
                    }
                    notifyDataSetChanged();
                }
            }
        }


        private class HeadIconOnClickListener implements View.OnClickListener {
            private UserEntity contentData = null;

            public HeadIconOnClickListener() {
            }

            public void setContentData(UserEntity contentData) {
                this.contentData = contentData;
            }

            @Override
            public void onClick(final View v) {
                // Rows without a uid do nothing.
                if (contentData != null && contentData.getUser_uid() != null) {
                    new QueryFriendInfo((Activity) context).execute(false, null, contentData.getUser_uid());
                }
            }
        }

    }
}
