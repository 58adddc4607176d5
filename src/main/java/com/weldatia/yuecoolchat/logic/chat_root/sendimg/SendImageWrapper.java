package com.weldatia.yuecoolchat.logic.chat_root.sendimg;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.selsatec.android.UriToFileHelper;
import com.selsatec.android.widget.WidgetUtils;
import com.weldatia.yuecoolchat.utils.IntentFactory;

import java.io.File;

/**
 * Picks a picture to send, from the gallery (doChoosePhoto, result 1002) or the camera
 * (doTakePhoto, result 1001); the chat screen hands the results to onParantActivityResult, which
 * opens the picture in the preview-and-send editor for this chat.
 */
public class SendImageWrapper
{
	private static final String TAG = SendImageWrapper.class.getSimpleName();
	private static final int REQUEST_CODE_TAKE_PHOTO = 1001;
	private static final int REQUEST_CODE_CHOOSE_PHOTO = 1002;

	private final Activity parentActivity;
	private final String toId;
	private final String chatType;
	/** Where the camera writes the picture being taken. */
	private Uri photoUri = null;

	/**
	 * @param layoutChattingRoot the chat screen's root view
	 * @param toId the friend uid or group id
	 * @param chatType Const.CHAT_TYPE_FREIDN$CHAT, CHAT_TYPE_GUEST$CHAT or CHAT_TYPE_GROUP$CHAT
	 */
	public SendImageWrapper(Activity parentActivity, View layoutChattingRoot, String toId, String chatType)
	{
		this.parentActivity = parentActivity;
		this.toId = toId;
		this.chatType = chatType;
	}

	public void doChoosePhoto()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		parentActivity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
	}

	public void doTakePhoto()
	{
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "chat_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		photoUri = parentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		try
		{
			parentActivity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
		}
		catch (Exception e)
		{
			Log.w(TAG, "No camera", e);
			WidgetUtils.showToast(parentActivity, "无法打开相机！", WidgetUtils.ToastType.WARN);
		}
	}

	/** Handles the results of doChoosePhoto and doTakePhoto. */
	public void onParantActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode != Activity.RESULT_OK)
			return;
		Uri uri = requestCode == REQUEST_CODE_TAKE_PHOTO ? photoUri
				: requestCode == REQUEST_CODE_CHOOSE_PHOTO && data != null ? data.getData() : null;
		File file = uri == null ? null : UriToFileHelper.uri2File(parentActivity, uri);
		if (file == null || !file.exists())
		{
			WidgetUtils.showToast(parentActivity, "没有选中有效的图片！", WidgetUtils.ToastType.WARN);
			return;
		}
		parentActivity.startActivity(IntentFactory.createPreviewAndSendActivityIntent(parentActivity
				, 0, file.getAbsolutePath(), toId, chatType));
	}
}
