/*
 * Shows the logged-in user's patients, fetched from the server and reloaded each time the screen
 * returns to the front, so changes saved in MyPatientDetailActivity show up on return. A row tap
 * either hands the chosen patient back to the caller as JSON, when the screen was opened with
 * stats 1, or opens the detail screen to edit that patient. The add button opens the same detail
 * screen with no patient, which it treats as a new record.
 */
package com.galvorio;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.adapter.MyPatientAdapter;
import com.galvorio.bean.MyPatientBean;
import com.google.gson.Gson;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.ArrayList;
import java.util.List;

public class MyPatientActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener {

    private RecyclerView rv;
    private TextView tvTip,tvAdd;
    /**
     * Local user whose uid is sent as userId when loading the list.
     */
    private RosterElementEntity userInfo = null;
    private MyPatientAdapter mAdapter;
    /**
     * Replaced wholesale by each successful load and handed to the adapter, so the positions
     * passed to onclick index the same list the adapter shows.
     */
    private List<MyPatientBean> mList = new ArrayList<>();
    /**
     * Launch mode from the "stats" extra, 0 when absent; only 1 makes a row tap return a result.
     */
    private int stats;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_my_patient;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("患者管理");
        userInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        // Default 0 means opening the screen without the extra never returns a result.
        stats = getIntent().getIntExtra("stats", 0);
        tvTip = findViewById(com.guoxuerongmei.app.R.id.tvTip);
        tvAdd = findViewById(com.guoxuerongmei.app.R.id.tvAdd);
        rv = findViewById(com.guoxuerongmei.app.R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyPatientAdapter(this, this);
        rv.setAdapter(mAdapter);
        tvAdd.setOnClickListener(v -> {
            // No "bean" extra is passed, so the detail screen parses null, keeps mBean null and
            // saves without an id.
            startActivity(new Intent(MyPatientActivity.this, MyPatientDetailActivity.class));
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in init keeps the list current after the detail screen saves
        // and finishes.
        loadData();
    }

    @Override
    public void onclick(int pos, int posType) {
        // posType 0 is a plain row tap; outside picker mode it does nothing.
        if (posType == 0) {
            if (stats == 1) {
                Intent intent = new Intent();
                // Serialised with Gson, the same form MyPatientDetailActivity parses from its
                // "bean" extra.
                intent.putExtra("bean", new Gson().toJson(mList.get(pos)));
                setResult(RESULT_OK, intent);
                finish();
            }

        } else if (posType == 1) {
            // posType 1 opens the patient for editing, so the detail screen fills its form and
            // sends this patient's id.
            startActivity(new Intent(MyPatientActivity.this, MyPatientDetailActivity.class).putExtra("bean", new Gson().toJson(mList.get(pos))));
        }
    }

    @Override
    public void initToolbar() throws Exception {

    }

    private void loadData() {
        HttpClient.getInstance().post("doctor/patientList", Tag)
                .params("userId", userInfo.getUser_uid())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Empty or null data leaves the previous list and tip text unchanged.
                        if (!StringUtils.isEmpty(data)) {
                            mList = JSONArray.parseArray(data, MyPatientBean.class);
                            mAdapter.setList(mList);
                            // With 3 patients returned the tip reads 已添加的患者(3/20).
                            tvTip.setText("已添加的患者(" + mList.size() + "/20)");
                        }
                    }
                });
    }

}
