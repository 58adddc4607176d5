/*
 * Shows the voice clips that belong to one user in a grid, where each cell can be played and, when
 * the intent's management flag is true, deleted, and where new clips can be recorded and uploaded
 * from the title bar button. Loading goes through the base class: queryData fetches the profile
 * resources for the user, and refreshToView turns each returned row into an IdentDTO wrapped in a
 * grid element. ListAdapterImpl renders each cell and keeps which single item is playing; its
 * VoicePlayerImpl plays a cached local file or downloads it first. The adapter's
 * notifyDataSetChanged switches between the grid and an empty-state layout. finish returns the
 * current item count to the caller.
 */
package com.weldatia.yuecoolchat.logic.profile.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.HttpFileDownloadHelper;
import com.selsatec.android.VoicePlayer;
import com.selsatec.android.widget.AProgressDialog;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.SimpleGridView;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.chat_root.sendvoice.SendVoiceHelper;
import com.weldatia.yuecoolchat.logic.chat_root.utils.VoicePlayerEx;
import com.weldatia.yuecoolchat.logic.profile.photo.PhotosViewActivity;
import com.weldatia.yuecoolchat.logic.profile.photo.ViewPhotoActivity;
import com.weldatia.yuecoolchat.permission.PermissionManager;
import com.weldatia.yuecoolchat.utils.IntentFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * 查看个人语音列表的activity。
 * <p>
 * 本activity既可以用于查看自己的语音列表（可上传、删除），也可以用于查看别人的语音列表（只读），
 * 由intent中传入的canMgr参数决定。
 */
public class PVoiceViewActivity extends DataLoadableActivity {
    private static final String TAG = "PVoiceViewActivity";

    /**
     * User whose clips are listed; it is read from the intent and passed to the server query and
     * to each parsed row.
     */
    private String voiceOfUid = null;
    /**
     * 当前用户是否有修改权限，即是否为自己的。true是自己的，否则不是，即是查
     * 看别人的。
     */
    private boolean canMgr = false;
    /**
     * Empty-state layout, shown instead of the grid whenever the adapter has no items.
     */
    private LinearLayout llNoAlarms = null;
    private SimpleGridView onlineGridView = null;
    /**
     * Recording dialog, created only on the first permitted click of the add button; it is hidden
     * in onPause and dismissed in onDestroy.
     */
    private UploadPVoiceDialog sendVoiceDialog = null;
    /**
     * Progress dialog shown while SendVoiceHelper reports that an upload is in progress.
     */
    private AProgressDialog uploadingPd = null;

    @Override
    protected void onPause() {
        super.onPause();

        if (sendVoiceDialog != null)// 隐藏录音对话框
            sendVoiceDialog.hide();
    }

    /**
     * Releases the adapter's voice player before the activity goes away. The cast assumes the
     * adapter is the ListAdapterImpl that createGridViewObjForOnline installs.
     */
    @Override
    protected void onDestroy() {
        if (onlineGridView.getGridViewAdapter() != null)
            ((ListAdapterImpl) onlineGridView.getGridViewAdapter()).forParentDestraoy();
        if (sendVoiceDialog != null) sendVoiceDialog.dismiss();

        super.onDestroy();
    }

    @Override
    public void finish() {
        // Reports the number of clips still in the list under "__current_count_", so a caller sees
        // the count after any uploads or deletes made here.
        Bundle bundle = new Bundle();
        bundle.putInt("__current_count_"
                , onlineGridView.getGridViewAdapter().getListData().size());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        super.setResult(Activity.RESULT_OK, intent);

        super.finish();
    }

