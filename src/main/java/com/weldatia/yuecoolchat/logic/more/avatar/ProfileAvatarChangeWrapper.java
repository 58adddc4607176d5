package com.weldatia.yuecoolchat.logic.more.avatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.selsatec.android.widget.WidgetUtils;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Changing the local user's avatar on the profile screen: the "change avatar" button in the given
 * part of the screen opens the picture picker (a tap on the avatar itself shows it full size); the
 * chosen picture is scaled down, uploaded (file kind "avatar") and then shown and cached.
 * The screen hands its activity results to {@link #onParantActivityResult}.
 */
public class ProfileAvatarChangeWrapper
{
	private static final int REQUEST_CODE_PICK_AVATAR = 996;
	/** Longest side of an uploaded avatar, in pixels. */
	private static final int AVATAR_MAX_SIZE = 640;

	private final Activity activity;
	private final ImageView avatarView;

	public ProfileAvatarChangeWrapper(Activity activity, View parent)
	{
		this.activity = activity;
		this.avatarView = (ImageView) activity.findViewById(R.id.main_more_settings_avatarView);
		View change = parent.findViewById(R.id.user_info_change_avatarBtn);
		if (change != null)
			change.setOnClickListener(v -> {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				activity.startActivityForResult(pick, REQUEST_CODE_PICK_AVATAR);
			});
	}

	public void onParantActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != REQUEST_CODE_PICK_AVATAR || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
			return;
		final RosterElementEntity localUser = MyApplication.getInstance(activity).getIMClientManager().getLocalUserInfo();
		if (localUser == null)
			return;
		final File file = saveScaled(data.getData(), localUser.getUser_uid());
		if (file == null)
		{
			WidgetUtils.showToast(activity, "无法读取该图片", WidgetUtils.ToastType.WARN);
			return;
		}
		MyApplication.getInstance(activity).getBigFileUploadManager().upload("avatar", file.getName(), null, file.getAbsolutePath()
				, null, new Message.SendStatusSecondaryResult()
				{
					@Override
					public void processing()
					{
					}

					@Override
					public void processFaild()
					{
						file.delete();
						WidgetUtils.showToast(activity, "头像上传失败", WidgetUtils.ToastType.WARN);
					}

					@Override
					public void processOk()
					{
						localUser.setUserAvatarFileName(file.getName());
						File cache = AvatarHelper.getUserAvatarCacheFile(activity, localUser.getUser_uid());
						cache.delete();
						file.renameTo(cache);
						if (avatarView != null)
							avatarView.setImageBitmap(AvatarHelper.getUserCachedAvatarBitmap(activity, localUser.getUser_uid(), 120, 120));
						WidgetUtils.showToast(activity, "头像已更新", WidgetUtils.ToastType.OK);
					}
				});
	}

	/** The picked picture as a JPEG no larger than AVATAR_MAX_SIZE, in the avatar folder. */
	private File saveScaled(Uri uri, String uid)
	{
		try
		{
			Bitmap b;
			try (InputStream in = activity.getContentResolver().openInputStream(uri))
			{
				b = BitmapFactory.decodeStream(in);
			}
			if (b == null)
				return null;
			float scale = Math.min(1f, AVATAR_MAX_SIZE / (float) Math.max(b.getWidth(), b.getHeight()));
			if (scale < 1f)
				b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * scale), Math.round(b.getHeight() * scale), true);
			File out = new File(AvatarHelper.getUserAvatarSavedDir(activity), uid + "_" + System.currentTimeMillis() + ".jpg");
			try (OutputStream os = new FileOutputStream(out))
			{
				b.compress(Bitmap.CompressFormat.JPEG, 90, os);
			}
			return out;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
