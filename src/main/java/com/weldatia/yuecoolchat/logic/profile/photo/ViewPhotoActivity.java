/*
 * Shows one profile photo full screen on a black background and, when the caller allows it, offers
 * deletion. The picture URL, file name, manage flag and resource id come from intent extras, and
 * tapping the image closes the screen. The delete button runs deleteBinaryRes in an AsyncTask. A
 * successful reply closes the screen with RESULT_OK, so the photo list reloads. deleteBinaryRes
 * builds a profile_resource_delete request for the local user and posts it through
 * PhotosViewActivity.submit.
 */
package com.weldatia.yuecoolchat.logic.profile.photo;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.selsatec.android.IntentFactory;
import com.selsatec.android.widget.ActivityRoot;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.weldatia.yuecoolchat.MyApplication;

/**
 * Shows one profile photo full screen (from utils.IntentFactory.createViewPhotoActivityIntent:
 * the picture, its file name, "1" when it may be deleted, the owner's uid and its resource id).
 * Deleting it asks the server and closes with RESULT_OK.
 */
public class ViewPhotoActivity extends ActivityRoot
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setOnClickListener(v -> finish());
		root.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Only the file name, the manage flag and the resource id are read from EX_DATA; the image
		// itself comes from EXTRA_IMAGE_DATA_SRC.
		final String fileName = getIntent().getStringExtra(IntentFactory.EXTRA_EX_DATA[0]);
		final String resourceId = getIntent().getStringExtra(IntentFactory.EXTRA_EX_DATA[3]);
		// The button is added only when the flag is exactly "1". A missing extra compares false,
		// so deletion stays hidden.
		if ("1".equals(getIntent().getStringExtra(IntentFactory.EXTRA_EX_DATA[1])))
		{
			Button delete = new Button(this);
			delete.setText("删除");
			delete.setOnClickListener(v -> deletePhoto(resourceId, fileName));
			root.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		}
		setContentView(root);
		Glide.with(this).load(getIntent().getStringExtra(IntentFactory.EXTRA_IMAGE_DATA_SRC)).into(iv);
	}

	private void deletePhoto(final String resourceId, final String fileName)
	{
		new AsyncTask<Void, Void, DataFromServer>()
		{
			@Override
			protected DataFromServer doInBackground(Void... voids)
			{
				return deleteBinaryRes(PhotosViewActivity.RES_TYPE_PHOTO, resourceId, fileName);
			}

			@Override
			protected void onPostExecute(DataFromServer result)
			{
				// On a null reply or success false, the screen stays open and shows a toast. The
				// return value's code is not examined.
				if (result != null && result.isSuccess())
				{
					setResult(Activity.RESULT_OK);
					finish();
				}
				else
					WidgetUtils.showToast(ViewPhotoActivity.this, "删除失败", WidgetUtils.ToastType.WARN);
			}
		}.execute();
	}

	/** Deletes one of the local user's profile voices on the server. */
	public static DataFromServer deleteBinaryRes_pvoice(String resourceId, String fileName)
	{
		// Sends the same request as a photo delete but with res_type 1. It is static, so it needs
		// no instance of this activity.
		return deleteBinaryRes(PhotosViewActivity.RES_TYPE_VOICE, resourceId, fileName);
	}

	private static DataFromServer deleteBinaryRes(int resType, String resourceId, String fileName)
	{
		JsonObject data = new JsonObject();
		// The uid is always the local user's, never the owner uid from the intent, so every delete
		// request names the signed-in user.
		data.addProperty("uid", MyApplication.getInstance2().getIMClientManager().getLocalUserInfo().getUser_uid());
		data.addProperty("res_type", resType);
		data.addProperty("resource_id", resourceId);
		data.addProperty("res_file_name", fileName);
		return PhotosViewActivity.submit("profile_resource_delete", data);
	}
}