    @Override
    protected void initDataFromIntent() {
        // The parsed list is positional: index 0 holds the user id and index 1 holds the
        // management flag.
        ArrayList datas = IntentFactory.parsePVoiceViewActivityIntent(getIntent());
        voiceOfUid = (String) datas.get(0);
        canMgr = (Boolean) datas.get(1);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.customeTitleBarResId = R.id.main_more_profile_pvoice_gridview_list_titleBar;
        setContentView(R.layout.main_more_profile_pvoice_gridview_list);
        StatusBarUtil.setTranslucent(this, 0);

        this.llNoAlarms = (LinearLayout) findViewById(R.id.main_more_profile_pvoice_gridview_list_noAlarmsLL);

        // The grid starts with an empty list; rows arrive later through refreshToView.
        this.onlineGridView = createGridViewObjForOnline(this, getOnlineGridViewListDatas(this));
        ((ViewGroup) findViewById(R.id.main_more_profile_pvoice_gridview_list_contentLL)).addView(onlineGridView);

        this.uploadingPd = new AProgressDialog(this, $$(R.string.main_more_profile_pvoice_viewall_uploading));

        // Only the owner gets the add button; for other users it is removed from the layout with
        // GONE.
        if (canMgr) {
            getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getRightGeneralButton().setBackgroundResource(R.drawable.main_more_profile_voice_add_btn_nor);
            setTitle($$(R.string.main_more_profile_pvoice_viewall_forme_title));
        } else {
            getCustomeTitleBar().getRightGeneralButton().setVisibility(View.GONE);
            setTitle($$(R.string.main_more_profile_pvoice_viewall_forother_title));
        }

        // With zero items this call runs the adapter override, so the empty-state layout shows
        // until data has loaded.
        this.onlineGridView.getGridViewAdapter().notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {
        super.getCustomeTitleBar().getRightGeneralButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recording dialog is built and shown only inside the callback passed to the
                // audio permission request.
                PermissionManager.requestPermission_RECORD_AUDIO(PVoiceViewActivity.this, new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        if (sendVoiceDialog == null)// 首次使用时才创建
                            sendVoiceDialog = new UploadPVoiceDialog(PVoiceViewActivity.this) {
                                @Override
                                protected void processUploadVoice(String savedVoiceAbsPathName) {

                                    // Hands the path of the finished recording to the upload
                                    // routine.
                                    uploadNewVoice(savedVoiceAbsPathName);
                                }
                            };

                        sendVoiceDialog.show();

                    }
                }, null);
            }
        });
    }

    /**
     * Builds the grid with an anonymous subclass whose createListAdapter returns ListAdapterImpl.
     * onDestroy and its cast depend on this.
     */
    private SimpleGridView createGridViewObjForOnline(Activity context, ArrayList<SimpleGridView.DefaultElementDTO> listDatas) {
        return new SimpleGridView(context, R.layout.main_more_profile_pvoice_gridview
                , R.id.main_more_profile_pvoice_gridview_id
                , R.layout.main_more_profile_pvoice_gridview_item
                , R.id.main_more_profile_pvoice_gridview_item_textView
                , R.id.main_more_profile_pvoice_gridview_item_imageView
                , listDatas
        ) {
            @Override
            protected SimpleGridView.DefaultListAdapter createListAdapter(Activity context
                    , int gridViewItemResorceId, int textviewResorceId, int imageviewResorceId
                    , ArrayList<SimpleGridView.DefaultElementDTO> listData) {
                SimpleGridView.DefaultListAdapter adapt = new ListAdapterImpl(context, gridViewItemResorceId, textviewResorceId, imageviewResorceId);
                adapt.setListData(listData);
                return adapt;
            }
        };
    }

    // 上传新录制的语音，并根据结果提示和刷新列表。
    private void uploadNewVoice(final String savedVoiceFilePathFullName) {
        // processing shows the progress dialog. Both end callbacks dismiss it only if it is still
        // showing, then show a toast. Only success calls loadData, which queries the server again
        // and refreshes the grid.
        SendVoiceHelper.processVoiceUpload(PVoiceViewActivity.this, savedVoiceFilePathFullName, new Message.SendStatusSecondaryResult() {
            @Override
            public void processing() {
                uploadingPd.show();
            }

            @Override
            public void processFaild() {
                if (uploadingPd.isShowing()) uploadingPd.dismiss();
                WidgetUtils.showToast(PVoiceViewActivity.this, $$(R.string.main_more_profile_pvoice_viewall_uploadfaild), WidgetUtils.ToastType.WARN);
            }

            @Override
            public void processOk() {
                if (uploadingPd.isShowing()) uploadingPd.dismiss();
                WidgetUtils.showToast(PVoiceViewActivity.this, $$(R.string.main_more_profile_pvoice_viewall_uploadok), WidgetUtils.ToastType.OK);

                loadData();//查数据，刷新显示啊
            }
        }, true);//要上传的语音先提交到后台上
    }

    @Override
    protected DataFromServer queryData(String... params) {
        // Uses the same resource-type argument, 1, that refreshToView passes to
        // parseProfileResourceToIdentDTO.
        DataFromServer dfs = PhotosViewActivity.queryProfileResource(voiceOfUid, 1);
        return dfs;
    }

    @Override
    protected void refreshToView(Object result) {
        // The result is a JSON array of arrays, one inner array per clip. A null result only logs
        // a warning and leaves the current list as it is.
        if (result != null) {
            //noinspection unchecked
            Vector<Vector> retDatas = new Gson().fromJson((String) result, new TypeToken<Vector<Vector>>() {
            }.getType());
            ArrayList<SimpleGridView.DefaultElementDTO> maingridviewItemDatas = new ArrayList<SimpleGridView.DefaultElementDTO>();
            for (Vector retData : retDatas) {
                // Each row becomes an IdentDTO. It is stored as the element's ident object, and
                // getIdentData reads it back from there.
                PhotosViewActivity.IdentDTO cmedIdDto = PhotosViewActivity.parseProfileResourceToIdentDTO(retData, voiceOfUid, 1);

                SimpleGridView.DefaultElementDTO olScenceData = new SimpleGridView.DefaultElementDTO(
                        createOnlineSenceAction(PVoiceViewActivity.this, cmedIdDto)
                        , ""/*如果没有标题文本，则置为空字符串即可（而不要置为null，否则显示出来的就会是"null字符"哦）*/
					/*不需要主体显示的图标，不传即采用默认图标*/, null
                );
                maingridviewItemDatas.add(olScenceData);
            }
            // Replaces the whole list, so a reload also drops items that were removed on the
            // server.
            this.onlineGridView.getGridViewAdapter().setListData(maingridviewItemDatas);
            this.onlineGridView.getGridViewAdapter().notifyDataSetChanged();
        } else
            Log.w(PVoiceViewActivity.class.getSimpleName(), "result==null!!");
    }

    /**
     * Always returns a new empty list; the grid gets its content only from refreshToView.
     */
    private ArrayList<SimpleGridView.DefaultElementDTO> getOnlineGridViewListDatas(Activity context) {
        ArrayList<SimpleGridView.DefaultElementDTO> maingridviewItemDatas = new ArrayList<>();
        return maingridviewItemDatas;
    }

    /**
     * The element action does nothing. Playback and delete clicks are handled by listeners on
     * views inside each cell.
     */
    private SimpleGridView.DefaultItemAction createOnlineSenceAction(Context context, Object bing) {
        return new SimpleGridView.DefaultItemAction(bing) {
            @Override
            public void actionPerformed(Object bing) {
                //nothing
            }
        };
    }

    /**
     * gridview的适配器实现类。
     */
    class ListAdapterImpl extends SimpleGridView.DefaultListAdapter {
        // 实现对语音播放的支持。
        private VoicePlayerImpl voicePlayerWrapper = null;
        /**
         * The one item currently marked as playing, compared by reference, or null when nothing is
         * marked. Every cell reads it when it is drawn.
         */
        private PhotosViewActivity.IdentDTO _currentVoicePlayingCME = null;

        public ListAdapterImpl(Activity context, int gridViewItemResorceId
                , int textviewResorceId, int imageviewResorceId) {
            super(context, gridViewItemResorceId, textviewResorceId, imageviewResorceId);

            // One player per adapter, shared by all cells; forParentDestraoy releases it.
            voicePlayerWrapper = new VoicePlayerImpl();
        }

        // 由外层（父层）在销毁时调用，释放语音播放器等资源，以防止内存泄露。
        public void forParentDestraoy() {
            voicePlayerWrapper.release();
        }

        /**
         * Returns null for positions outside the list. For example, with 3 items, position 3 fails
         * because 3 > 2, and position -1 fails the first test.
         */
        public PhotosViewActivity.IdentDTO getIdentData(int position) {
            if (position < 0 || position > listData.size() - 1)
                return null;

            SimpleGridView.DefaultElementDTO listViewObjDto = listData.get(position);
            if (listViewObjDto != null)
                return (PhotosViewActivity.IdentDTO) listViewObjDto.get__ident__();
            else
                return null;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled convertView already has its listeners stored as tags. Only a newly
            // inflated view needs them created.
            boolean inflateFlag = false;
            if (convertView == null) inflateFlag = true;

            final PhotosViewActivity.IdentDTO identData = getIdentData(position);
            if (identData == null) return null;

            if (inflateFlag) convertView = layoutInflater.inflate(this.itemResId, null);

            ViewGroup voiceClickableView = (ViewGroup) convertView.findViewById(R.id.main_more_profile_pvoice_gridview_item_voiceClickableMainFL);
            ViewGroup deleteRL = (ViewGroup) convertView.findViewById(R.id.main_more_profile_pvoice_gridview_item_deleteView_RL);
            TextView textView = (TextView) convertView.findViewById(maingridviewitem_text_view_id);
            TextView viewCountView = (TextView) convertView.findViewById(R.id.main_more_profile_pvoice_gridview_item_downloadCountView);
            TextView fileSizeHumanView = (TextView) convertView.findViewById(R.id.main_more_profile_pvoice_gridview_item_fileSizeHumanView);
            TextView duationView = (TextView) convertView.findViewById(R.id.main_more_profile_pvoice_gridview_item_duationView);

            ImageView voiceClickImageView = (ImageView) convertView.findViewById(R.id.main_more_profile_pvoice_gridview_item_playStatus_for_voice);
            ProgressBar voiceClickDownProgressBar = (ProgressBar) convertView.findViewById(R.id.main_more_profile_pvoice_gridview_item_downloadProgress_for_voice);

            // Each listener is created once per inflated view and kept as the view's tag. The code
            // below rebinds it to the current item, because recycled views move between positions.
            if (inflateFlag) {
                PVoiceViewActivity.ListAdapterImpl.ContentOnClickListener ocl = new PVoiceViewActivity.ListAdapterImpl.ContentOnClickListener();
                voiceClickableView.setOnClickListener(ocl);
                voiceClickableView.setTag(ocl);

                PVoiceViewActivity.ListAdapterImpl.DeleteOnClickListener dol = new PVoiceViewActivity.ListAdapterImpl.DeleteOnClickListener();
                // setTag，以复用
                deleteRL.setOnClickListener(dol);
                deleteRL.setTag(dol);
            }

            // Shows or hides the delete area on every bind, because a recycled view may have been
            // shown with either setting.
            if (canMgr) {
                // 对于自己的资源，才有编辑权限。
                deleteRL.setVisibility(View.VISIBLE);
            } else {
                // 非自己的资源，不可编辑（隐藏掉delete图标就是）
                deleteRL.setVisibility(View.GONE);
            }

            viewCountView.setText(identData.getView_count());
            fileSizeHumanView.setText(identData.getRes_human_size());
            String voiceFileName = identData.getRes_file_name();//语音文件名含有语音时长
            // The duration is parsed from the file name, so a null name leaves the duration text
            // untouched. A parsed value of 5 is shown as 5''.
            if (voiceFileName != null) {
                int wavDuation = SendVoiceHelper.getDurationFromVoiceFileName(voiceFileName);
                duationView.setText(String.valueOf(wavDuation) + "''");
            }

            // Icon and progress bar are refreshed on every bind, because playing and download
            // state change through notifyDataSetChanged calls.
            setupPlayStatusForVoiceView(identData, voiceClickImageView);
            setupDownloadStatusForVoiceView(identData, voiceClickDownProgressBar);

            ((ContentOnClickListener) voiceClickableView.getTag()).setContentData(identData);

            ((PVoiceViewActivity.ListAdapterImpl.DeleteOnClickListener) deleteRL.getTag()).setPosition(position);

            return convertView;
        }

        /**
         * 设置喇叭图标：语音未在播放时显示默认的喇叭图标。
         *
         * @param identData           语音资源标识数据对象
         * @param voiceClickImageView 语音文件喇叭图标
         */
        @SuppressLint("ResourceType")
        protected void setupPlayStatusForVoiceView(final PhotosViewActivity.IdentDTO identData
                , final ImageView voiceClickImageView) {
            // Only the idle icon is set here; when the item is playing, the image view is left as
            // it is.
            if (!voicePlayerWrapper.isEntityVoicePlaying(identData)) {
                voiceClickImageView.setImageResource(R.drawable.main_more_profile_pvoice_gridview_item_voice_icon);
            }
        }

        /**
         * 设置下载状态的显示与隐藏。即语音文件即将播放时，如果本地没有缓存，则需要从服务端下载
         * 语音文件，此时界面上会显示出一个进度条来显示当前下载的进度。
         *
         * @param identData                     多媒体资源表示数据
         * @param voiceClickDownloadProgressBar 下载进度条
         */
        protected void setupDownloadStatusForVoiceView(final PhotosViewActivity.IdentDTO identData
                , final ProgressBar voiceClickDownloadProgressBar) {
            // 只有即将播放语音时，如果本地没有缓存，则此进度条会显示出来，否则始终是隐藏的
            switch (identData.getDownloadStatus().getStatus()) {
                // The bar is visible only in status 1, the downloading state, and then it shows
                // the stored progress. Every other status hides it.
                case 0: // 初始状态
                    voiceClickDownloadProgressBar.setVisibility(View.GONE);
                    break;
                case 1: // 下载中
                    //进度显示
                    voiceClickDownloadProgressBar.setVisibility(View.VISIBLE);
                    voiceClickDownloadProgressBar.setProgress(identData.getDownloadStatus().getProgress());
                    break;
                case 2: // 下载完成
                    voiceClickDownloadProgressBar.setVisibility(View.GONE);
                    break;
                case 3: // 下载失败
                    voiceClickDownloadProgressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        /**
         * Every refresh, including those started by playback and download changes, also toggles
         * the empty-state layout. onlineGridView is null-checked because the field is assigned
         * only after createGridViewObjForOnline returns.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            if (this.getCount() <= 0) {
                llNoAlarms.setVisibility(View.VISIBLE);
                if (onlineGridView != null) onlineGridView.setVisibility(View.GONE);
            } else {
                llNoAlarms.setVisibility(View.GONE);
                if (onlineGridView != null) onlineGridView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 点击语音条目时播放或停止语音。
         */
        private class ContentOnClickListener implements View.OnClickListener {
            /**
             * The item this cell showed at its last bind; getView replaces it each time the view
             * is reused.
             */
            private PhotosViewActivity.IdentDTO contentData = null;

            public ContentOnClickListener() {
            }

            public void setContentData(PhotosViewActivity.IdentDTO contentData) {
                this.contentData = contentData;
            }

            /**
             * The order matters. setPlayingStatus must run before playVoice, because playVoice
             * does nothing while no item is marked. When a download is needed, playVoice returns
             * false, so the mark is cleared at once, and the download callback sets it again once
             * playback really starts.
             */
            @Override
            public void onClick(View v) {
                // 如果语音正在播放时，此时立即停止掉
                if (voicePlayerWrapper.isEntityVoicePlaying(contentData)) {
                    // 停止掉当前播放的语音
                    voicePlayerWrapper.stopVoice();
                } else {
                    // 设置当前View对应的entity为播放状态
                    voicePlayerWrapper.setPlayingStatus(contentData, true);
                    // 开始播放
                    boolean playBeginStatus = voicePlayerWrapper.playVoice(contentData);
                    // 如果语音播放未开始，则本前台状态立即清除掉
                    if (!playBeginStatus)
                        voicePlayerWrapper.clearPlayingStatus(true);
                }
            }
        }

        /**
         * 对VoicePlayer的包装类，负责播放状态的维护和界面的刷新。
         */
        private class VoicePlayerImpl {
            private VoicePlayer voicePlayer = null;

            public VoicePlayerImpl() {
                // Created with the adapter's context.
                this.voicePlayer = new VoicePlayerEx(context, true);

                // When a clip finishes, the playing mark is cleared and the grid redrawn, so the
                // icon goes back to idle.
                this.voicePlayer.setOnCompletionObserver(new Observer() {
                    @Override
                    public void update(Observable observable, Object data) {
                        //放开对ui的控制
                        clearPlayingStatus(true);
                    }
                });
            }

            // 释放播放器
            private void release() {
                voicePlayer.release();
            }

            /*判断当前播放的语音是否为本点击的条目对应的语音*/
            private boolean isEntityVoicePlaying(PhotosViewActivity.IdentDTO cme) {
                // Reference equality: an IdentDTO counts only if it is the exact object that was
                // marked.
                return _currentVoicePlayingCME != null && _currentVoicePlayingCME == cme;
            }

            /*重置当前语音播放状态，并按需刷新界面*/
            private void clearPlayingStatus(boolean refreshNow) {
                setPlayingStatus(null, refreshNow);
            }

            /*设置当前语音播放状态，并按需刷新界面*/
            private void setPlayingStatus(PhotosViewActivity.IdentDTO cme, boolean refreshNow) {
                // Only one item can be marked at a time, so marking a new one replaces the
                // previous mark. refreshNow lets a caller delay redrawing until more state has
                // been updated.
                PVoiceViewActivity.ListAdapterImpl.this._currentVoicePlayingCME = cme;
                if (refreshNow)
                    PVoiceViewActivity.ListAdapterImpl.this.notifyDataSetChanged();
            }

            /**
             * 播放语音。本地没有该语音文件时，会先从服务端下载后再播放。
             *
             * @param entity 语音文件的资源标识对象
             * @return true表示播放动作开始，否则无语音播放
             */
            private boolean playVoice(PhotosViewActivity.IdentDTO entity) {
                // Returns true only when a local file started playing. A download started here
                // returns false and plays later from onPostExecute_onSucess.
                boolean playBeginStatus = false;
                // Nothing is played unless an item was marked first, and a null file name also
                // plays nothing.
                if (_currentVoicePlayingCME != null) {
                    String fileName = entity.getRes_file_name();//这是语音文件名
                    if (fileName != null) {
                        // The local cache path is the saved-voice directory plus the clip's file
                        // name; when that file exists, it is played directly.
                        String importFileFromDirHasSlash = UploadPVoiceHelper.getSendVoiceSavedDirHasSlash(context);
                        String importFileFromPathAndFileName = importFileFromDirHasSlash + fileName;
                        File probe = new File(importFileFromPathAndFileName);
                        if (probe.exists()) {
                            try {
                                this.voicePlayer.play(importFileFromPathAndFileName);
                                //播放器已成功开始播放了。。。
                                playBeginStatus = true;
                            } catch (Exception e) {
                                // A failure to start the local file only shows a toast. The false
                                // result makes the click handler clear the playing mark.
                                WidgetUtils.showToast(PVoiceViewActivity.ListAdapterImpl.this.context
                                        , PVoiceViewActivity.ListAdapterImpl.this.context.getString(R.string.chat_playvoice_play_faild)
                                        , WidgetUtils.ToastType.WARN);
                            }
                        } else {
                            //说明本地文件不存在，远端下载，然后存本地，然后再播放
                            String importFileFromUrl = UploadPVoiceHelper.getVoiceDownloadURL(context, fileName);
                            String dirHasSlash = UploadPVoiceHelper.getSendVoiceSavedDir(context);

                            // Downloads the file into the voice directory and plays it from the
                            // local path the task reports.
                            new HttpFileDownloadHelper.DownloadAsyncRoot((Activity) context, importFileFromUrl, dirHasSlash) {
                                @Override
                                protected void onPreExecute() {
                                    // Status 1 plus a redraw makes the cell's progress bar appear
                                    // before any progress arrives.
                                    entity.getDownloadStatus().setStatus(1);
                                    PVoiceViewActivity.ListAdapterImpl.this.notifyDataSetChanged();
                                }

                                protected void onProgressUpdate(Integer... progress) {
                                    // Each progress value is stored on the entity, and the redraw
                                    // copies it into the bar through
                                    // setupDownloadStatusForVoiceView.
                                    entity.getDownloadStatus().setProgress(progress[0]);
                                    PVoiceViewActivity.ListAdapterImpl.this.notifyDataSetChanged();
                                }

                                @Override
                                protected void onPostExecute_onSucess(String localFile) {
                                    try {
                                        // Playback starts first. The playing mark is then set
                                        // without a redraw and the status moves to 2, so the
                                        // single redraw below shows both changes.
                                        VoicePlayerImpl.this.voicePlayer.play(localFile);

                                        //先设置语音状态，
                                        //以便notifyDataSetChanged()调用时本entity是以播放状态来显示的哦
                                        VoicePlayerImpl.this.setPlayingStatus(entity, false);

                                        entity.getDownloadStatus().setStatus(2);
                                        PVoiceViewActivity.ListAdapterImpl.this.notifyDataSetChanged();
                                    } catch (Exception e1) {
                                        WidgetUtils.showToast(PVoiceViewActivity.ListAdapterImpl.this.context
                                                , PVoiceViewActivity.ListAdapterImpl.this.context.getString(R.string.chat_playvoice_play_faild3)
                                                , WidgetUtils.ToastType.WARN);

                                        // 停止掉当前播放的语音
                                        VoicePlayerImpl.this.clearPlayingStatus(true);
                                    }
                                }

                                @Override
                                protected void onPostExecute_onException(Exception e) {
                                    WidgetUtils.showToast(PVoiceViewActivity.ListAdapterImpl.this.context
                                            , PVoiceViewActivity.ListAdapterImpl.this.context.getString(R.string.chat_playvoice_play_faild4)
                                            , WidgetUtils.ToastType.WARN);
                                    // Status 3 hides the progress bar; clearing the mark with a
                                    // redraw puts the icon back to idle.
                                    entity.getDownloadStatus().setStatus(3);
                                    // 停止掉当前播放的语音
                                    VoicePlayerImpl.this.clearPlayingStatus(true);
                                }
                            }.execute();
                        }
                    }
                }
                return playBeginStatus;
            }

            /**
             * 停止语音播放。
             */
            private void stopVoice() {
                // The mark is cleared and the grid redrawn before stopping. An exception from stop
                // is only logged, so the interface still shows the clip as stopped.
                clearPlayingStatus(true);
                try {
                    voicePlayer.stop();
                } catch (Exception e) {
                    Log.w(PVoiceViewActivity.TAG, e);
                }
            }
        }

        /**
         * Delete handler for one cell; getView updates its position on every bind.
         */
        class DeleteOnClickListener implements View.OnClickListener {
            int position = 0;

            private DeleteOnClickListener() {
            }

            public void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // 取出点击的这一项持有的数据
                final PhotosViewActivity.IdentDTO identData = getIdentData(position);

                // The confirmation dialog is the only route to the server delete; cancel just
                // closes it.
                CustomDialog.show(PVoiceViewActivity.this, R.layout.dialog_tip, new CustomDialog.OnBindView() {
                    TextView content;

                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        content = (TextView) v.findViewById(R.id.content);
                        content.setText(R.string.main_more_profile_pvoice_viewall_deletehint);
                        v.findViewById(R.id.btn_cancel).setOnClickListener((v0) -> dialog.doDismiss());
                        v.findViewById(R.id.btn_confirm).setOnClickListener((v0) -> {
                            // The server delete runs in the background with a deleting message,
                            // using only the resource id and the file name.
                            new DataLoadingAsyncTask<String, Integer, DataFromServer>(context, $$(R.string.main_more_profile_pvoice_viewall_deleting)) {
                                @Override
                                protected DataFromServer doInBackground(String... params) {
                                    // 调用服务端接口删除该语音资源（资源id、文件名这些数据足矣）
                                    return ViewPhotoActivity.deleteBinaryRes_pvoice(identData.getResource_id(), identData.getRes_file_name());
                                }

                                // The item is removed from the local list by looking up its current
                                // position when the delete task finishes.
                                @Override
                                protected void onPostExecuteImpl(Object result) {
                                    // 从本地列表中移除该项
                                    for (int i = 0; i < ListAdapterImpl.this.getListData().size(); i++) {
                                        if (ListAdapterImpl.this.getIdentData(i) == identData) {
                                            ListAdapterImpl.this.removeItem(i);
                                            break;
                                        }
                                    }
                                }
                            }.execute();
                            // The dialog closes as soon as the task starts; the list is changed
                            // later, in onPostExecuteImpl.
                            dialog.doDismiss();
                        });

                    }
                }).setCustomLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
