/*
 * Shows the logged-in user's group chats as a list, or a "create group" panel when there are none.
 * queryData wraps the groups provider's list in a successful DataFromServer, and refreshToView
 * binds that ArrayListObservable to the adapter. It also attaches an observer, so later changes to
 * the list refresh the rows. A broadcast receiver clears one group's cached avatar in the
 * adapter's bitmap loader, so the image is fetched again the next time that row is bound. Tapping
 * a row opens that group's chat, and the title-bar button, shown only when config and user level
 * allow it, starts group creation.
 */
package com.weldatia.yuecoolchat.logic.sns_group;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_group.impl.GroupsProvider;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.BroadcastToolKits;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;
import com.weldatia.yuecoolchat.utils.ToolKits;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 群聊列表界面。
 * 
 */
public class GroupsActivity extends DataLoadableActivity   {
	private final static String TAG = GroupsActivity.class.getSimpleName();
	
	/**
	 * Request code passed to startActivityForResult for group creation and matched again in
	 * onActivityResult.
	 */
	public final static int REQUEST_CODE_FOR_CREATE_GROUP = 1;
	
	/** 当下还没有群时的“去创建群” */
	private ViewGroup addGroupLL = null;
	/**
	 * Not a separate layout button: initViews points it at the title bar's right button, which
	 * shares one click listener with addGroupLL.
	 */
	private Button btnCreateGoup = null;

	/** 该ListView中的数据当前使用的是静态数据的（即不是异步从服务器取回来后展示的） */
	private ArrayListObservable<GroupEntity> staticListData = null;
	
	/** 用于接收群成员增/减动作后头像要重度的广播 */
	private BroadcastReceiver resetGroupAvatarCacheBR = null;
	
	// 建立数据源绑定
	private Observer listDatasObserver = null;
	
