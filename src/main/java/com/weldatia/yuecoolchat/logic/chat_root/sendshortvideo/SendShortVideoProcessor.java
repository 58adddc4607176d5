/*
 * Sends a recorded short video as a chat message: a confirmation dialog, then file checks, a
 * background MD5 computation, a duplicate-upload check and a first-frame preview, and finally an
 * upload whose completion callback sends the message. A caller builds an instance and calls
 * doSend; on confirmation doSendImpl runs beforeSend, and only if that passes does it compute the
 * MD5 and hand off to the static doSendLogic. doSendLogic first adds an outgoing entry to the
 * friend, guest or group chat data chosen by usedFor, then starts the upload, and its Observer
 * sends the message through the matching message helper. The static isReadDel, toNickName,
 * myNickName and pos values set by the constructors are read inside that callback, for friend
 * chats only. renameUseMD5 is a separate static helper that moves a file to a name built from its
 * size and MD5 in the same directory.
 */
package com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.selsatec.android.BitmapHelper;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.file.FileHelper;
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

public class SendShortVideoProcessor {
    private static final String TAG = SendShortVideoProcessor.class.getSimpleName();

    private Context context = null;
    private String toId = null;
    private String toName = null;
    private String usedFor = "";// Const.CHAT_TYPE_FREIDN$CHAT、Const.CHAT_TYPE_GUEST$CHAT 或 Const.CHAT_TYPE_GROUP$CHAT
    /**
     * Path of the recorded video; doSend, beforeSend and the MD5 task each reopen the file by this
     * path, and choosing cancel in the dialog deletes it.
     */
    private String originalPath = null;
    /**
     * Recording length in milliseconds; beforeSend rejects anything under 1000.
     */
    private long originalDuration = 0;
    /**
     * Selects the dialog wording that tells the user the recording reached its maximum length.
     */
    private boolean reachedMaxRecordTime = false;

    /**
     * These fields are static, so every instance and the static doSendLogic share them; the
     * shorter constructors reset the values they do not take.
     */
    private static int isReadDel = 0;
    private static String toNickName;
    private static String myNickName;
    private static int pos;

    /**
     * Clears the shared static values, so a friend-chat send from this instance uses the shorter
     * MessageHelper overload with isReadDel 0.
     */
    public SendShortVideoProcessor(Context context, String usedFor, String toId, String toName, final String originalPath, long originalDuration, boolean reachedMaxRecordTime){
        this.context = context;
        this.usedFor = usedFor;
        this.toId = toId;
        this.toName = toName;
        this.originalPath = originalPath;
        this.originalDuration = originalDuration;
        this.reachedMaxRecordTime = reachedMaxRecordTime;
        SendShortVideoProcessor.isReadDel = 0;
        SendShortVideoProcessor.toNickName = null;
        SendShortVideoProcessor.myNickName = null;
        SendShortVideoProcessor.pos = 0;
    }

    public SendShortVideoProcessor(Context context, String usedFor, String toId, String toName, final String originalPath, long originalDuration, boolean reachedMaxRecordTime,int isReadDel){
        this.context = context;
        this.usedFor = usedFor;
        this.toId = toId;
        this.toName = toName;
        this.originalPath = originalPath;
        this.originalDuration = originalDuration;
        this.reachedMaxRecordTime = reachedMaxRecordTime;
        SendShortVideoProcessor.isReadDel = isReadDel;
        SendShortVideoProcessor.toNickName = null;
        SendShortVideoProcessor.myNickName = null;
        SendShortVideoProcessor.pos = 0;
    }

    /**
     * A non-empty toNickname makes a friend-chat send use the MessageHelper overload that also
     * carries both nicknames and pos.
     */
    public SendShortVideoProcessor(Context context, String usedFor, String toId, String toName, final String originalPath, long originalDuration, boolean reachedMaxRecordTime,int isReadDel,String toNickname,String myNickname,int pos){
        this.context = context;
        this.usedFor = usedFor;
        this.toId = toId;
        this.toName = toName;
        this.originalPath = originalPath;
        this.originalDuration = originalDuration;
        this.reachedMaxRecordTime = reachedMaxRecordTime;
        SendShortVideoProcessor.isReadDel = isReadDel;
        SendShortVideoProcessor.toNickName = toNickname;
        SendShortVideoProcessor.myNickName = myNickname;
        SendShortVideoProcessor.pos = pos;
    }

