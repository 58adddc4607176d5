/*
 * Quick consultation screen with departments on the left and their sub-departments on the right,
 * both loaded through ConsultationHttpUtil.getDept. init sets up the status bar, the back button
 * and a search bar that opens SearchDeptActivity. Tapping a left item clears the right column and
 * loads its children by deptId. Tapping a right item opens DoctorListActivity with that
 * sub-department as JSON, without closing this screen.
 */
package com.galvorio;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.adapter.SelectLeftTypeAdapter;
import com.galvorio.adapter.SelectRightTypeAdapter;
import com.galvorio.bean.DeptBean;
import com.galvorio.utils.ConsultationHttpUtil;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.gyf.immersionbar.ImmersionBar;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速咨询
 */

public class SpeedConsultationActivity extends BaseRootActivity implements View.OnClickListener, OnRecyclerMultipleClickListener {


    @Override
    public void init() throws Exception {
        // Sets the status bar to light icons and turns on keyboard handling so the layout adjusts
        // when the soft keyboard opens.
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).keyboardEnable(true).init();
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        mRv1 = (RecyclerView) findViewById(R.id.mRv1);
        mRv2 = (RecyclerView) findViewById(R.id.mRv2);
        mLeftAdapter = new SelectLeftTypeAdapter(this);
        mRightAdapter = new SelectRightTypeAdapter(this);
        mRv1.setLayoutManager(new LinearLayoutManager(this));
        mRv1.setAdapter(mLeftAdapter);
        mRv2.setLayoutManager(new LinearLayoutManager(this));
        mRv2.setAdapter(mRightAdapter);
        // Id 1 asks for the top-level departments. The call is asynchronous, so both adapters
        // first get the empty list1.
        loadData(1);
        mLeftAdapter.setList(list1);
        mRightAdapter.setList(list1);
        findViewById(R.id.mSearchLl).setOnClickListener(v -> startActivity(new Intent(this, SearchDeptActivity.class)));
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public int setInflateId() {
        return R.layout.activity_speed_consultation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private RecyclerView mRv1, mRv2;
    private SelectLeftTypeAdapter mLeftAdapter;
    private SelectRightTypeAdapter mRightAdapter;

    private List<DeptBean> list1 = new ArrayList<>();
    private List<DeptBean> list2 = new ArrayList<>();


    @Override
    public void onclick(int position, int type) {
        switch (type) {
            case 0:
                for (int i = 0; i < list1.size(); i++) {
                    if (i == position) {
                        list1.get(i).setCheck(true);
                    } else {
                        list1.get(i).setCheck(false);
                    }
                }
                // The right column is emptied before the new request, so the previous department's
                // children don't stay on screen while loading.
                list2 = new ArrayList<>();
                mRightAdapter.setList(list2);
                loadData(list1.get(position).getDeptId());
                mLeftAdapter.notifyDataSetChanged();
                break;
            // This screen stays on the stack, so Back from the doctor list returns to the same
            // selection.
            case 1:
                //选择医生
                startActivity(new Intent(this, DoctorListActivity.class)
                        .putExtra("bean", new Gson().toJson(list2.get(position))));
                break;
        }
    }

    private void loadData(int id) {
        ConsultationHttpUtil.getDept(id, Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (!StringUtils.isEmpty(data)) {
                    // The reply goes where the call's id points: 1 refills the left column and any
                    // other deptId fills the right; empty data changes neither.
                    if (id == 1) {
                        list1 = JSONArray.parseArray(data, DeptBean.class);
                        mLeftAdapter.setList(list1);
                    } else {
                        list2 = JSONArray.parseArray(data, DeptBean.class);
                        mRightAdapter.setList(list2);
                    }
                }
            }
        });
    }
}
