/*
 * Lists free courses. init attaches a KnowledgeRecommendAdapter that reports taps back to this
 * activity, and loadData requests the course list with chargeOrNot set to 0 and hands the result
 * to that adapter. A tapped row opens CurriculumDetailActivity for that course.
 */
package com.normerix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.normerix.adapter.KnowledgeRecommendAdapter;
import com.normerix.bean.CurriculumBean;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.List;

public class FreeCourseActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener, View.OnClickListener {

    private TextView tvAdd;
    private RecyclerView rv;
    private KnowledgeRecommendAdapter mAdapter;
    private List<CurriculumBean> mList;
    private LinearLayout ll;

    @Override
    public int setInflateId() {
        super.customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_my_study;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("免费课程");
        rv = findViewById(com.guoxuerongmei.app.R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // This activity is passed for both constructor arguments.
        mAdapter = new KnowledgeRecommendAdapter(this, this);
        rv.setAdapter(mAdapter);
        tvAdd = findViewById(com.guoxuerongmei.app.R.id.tvAdd);
        ll = findViewById(com.guoxuerongmei.app.R.id.ll);
        loadData();
    }

    @Override
    public void onclick(int id, int position) {
        // The first callback argument is used as the index into the adapter's data. The numeric
        // course id is turned into a String by concatenation because CurriculumDetailActivity
        // reads it with getStringExtra.
        startActivity(new Intent(this, CurriculumDetailActivity.class)
                .putExtra("id","" + mAdapter.getmData().get(id).getId()));
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void loadData() {
        HttpClient.getInstance().post("lecturer/getCurriculums", Tag)
                .params("chargeOrNot", 0)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // An empty response leaves mList null and the adapter as it was.
                        if (!StringUtils.isEmpty(data)) {
                            mList = JSONArray.parseArray(data, CurriculumBean.class);
                            // The parsed list is kept in mList and also handed to the adapter.
                            mAdapter.setList(mList);
                        }
                    }
                });
    }

    @Override
    public void initToolbar() throws Exception {

    }
}
