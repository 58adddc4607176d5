/*
 * Shows one file from a file message and lets the user fetch or open it. onCreate reads the name,
 * folder, MD5, size and a may-download flag from the intent, builds the screen in code and calls
 * refresh. refresh picks one of three states from whether the file exists in that folder. A
 * download's observer writes progress into the status line and calls refresh again when the
 * download ends, so the button switches to opening once the file has arrived.
 */
package com.weldatia.yuecoolchat.logic.chat_root.sendfile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.utils.IntentFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows a file of a file message: its name and size, and a button that fetches it (when it is
 * not on the device yet and may be fetched) or opens it.
 */
public class BigFileViewerActivity extends AppCompatActivity
{
	private String fileName;
	private String fileDir;
	private String fileMd5;
	private boolean canDownload;
	private TextView statusView;
	private Button actionButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The list's order is fixed: name, folder, MD5, length as Long, then the may-download flag
		// as Boolean.
		ArrayList intentData = IntentFactory.parseBigFileViewerIntent(getIntent());
		fileName = (String) intentData.get(0);
		fileDir = (String) intentData.get(1);
		fileMd5 = (String) intentData.get(2);
		long fileLength = (Long) intentData.get(3);
		canDownload = (Boolean) intentData.get(4);
		setTitle(fileName);

		float dp = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding((int) (24 * dp), (int) (48 * dp), (int) (24 * dp), 0);
		ImageView icon = new ImageView(this);
		icon.setImageResource(SendFileHelper.getFileIconDrawableId(fileName));
		root.addView(icon, new LinearLayout.LayoutParams((int) (64 * dp), (int) (64 * dp)));
		TextView nameView = new TextView(this);
		nameView.setText(fileName);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		nameView.setGravity(Gravity.CENTER);
		root.addView(nameView);
		TextView sizeView = new TextView(this);
		sizeView.setText(CommonUtils.getConvenientFileSize(fileLength, 2));
		root.addView(sizeView);
		statusView = new TextView(this);
		statusView.setPadding(0, (int) (16 * dp), 0, (int) (16 * dp));
		root.addView(statusView);
		actionButton = new Button(this);
		root.addView(actionButton);
		setContentView(root);
		refresh();
	}

	private File localFile()
	{
		return new File(fileDir, fileName);
	}

	private void refresh()
	{
		// Existence is checked afresh on each call, so a file fetched or removed elsewhere shows
		// the next time refresh runs.
		if (localFile().exists())
		{
			statusView.setText("文件已在本机");
			actionButton.setText("打开文件");
			actionButton.setEnabled(true);
			actionButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openFile();
				}
			});
		}
		else if (canDownload)
		{
			statusView.setText("文件尚未下载");
			actionButton.setText("下载文件");
			actionButton.setEnabled(true);
			actionButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					download();
				}
			});
		}
		else
		{
			// The file is neither on the device nor fetchable, so the button stays disabled and
			// gets no listener.
			statusView.setText("本机已没有此文件");
			actionButton.setText("打开文件");
			actionButton.setEnabled(false);
		}
	}

	private void download()
	{
		// The button is disabled so a second tap cannot start another download of the same file.
		actionButton.setEnabled(false);
		statusView.setText("下载中 0%");
		MyApplication.getInstance(this).getBigFileDownloadManager().download("file", fileName, fileMd5, fileDir, new Observer()
		{
			@Override
			public void update(Observable o, Object arg)
			{
				// The observer can fire after the screen closes; if so, it changes nothing.
				if (isFinishing())
					return;
				if (arg instanceof Integer)
					statusView.setText("下载中 " + arg + "%");
				else
				{
					// Any non-Integer value ends the download. Null means it failed; for anything
					// else, refresh checks the folder.
					if (arg == null)
						WidgetUtils.showToast(BigFileViewerActivity.this, "文件下载失败，请稍后再试！", WidgetUtils.ToastType.WARN);
					refresh();
				}
			}
		});
	}

	private void openFile()
	{
		int dot = fileName.lastIndexOf('.');
		String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		try
		{
			// The file is shared as a content URI through the FileProvider whose authority is the
			// package name plus ".provider". The read grant lets the viewing app open that URI.
			startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider", localFile()), mime == null ? "*/*" : mime)
					.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
		}
		catch (ActivityNotFoundException | SecurityException | IllegalArgumentException e)
		{
			WidgetUtils.showWithDialog(this, "打开文件", "没有能打开此文件的应用，文件位于：" + localFile().getAbsolutePath());
		}
		catch (RuntimeException e)
		{
			// Any other refusal still tells where the file lies.
			WidgetUtils.showWithDialog(this, "打开文件", "文件位于：" + localFile().getAbsolutePath());
		}
	}
}
