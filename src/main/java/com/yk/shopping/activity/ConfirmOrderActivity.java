/*
 * Confirms an order for one product passed in as a serialized IntentGoodsBean, showing its unit
 * price and total split into integer and fraction parts. A quantity stepper keeps count and tvNum
 * in step and recomputes the total. The default address is fetched from the server, or another is
 * picked in ReceivingAddressActivity under request code 40; either path sets addressId, which must
 * not be -1 before submit posts the order. Back presses, by key or toolbar, go through a
 * leave-confirmation dialog, and a successful order opens PaymentSuccessActivity with the total
 * and finishes.
 */
package com.yk.shopping.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kongzue.dialog.v3.CustomDialog;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.yk.shopping.AppConfig;
import com.yk.shopping.R;
import com.yk.shopping.base.BaseActivity;
import com.yk.shopping.bean.AddressListBean;
import com.yk.shopping.bean.IntentGoodsBean;
import com.yk.shopping.http.HttpClient;
import com.yk.shopping.httputils.HttpCallback;
import com.yk.shopping.utils.LaunchUtil;
import com.yk.shopping.utils.Util;

import java.util.Locale;

/**
 * Desc: 确认订单
 */

public class ConfirmOrderActivity extends BaseActivity {
    private RelativeLayout rlAddAddress;//添加收货地址
    private RelativeLayout rlAddress;//收货地址
    private ImageView ivType;//默认地址标识
    private TextView tvAddress;//收货地址
    private TextView tvNameAndPhone;//名字和电话
    private TextView addressAdd;//添加地址
    private TextView shopName;//商家名
    private SimpleDraweeView pic;//商品图片
    private TextView name;//商品名字
    private TextView type;//商品规格
    /**
     * price1 holds the integer part and price2 the "." plus fraction; totalPrice1/totalPrice2
     * split the total the same way.
     */
    private TextView price1;//商品价格
    private TextView price2;//商品价格
    private RelativeLayout rlReduce;//减号
    private TextView tvNum;//商品数量
    private RelativeLayout rlPlus;//加号
    private CheckBox check;
    private TextView totalPrice1;//提交订单的总价
    private TextView totalPrice2;//提交订单的总价
    private TextView submit;//提交订单
    private ImageView mLeftImg;
    private TextView mTitle;
    private IntentGoodsBean goodsBean;
    /**
     * Whole address-list response; only its first default entry is used.
     */
    private AddressListBean mBean ;

    @Override
    public int setInflateId() {
        return R.layout.activity_confirm_orger;
    }

    @Override
    public void init() throws Exception {
        // May be null when the extra is absent; initView then skips the goods views and submit
        // does nothing.
        goodsBean = (IntentGoodsBean) getIntent().getSerializableExtra("goods");

        initView();

        // Called after initView because its callback writes to the address views.
        loadAddress();
    }


