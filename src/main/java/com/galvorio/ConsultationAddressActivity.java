/*
 * Shows the signed-in user's saved addresses and lets the user pick one, edit one or add one. The
 * list is fetched from "address/getAddress" on every resume, so changes made in the details screen
 * appear when it closes. Row clicks come back through onclick from the adapter: type 0 returns the
 * chosen entry as a JSON result and closes the screen, and type 1 opens the details screen in edit
 * mode with the entry as JSON. The add button opens the same details screen for a new entry.
 */
package com.galvorio;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.adapter.ConsultationAddressAdapter;
import com.galvorio.bean.AddressListBean;
import com.google.gson.Gson;
import com.lzy.okgo.request.GetRequest;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.yk.shopping.utils.LaunchUtil;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：收货地址
 */
public class ConsultationAddressActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener {

    private TextView addAddress;
    /**
     * Read from the "code" intent extra, and 40 when the caller sets none.
     */
    private int code;
    private RecyclerView rv;
    private List<AddressListBean> mBean;
    private ConsultationAddressAdapter mAdapter;
    private RosterElementEntity localUser = null;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_consultation_address;
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("收货地址");
        // loadData reads this user's uid on every resume, so it must be set here before the first
        // load.
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        code = getIntent().getIntExtra("code", 40);
        rv = findViewById(com.guoxuerongmei.app.R.id.rv);
        addAddress = findViewById(com.guoxuerongmei.app.R.id.addAddress);
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new entry is not handled here; it shows up through the reload in onResume
                // once the details screen closes.
                LaunchUtil.launchTypeAndIdActivity(ConsultationAddressActivity.this, ConsultationAddressDetailsActivity.class, 0, 0);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ConsultationAddressAdapter(this);
        rv.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up addresses added, edited or deleted in the details
        // screen.
        loadData();
    }

    @Override
    public void onclick(int position, int type) {
        // Type 0 is a pick: the caller gets the whole entry back as a JSON string under "str" with
        // RESULT_OK.
        if (type == 0) {
            Intent intent = new Intent();
            // The position indexes the adapter's current list, which is the list last passed to
            // setList by loadData.
            String s = new Gson().toJson(mAdapter.getList().get(position));
            intent.putExtra("str", s);
            this.setResult(RESULT_OK, intent);
            finish();
        } else if (type == 1) {
            //修改
            startActivity(new Intent(this, ConsultationAddressDetailsActivity.class).putExtra("type", 1).
                    putExtra("bean", new Gson().toJson(mAdapter.getList().get(position))));
        }
    }

    private void loadData() {
        // Only userId is sent, and the reply data is expected to be a JSON array of address
        // entries.
        HttpClient.getInstance().get("address/getAddress", Tag).params("userId", localUser.getUser_uid()).execute(new HttpCallback(){
            @Override
            public void onSuccess(int code, String msg, String data) {
                // An empty body or "[]" clears the adapter's current list.
                if (!StringUtils.isEmpty(data)&&!data.equals("[]")){
                    // Parsed with fastjson, while entries are later serialized for other screens
                    // with Gson.
                    mBean = JSONObject.parseArray(data,AddressListBean.class);
                    // A null parse result leaves the adapter showing its previous list.
                    if (mBean != null) {
                        for (AddressListBean listBean : mBean) {
                            // Entries whose isDeleted() is true are marked checked before the list
                            // reaches the adapter.
                            if (listBean.isDeleted()){
                                listBean.setCheck(true);
                            }
                        }
                        mAdapter.setList(mBean);
                    }
                } else {
                    mBean = new ArrayList<>();
                    mAdapter.setList(mBean);
                }
            }
        });
    }
}
