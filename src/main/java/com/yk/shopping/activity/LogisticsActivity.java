/*
 * Shows tracking details for one order. init reads the order "id" extra, binds four text views and
 * a list, and then calls loadData, which posts that id to the logisticsOrderNo endpoint. A
 * non-empty response is parsed into LogisticsOrderNoBean and fills the carrier, tracking number,
 * address and the adapter's list of tracking entries. Tapping tv3 copies whatever tv2 shows, so
 * the tracking number can only be copied once a response has filled tv2.
 */
package com.yk.shopping.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.yk.shopping.R;
import com.yk.shopping.adapter.LogisticsAdapter;
import com.yk.shopping.base.BaseActivity;
import com.yk.shopping.bean.LogisticsOrderNoBean;
import com.yk.shopping.http.HttpClient;
import com.yk.shopping.httputils.HttpCallback;

public class LogisticsActivity extends BaseActivity {

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private RecyclerView rv;
    /**
     * Order id from the launching intent; it is 0 when the extra is missing and is sent to the
     * server unchanged.
     */
    private int id;
    private LogisticsAdapter logisticsAdapter;
    /**
     * Last parsed response; it is assigned only when the server returns non-empty data.
     */
    private LogisticsOrderNoBean mBean;

    @Override
    public void init() throws Exception
    {
        // Makes the status bar fully transparent (alpha 0) with no view pushed below it.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        id=getIntent().getIntExtra("id",0);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        rv = (RecyclerView) findViewById(R.id.rv);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Copies the text tv2 holds at tap time; before loadData succeeds, that is the
                // layout's initial text.
                copy(LogisticsActivity.this,tv2.getText().toString());
            }
        });
        // The adapter is attached before the request is sent, so the callback's setData always has
        // a list to fill.
        rv.setLayoutManager(new LinearLayoutManager(this));
        logisticsAdapter = new LogisticsAdapter();
        rv.setAdapter(logisticsAdapter);
        // Runs last because its callback writes to tv1, tv2, tv4 and the adapter, which must all
        // be bound by then.
        loadData();
    }
    private void loadData() {

        HttpClient.getInstance().postIM(getString(R.string.http_host) + "api/order/logisticsOrderNo","wuliu")
                .params("id", id)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // An empty response gets the same toast as a failed request and leaves
                        // every view as it was.
                        if (!StringUtils.isEmpty(data)){
                            mBean = JSONObject.parseObject(data, LogisticsOrderNoBean.class);
                            tv1.setText(mBean.getCom());
                            tv2.setText(mBean.getNu());
                            tv4.setText("收货地址："+mBean.getAddress());
                            // The bean's data list becomes the rows of the tracking list.
                            logisticsAdapter.setData(mBean.getData());
                        }else {
                            ToastUtils.showLong("仓库处理中");
                        }


                    }

                    @Override
                    public void onError(int code, String error) {
                        // The base callback's error handling runs first; then the same toast as
                        // for an empty response is shown.
                        super.onError(code, error);
                        ToastUtils.showLong("仓库处理中");
                    }
                });
    }
    @Override
    public int setInflateId() {
        return R.layout.activity_logistics;
    }
    //复制内容到剪切板

    /**
    *   @param copyStr 复制的文本
     * @param context 上下文对象
     */
    public void copy(Context context,String copyStr){
        //获取剪贴板管理器
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", copyStr);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        ToastUtils.showShort("复制成功");
    }



    @Override
    protected void onDestroy() {
        // Only delegates; no request is cancelled here.
        super.onDestroy();

    }

    /**
     * Left empty because back navigation comes from the layout's ivBack view, wired in init.
     */
    @Override
    public void initToolbar() throws Exception {

    }
}