	/** 群列表的ListView */
	private ListView groupListView;
	private GroupsListAdapter groupListAdapter;
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// 重新加载群列表数据并刷新列表
		this.queryData();
		// Goes through the overridden notifyDataSetChanged, which also switches between the list
		// and the empty-state panel.
		this.groupListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The observer exists only if refreshToView has run, so the null check avoids removing an
	 * observer that was never added.
	 */
	@Override
	protected void onDestroy()
	{
		// 退出时删除数据源变更观察者
		if(this.listDatasObserver != null)
			this.staticListData.removeObserver(this.listDatasObserver);
		
		// 取消注册广播接收器 
		BroadcastToolKits.resetGroupAvatarCache_UNREGISTER(this, resetGroupAvatarCacheBR);

		super.onDestroy();
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		super.customeTitleBarResId = R.id.groupchat_groups_list_view_titleBar;
		setContentView(R.layout.groupchat_groups_list);

		getCustomeTitleBar().setLeftBackButtonVisible(true);
		getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
		getCustomeTitleBar().getRightGeneralButton().setText("");
		getCustomeTitleBar().getRightGeneralButton().setBackgroundResource(R.mipmap.icon_add_group);
		// Icon size is given in dp and converted to pixels for the screen density, so it looks the
		// same size on different screens.
		WidgetUtils.setWidth(getCustomeTitleBar().getRightGeneralButton(), ToolKits.dip2px(this, 20.5f));
		WidgetUtils.setHeight(getCustomeTitleBar().getRightGeneralButton(), ToolKits.dip2px(this, 18.5f));

		// FindViewById等要放在此方法中
		addGroupLL = (ViewGroup) findViewById(R.id.groupchat_groups_list_view_addGroupLL);
		// 创建群按钮
		this.btnCreateGoup = getCustomeTitleBar().getRightGeneralButton();
		
		this.groupListView = (ListView) this.findViewById(R.id.groupchat_groups_list_listView);
		// 准备数据源
		if(staticListData == null)
		{
			staticListData = new ArrayListObservable<GroupEntity>();
		}
		// 实例化用于显示用的数据适配器并设置到ListView控件上
		this.groupListAdapter = new GroupsListAdapter(this);
		this.groupListView.setAdapter(this.groupListAdapter);
		
		// 给activity添加注册动态广播
		this.initBroadCastReciever();

		this.setTitle("群聊");
		//--activity退出时不强制返回首界面
		this.goHomeOnBackPressed = false;

		// 获取用户信息
		UserBase userinfo= MyApplication.getInstance(this).getIMClientManager().getUserBase();
		// 获取配置信息
		AppConfigBean appConfigBean=MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();

		// Hidden unless a config exists and its createGroup flag is exactly 1. Even then it is
		// hidden when the user has a level whose createGroup is "0". For example, config 1 with
		// level "0" hides it, and config 1 with no level shows it.
		if(appConfigBean == null || appConfigBean.getCreateGroup() != 1){
			// 隐藏添加按钮
			getCustomeTitleBar().getRightGeneralButton().setVisibility(View.GONE);
		}else{
			if(userinfo.getUserLevel() != null && userinfo.getUserLevel().getCreateGroup().equals("0")){
				getCustomeTitleBar().getRightGeneralButton().setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initListeners()
	{
		// One listener serves both the title-bar button and the empty-state panel, so both lead to
		// the same create-group screen.
		View.OnClickListener ocl = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent creatingGroupIntent = IntentFactory.createGroupMemberActivityIntent(GroupsActivity.this, 
						0, null, true);
				// The result comes back to onActivityResult under REQUEST_CODE_FOR_CREATE_GROUP.
				startActivityForResult(creatingGroupIntent, REQUEST_CODE_FOR_CREATE_GROUP);	// 建群
			}
		};
		
		this.btnCreateGoup.setOnClickListener(ocl);
		// “去创建群”按钮
		this.addGroupLL.setOnClickListener(ocl);
	}
	
	/**
	 * The receiver is kept in a field so onDestroy can unregister the same instance.
	 */
	protected void initBroadCastReciever()
	{
		// 用于接收群成员增/减动作后头像要重度的广播
		this.resetGroupAvatarCacheBR = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent)
			{
				String gid = intent.getStringExtra("gid");
				// 可以变更ListView中的对应对应群列表项中的头像了
				Log.i(TAG, "【群聊列表界面-收到重置群"+gid+"头像缓存的广播！】");
				// Only clears the cached avatar; the new image appears when getView next binds
				// that group's row and asks the loader again.
				groupListAdapter.clearGroupAvatarCache(gid);
			}
		};
		// 注册一个群头像变更广播的接收器
		BroadcastToolKits.resetGroupAvatarCache_REGISTER(this, this.resetGroupAvatarCacheBR);
	}
	
	/**
	 * No network call is made here: the provider's list is returned directly and success is always
	 * set to true.
	 */
	@Override
	protected DataFromServer queryData(String... params)
	{
		DataFromServer d = new DataFromServer();
		d.setSuccess(true);
		d.setReturnValue(MyApplication.getInstance(this).getIMClientManager().getGroupsProvider().getGroupsListData(this, false));
		return d;
	}

	/** 从服务器端查询数据成功后的数据刷新到UI的回调方法（运行于UI主线程中） */
	@Override
	protected void refreshToView(Object dataFromServer)
	{
		// 准数据源
		this.staticListData = (ArrayListObservable<GroupEntity>)dataFromServer;
		//-----建立数据源绑定
		// 准备观察者
		listDatasObserver = new Observer()
		{
			// 被观察者数据变更后的回调方法
			@Override
			public void update(Observable o, Object arg)
			{
				// 仅仅联动adpater更新即可（无需联动重新创建界面整个数据集）
				groupListAdapter.notifyDataSetChanged();
			}
		};
		// The observer only calls notifyDataSetChanged, so later changes made to this same list
		// object show up without running the query again.
		this.staticListData.addObserver(this.listDatasObserver);
		// 设置listView使用“静态数据”
		this.groupListAdapter.setListData(this.staticListData.getDataList());
		// 触发listView更新视图（注意：正常来说，这一步是自动触发的，无需代码中手动设置，但本例中，因存在异步线程来设置数据，则必须手动触发本行代码哦）
		this.groupListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_FOR_CREATE_GROUP:
				if(resultCode== Activity.RESULT_OK) {
					// Only redraws from the shared list; the new group appears only if it has
					// already been added to that observable list.
					groupListAdapter.notifyDataSetChanged();
				}
				break;
			default:
				Log.d(TAG, "!!! onActivityResult-> requestCode=" + requestCode);
				break;
		}
	}

	class ViewHolder {
	}

	/** 群列表的adapter封装 */
	private class GroupsListAdapter extends AListAdapter2<GroupEntity> {
		// 异步下载头像(.setZoomWidth|setZoomHeight未使用)
		private AsyncBitmapLoader asyncLoader= null;

		/**
		 * The loader caches under the avatar directory; the trailing slash is needed so file names
		 * are appended as children of that directory.
		 */
		public GroupsListAdapter(Activity context) {
			super(context, R.layout.groupchat_groups_list_item);
			
			this.asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context)+"/");
		}

		// 因数据源不是本对象私有的，所以只返回引用了事
		@Override
		protected ArrayList<GroupEntity> createListData() {
			// Returns the activity's list object itself, so changes made through staticListData
			// are what the adapter sees.
			return staticListData.getDataList();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean needInit = convertView == null;
			// 拿到当前行的数据
			final GroupEntity dto = this.listData.get(position);

			View view;
			if(needInit) {
				view = layoutInflater.inflate(itemResId, null);
			}
			else {
				view = convertView;
			}

			// 获取整行的显示容器
			ViewGroup rootLL = (ViewGroup)view.findViewById(R.id.groupchat_groups_list_item_contentLL);
			TextView vName = (TextView)view.findViewById(R.id.groupchat_groups_list_item_nameView);
			TextView vMemberCount = (TextView)view.findViewById(R.id.groupchat_groups_list_item_membernumView);
			ImageView vLogo = (ImageView) view.findViewById(R.id.groupchat_groups_list_item_imageView);
			ImageView vIsOwner = (ImageView) view.findViewById(R.id.groupchat_groups_list_item_ownerView);
			TextView vGroupCreateTime = (TextView)view.findViewById(R.id.groupchat_groups_list_item_createTimeView);
			ImageView vSilent = (ImageView) view.findViewById(R.id.groupchat_groups_list_item_silentIconView);

			if(needInit)
			{
				ContentOnClickListener coc = new ContentOnClickListener();
				rootLL.setOnClickListener(coc);
				rootLL.setTag(coc);
			}
			
			//--内容数据设置
			// 群名称
			vName.setText(dto.getG_name());
			// A member count of 12 is shown as "(12人)".
			vMemberCount.setText("(" + dto.getG_member_count() + "人)");
			// 当前登录为当前群组合拥有者，显示OWNER标签
			vIsOwner.setVisibility(GroupsProvider.isGroupOwner(dto.getG_owner_user_uid())?View.VISIBLE:View.INVISIBLE);
			vGroupCreateTime.setText("创建于："+dto.getCreate_time());
			// 群消息提示音关闭时显示静音图标
			vSilent.setVisibility(PreferencesToolkits.isGroupMsgToneOpen(GroupsActivity.this, dto.getG_id())?View.GONE:View.VISIBLE);
			
			// 显示头像（注意：下载好后，是会重新显示的）
			if (dto.getG_id()!=null) {
				// 开启下载和显示图片（没有加载到过将自动开启线程下载，否则直接显示出来）
				Bitmap ava= asyncLoader.loadBitmap(vLogo, getGroupAvatarDownloadURL(GroupsActivity.this,
								dto.getG_id()), null, new AsyncBitmapLoader.ImageCallBack() {
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								((ImageView) imageView).setImageBitmap(bitmap);
							}
						}, null, 80, 80, false);
				// Only an already cached bitmap goes through Glide with rounded corners of radius
				// 4. The download callback above sets the bitmap without rounding.
				if (ava!=null) {
					GlideUtil.displayRound(context,ava,vLogo,4,false);
				}
			}

			//-----内容的部分点击事件响应
			ContentOnClickListener coc = (ContentOnClickListener)rootLL.getTag();
			coc.setContentData(dto);

			return view;
		}

		/* 
		 * 覆写此方法以便控制群列表页面的显示情况。
		 * 效果为：当没有群时，显示“去创建群”图标，否则，显示群列表。
		 */
		@Override
		public void notifyDataSetChanged()
		{
			// Also decides the visible panel: a list of size 0 shows addGroupLL and hides the
			// ListView, and any larger size does the reverse.
			super.notifyDataSetChanged();

			// 根据群数据设置相应的字窗体的显示样式
			if(this.getListData().size() > 0)
			{
				addGroupLL.setVisibility(View.GONE);
				groupListView.setVisibility(View.VISIBLE);
			}
			else
			{
				addGroupLL.setVisibility(View.VISIBLE);
				groupListView.setVisibility(View.GONE);
			}
		}

		/**
		 * 清除群头像的加载缓存：这个要在群成任何变动并成功保存记录到数据库后调用，
		 * 以便唤醒此界面的群头像重新加载并显示！
		 * 
		 * @param gid 要清除缓存的群gid
		 */
		public void clearGroupAvatarCache(String gid)
		{
			// The cache key is the same URL that getView builds with getGroupAvatarDownloadURL,
			// which is what makes the clear hit the right entry.
			String gAvatarFileURL = getGroupAvatarDownloadURL(GroupsActivity.this, gid);
			// 显示前先清掉缓存，以便下面显示时会冲服务器下载最新的头像
			this.asyncLoader.clearCache(gAvatarFileURL);
		}

		/**
		 * 内容上的点击事件监听器.
		 */
		private class ContentOnClickListener implements View.OnClickListener {
			// 要跟着点击事件走的数据
			private GroupEntity contentData = null;

			public void setContentData(GroupEntity contentData) {
				this.contentData = contentData;
			}

			@Override
			public void onClick(View v) {

				// contentData is null until setContentData has been called from getView, so a
				// click before binding does nothing.
				if (this.contentData != null) {
					startActivity(IntentFactory.createGroupChatIntent(GroupsActivity.this, this.contentData.getG_id(),
							this.contentData.getG_name()));
				}
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false tells Android not to show an options menu for this activity.
		return false;
	}

	/**
	 * Builds the avatar URL from the rest_host string resource plus the local user's uid, with the
	 * file name set to gid + ".jpg". For example, gid "123" gives file_name=123.jpg. It returns
	 * null when there is no local user info.
	 */
	public static String getGroupAvatarDownloadURL(Context context, String gid)
	{
		String url = null;
		if (MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo()!=null)
			url = context.getString(R.string.rest_host) + "BinaryDownloader?action=gavartar_d"
					+"&user_uid="+ MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid()
					+"&file_name="+gid+".jpg";

		return url;
	}
}
