/*
 * Builds the icon grid entries for the group chat's "more" panel, one entry per action ID, each
 * wired through createChatFunctionsAction and given a caption and a selector drawable. Entries
 * appear in the order they are added. When isForBBS() is true, only the album and camera entries
 * remain. Otherwise the file, short video, contact card and collection entries are added too,
 * while group video, location and red packet are switched on by the app config and, for red
 * packets, also by the user's level.
 */
package com.weldatia.yuecoolchat.logic.chat_group.impl;

import android.app.Activity;
import android.widget.FrameLayout;

import com.selsatec.android.widget.SimpleGridView;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_root.impl.AbstractMoreUIWrapper;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;

import java.util.ArrayList;

/**
 * 群聊界面中，“更多”（功能）部分的交互处理封装类。在底部“...”按钮功能的组件介入并显示时，
 * 主要用为其提供大部分业务的实现代码封装。
 */
public abstract class GroupChattingMoreUIWrapperX extends AbstractMoreUIWrapper {

	// 群视频会议
	public static final int MORE_ACTION_ID_REALTIME_VIDEO_CHAT = 8;
	// 红包
	public static final int MORE_ACTION_ID_GIFT = 7;
	// 选择位置
	public static final int MORE_ACTION_ID_LOCATION = 6;
	// 名片
	public static final int MORE_ACTION_ID_CONTACT = 5;
	// 短视频
	public static final int MORE_ACTION_ID_SHORTVIDEO = 4;
	// 文件
	public static final int MORE_ACTION_ID_FILE = 3;
	// 相册
	public static final int MORE_ACTION_ID_IMAGE = 1;
	// 照片
	public static final int MORE_ACTION_ID_PHOTO = 2;

	// 我的收藏
	public static final int MORE_ACTION_COLLECTION = 9;

	/**
	 * Only forwards both arguments to the base wrapper; no grid data is built here.
	 */
	public GroupChattingMoreUIWrapperX(Activity parentActivity, FrameLayout containerView) {
		super(parentActivity, containerView);
	}

	/**
	 * 绘制聊天界面中的“更多”功能数据.
	 */
	@Override
	protected ArrayList<SimpleGridView.DefaultElementDTO> createChatFunctionsData() {

		// The config may be null; every config-gated entry below checks for that and is then left
		// out rather than failing.
		AppConfigBean appConfigBeans = MyApplication.getInstance(getContext()).getIMClientManager().getAppConfigBean();
		ArrayList<SimpleGridView.DefaultElementDTO> chatFuncsData = new ArrayList<>();

		/** 【图片】 */
		chatFuncsData.add(new SimpleGridView.DefaultElementDTO(
				createChatFunctionsAction(parentActivity, MORE_ACTION_ID_IMAGE)
				, "相册"
				, parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_image_selector)));
		/** 【拍摄】 */
		chatFuncsData.add(new SimpleGridView.DefaultElementDTO(
				createChatFunctionsAction(parentActivity, MORE_ACTION_ID_PHOTO)
				, "拍摄"
				, parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_photo_selector)));

		// With isForBBS() false the list holds at least 6 entries (album, camera, file, short
		// video, contact, collection) and at most 9 once group video, location and red packet are
		// all enabled; with it true there are exactly 2.
		if(!isForBBS())
		{
			/** 【文件】 */
			chatFuncsData.add(new SimpleGridView.DefaultElementDTO(
					createChatFunctionsAction(parentActivity, MORE_ACTION_ID_FILE)
					, "大文件"
					, parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_file_selector)));
			/** 【短视频】 */
			chatFuncsData.add(new SimpleGridView.DefaultElementDTO(
					createChatFunctionsAction(parentActivity, MORE_ACTION_ID_SHORTVIDEO)
					, "短视频"
					, parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_shortvideo_selector)));
			/** 【多人视频】 */
			if (null != appConfigBeans) {
				// Only the exact value 1 enables group video; 0 or any other value hides the
				// entry.
				if (appConfigBeans.getGroupVideo() == 1) {
					chatFuncsData.add(new SimpleGridView.DefaultElementDTO(
							createChatFunctionsAction(parentActivity, MORE_ACTION_ID_REALTIME_VIDEO_CHAT)
							, "多人会议"
							, parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_video_selector)));
				}
			}

			/** 【名片】 */
			chatFuncsData.add(new SimpleGridView.DefaultElementDTO(
					createChatFunctionsAction(parentActivity, MORE_ACTION_ID_CONTACT)
					, "名片"
					, parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_contact_selector)));

			/** 【位置】 */
			//1：开启 0：关闭
			if (null != appConfigBeans) {
				if (appConfigBeans.getLocationServices() == 1) {
					chatFuncsData.add(new SimpleGridView.DefaultElementDTO(
							createChatFunctionsAction(parentActivity, MORE_ACTION_ID_LOCATION)
							, "位置"
							, parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_location_selector)));
				}
			}
			/** 【红包】 */

			UserBase userBase = MyApplication.getInstance(getContext()).getIMClientManager().getUserBase();
			// Red packets need the config present, its switch at 1, a non-null user level and that
			// level's sendRedpacket string equal to "1"; failing any of these simply hides the
			// entry.
			if (appConfigBeans != null && userBase.getUserLevel() != null) {
				if (appConfigBeans.getIsOpenRedpacket() == 1
						&& userBase.getUserLevel() != null
						&& userBase.getUserLevel().getSendRedpacket().equals("1")) {
					chatFuncsData.add(new SimpleGridView.DefaultElementDTO(
							createChatFunctionsAction(parentActivity, MORE_ACTION_ID_GIFT)
							, "红包"
							, parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_redpacket_selector)));
				}
			}

			// Added for every non-BBS chat after all the optional entries, so collection is always
			// the last item in that case, and its icon comes from R.drawable rather than R.mipmap.
			chatFuncsData.add(new SimpleGridView.DefaultElementDTO(
					createChatFunctionsAction(parentActivity, MORE_ACTION_COLLECTION)
					, "我的收藏"
					, parentActivity.getResources().getDrawable(R.drawable.collection)));
		}
		return chatFuncsData;
	}
	
	/**
	 * Hook for subclasses: the base answer false keeps the full menu, while an override returning
	 * true trims the panel to the album and camera entries.
	 */
	protected boolean isForBBS()
	{
		return false;
	}

}