    /**
     * "continues" only dismisses the dialog, while "leave" finishes the activity; the dialog sizes
     * itself with wrap-content layout params.
     */
    private void backShowDig() {
        CustomDialog.show(this, R.layout.pop_back, new CustomDialog.OnBindView() {
            TextView continues;
            TextView leave;
            @Override
            public void onBind(CustomDialog cs, View v) {
                continues = v.findViewById(R.id.continues);
                leave = v.findViewById(R.id.leave);
                continues.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cs.doDismiss();
                    }
                });
                leave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        })
                .setCustomLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * -1 means no address chosen yet; submit refuses to order while it holds this value.
     */
    private int addressId=-1;

    private void loadAddress(){
        GetRequest<JSONObject> list = HttpClient.getInstance().get("address/list", Tag);
        list.params("userId", AppConfig.getUid(this));
        list.execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                mBean = JSONObject.parseObject(data, AddressListBean.class);
                if (mBean!=null){
                    // Stops at the first entry flagged default; if none is, addressId stays -1 and
                    // the add-address prompt remains visible.
                    for (AddressListBean.ListBean bean:mBean.getList()){
                        if (bean.isIsDefault()){
                            addressId = bean.getId();
                            rlAddress.setVisibility(View.VISIBLE);
                            addressAdd.setVisibility(View.GONE);
                            // The full-width spaces are part of the displayed text and appear
                            // before the joined province, city, county and detail.
                            tvAddress.setText("　　"+bean.getProvince()+bean.getCity()+bean.getCounty()+bean.getAddressDetail());
                            tvNameAndPhone.setText(bean.getName()+"　　　"+ Util.interceptPhone(bean.getTel()));
                            break;
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        rlAddAddress = (RelativeLayout) findViewById(R.id.rlAddAddress);
        rlAddress = (RelativeLayout) findViewById(R.id.rlAddress);
        ivType = (ImageView) findViewById(R.id.ivType);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvNameAndPhone = (TextView) findViewById(R.id.tvNameAndPhone);
        addressAdd = (TextView) findViewById(R.id.addressAdd);
        shopName = (TextView) findViewById(R.id.shopName);
        pic = (SimpleDraweeView) findViewById(R.id.pic);
        name = (TextView) findViewById(R.id.name);
        type = (TextView) findViewById(R.id.type);
        price1 = (TextView) findViewById(R.id.price1);
        price2 = (TextView) findViewById(R.id.price2);
        rlReduce = (RelativeLayout) findViewById(R.id.rlReduce);
        tvNum = (TextView) findViewById(R.id.tvNum);
        rlPlus = (RelativeLayout) findViewById(R.id.rlPlus);
        check = (CheckBox) findViewById(R.id.check);
        totalPrice1 = (TextView) findViewById(R.id.totalPrice1);
        totalPrice2 = (TextView) findViewById(R.id.totalPrice2);
        submit = (TextView) findViewById(R.id.submit);
        mTitle = (TextView) findViewById(R.id.mTitle);
        mLeftImg = (ImageView) findViewById(R.id.mLeftImg);


        mTitle.setText("确认订单");
        if (goodsBean!=null){
            pic.setImageURI(goodsBean.getPic());
            name.setText(goodsBean.getName());
            type.setText(goodsBean.getSpecification());
            tvNum.setText(goodsBean.getNum());
            // count is seeded from the goods quantity; a non-numeric value throws
            // NumberFormatException here.
            count = Integer.parseInt(goodsBean.getNum());
            // Locale.US keeps "." as the decimal mark so the split below works, e.g. price "12.5"
            // times quantity 3 formats as "37.50", shown as "37" and ".50".
            String price = String.format(Locale.US, "%.2f",Double.parseDouble(goodsBean.getPrice()) * Integer.parseInt(goodsBean.getNum()));//总价格
            if (price.contains(".")){
                totalPrice1.setText(price.split("\\.")[0]);
                totalPrice2.setText("."+price.split("\\.")[1]);
            }else {
                totalPrice1.setText(price);
                totalPrice2.setText(".00");
            }

            // Uses the raw price string, unpadded: "12" shows "12" and ".00", while "12.5" shows
            // "12" and ".5".
            if (goodsBean.getPrice().contains(".")){
                price1.setText(goodsBean.getPrice().split("\\.")[0]);
                price2.setText("."+goodsBean.getPrice().split("\\.")[1]);
            }else {
                price1.setText(goodsBean.getPrice());
                price2.setText(".00");
            }
        }

        mLeftImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                backShowDig();
            }
        });

        rlAddAddress.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConfirmOrderActivity.this, ReceivingAddressActivity.class);
                // Request code 40 must match the check in onActivityResult; the same number is
                // also passed as the "code" extra.
                intent.putExtra("code", 40);
                startActivityForResult(intent, 40);
            }
        });

        //提交订单
        submit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (goodsBean!=null){
                    if (addressId == -1){
                        ToastUtils.showShort("请选择收货地址");
                        return;
                    }
                    addOrder();
                }
            }
        });

        rlReduce.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Quantity never drops below 1; the plus handler has no upper bound.
                if (count>1){
                    --count;
                    tvNum.setText(""+count);
                    setPrice(count);
                }
            }
        });

        rlPlus.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ++count;
                tvNum.setText(""+count);
                setPrice(count);
            }
        });

    }

    /**
     * count mirrors the text in tvNum; both are changed together by the stepper handlers.
     */
    private int count = 1;
    /**
     * The quantity is sent as tvNum's text, with goodsBean's goodsId and its id as productId.
     */
    private void addOrder() {
        PostRequest<JSONObject> post = HttpClient.getInstance().post("order/addOrder", Tag);
        post.params("userId", AppConfig.getUid(this));
        post.params("goodsId",goodsBean.getGoodsId());
        post.params("addressId",addressId);
        post.params("productId",goodsBean.getId());
        post.params("number",tvNum.getText().toString());
        post.execute(new HttpCallback(this,true) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // The total is recomputed and passed as plain Double.toString text, e.g. 12.5
                // times 3 gives "37.5", not the two-decimal display format.
                double total = Double.parseDouble(goodsBean.getPrice())*Integer.parseInt(tvNum.getText().toString());
                LaunchUtil.launchIdActivity(ConfirmOrderActivity.this, PaymentSuccessActivity.class,total+"");
                finish();
            }
        });
    }

    @Override
    public void initToolbar() throws Exception {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result data nothing changes, and any earlier address stays selected.
        if (data==null){
            return;
        }
        if(resultCode == RESULT_OK && requestCode == 40){
            rlAddress.setVisibility(View.VISIBLE);
            addressAdd.setVisibility(View.GONE);
            AddressListBean.ListBean  bean = (AddressListBean.ListBean) data.getSerializableExtra("str");
            // A default address shows the marker and the full address; any other shows only city
            // plus detail.
            if (bean.isIsDefault()){
                ivType.setVisibility(View.VISIBLE);
                tvAddress.setText("　　"+bean.getProvince()+bean.getCity()+bean.getCounty()+bean.getAddressDetail());
            }else {
                ivType.setVisibility(View.GONE);
                tvAddress.setText(bean.getCity()+bean.getAddressDetail());
            }
            tvNameAndPhone.setText(bean.getName()+"　　　"+ Util.interceptPhone(bean.getTel()));
            addressId = bean.getId();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the activity open, so only the dialog's
        // leave button closes it.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            backShowDig();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Repeats initView's total formatting for a new quantity, using the same Locale.US split into
     * integer and fraction views.
     */
    private void setPrice(int number) {
        String price = String.format(Locale.US, "%.2f",Double.parseDouble(goodsBean.getPrice()) * number);//总价格
        if (price.contains(".")){
            totalPrice1.setText(price.split("\\.")[0]);
            totalPrice2.setText("."+price.split("\\.")[1]);
        }else {
            totalPrice1.setText(price);
            totalPrice2.setText(".00");
        }
    }

}
