/*
 * Builds the data for a chat's extra-functions grid: each entry pairs the action that
 * createChatFunctionsAction makes for one action id with a fixed label and a selector drawable
 * read from the parent activity's resources. The class stays abstract and only supplies this data
 * list.
 */
package com.weldatia.yuecoolchat.logic.chat_guest;

import android.app.Activity;
import android.widget.FrameLayout;

import com.selsatec.android.widget.SimpleGridView;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_root.impl.AbstractMoreUIWrapper;

import java.util.ArrayList;

/**
 * Action ids are consecutive integers from 1, each defined as the previous one plus one (image 1,
 * photo 2, file 3, short video 4, contact 5, location 6), so inserting an id into the chain shifts
 * every later value.
 */
public abstract class TMoreUIWrapperX extends AbstractMoreUIWrapper
{
    /** 图像功能Action */
	public final static int MORE_ACTION_ID_IMAGE = 1;
	/** 拍摄功能Action */
	public final static int MORE_ACTION_ID_PHOTO = MORE_ACTION_ID_IMAGE + 1;
	/** 发送文件功能Action */
	public final static int MORE_ACTION_ID_FILE = MORE_ACTION_ID_PHOTO + 1;
	/** 发送小视频功能Action */
	public final static int MORE_ACTION_ID_SHORTVIDEO = MORE_ACTION_ID_FILE + 1;
	/** 发送名片功能Action */
	public final static int MORE_ACTION_ID_CONTACT = MORE_ACTION_ID_SHORTVIDEO + 1;
	/** 发送位置功能Action */
	public final static int MORE_ACTION_ID_LOCATION = MORE_ACTION_ID_CONTACT + 1;

	public TMoreUIWrapperX(Activity parentActivity, FrameLayout contentLayout)  {
        // The base wrapper receives the activity and layout; the parentActivity used below is
        // inherited from it.
        super(parentActivity, contentLayout);
    }

    @Override
    protected ArrayList<SimpleGridView.DefaultElementDTO> createChatFunctionsData()  {
        // Entries appear in the grid in the order they are added here: album, shoot, large file,
        // contact card, location.
        ArrayList<SimpleGridView.DefaultElementDTO> data = new ArrayList<>();

        // the 1st:图像功能
        data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_IMAGE),
                "相册", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_image_selector)));
        //the 2nd:拍摄功能
        data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_PHOTO),
                "拍摄", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_photo_selector)));
        // the 3rd：发送文件功能
        data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_FILE),
                "大文件", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_file_selector)));

        // the 4th：发送名片功能
        data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_CONTACT),
                "名片", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_contact_selector)));
        //the 5th:位置
		data.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_LOCATION),
				"位置", parentActivity.getResources().getDrawable(R.mipmap.chat_plus_func_location_selector)));

        return data;
    }

}
