/*
 * Lists the signed-in user's consultation records from "doctor/patientAppointmentDetails" and
 * reloads them on every resume. Row clicks come back from the adapter through onclick. Type 0
 * opens the order detail screen with the record as JSON. Type 1 posts status 3 to
 * "doctor/upConsultation" and then reloads. Type 2 opens a chat built from the record's first
 * doctor and first patient. Type 3 opens the evaluation screen. mList holds the last parsed
 * records, and click positions index into it and into the adapter's data, which come from the same
 * setList call.
 */
package com.galvorio;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.adapter.ConsultationRecordAdapter;
import com.galvorio.bean.ConsultationRecordBean;
import com.galvorio.bean.DoctorListBean;
import com.galvorio.bean.MyPatientBean;
import com.google.gson.Gson;
import com.lzy.okgo.request.PostRequest;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：问诊记录
 */
public class ConsultationRecordActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener {

    private RecyclerView rv;
    private ConsultationRecordAdapter mAdapter;
    private RosterElementEntity localUser = null;
    /**
     * Replaced by each successful load. cancel and the type 0 branch index it with adapter
     * positions.
     */
    private List<ConsultationRecordBean> mList = new ArrayList<>();

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_consultation_record;
    }

    @Override
    public void initToolbar() throws Exception {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here shows status changes made on the detail or evaluation screens when the
        // user returns.
        loadData();
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("问诊记录");
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        rv = findViewById(com.guoxuerongmei.app.R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ConsultationRecordAdapter(this, this);
        rv.setAdapter(mAdapter);
    }

    @Override
    public void onclick(int position, int type) {
        //订单详情
        if (type == 0) {
            // This branch reads from mList, while types 2 and 3 read the adapter's data. Both hold
            // the list set in loadData.
            startActivity(new Intent(this, OrderSuccessDetailActivity.class).putExtra("bean", new Gson().toJson(mList.get(position))));
        } else if (type == 1) {
            //取消
            cancel(position);
        } else if (type == 2) {
            //聊天
            ConsultationRecordBean bean = mAdapter.getmData().get(position);
            // Uses the first entry of the doctor and patient lists, and passes the record id
            // together with the fixed values false, 0L and "0" to IntentFactory.
            startActivity(IntentFactory.createOrderChatIntent(this, bean.getDoctor().get(0).getUserId(), bean.getId(), false, 0L, "0", bean.getDoctor().get(0).getName(), bean.getPatient().get(0).getName()));
        } else if (type == 3) {
            //评价
            startActivity(new Intent(this, OrderEvaluateActivity.class).putExtra("bean", new Gson().toJson(mAdapter.getmData().get(position))));
        }
    }

    private void loadData() {
        // A POST with only userId. The reply data is parsed as a JSON array of records.
        HttpClient.getInstance().post("doctor/patientAppointmentDetails", Tag).params("userId", localUser.getUser_uid()).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // The parsed list becomes both mList and the adapter's data, so positions stay
                // aligned between them.
                mList = JSONArray.parseArray(data, ConsultationRecordBean.class);
                mAdapter.setList(mList);
            }
        });
    }

    private void cancel(int i) {
        // Sends the record's id with status 3 for a cancel request.
        HttpClient.getInstance().post("doctor/upConsultation", Tag).params("id", mList.get(i).getId()).params("status", 3)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        ToastUtils.showShort("取消成功");
                        // Refetches the whole list so the cancelled record shows its updated
                        // state.
                        loadData();
                    }
                });
    }
}
