/*
 * Lists the courses in the user's learning records. init sets up the list, then loadData posts to
 * lecturer/learningRecords and hands the parsed CurriculumBean list to MyStudyAdapter. Tapping a
 * row opens CurriculumDetailActivity for that course, and tvAdd opens KnowledgeActivity. The row
 * click comes back through onclick with a position that indexes the adapter's current data.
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
import com.normerix.adapter.MyStudyAdapter;
import com.normerix.bean.CurriculumBean;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.List;

//我的学习
public class MyStudyActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener,
        View.OnClickListener {

    private List<CurriculumBean> mList;
    private RecyclerView rv;
    private MyStudyAdapter mAdapter;
    private TextView tvAdd;
    private LinearLayout ll;

    @Override
    public int setInflateId() {
        // Sets the title bar view id alongside the layout; init then writes the page title through
        // getCustomeTitleBar.
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_my_study;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("我的学习");
        rv = (RecyclerView) findViewById(com.guoxuerongmei.app.R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyStudyAdapter(this, this);
        rv.setAdapter(mAdapter);
        tvAdd = findViewById(com.guoxuerongmei.app.R.id.tvAdd);
        ll = (LinearLayout) findViewById(com.guoxuerongmei.app.R.id.ll);
        // Runs only after rv, mAdapter and ll are set, because its callback writes to ll and
        // mAdapter.
        loadData();
        tvAdd.setOnClickListener(v->{
            startActivity(new Intent(this,KnowledgeActivity.class));
        });

    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void onclick(int position, int id) {
        // The course id is sent as a String extra built by concatenating with "", so a numeric id
        // 15 becomes "15".
        startActivity(new Intent(this, CurriculumDetailActivity.class).putExtra("id", "" + mAdapter.getmData().get(position).getId()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * params：userId:用户ID
     */
    private void loadData() {
        HttpClient.getInstance().post("lecturer/learningRecords", Tag)
                .params("userId", u.getUser_uid())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String t) {
                        // A blank response leaves the adapter untouched and shows ll. A parsed
                        // list shows ll when it has items and hides it when it is empty, then
                        // replaces the adapter's data even when that list is empty.
                        if (!StringUtils.isEmpty(t)) {
                            mList = (JSONArray.parseArray(t, CurriculumBean.class));
                            if(mList.size()>0){
                                ll.setVisibility(View.VISIBLE);
                            }else{
                                ll.setVisibility(View.GONE);
                            }
                            mAdapter.setList(mList);
                        }else{
                            ll.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
