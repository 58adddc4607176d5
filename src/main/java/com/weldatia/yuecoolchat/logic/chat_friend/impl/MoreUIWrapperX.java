/*
 * Builds the entries shown in the friend chat "more" panel, each pairing an action from
 * createChatFunctionsAction (called with one of the MORE_ACTION_ID constants) with a label and a
 * drawable. createChatFunctionsData first assembles the full list, where voice, video, location
 * and red packet entries depend on the app config and the user level. It then rereads the type
 * from the "typeOfConsultation" preference, and types 1 to 3 replace the whole list with a short
 * fixed one. The type passed to the constructor is therefore overwritten on each build.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.impl;

import android.app.Activity;
import android.widget.FrameLayout;

import com.selsatec.android.widget.SimpleGridView;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_root.impl.AbstractMoreUIWrapper;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * 好友聊天界面点击“更多”区域显示的各功能项目UI的实现类。
 * */
public abstract class MoreUIWrapperX extends AbstractMoreUIWrapper {

	/**
	 * Identifiers handed to createChatFunctionsAction so each entry gets its own action;
	 * MORE_ACTION_ID_GIFT is the one used for the red packet entry.
	 */
	public final static int MORE_ACTION_ID_IMAGE = 1;
	public final static int MORE_ACTION_ID_PHOTO = 2;
	public final static int MORE_ACTION_ID_REALTIME_VOICE_CHAT = 3;
	public final static int MORE_ACTION_ID_REALTIME_VIDEO_CHAT = 4;
	public final static int MORE_ACTION_ID_GIFT = 5;
	public final static int MORE_ACTION_ID_FILE = 6;
	public final static int MORE_ACTION_ID_SHORTVIDEO = 7;
	public final static int MORE_ACTION_ID_CONTACT = 8;
	public final static int MORE_ACTION_ID_LOCATION = 9;
	public final static int MORE_ACTION_ID_TRANSFER = 10;
	public final static int MORE_ACTION_ID_COLLECTION = 11;


	/**
	 * Private and overwritten from preferences at the start of every build, so the constructor
	 * value only holds until the first call to createChatFunctionsData.
	 */
	private int type;


	public MoreUIWrapperX(Activity _parentAcitivty, FrameLayout _moreLayoutRoot,int type) {
		super(_parentAcitivty, _moreLayoutRoot);
		this.type=type;
	}

	@Override
	protected ArrayList<SimpleGridView.DefaultElementDTO> createChatFunctionsData() {

		// May be null; then every config-gated entry (voice, video, location, red packet) is left
		// out, while the ungated ones are still added.
		AppConfigBean appConfigBean = MyApplication.getInstance(getContext()).getIMClientManager().getAppConfigBean();
		ArrayList<SimpleGridView.DefaultElementDTO> data = new ArrayList<SimpleGridView.DefaultElementDTO>();
		// A missing preference yields 0, which keeps the full list built below.
		type = SharedPreferencesUtils.getInt(getContext(),"typeOfConsultation",0);
		// 功能项目时显示的具体图片
		data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_IMAGE), "相册", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_image_selector)));

		data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_PHOTO), "拍摄", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_photo_selector)));
		// Only the value 1 enables the entry; any other value leaves it out.
		if(appConfigBean != null && appConfigBean.getVoiceCall() == 1)//1:表示开启   0:表示关闭
		    data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_REALTIME_VOICE_CHAT), "语音聊天", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_audio_selector)));

		if(appConfigBean != null && appConfigBean.getVideoCall() == 1)//1:表示开启   0:表示关闭
		    data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_REALTIME_VIDEO_CHAT), "视频聊天", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_video_selector)));

        data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_FILE), "大文件", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_file_selector)));

		data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_SHORTVIDEO), "短视频", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_shortvideo_selector)));
        data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_CONTACT), "名片", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_contact_selector)));
        if(appConfigBean != null && appConfigBean.getLocationServices() == 1)//1:表示开启   0:表示关闭
            data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_LOCATION), "位置", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_location_selector)));

        UserBase userBase = MyApplication.getInstance(getContext()).getIMClientManager().getUserBase();
        // The red packet entry needs all three: the config flag equal to 1, a non-null user level,
        // and that level's sendRedpacket equal to the string "1".
        if(appConfigBean != null && userBase.getUserLevel() != null && appConfigBean.getIsOpenRedpacket() == 1 && userBase.getUserLevel() != null && userBase.getUserLevel().getSendRedpacket().equals("1")) {//1:表示开启   0:表示关闭
            data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_GIFT), "红包", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_redpacket_selector)));
        }
		// Transfer and collection are added whatever the config says, so the full list always ends
		// with these two entries.
		data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_TRANSFER), "转账", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_transfer_selector)));


        data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_COLLECTION), "我的收藏", parentActivity.getResources().getDrawable(R.drawable.collection)));


		// Types 1 to 3 throw away everything built above, config checks included: type 2 gives
		// album and voice chat, and type 3 adds video chat as well, even when getVoiceCall or
		// getVideoCall is not 1. For example, type 1 leaves a single album entry. Any other type
		// keeps the full list.
		if (type==1){
			data.clear();
			data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_IMAGE), "相册", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_image_selector)));
		}else if (type==2){
			data.clear();
			data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_IMAGE), "相册", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_image_selector)));
			data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_REALTIME_VOICE_CHAT), "语音聊天", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_audio_selector)));

		}else if (type==3){
			data.clear();
			data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_IMAGE), "相册", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_image_selector)));
			data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_REALTIME_VOICE_CHAT), "语音聊天", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_audio_selector)));

			data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_REALTIME_VIDEO_CHAT), "视频聊天", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_video_selector)));


		}

		return data;
	}

}
