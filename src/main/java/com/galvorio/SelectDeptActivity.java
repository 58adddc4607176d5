/*
 * Lets the user pick a department in two columns. init requests getDept(1) for the top-level
 * departments on the left. Tapping one clears the right column and requests its sub-departments by
 * deptId. Tapping a sub-department returns it as JSON under "bean" with RESULT_OK and closes the
 * screen. A single loadData serves both columns and sends each reply to a column based on the id
 * it was called with.
 */
package com.galvorio;

import android.app.Activity;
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
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDeptActivity extends BaseRootActivity implements View.OnClickListener, OnRecyclerMultipleClickListener {

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_select_city_and_dept;
    }

    private RecyclerView mRv1, mRv2;
    private SelectLeftTypeAdapter mLeftAdapter;
    private SelectRightTypeAdapter mRightAdapter;

    private List<DeptBean> list1 = new ArrayList<>();
    private List<DeptBean> list2 = new ArrayList<>();

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("选择科室");
        mRv1 = (RecyclerView) findViewById(com.guoxuerongmei.app.R.id.mRv1);
        mRv2 = (RecyclerView) findViewById(com.guoxuerongmei.app.R.id.mRv2);
        mLeftAdapter = new SelectLeftTypeAdapter(this);
        mRightAdapter = new SelectRightTypeAdapter(this);
        mRv1.setLayoutManager(new LinearLayoutManager(this));
        mRv1.setAdapter(mLeftAdapter);
        mRv2.setLayoutManager(new LinearLayoutManager(this));
        mRv2.setAdapter(mRightAdapter);
        // This call is asynchronous, so the next two lines give both adapters the empty starting
        // list1; the left column fills when the reply arrives.
        loadData(1);
        mLeftAdapter.setList(list1);
        mRightAdapter.setList(list1);
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onclick(int position, int type) {
        // Type 0 indexes list1 (left column); type 1 indexes list2 (right column).
        switch (type) {
            case 0:
                for (int i = 0; i < list1.size(); i++) {
                    if (i == position) {
                        list1.get(i).setCheck(true);
                    } else {
                        list1.get(i).setCheck(false);
                    }
                }
                // Clearing the right column before the request means the previous choice's
                // sub-departments are not shown while the new ones load, and the right list is
                // empty until the reply arrives.
                list2 = new ArrayList<>();
                mRightAdapter.setList(list2);
                loadData(list1.get(position).getDeptId());
                mLeftAdapter.notifyDataSetChanged();
                break;
            case 1:
                Intent intent = new Intent();
                intent.putExtra("bean", new Gson().toJson(list2.get(position)));
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void loadData(int id) {
        ConsultationHttpUtil.getDept(id, Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (!StringUtils.isEmpty(data)) {
                    // The id given to loadData decides the target: 1 fills the left column, and
                    // any other value replaces the right one. Example: tapping a department with
                    // deptId 12 calls loadData(12), and its reply goes to list2.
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
