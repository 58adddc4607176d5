/*
 * Lists the user's VIP memberships. init sets the title and attaches the adapter, and onResume
 * reloads from the lecturer/memberDetails endpoint each time the screen returns to the foreground,
 * so the list refreshes after coming back from VipKnow2Activity. Tapping any item opens that
 * screen.
 */
package com.normerix.activity;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.normerix.adapter.VipDetailAdapter;
import com.normerix.bean.VipBean;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.List;

public class VipDetailActivity extends BaseRootActivity implements  OnRecyclerMultipleClickListener {

    private RecyclerView rv;
    private VipDetailAdapter mAdapter;
    private List<VipBean> mList;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_vip_detail;
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("我的VIP");
        rv = findViewById(com.guoxuerongmei.app.R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new VipDetailAdapter(this,this);
        rv.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display as well, since onResume follows init's setup, so the adapter
        // exists before data arrives.
        loadDate();
    }

    @Override
    public void onclick(int pos, int resId) {
        // Position and view id are ignored: every item opens the same screen.
        startActivity(new Intent(this,VipKnow2Activity.class));
    }
    private void loadDate() {
        HttpClient.getInstance()
                .post("lecturer/memberDetails",Tag)
                .params("userId",u.getUser_uid())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        // An empty body or "[]" leaves whatever list is already shown instead of
                        // clearing it, so a membership removed on the server stays visible until a
                        // non-empty list arrives.
                        if(!StringUtils.isEmpty(data) && !"[]".equals(data)){
                            mList = JSONArray.parseArray(data,VipBean.class);
                            mAdapter.setList(mList);
                        }
                    }
                });
    }
}
