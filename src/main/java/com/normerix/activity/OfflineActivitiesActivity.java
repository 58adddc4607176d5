/*
 * Shows a list of offline activities. onCreate sets the layout and title, attaches
 * OfflineActivitiesAdapter and calls loadDate. loadDate posts to lecturer/activityList and puts
 * the parsed ActivityListBean list into the adapter. Tapping a row opens
 * OfflineActivitiesDetailActivity with that activity's id. The list comes through HttpClient
 * directly, while queryData returns null and refreshToView does nothing.
 */
package com.normerix.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.normerix.adapter.OfflineActivitiesAdapter;
import com.normerix.bean.ActivityListBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.List;

//线下活动
public class OfflineActivitiesActivity extends DataLoadableActivity implements OnRecyclerMultipleClickListener {


    private RecyclerView rv;
    private OfflineActivitiesAdapter mAdapter;
    private List<ActivityListBean> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar id is set before getCustomeTitleBar is used to set the page title.
        customeTitleBarResId = R.id.title;
        setContentView(com.guoxuerongmei.app.R.layout.activity_offline_activities);
        rv = (RecyclerView) findViewById(com.guoxuerongmei.app.R.id.rv);
        getCustomeTitleBar().setText("线下活动");
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OfflineActivitiesAdapter(this, this);
        rv.setAdapter(mAdapter);
        loadDate();
    }

    @Override
    protected void refreshToView(Object obj) {

    }

    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }

    @Override
    public void onclick(int position, int id) {
        // position comes from the adapter's click callback and indexes the adapter's current data;
        // the activity's id goes out as the "id" extra.
        startActivity(new Intent(this,OfflineActivitiesDetailActivity.class).putExtra("id",mAdapter.getmData().get(position).getId()));
    }

    private void loadDate() {
        HttpClient.getInstance().post("lecturer/activityList", Tag).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String t) {
                // An empty response or "[]" leaves the adapter's existing rows in place.
                if (!StringUtils.isEmpty(t) && !"[]".equals( t)) {
                    mList =JSONArray.parseArray(t, ActivityListBean.class);
                    mAdapter.setList(mList);
                }
            }
        });
    }
}
