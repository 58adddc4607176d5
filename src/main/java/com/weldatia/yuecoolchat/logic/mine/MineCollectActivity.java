/*
 * Shows the signed-in user's collected items, loaded from the server on every resume, and acts on
 * a tapped item. When the activity was started with an "Id" extra, a tap opens a confirm dialog
 * that forwards the item to that conversation; otherwise the tap opens a detail screen. The fields
 * mList, index, id, name and localUser are shared across the lifecycle callbacks, the adapter
 * click callback, the dialog and the EventBus handler. init must run before onResume, because it
 * registers for events and sets localUser, whose uid loadData needs. A MessageEvent whose value
 * equals the last tapped position deletes that item on the server and then removes it from the
 * list.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kongzue.dialog.v3.CustomDialog;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.alarm.meta.AlarmDto;
import com.weldatia.yuecoolchat.logic.bean.MessageEvent;
import com.weldatia.yuecoolchat.logic.chat_friend.ChatRecordDetailActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GMessageHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.UserClusterVo;
import com.weldatia.yuecoolchat.logic.chat_root.meta.FileMeta;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.SendFileHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendimg.SendImageHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendvoice.SendVoiceHelper;
import com.weldatia.yuecoolchat.logic.mine.adapter.MineCollectAdapter;
import com.weldatia.yuecoolchat.logic.mine.bean.MineCollectBean;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineCollectActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener {
    /**
     * Built in init with this activity as its click listener and refilled by loadData; it also
     * supplies the chat record data passed on for type 16 items.
     */
    private MineCollectAdapter mAdapter;
    /**
     * Set in init from the IM client manager; its uid keys the collect query and the group silence
     * check.
     */
    RosterElementEntity localUser = null;
    private TextView text;
    /**
     * Replaced by each loadData result, so adapter positions passed to onclick and index always
     * refer to the latest server list.
     */
    List<MineCollectBean> mList = new ArrayList<>();
    private RecyclerView rv;
    /**
     * The "Id" extra; when non-null, taps forward instead of opening details, and its length
     * chooses the send path.
     */
    public String id = null;
    /**
     * The "name" extra, used only in the forward dialog title.
     */
    public String name;

    @Override
    public int setInflateId() {
        // Records which view in the returned layout is the custom title bar, which init then fills
        // with the page title.
        customeTitleBarResId = R.id.title;
        return R.layout.activity_mine_collect;
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public void init() throws Exception {
        // Registration is paired with the unregister in onDestroy so onMessageEvent only runs
        // while the activity exists.
        EventBus.getDefault().register(this);
        getCustomeTitleBar().setText("我的收藏");
        id = getIntent().getStringExtra("Id");
        name = getIntent().getStringExtra("name");
        text = (TextView) findViewById(R.id.text);
        rv = (RecyclerView) findViewById(R.id.rv);
        // Must be set here because onResume, which follows init, calls loadData and reads this
        // user's uid.
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        mAdapter = new MineCollectAdapter(this, this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume shows the server's current list after returning from a detail
        // or forward screen.
        loadData();
    }

    private void loadData() {
        // Only onSuccess is handled, so a failed request leaves the previous list and adapter
        // contents as they were.
        HttpUtil.getCollect(localUser.getUser_uid(), "getCollect", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // The parsed array replaces mList entirely, keeping the list and the adapter data
                // in the same order.
                mList = JSONObject.parseArray(data, MineCollectBean.class);
                mAdapter.setData(mList);
            }
        });
    }

    /**
     * Last tapped position; starts at 0, so an event carrying 0 before any tap targets the first
     * item.
     */
    private int index;

    @Override
    public void onclick(int position, int type) {
        index = position;
        if (id != null) {
            showTransmitDialog(MyApplication.getInstance(MineCollectActivity.this).getIMClientManager().getAlarmsProvider().getAlarmsData().getDataList(), position);
        } else {
            Intent intent = null;
            // Type 16 opens ChatRecordDetailActivity with the adapter's chat detail data, from set
            // to 1 and the tapped index.
            if (mList.get(position).getType() == 16) {
                intent = new Intent(this, ChatRecordDetailActivity.class);
                intent.putExtra("transmitGroupBean", mAdapter.getChatDetailData());
                intent.putExtra("from", 1);
                intent.putExtra("index", position);
            } else {
                // Any other type opens MineCollectDetailedActivity, which receives only the item's
                // id.
                intent = new Intent(this, MineCollectDetailedActivity.class);
                intent.putExtra("id", mList.get(position).getId());
            }
            startActivity(intent);
        }

    }

    /**
     * 转发
     *
     * @param alarmDto
     */

    public void showTransmitDialog(ArrayList<AlarmDto> alarmDto, int pos) {
        // Builds a non-cancelable dialog that previews the item at pos and, on confirm, sends it
        // to id.
        CustomDialog.show(MineCollectActivity.this, R.layout.dialog_transmit, new CustomDialog.OnBindView() {
            RecyclerView rlName;
            TextView title;
            TextView tvContent;
            TextView btnCancel;
            TextView btnConfirm;
            ImageView ivTransmit;
            EditText edtLeaveMsg;
            LinearLayout file;
            ImageView ev_chatcontent_fileicon_forFile;
            TextView ev_chatcontent_filesize_forFile;
            TextView mv_chatcontent;
            LinearLayout audio;
            TextView mv_chatcontent_audio;
 
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onBind(CustomDialog dialog1, View v) {
                rlName = (RecyclerView) v.findViewById(R.id.rl_name);
                // Five columns, but TransmitAdapter reports a single item, so one recipient avatar
                // is shown.
                final GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 5);
                rlName.setLayoutManager(manager);
                MineCollectActivity.TransmitAdapter transmitAdapter = new TransmitAdapter(getApplicationContext(),
                        new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(getApplicationContext()) + "/"), id);
                rlName.setAdapter(transmitAdapter);
                rlName.setVerticalScrollBarEnabled(false);
                rlName.setClickable(false);
                //标题
                title = (TextView) v.findViewById(R.id.title);
                title.setText("发送给:" + name);
                tvContent = (TextView) v.findViewById(R.id.tv_content);
                ivTransmit = (ImageView) v.findViewById(R.id.iv_transmit);
                btnCancel = (TextView) v.findViewById(R.id.btn_cancel);
                btnConfirm = (TextView) v.findViewById(R.id.btn_confirm);
                file = (LinearLayout) v.findViewById(R.id.ll_file);
                ev_chatcontent_filesize_forFile = v.findViewById(R.id.ev_chatcontent_filesize_forFile);
                ev_chatcontent_fileicon_forFile = v.findViewById(R.id.ev_chatcontent_fileicon_forFile);
                mv_chatcontent = v.findViewById(R.id.mv_chatcontent);
                audio = (LinearLayout) v.findViewById(R.id.audio);
                mv_chatcontent_audio = v.findViewById(R.id.mv_chatcontent_audio);
                // The item's type selects which preview view is made visible: text for 0, image
                // for 1, video thumbnail for 6, file row for 5 and voice row for 2; other types
                // show no preview.
                MineCollectBean alarmItem = mList.get(pos);
                if (alarmItem.getType() == 0) {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(alarmItem.getContent());
                } else if (alarmItem.getType() == 1) {
                    ivTransmit.setVisibility(View.VISIBLE);
                    // The thumbnail URL is built from the content prefixed with "th_", so the
                    // small image is loaded, not the full one.
                    Glide.with(v).load(SendImageHelper.getImageDownloadURL(getApplicationContext(), "th_" + alarmItem.getContent(), false)).into(ivTransmit);
                } else if (alarmItem.getType() == 6) {
                    ivTransmit.setVisibility(View.VISIBLE);
                    // Content holds FileMeta JSON; its file name gives the local thumbnail name
                    // and, with the MD5, the thumbnail download URL.
                    FileMeta _fileMeta = FileMeta.fromJSON(alarmItem.getContent());
                    String _fileName = _fileMeta.getFileName();
                    String _fileMD51 = _fileMeta.getFileMd5();
                    String thumbName = ReceivedShortVideoHelper.constructShortVideoThumbName_localSaved(_fileName);
                    GlideUtil.display(getApplicationContext(), ReceivedShortVideoHelper.getShortVideoThumbDownloadURL(getApplicationContext(), thumbName, _fileMD51), ivTransmit);

                } else if (alarmItem.getType() == 5) {
                    file.setVisibility(View.VISIBLE);
                    FileMeta files = FileMeta.fromJSON(alarmItem.getContent());
                    // A null parse leaves the file row visible but without name, size or icon.
                    if (files != null) {
                        String _fileName = files.getFileName();
                        String _fileMD5 = files.getFileMd5();
                        long _fileLength = files.getFileLength();
                        mv_chatcontent.setText(_fileName);
                        // Shows the raw byte length in a readable size form; the icon is chosen
                        // from the file name's extension by SendFileHelper.
                        ev_chatcontent_filesize_forFile.setText(CommonUtils.getConvenientFileSize(_fileLength, 2));
                        ev_chatcontent_fileicon_forFile.setImageDrawable(getApplicationContext().getResources().getDrawable(SendFileHelper.getFileIconDrawableId(_fileName)));
                    }

                } else if (alarmItem.getType() == 2) {
                    audio.setVisibility(View.VISIBLE);
                    // The duration is read from the voice file name, so a value of 5 displays as
                    // 5''.
                    int a = SendVoiceHelper.getDurationFromVoiceFileName(alarmItem.getContent());
                    mv_chatcontent_audio.setText(a + "''");
                }
            // Cancel only dismisses; nothing is sent.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.doDismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before sending, so a silenced user sees only the toast.
                    dialog1.doDismiss();
                    // Ids longer than six characters first query whether this user is silenced in
                    // that group.
                    if (id.length() > 6) {
                        HttpUtil.getGroupSlienceById(id, localUser.getUser_uid(), "isSilent", new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String msg, String data) {
                                UserClusterVo clusterVo = JSONObject.parseObject(data, UserClusterVo.class);
                                // A stopTalk value of 1 means silenced: a warning toast is shown
                                // and the activity finishes without sending; any other value
                                // sends.
                                int stopTalk = clusterVo.getStopTalk();
                                boolean is = true;
                                if (stopTalk == 1) {
                                    is = true;
                                } else {
                                    is = false;
                                }
                                if (is) {
                                    WidgetUtils.showToastLong(MineCollectActivity.this, "你已被禁言", WidgetUtils.ToastType.WARN);
                                    finish();
                                } else {
                                    doSendTextMessage(id, alarmItem.getContent(), alarmItem.getType());
                                }
                            }
                        });
                    } else {
                        // Ids of six characters or fewer skip the silence check.
                        doSendTextMessage(id, alarmItem.getContent(), alarmItem.getType());
                    }
                }


            });
            }
        })
                .setCancelable(false)
                .setCustomLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Single-row adapter that shows the avatar of the forward target id.
     */
    static class TransmitAdapter extends RecyclerView.Adapter<TransmitAdapter.ViewHolder> {
        private String id;
        private final Context context;
        private AsyncBitmapLoader asyncLoader;//图片加载器

        public TransmitAdapter(Context context, AsyncBitmapLoader asyncLoader, String id) {
            this.context = context;
            this.asyncLoader = asyncLoader;
            this.id = id;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_transmit, parent, false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // One URL built from id is used for both branches; only how the result is applied and
            // the fallback icon differ.
            String userAvatarDownloadURL = AvatarHelper.getUserAvatarDownloadURL(context, id);
            // For a six-character id a returned bitmap causes the URL to be set on the drawee
            // view, with the chat icon as fallback; other ids set the bitmap directly, with the
            // default group icon as fallback.
            if (id.length() == 6) {
                Bitmap bitmap = loadAvatar(holder.sdPhoto, userAvatarDownloadURL);
                if (bitmap != null) {
                    holder.sdPhoto.setImageURI(userAvatarDownloadURL);
                } else {
                    holder.sdPhoto.setImageResource(R.drawable.main_alarms_chat_message_icon);
                }
            } else {
                Bitmap bitmap = loadAvatar(holder.sdPhoto, userAvatarDownloadURL);
                if (bitmap != null) {
                    holder.sdPhoto.setImageBitmap(bitmap);
                } else {
                    holder.sdPhoto.setImageResource(R.drawable.groupchat_groups_icon_default);
                }
            }
        }

        /**
         * A non-null result is applied at once by the caller; the callback puts a bitmap that
         * arrives later onto the same view.
         */
        private Bitmap loadAvatar(ImageView photoIV, String avatarFileNameForCloud) {
            return asyncLoader.loadBitmap(photoIV, avatarFileNameForCloud, null, new AsyncBitmapLoader.ImageCallBack() {
                @Override
                public void imageLoad(ImageView imageView, Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            }, null, 100, 100, false);
        }

        @Override
        public int getItemCount() {
            // Always one row: the single recipient.
            return 1;
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView sdPhoto;
            private final TextView tvName;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                sdPhoto = itemView.findViewById(R.id.sdPhoto);
            }

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    final void doSendTextMessage(String id, String content, int type) {
        boolean isSinglePlainTextMessage = id.length() == 6;
        if (isSinglePlainTextMessage) {
            sendPlainTextMessageImpl(new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    finish();

                }
            }, id, content, type);
        } else {
            sendGroupPlainTextMessage(new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    finish();
                }
            }, id, content, type);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void sendPlainTextMessageImpl(Observer observer, String id, String msg, int type) {
        // Forwards with an empty quote meta, so the message quotes nothing.
        this.sendPlainTextMessageImpl(msg, type, observer, id, "");
    }

    public void sendPlainTextMessageImpl(String msg, int type, Observer observer, String id, String quoteMeta) {
        // The send is asynchronous; the observer is the only completion signal this class gets.
        MessageHelper.sendPlainTypeMessageAsync(this, id, msg, type, observer, quoteMeta);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void sendGroupPlainTextMessage(Observer observer, String id, String msg, int type) {
        // Same reordering as the single-chat overload, with an empty quote meta.
        this.sendGroupPlainTextMessage(msg, type, observer, id, "");
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void sendGroupPlainTextMessage(String msg, int type, Observer observer, String id, String quoteMeta) {
        // Group counterpart of the single-chat send, taking the same arguments.
        GMessageHelper.sendPlainTypeMessageAsync(this, id, msg, type, observer, quoteMeta);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int message = event.getMessage();
        if (message == index) {
            // The item is captured now so the server delete and the local removal use the same id
            // even if mList is reloaded meanwhile.
            final MineCollectBean item = mList.get(index);
            HttpUtil.delCollect(item.getId(), "del", new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String data) {
                    // Walking backwards keeps indexes valid while removing; ids are compared as
                    // strings, so ids [7, 9, 7] with 7 deleted leave [9].
                    for (int i = mList.size() - 1; i >= 0; i--) {
                        if (String.valueOf(mList.get(i).getId()).equals(String.valueOf(item.getId()))) {
                            mList.remove(i);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscriber registered in init so no more events reach a destroyed
        // activity.
        super.onDestroy();
        // Unregister the registered event.
        EventBus.getDefault().unregister(this);
    }
}
