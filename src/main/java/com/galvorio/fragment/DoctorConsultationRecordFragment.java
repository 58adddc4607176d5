/*
 * Shows one tab of a doctor's consultation orders and lets the doctor change their status or open
 * a chat with the patient. newInstance stores a type string that is sent as the status filter on
 * every list request and also gates one row action. onResume and every order-refresh event reload
 * the list. Row callbacks go through onclick, which either opens a screen or posts a status change
 * via upData, whose success broadcasts the refresh event to every subscriber. A separate
 * friend-request helper checks several conditions before sending requests in the background and
 * opening a chat.
 */
package com.galvorio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.galvorio.OrderSuccessDetailActivity;
import com.galvorio.adapter.DoctorConsultationRecordAdapter;
import com.galvorio.bean.ConsultationRecordBean;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.MessageDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.CMDBody4ProcessFriendRequest;
import com.yk.shopping.R;
import com.yk.shopping.httputils.HttpUtil;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;
import com.weldatia.yuecoolchat.network.im.SendDataHelper;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoctorConsultationRecordFragment extends Fragment implements OnRecyclerMultipleClickListener {
    private RecyclerView recyclerView;
    private DoctorConsultationRecordAdapter mAdapter;
    private List<ConsultationRecordBean> mList=new ArrayList<>();
    private SmartRefreshLayout mSmartRefreshLayout;
    private   int mPageNum=1;//当前页码数
    private   int mPageSize=20;//每页显示条目个数
    public String Tag;
    private String types;
    private RosterElementEntity localUserInfo;

    /**
     * The type is kept only in the arguments bundle and read back in onCreateView and initView, so
     * it survives re-creation of the fragment by the system.
     */
    public static DoctorConsultationRecordFragment newInstance(String type) {
        DoctorConsultationRecordFragment fragment = new DoctorConsultationRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor_consultation_record, null);
        // Registration here is paired with unregistering in onDestroyView, so refresh events are
        // received only while the view exists.
        EventBusUtil.register(this);

        recyclerView = view.findViewById(com.guoxuerongmei.app.R.id.recyclerView);
        mSmartRefreshLayout = view.findViewById(com.guoxuerongmei.app.R.id.mSmartRefreshLayout);
        // Load-more stays off and onLoadMore is empty; loadData sends no page parameters.
        mSmartRefreshLayout.setEnableLoadMore(false);
        // The same Tag is passed to every HttpClient post here and to HttpUtil.cancel in
        // onDestroyView; each tab (type) has its own, so one tab's cancel leaves another's load.
        Tag=getClass().getSimpleName()+getArguments().getString("type");
        // Read once here; loadData and getProcessFriendRequestMeta use it, so they must not run
        // before onCreateView.
        localUserInfo=MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, in addition to pull-to-refresh and refresh
        // events.
        loadData();
    }

    public void initView() {
        types=getArguments().getString("type");
        initRecycler();
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageNum = 1;
                loadData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }
        });
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new DoctorConsultationRecordAdapter(this,getActivity());
        recyclerView.setAdapter(mAdapter);
    }



    @Override
    public void onclick(int position, int type) {
        // The type code comes from the adapter: 0 opens the order detail, 1 sets status 3 only in
        // tab type 1, 2 starts or continues the consultation, and 3 asks for confirmation before
        // setting status 4.
        if (type==0){
            // The clicked item is passed to the detail screen as a Gson JSON string under the key
            // bean.
            startActivity(new Intent(getActivity(), OrderSuccessDetailActivity.class)
                    .putExtra("bean",new Gson().toJson(mAdapter.getmData().get(position))));
        }else if (type==1){
            if (types.equals("1")){
                upData(position,3);
            }
        }else if (type==2){//去问诊
            // Item status is compared as a string: 1 first posts status 2 and opens the chat once
            // the server accepts, 2 opens the chat at once, and any other value does nothing.
            if (mAdapter.getmData().get(position).getStatus().equals("1")){
                upData(position,2);
            }else
            if (mAdapter.getmData().get(position).getStatus().equals("2")){
                startActivity(IntentFactory.createOrderChatIntent(getActivity(),
                        mAdapter.getmData().get(position).getPatient().get(0).getUserId(),
                        mAdapter.getmData().get(position).getId(), false, 0, "0",
                        mAdapter.getmData().get(position).getPatient().get(0).getName(),
                        mAdapter.getmData().get(position).getDoctor().get(0).getName()));
            }
        }else if (type==3){
            MessageDialog.show((AppCompatActivity) getActivity(), "提示", "确认该问诊订单已完成？",
                    "确定","取消")
                    .setOnOkButtonClickListener((dialog, v) -> {
                        // The update runs only after the doctor confirms; cancelling leaves the
                        // order unchanged.
                        upData(position,4);
                        return false;
                    });
        }
    }

    /**
     * Posts the item's id and the new status; on success it broadcasts the refresh event rather
     * than editing the list in place, so rows change only after the reload returns.
     */
    private void upData(final int pos, int status) {
        HttpClient.getInstance().post("doctor/upConsultation",
                Tag)
                .params("id", mList.get(pos).getId())
                .params("status", status)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data)
                    {
                        // Only the move to status 2 opens the patient chat, using the first
                        // patient and the first doctor of the item.
                        if (status==2){
                            startActivity(IntentFactory.createOrderChatIntent(getActivity(),
                                    mAdapter.getmData().get(pos).getPatient().get(0).getUserId(),
                                    mAdapter.getmData().get(pos).getId(), false, 0, "0",
                                    mAdapter.getmData().get(pos).getPatient().get(0).getName(),
                                    mAdapter.getmData().get(pos).getDoctor().get(0).getName()));
                        }
                        // Every subscribed instance, including this one, reloads its own list on
                        // this event.
                        EventBusUtil.post("订单刷新");
                    }
                });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(String messageEvent) {
        if ("订单刷新".equals(messageEvent)) {
          loadData();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unRegister(this);

        // Cancels requests posted under this tab's Tag once the view is gone.
        HttpUtil.cancel(Tag);
    }

    private void loadData() {
        HttpClient.getInstance().post("doctor/doctorAppointmentDetails",
                Tag)
                .params("userId", localUserInfo.getUser_uid())
                .params("status", types)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data)
                    {
                        // The parsed list replaces mList entirely, so later upData calls index
                        // into the latest response.
                        mList = JSONArray.parseArray(data, ConsultationRecordBean.class);
                        mAdapter.setList(mList);
                        // Stops the pull-to-refresh indicator after the new list is handed to the
                        // adapter.
                        mSmartRefreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Checks run in order and the first one that matches ends the call: a null uid returns
     * silently, the local user's own uid shows a warning, an existing friend opens the chat
     * directly, and a full friend list shows a dialog. Only when none match are the requests sent
     * in the background.
     */
    public void sendAddFriendRequest(final Activity context,
                                     final String friendUserUid,
                                     String pNickName,
                                     final int maxFriends,
                                     final String msgAppend) {
        if(friendUserUid == null)
            return;

        // 如果要加自己为好友
        if(friendUserUid.equals(MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid())) {
            WidgetUtils.showToastLong(context, context.getString(com.guoxuerongmei.app.R.string.sns_friend_info_form_add_self_tip), WidgetUtils.ToastType.WARN);
            return;
        }

        // 目标是否已经是自己的好友了
        boolean isInRoster = MyApplication.getInstance(context).getIMClientManager().getFriendsListProvider().isUserInRoster(friendUserUid);
        if(isInRoster) {
            startActivity(IntentFactory.createChatIntent(getActivity(), friendUserUid,
                    0, false, 0, "0"));
            return;
        }

        // 超出最大好友集合数量限制，不让添加。'≤0'表示不做限制
        if(maxFriends > 0 && MyApplication.getInstance(context).getIMClientManager().getFriendsListProvider().size() >= maxFriends) {
            new AlertDialog.Builder(context)
                    .setTitle(MessageFormat.format(context.getString(com.guoxuerongmei.app.R.string.sns_friend_info_form_info_more_than_one_hint_title), maxFriends))
                    .setMessage(MessageFormat.format(context.getString(com.guoxuerongmei.app.R.string.sns_friend_info_form_info_more_than_one_hint_msg), maxFriends))
                    .setPositiveButton(com.guoxuerongmei.app.R.string.general_ok, null)
                    .show();
            return;
        }

        new AsyncTask<Object, Integer, Integer>(){
            @Override
            protected Integer doInBackground(Object... params) {
                // Runs off the main thread; the agree message is sent and the roster refresh
                // started whatever code the server returns, and only that code decides the outcome
                // shown in onPostExecute.
                int serverResponseCode = MessageHelper.
                        sendAddFriendRequestToServerMessage(context, friendUserUid, msgAppend,"1");
                sendProcessAddFriendRequestAgree(context, friendUserUid);
                MyApplication.getInstance(getActivity()).
                        getIMClientManager().getFriendsListProvider().refreshRosterAsync(getActivity());
                return serverResponseCode;
            }
            @Override
            protected void onPostExecute(Integer code) {
                // Code 0 opens the chat with the new friend; any other code shows a failure toast.
                if(code == 0){
                    startActivity(IntentFactory.createChatIntent(getActivity(), friendUserUid,
                            0, false, 0, "0"));
                }else {
                    WidgetUtils.showToast(context, context.getResources().getString(com.guoxuerongmei.app.R.string.sns_friend_info_form_request_fialure), WidgetUtils.ToastType.OK);
                }
            }
        }.execute();
    }


    /**
     * Serializes the request-processing body with Gson and sends it through SendDataHelper with
     * the fixed arguments shown; the caller discards the returned value.
     */
    private int sendProcessAddFriendRequestAgree(Context context, final String srcUserUid) {
        String processData = new Gson().toJson(getProcessFriendRequestMeta(srcUserUid));

        return SendDataHelper.sendMessageImpl(context, "0", processData, true, 8);
    }

    /**
     * Fills the body from localUserInfo, so onCreateView must have run first; the given uid goes
     * in as the source uid.
     */
    private CMDBody4ProcessFriendRequest getProcessFriendRequestMeta(String srcUserUid) {
        CMDBody4ProcessFriendRequest m = new CMDBody4ProcessFriendRequest();
        m.setLocalUserUid(localUserInfo.getUser_uid());
        m.setSrcUserUid(srcUserUid);
        m.setLocalUserNickName(localUserInfo.getNickname());

        return m;
    }
}
