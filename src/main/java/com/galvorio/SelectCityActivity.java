/*
 * Lets the user pick a city in two columns. Provinces on the left come from
 * ConsultationHttpUtil.getProvince, and choosing one loads its cities through getCity into the
 * right column. The first province's cities load by themselves once the provinces arrive. Tapping
 * a city returns it as JSON under "bean" with RESULT_OK and closes the screen. mRightRequestSeq
 * ensures that only the reply to the latest city request fills the right column.
 */
package com.galvorio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.adapter.SelectLeftCityAdapter;
import com.galvorio.adapter.SelectRightCityAdapter;
import com.galvorio.bean.SelectCityBean;
import com.galvorio.utils.ConsultationHttpUtil;
import com.google.gson.Gson;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */

public class SelectCityActivity extends BaseRootActivity implements View.OnClickListener, OnRecyclerMultipleClickListener {

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_select_city_and_dept;
    }

    private RecyclerView mRv1, mRv2;
    private SelectLeftCityAdapter mLeftAdapter;
    private SelectRightCityAdapter mRightAdapter;

    private List<SelectCityBean> list1 = new ArrayList<>();
    private List<SelectCityBean> list2 = new ArrayList<>();
    /**
     * Increased on each city request; a reply whose saved value no longer matches is dropped.
     */
    private int mRightRequestSeq;

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("选择城市");
        mRv1 = (RecyclerView) findViewById(com.guoxuerongmei.app.R.id.mRv1);
        mRv2 = (RecyclerView) findViewById(com.guoxuerongmei.app.R.id.mRv2);
        mLeftAdapter = new SelectLeftCityAdapter(this);
        mRightAdapter = new SelectRightCityAdapter(this);
        mRv1.setLayoutManager(new LinearLayoutManager(this));
        mRv1.setAdapter(mLeftAdapter);
        mRv2.setLayoutManager(new LinearLayoutManager(this));
        mRv2.setAdapter(mRightAdapter);
        // The province request is asynchronous, so in the next two lines list1 is still the empty
        // starting list, and both columns stay empty until the replies arrive.
        loadLeftData();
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
        // Type 0 comes from the left column and indexes list1; type 1 comes from the right and
        // indexes list2.
        switch (type) {
            case 0:
                // Marks only the tapped province as checked, so the left column shows a single
                // selection.
                for (int i = 0; i < list1.size(); i++) {
                    if (i == position) {
                        list1.get(i).setCheck(true);
                    } else {
                        list1.get(i).setCheck(false);
                    }
                }
                loadRightData(list1.get(position).getAreaCode());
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

    private void loadLeftData() {
        ConsultationHttpUtil.getProvince("Tag", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (!StringUtils.isEmpty(data)) {
                    list1 = JSONArray.parseArray(data, SelectCityBean.class);
                    mLeftAdapter.setList(list1);
                    // The first province's cities are shown, but its check flag is not set here,
                    // so nothing on the left looks selected until a tap.
                    loadRightData(list1.get(0).getAreaCode());
                }
            }
        });
    }

    private void loadRightData(String id) {
        // Example: the first load, started when provinces arrive, takes seq 1, and a quick tap on
        // another province takes seq 2. If the first reply then arrives, 1 != 2 and it is ignored,
        // so the right column matches the tapped province.
        final int seq = ++mRightRequestSeq;
        ConsultationHttpUtil.getCity(id, "Tag", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (seq != mRightRequestSeq) {
                    return;
                }
                // An empty reply leaves the right column showing the previous province's cities.
                if (!StringUtils.isEmpty(data)) {
                    list2 = JSONArray.parseArray(data, SelectCityBean.class);
                    mRightAdapter.setList(list2);
                }
            }
        });
    }
}
