/*
 * Checks the file at the given path, asks the user, hashes the file off the main thread, then
 * hands off to the static doSendLogic, which can also be called directly with an MD5 already
 * known. The constructor's values are read later from the dialog callback and the background task,
 * after doSend has returned. The same fingerprint links the message stored in the chat to the
 * message later sent over the network. The context must be an Activity, because the send step
 * casts it to one.
 */
package com.weldatia.yuecoolchat.logic.chat_root.sendfile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.weldatia.yuecoolchat.Const;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.ChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GMessageHelper;
import com.weldatia.yuecoolchat.logic.chat_guest.utils.TChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_guest.utils.TMessageHelper;
import com.weldatia.yuecoolchat.logic.chat_root.meta.FileMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.MessageExt;
import com.weldatia.yuecoolchat.network.http.bigfile.BigFileUploadManager;
import com.weldatia.yuecoolchat.utils.ToolKits;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import net.x52im.mobileimsdk.server.protocal.Protocal;

/**
 * Sends a file: after the user confirms, its MD5 is taken, the message goes into the chat, the
 * file is uploaded and then the file message is sent (as SendShortVideoProcessor does for videos).
 */
public class SendFileProcessor
{
	private static final String TAG = SendFileProcessor.class.getSimpleName();
	/** Larger files are not sent. */
	private static final long MAX_FILE_LENGTH = 104857600L;

	/**
	 * Set once here and read later by the confirm callback and the MD5 task.
	 */
	private final Context context;
	private final String usedFor;
	private final String toId;
	private final String toName;
	private final String filePath;

	/**
	 * @param usedFor Const.CHAT_TYPE_FREIDN$CHAT, CHAT_TYPE_GUEST$CHAT or CHAT_TYPE_GROUP$CHAT
	 * @param toId the friend uid or group id
	 * @param toName the receiver's nickname (temp chat), or null
	 */
	public SendFileProcessor(Context context, String usedFor, String toId, String toName, String filePath)
	{
		this.context = context;
		this.usedFor = usedFor;
		this.toId = toId;
		this.toName = toName;
		this.filePath = filePath;
	}

	/**
	 * Rejects a null path, a missing file or a directory before looking at the size. Cancelling
	 * the dialog does nothing, and nothing is stored or uploaded until OK is pressed.
	 */
	public void doSend()
	{
		final File f = filePath == null ? null : new File(filePath);
		if (f == null || !f.exists() || f.isDirectory())
		{
			WidgetUtils.showWithDialog(context, "友情提示", "要发送的文件不存在，请稍后再试！");
			return;
		}
		// Empty files are refused too. The limit is 104857600 = 100 × 1024 × 1024 bytes and is
		// inclusive, so a file of exactly 100 MB passes and one byte more is refused.
		if (f.length() <= 0 || f.length() > MAX_FILE_LENGTH)
		{
			WidgetUtils.showWithDialog(context, "文件超限提示", "文件为空或过大，当前允许最大发送"
					+ CommonUtils.getConvenientFileSize(MAX_FILE_LENGTH, 0) + "的文件，本次发送已取消！");
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.general_prompt))
				.setMessage("文件" + f.getName() + "（" + CommonUtils.getConvenientFileSize(f.length(), 2) + "），是否发送？")
				.setPositiveButton(context.getString(R.string.general_ok), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Only the OK button leads on to hashing and sending.
						computeMd5AndSend();
					}
				})
				.setNegativeButton(context.getString(R.string.general_cancel), null)
				.show();
	}

	/**
	 * The hash runs in the background because reading a file of up to 100 MB would stall the UI.
	 */
	private void computeMd5AndSend()
	{
		new DataLoadingAsyncTask<String, Integer, String>(context, "文件准备中，请稍候..")
		{
			@Override
			protected String doInBackground(String... params)
			{
				try
				{
					return ToolKits.getFileMD5(filePath);
				}
				catch (Exception e)
				{
					// Any read or hashing error becomes null, so the main-thread step reports it
					// instead of crashing.
					Log.w(TAG, e);
					return null;
				}
			}

			@Override
			protected void onPostExecuteImpl(Object md5)
			{
				if (md5 == null)
				{
					WidgetUtils.showToast(context, "文件的MD5码计算失败，发送已被取消！", WidgetUtils.ToastType.WARN);
					return;
				}
				BigFileUploadManager fu = MyApplication.getInstance(context).getBigFileUploadManager();
				// The check is by MD5, so the same content already uploading is refused even if it
				// was picked under another path.
				if (fu.isUploading((String) md5))
					WidgetUtils.showToast(context, "文件" + new File(filePath).getName() + "已经在发送中，无需重复发送！", WidgetUtils.ToastType.INFO);
				else
					doSendLogic(context, toId, toName, usedFor, filePath, (String) md5);
			}
		}.execute();
	}

	/**
	 * Puts the file message into the chat, uploads the file and then sends the message.
	 *
	 * @param usedFor Const.CHAT_TYPE_FREIDN$CHAT, CHAT_TYPE_GUEST$CHAT or CHAT_TYPE_GROUP$CHAT
	 */
	public static void doSendLogic(final Context context, final String toId, final String toName, final String usedFor
			, String filePath, final String fileMd5)
	{
		// The name and length are read here, at call time, and go into both metas.
		File f = new File(filePath);
		final String fileName = f.getName();
		final long fileLength = f.length();
		// This one fingerprint is given to the stored outgoing message and to the network message
		// sent later, so both refer to the same chat entry.
		final String fingerPrint = Protocal.genFingerPrint();
		// This meta keeps the local path so the sender's own chat can open the file.
		FileMeta metaForUI = new FileMeta(fileName, fileMd5, fileLength, filePath);

		// The chat store is chosen by usedFor, and only the group store also takes the
		// fingerprint. Any other usedFor passes null as the message, and the callback then matches
		// no branch, so nothing is sent.
		SendFileHelper.processBigFileUpload(context, fileName, filePath, fileMd5
				, Const.CHAT_TYPE_FREIDN$CHAT.equals(usedFor)
						? ChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_FILE(metaForUI, fingerPrint))
						: Const.CHAT_TYPE_GUEST$CHAT.equals(usedFor)
						? TChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_FILE(metaForUI, fingerPrint))
						: Const.CHAT_TYPE_GROUP$CHAT.equals(usedFor)
						? GChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_FILE(metaForUI, fingerPrint), fingerPrint)
						: null
				, new Observer()
				{
					@Override
					public void update(Observable o, Object arg)
					{
						// The sent meta carries no local path: it means nothing on the other side.
						FileMeta meta = new FileMeta(fileName, fileMd5, fileLength, null);
						// This runs only after the upload succeeds. SendFileHelper's failure
						// callback is empty, so a failed upload sends no message. Each branch
						// casts the context to Activity.
						if (Const.CHAT_TYPE_FREIDN$CHAT.equals(usedFor))
							MessageHelper.sendFileMessageAsync((Activity) context, toId, meta, fingerPrint, null);
						else if (Const.CHAT_TYPE_GUEST$CHAT.equals(usedFor))
							TMessageHelper.sendFileMessageAsync((Activity) context, toId, toName, meta, fingerPrint, null);
						else if (Const.CHAT_TYPE_GROUP$CHAT.equals(usedFor))
							GMessageHelper.sendFileMessageAsync((Activity) context, toId, meta, fingerPrint, null);
					}
				});
	}
}