    /**
     * Checks only that the path names an existing regular file and asks the user to confirm before
     * any costly work; doSendImpl runs the fuller beforeSend checks after confirmation.
     */
    public void doSend(){
        if(originalPath != null){
            final File compressedShortVideo = new File(originalPath);
            Log.d(TAG, "doSend: " + compressedShortVideo.exists() + " " + !compressedShortVideo.isDirectory());

            if(compressedShortVideo.exists() && !compressedShortVideo.isDirectory()){
                /**
                 * 先让用户确认是否要发送，再进行MD5的处理。
                 * 因为如果文件很大的话，MD5计算（下面立刻要执行）可能很慢，
                 * 如果用户此处选择取消按钮的话，就不用再墨迹了。
                 */
                String fileSize = CommonUtils.getConvenientFileSize(compressedShortVideo.length(), 2);
                // The size is formatted with two decimals; the second wording is used when the
                // recording reached its time limit.
                String msg = !reachedMaxRecordTime ? ("视频文件大小为："+fileSize+"，是否发送该短视频消息？")
                        : ("当前录制已达最大允许的10秒时长（视频文件大小为："+fileSize+"），是否发送该短视频消息？");
                // The dialog is not cancelable, so the user has to choose a button, and choosing
                // cancel deletes the recorded file from disk.
                new AlertDialog.Builder(context)
                        .setTitle(context.getResources().getString(R.string.short_video_recording_complete_alert_title))
                        .setMessage(msg)
                        .setPositiveButton(context.getResources().getString(R.string.general_ok)
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        doSendImpl();
                                    }
                                })
                        .setNeutralButton(context.getResources().getString(R.string.general_cancel)
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 将已经录制保存下来的短视频文件直接删除（即不发送本次录制的短视频）
                                        FileHelper.deleteFile(originalPath);
                                    }
                                }).setCancelable(false).show();
            }
            else{
                WidgetUtils.showWithDialog(context, "友情提示", "要发送的短视频不存在，请稍后再试！");
            }
        }
        else{
            WidgetUtils.showWithDialog(context, "友情提示", "无效的参数，短视频发送没有继续！");
        }
    }

    /**
     * beforeSend shows its own failure messages, so a false result simply ends the send here with
     * no MD5 work started.
     */
    private void doSendImpl(){
        if(beforeSend()){
            // 计算视频文件的MD5较耗时，放在后台线程中执行
            new DataLoadingAsyncTask<String, Integer, String>(context, "视频准备中，请稍候.."){
                @Override
                protected String doInBackground(String... invokeParams) {
                    try{
                        // A thrown exception yields null, which onPostExecuteImpl treats as an MD5
                        // failure.
                        return ToolKits.getFileMD5(originalPath);
                    }
                    catch (Exception e){
                        Log.w(TAG, e);
                        return null;
                    }
                }
                @Override
                protected void onPostExecuteImpl(Object jsonObject) {
                    // Only a non-null String result proceeds; anything else shows the MD5 failure
                    // toast and nothing is uploaded.
                    if(jsonObject != null && jsonObject instanceof String) {
                        String fileMD5 = (String) jsonObject;
                        File compressedShortVideo2 = new File(originalPath);
                        Log.d(TAG, "【SendShortVideo】要发送的短视频文件重命名完成.");

                        // 待发送的短视频文件名称
                        String shortVideoFileName = compressedShortVideo2.getName();
                        // 本地短视频文件全路径
                        String uri = compressedShortVideo2.getAbsolutePath();

                        BigFileUploadManager fu = MyApplication.getInstance(context).getBigFileUploadManager();
                        // The MD5 identifies the upload task, so identical content that is already
                        // uploading is not sent again; a null manager skips this check.
                        if(fu != null && fu.isUploading(fileMD5)){
                            Log.d(TAG, "【短视频上传】要上传的短视频："+uri+"， 已存在相同的上传任务，本次任务没有继续！");
                            WidgetUtils.showToast(context
                                    , "文件"+shortVideoFileName+"已经在发送中，无需重复发送！"
                                    , WidgetUtils.ToastType.INFO);
                        }else{
                            // 先为原始短视频文件生成第一帧的预览图片（供发送成功后聊天界面使用）
                            try{
                                // The preview is best effort: failures here, including
                                // OutOfMemoryError, are only logged and the send still continues
                                // to doSendLogic.
                                Bitmap firstFrame = com.selsatec.android.ToolKits.getFirstFrameForVideo(uri);
                                if(firstFrame != null) {
                                    // 第一帧图片缩放为原尺寸的60%
                                    firstFrame = BitmapHelper.decreaseBitmapSize(firstFrame, 0.6f, true);

                                    if(firstFrame != null){
                                        // The preview name is derived from the video file name and
                                        // placed in the directory used for received short video
                                        // previews; missing parent directories are created first.
                                        String pFileName = ReceivedShortVideoHelper
                                                .constructShortVideoThumbName_localSaved(shortVideoFileName);
                                        File previewFile = new File(ReceivedShortVideoHelper.getReceivedShortVideoPreviewSavedDirHasSlash()+pFileName);
                                        if(!previewFile.getParentFile().exists()){
                                            previewFile.getParentFile().mkdirs();
                                        }
                                        // Saved at quality 75; a false result is neither logged
                                        // nor acted on.
                                        if(BitmapHelper.saveBitmapToFile(firstFrame, 75, previewFile)) {
                                            Log.i(TAG, "【短视频上传-首帧预览图生成】首帧保存文件成功【OK】（位置："+previewFile.getAbsolutePath()+"）");
                                        }
                                    }
                                    else{
                                        Log.w(TAG, "【短视频上传-首帧预览图生成】视频"+uri+"的首帧图片尺寸压缩失败了，结果为null，本次首帧处理提前结束！");
                                    }
                                }
                                else{
                                    Log.w(TAG, "【短视频上传-首帧预览图生成】视频"+uri+"的首帧预览图保存失败！");
                                }
                            }
                            catch (OutOfMemoryError e){
                                Log.w(TAG, "【短视频上传-首帧预览图生成】视频"+uri+"的首帧图片尺寸压缩时OOM了", e);
                            }
                            catch (Exception e){
                                Log.w(TAG, "【短视频上传-首帧预览图生成】视频"+uri+"的首帧生成过程中出错了，原因："+e.getMessage(), e);
                            }

                            // Runs whether or not a preview file was produced.
                            doSendLogic(context, toId, toName, usedFor, uri, fileMD5);
                        }
                    }
                    else {
                        WidgetUtils.showToast(context, "短视频的MD5码计算失败，发送已被取消！", WidgetUtils.ToastType.WARN);
                    }
                }
            }.execute();
        }
    }

    /**
     * 短视频发送功能的真正核心起始方法。
     *
     * @param context 上下文对象
     * @param toId 短视频要发送到的人的id
     * @param toName 短视频要发送到的人的名字
     * @param usedFor 发送短视频的功能场景，{@link Const#CHAT_TYPE_FREIDN$CHAT}等
     * @param shortVideoOfUri  完整的待上传短视频
     * @param fileMD5  完整文件的MD5码
     */
    public static void doSendLogic(Context context, final String toId, String toName, final String usedFor, String shortVideoOfUri, final String fileMD5) {
        final File compressedShortVideo2 = new File(shortVideoOfUri);
        // 待发送的短视频文件名称
        final String shortVideoFileName = compressedShortVideo2.getName();
        // 待发送的短视频文件大小
        final long shortVideoFileSize = compressedShortVideo2.length();

        // One fingerprint per send is used both for the local outgoing chat entity and for the
        // message sent after upload, so the two refer to the same message.
        final String fingerPrint = Protocal.genFingerPrint();

        // 生成待发送的短视频消息对象
        String fileUploadName = shortVideoFileName;
        FileMeta fileMetaForUI = new FileMeta(fileUploadName, fileMD5, shortVideoFileSize, shortVideoOfUri);

        // 将消息加入聊天数据中，再上传短视频文件，上传完成后发送短视频消息
        SendShortVideoHelper.processShortVideoUpload(context, shortVideoFileName, shortVideoOfUri, fileMD5
                , Const.CHAT_TYPE_FREIDN$CHAT.equals(usedFor)
                        ? ChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(fileMetaForUI, fingerPrint))
                        : Const.CHAT_TYPE_GUEST$CHAT.equals(usedFor)
                        ? TChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(fileMetaForUI, fingerPrint))
                        : Const.CHAT_TYPE_GROUP$CHAT.equals(usedFor)
                        ? GChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(fileMetaForUI, fingerPrint), fingerPrint)
                        : null
                , new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // Passes null where fileMetaForUI passes the local path; these are the name, MD5
                // and size handed to the message helpers.
                FileMeta fileMetaForUPCallback = new FileMeta(shortVideoFileName, fileMD5, shortVideoFileSize, null);
                // Each branch casts context to Activity, so callers must supply an Activity; an
                // unrecognised usedFor sends nothing, and only the friend branch uses the static
                // isReadDel and nickname values.
                if (Const.CHAT_TYPE_FREIDN$CHAT.equals(usedFor)) {
                    // An empty toNickName, as left by the two shorter constructors, selects the
                    // overload without nicknames and pos.
                    if(StringUtils.isEmpty(toNickName)){
                        MessageHelper.sendShortVideoMessageAsync((Activity) context, toId
                                , fileMetaForUPCallback, fingerPrint,null,isReadDel);
                    }else{
                        MessageHelper.sendShortVideoMessageAsync((Activity) context, toId
                                , fileMetaForUPCallback, fingerPrint,null,isReadDel,toNickName,myNickName,pos);
                    }
                } else if (Const.CHAT_TYPE_GUEST$CHAT.equals(usedFor)) {
                    // Guest chat is the only branch that also passes toName.
                    TMessageHelper.sendShortVideoMessageAsync((Activity) context, toId, toName
                            , fileMetaForUPCallback, fingerPrint,null);
                } else if (Const.CHAT_TYPE_GROUP$CHAT.equals(usedFor)) {
                    GMessageHelper.sendShortVideoMessageAsync((Activity) context, toId
                            , fileMetaForUPCallback, fingerPrint,null);
                }
            }
        });
    }

    /**
     * 发送短视频消息时的检查（如文件是否存在、大小等）。
     *
     * @return true表示检查通过，否则表示不通过
     */
    public boolean beforeSend() {
        // Checks run in order and the first failure shows its message and leaves result false;
        // only a file passing all of them returns true.
        boolean result = false;
        try{
            File originShortVideoFile = new File(originalPath);
            if (originalPath == null || !originShortVideoFile.exists()) {
                Log.w(TAG, "【SendShortVideo】要发送的短视频文件"+originalPath+"不存在，本地发送没有继续！");
                WidgetUtils.showToast(context, "短视频文件不存在，发送已被取消！", WidgetUtils.ToastType.WARN);
            } else if (originShortVideoFile.isDirectory()) {
                Log.w(TAG, "【SendShortVideo】要发送的"+originalPath+"不是文件，本地发送没有继续！");
                WidgetUtils.showToast(context, "不是文件，发送已被取消！", WidgetUtils.ToastType.WARN);
            } else if (originShortVideoFile.length() > 52428800L
                        || originShortVideoFile.length() <= 0) {
                Log.w(TAG, "【SendShortVideo】要发送的短视频文件"+originalPath+"大小非法，(MAX=52428800字节)，本地发送没有继续！");
                WidgetUtils.showWithDialog(context, "文件超限提示", "文件过大，当前允许最大发送"+CommonUtils.getConvenientFileSize(52428800.0, 0)+"的短视频，本次发送已取消！");
            } else if (originalDuration/1000 < 1) {
                Log.w(TAG, "【SendShortVideo】要发送的短视频文件"+originalPath+"时长太短duration="+originalDuration+"毫秒(MIN="+1+"秒)，本地发送没有继续！");
                WidgetUtils.showToast(context, "视频时间太短，发送已被取消！", WidgetUtils.ToastType.INFO);
            } else {
                result = true;
            }
        }
        catch (Exception e){
            // Any exception during the checks leaves result false and shows a retry toast.
            Log.e(TAG, "【SendShortVideo】短视频文件发送前的检查过程中出错了！", e);
            WidgetUtils.showToast(context, "短视频文件发送失败，请重试！", WidgetUtils.ToastType.INFO);
        }

        return result;
    }

    /**
     * Returns the renamed file on success; a null MD5 returns null, a false renameTo returns null,
     * an exception while building the name returns the still-null newFile, and an exception in the
     * inner block falls through to deleting both files.
     */
    public static File renameUseMD5(File tempFile, String fileMD5, long shortVideoFileSize) {
        File newFile = null;
        if (fileMD5 != null) {
            try {
                // 1）用文件的MD5生成新的文件名字
                String newFileName = ReceivedShortVideoHelper.constructShortVideoFileName(shortVideoFileSize, fileMD5);
                try {
                    // 2）生成最终的基于md5的短视频文件
                    newFile = new File(tempFile.getParent() + "/" + newFileName);
                    if (!tempFile.renameTo(newFile)) {
                        Log.e(TAG, "【SendShortVideo】将临时文件"+tempFile+"重命名失败了，上传将不能继续！");
                        return null;
                    }
                    return newFile;
                } catch (Exception e) {
                    Log.e(TAG, "【SendShortVideo】将临时文件"+tempFile+"重命名失败了，上传将不能继续！", e);
                }
            } catch (Exception e) {
                Log.e(TAG, "【SendShortVideo】重命名短视频文临时文件的逻辑中出错了，"+e.getMessage()+"，上传将不能继续！", e);
                return newFile;
            }

            // 3）重命名失败时尝试删除新文件和临时文件
            try {
                // Reached only after an exception in the inner block; both deletions are attempted
                // and any exception they throw is ignored.
                newFile.delete();
                tempFile.delete();
            } catch (Exception e) {
            }
        }

        return newFile;
    }
}
