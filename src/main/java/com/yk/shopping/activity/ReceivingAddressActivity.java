/*
 * Lists the user's delivery addresses and also works as a picker. The list is fetched from
 * address/list with the stored uid on every onResume, so changes made in AddressDetailsActivity
 * show up on return. The adapter reports taps through onclick with a position and a type. Type 0
 * returns the chosen entry to the caller with RESULT_OK and closes the screen. Type 1 opens that
 * entry for editing.
 */
package com.yk.shopping.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.yk.shopping.AppConfig;
import com.yk.shopping.R;
import com.yk.shopping.adapter.ReceivingAddressAdapter;
import com.yk.shopping.base.BaseActivity;
import com.yk.shopping.bean.AddressListBean;
import com.yk.shopping.http.HttpClient;
import com.yk.shopping.httputils.HttpCallback;
import com.yk.shopping.utils.LaunchUtil;
import com.yk.shopping.utils.OnRecyclerMultipleClickListener;

import java.io.Serializable;

public class ReceivingAddressActivity extends BaseActivity implements OnRecyclerMultipleClickListener {


    private RecyclerView rv;
    private ImageView mLeftImage;
    private TextView mTitle;
    private ReceivingAddressAdapter mAdapter;
    private AddressListBean mBean;
    private TextView addAddress;

    @Override
    public void init() throws Exception {
        rv = (RecyclerView) findViewById(R.id.rv);

        addAddress = (TextView) findViewById(R.id.addAddress);
        mLeftImage = (ImageView) findViewById(R.id.mLeftImg);
        mTitle = (TextView) findViewById(R.id.mTitle);
        mTitle.setText("收货地址");
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 with id 0 opens the details screen for a new address; editing uses type 1
                // with the entry's real id.
                LaunchUtil.launchTypeAndIdActivity(ReceivingAddressActivity.this, AddressDetailsActivity.class, 0, 0);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The activity is handed to the adapter as its OnRecyclerMultipleClickListener, which is
        // how taps reach onclick.
        mAdapter = new ReceivingAddressAdapter(this);
        rv.setAdapter(mAdapter);

        mLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_receiving_address;
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in init means the list is fetched again each time the screen
        // becomes visible.
        loadData();
    }

    @Override
    public void onclick(int position, int type) {
        if (type == 0) {
            Intent intent = new Intent();
            // The cast is needed to call putExtra(String, Serializable); the caller reads the
            // chosen entry from the "str" extra.
            intent.putExtra("str", (Serializable) mAdapter.getList().get(position));

            setResult(RESULT_OK, intent);
            finish();
        } else if (type == 1) {
            // Uses the id from the adapter's current list, so the position must index the list the
            // adapter was last given.
            LaunchUtil.launchTypeAndIdActivity(this, AddressDetailsActivity.class, 1, mAdapter.getList().get(position).getId());
        }
    }

    private void loadData() {
        HttpClient.getInstance().get("address/list", Tag)
                .params("userId", AppConfig.getUid(this))
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // If parsing yields null, the adapter keeps its previous list.
                        mBean = JSONObject.parseObject(data, AddressListBean.class);
                        if (mBean != null) {
                            for (AddressListBean.ListBean listBean : mBean.getList()) {
                                // Entries with the deleted flag are shown as checked; all other
                                // entries keep their default check state.
                                if (listBean.isDeleted()) {
                                    listBean.setCheck(true);
                                }
                            }
                            mAdapter.setList(mBean.getList());
                        }
                    }
                });
    }
}
