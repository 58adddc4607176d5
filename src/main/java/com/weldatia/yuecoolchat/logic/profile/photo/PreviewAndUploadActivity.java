/*
 * Adds an upload button over the inherited image screen, which shows the picture at the
 * EXTRA_IMAGE_DATA_SRC path. A click hands that file to the application's big-file upload manager
 * as kind profile_photo, under its own file name. On success the screen closes with RESULT_OK so
 * the photo list reloads. On failure it re-enables the button and shows a warning.
 */
package com.weldatia.yuecoolchat.logic.profile.photo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.selsatec.android.IntentFactory;
import com.selsatec.android.widget.ImageViewActivity;
import com.selsatec.android.widget.WidgetUtils;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;

import java.io.File;

/**
 * Shows a picked picture before it becomes a profile photo; "上传" uploads it (file kind
 * profile_photo) and closes with RESULT_OK.
 */
public class PreviewAndUploadActivity extends ImageViewActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final String path = getIntent().getStringExtra(IntentFactory.EXTRA_IMAGE_DATA_SRC);
		final Button upload = new Button(this);
		upload.setText("上传");
		addContentView(upload, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
				, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		upload.setOnClickListener(v -> {
			// The button stays disabled until the upload ends, so repeated taps cannot start a
			// second upload of the same file.
			upload.setEnabled(false);
			MyApplication.getInstance(this).getBigFileUploadManager().upload("profile_photo", new File(path).getName()
					, null, path, null, new Message.SendStatusSecondaryResult()
					{
						@Override
						public void processing()
						{
						}

						@Override
						public void processFaild()
						{
							upload.setEnabled(true);
							WidgetUtils.showToast(PreviewAndUploadActivity.this, "上传失败", WidgetUtils.ToastType.WARN);
						}

						@Override
						public void processOk()
						{
							setResult(Activity.RESULT_OK);
							finish();
						}
					});
		});
	}
}
