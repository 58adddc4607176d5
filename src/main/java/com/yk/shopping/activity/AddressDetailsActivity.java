/*
 * Creates or edits one shipping address. A type extra of 0 opens a blank form; any other value
 * loads the address by its id from the server and shows a delete action. A worker thread parses
 * the province/city/district JSON from assets into three parallel nested lists. The main-thread
 * Handler then sets isLoaded, and only after that does tapping the region field open the picker.
 * The picker or the loaded address fills opt1tx..opt3tx, which save posts with the form fields,
 * and both save and delete finish the activity on success.
 */
package com.yk.shopping.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.yk.shopping.AppConfig;
import com.yk.shopping.R;
import com.yk.shopping.base.BaseActivity;
import com.yk.shopping.bean.AddressListBean;
import com.yk.shopping.bean.JsonBean;
import com.yk.shopping.http.HttpClient;
import com.yk.shopping.httputils.HttpCallback;
import com.yk.shopping.utils.GetJsonDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Desc: 编辑/新增收货地址详情
 */

public class AddressDetailsActivity extends BaseActivity {

    /**
     * Message codes for mHandler; MSG_LOAD_FAILED is sent from parseData, but handleMessage has no
     * case for it, so it changes no state.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    /**
     * The three lists are index-aligned: options2Items.get(p) holds the city names of province p,
     * and options3Items.get(p).get(c) holds the districts of city c in that province.
     */
    private List<JsonBean> options1Items = new ArrayList<>();//省
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();//市
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();//区
    /**
     * Written only from handleMessage, so it flips on the UI thread after the worker has filled
     * the three lists.
     */
    private boolean isLoaded = false;
    private TextView mTitle;
    private ImageView mLeftImg;
    private EditText mNameEt;
    private EditText mPhoneEt;
    private EditText mCityEt;
    private EditText mCityDetailsEt;
    private TextView addAddress;
    private Thread thread;
    /**
     * Any non-zero value takes the edit branch in init, but save adds the id parameter only when
     * the value is exactly 1.
     */
    private int type;//0 :新增   1:修改
    private TextView mRight;
    private CheckBox ck;
    /**
     * Defaults to 0 when the intent carries no "id" extra.
     */
    private int addressId;

    @Override
    public int setInflateId() {
        return R.layout.activity_address_details;
    }

    /**
     * Region parts sent by save; they stay empty until the picker is confirmed or loadView copies
     * them from the server, and validation checks only opt1tx.
     */
    private String opt1tx = "";
    private String opt2tx = "";
    private String opt3tx = "";

    @Override
    public void init() throws Exception {

        // Extras are read first because the title, the delete button and the loadData call all
        // branch on type.
        type = getIntent().getIntExtra("type", 0);
        addressId = getIntent().getIntExtra("id",0);
        mNameEt = (EditText) findViewById(R.id.mNameEt);
        mPhoneEt = (EditText) findViewById(R.id.mPhoneEt);
        mCityEt = (EditText) findViewById(R.id.mCityEt);
        mLeftImg = (ImageView) findViewById(R.id.mLeftImg);
        mCityDetailsEt = (EditText) findViewById(R.id.mCityDetailsEt);
        addAddress = (TextView) findViewById(R.id.addAddress);
        mTitle = (TextView) findViewById(R.id.mTitle);
        mRight = (TextView) findViewById(R.id.mRight);
        ck = (CheckBox) findViewById(R.id.ck);


        if (type == 0){
            mTitle.setText("新增收货地址");
        }else {
            // Asynchronous: the fields are filled later by loadView, so the form is briefly empty
            // in edit mode.
            loadData();
            mTitle.setText("编辑收货地址");
            mRight.setText("删除");
            mRight.setVisibility(View.VISIBLE);
            mRight.setTextColor(Color.parseColor("#222222"));
        }

        mRight.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                del();
            }
        });

        mCityEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before the assets JSON has been parsed are ignored with no feedback.
                if (isLoaded) {
                    showPickerView();
                }
            }
        });

        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (StringUtils.isTrimEmpty(mNameEt.getText().toString())){
                    ToastUtils.showShort("收货人不能为空");
                    return;
                }

                if (StringUtils.isTrimEmpty(mPhoneEt.getText().toString())){
                    ToastUtils.showShort("手机号不能为空");
                    return;
                }

                // Exactly 11 characters are required; the characters themselves are not checked
                // here.
                if (mPhoneEt.getText().toString().length() !=11){
                    ToastUtils.showShort("手机号格式不对");
                    return;
                }

                // Region presence is judged from opt1tx, not from the text shown in mCityEt.
                if (StringUtils.isTrimEmpty(opt1tx)){
                    ToastUtils.showShort("所在区域不能为空");
                    return;
                }

                if (StringUtils.isTrimEmpty(mCityDetailsEt.getText().toString())){
                    ToastUtils.showShort("详细地址不能为空");
                    return;
                }

                save();
            }
        });

        // Starts the JSON parse through the handler, which creates the worker thread at most once.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);

        mLeftImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Sends the user id and addressId; the toast and finish run only in onSuccess, so a failed
     * request leaves the screen open.
     */
    private void del() {
        PostRequest<JSONObject> post = HttpClient.getInstance().post("address/delete", Tag);
        post.params("userId", AppConfig.getUid(this));
        post.params("id",addressId);
        post.execute(new HttpCallback(this,true) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                ToastUtils.showShort("删除成功");
                finish();
            }
        });

    }

    private void showPickerView() {
        // Hides the soft keyboard first so it does not cover the picker.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                opt1tx = options1Items.size() > 0
                        ? options1Items.get(options1).getPickerViewText() : "";

                // Each level falls back to "" when its list is empty, for example when parsing
                // produced no provinces.
                opt2tx = options2Items.size() > 0
                        && options2Items.get(options1).size() > 0
                        ? options2Items.get(options1).get(options2) : "";

                opt3tx = options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0
                        ? options3Items.get(options1).get(options2).get(options3) : "";

                // Parts are joined with no separator, e.g. province "P", city "C" and district "D"
                // show as "PCD".
                String tx = opt1tx + opt2tx + opt3tx;
                mCityEt.setText(tx);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setCancelText("取消")
                .setSubmitText("确定")
                .build();

        // The picker indexes the three lists together, so they must keep the alignment built in
        // initJsonData.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * The region goes as three separate fields taken from opt1tx..opt3tx, not from the mCityEt
     * text.
     */
    private void save(){
        PostRequest<JSONObject> post = HttpClient.getInstance().post("address/saveAddr", Tag);
        post.params("userId", AppConfig.getUid(this));
        post.params("name", mNameEt.getText().toString());
        post.params("tel",mPhoneEt.getText().toString());
        post.params("province",opt1tx);
        post.params("city",opt2tx);
        post.params("county",opt3tx);
        post.params("addressDetail",mCityDetailsEt.getText().toString());
        post.params("isDefault",ck.isChecked());
        // In create mode no id is sent, so the request carries no existing address identifier.
        if (type==1){
            post.params("id",addressId);
        }
        post.execute(new HttpCallback(this,true) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                finish();
            }
        });
    }

    private void loadData(){
        // Uses a context-free HttpCallback, unlike save and del, which pass the activity and true.
        GetRequest<JSONObject> detail = HttpClient.getInstance().get("address/detail", Tag);
        detail.params("userId",AppConfig.getUid(this));
        detail.params("id",addressId);
        detail.execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // fastjson maps the data string onto a single ListBean, the same item type used in
                // the address list.
                AddressListBean.ListBean bean = JSONObject.parseObject(data, AddressListBean.ListBean.class);
                loadView(bean);
            }
        });
    }

    /**
     * Besides filling the views, this copies the region parts into opt1tx..opt3tx so save works
     * without reopening the picker.
     */
    private void loadView(AddressListBean.ListBean bean) {
        mNameEt.setText(bean.getName());
        mPhoneEt.setText(bean.getTel());
        mCityEt.setText(bean.getProvince()+bean.getCity()+bean.getCounty());
        mCityDetailsEt.setText(bean.getAddressDetail());
        ck.setChecked(bean.isIsDefault());
        opt1tx = bean.getProvince();
        opt2tx =  bean.getCity();
        opt3tx =  bean.getCounty();
    }

    @Override
    public void initToolbar() throws Exception {
    }

    /**
     * Runs on the worker thread; it replaces options1Items but appends to options2Items and
     * options3Items, so it relies on running once.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级)

            // For each city, its name goes to the second level and a copy of its area list to the
            // third, at the same index c.
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }

        // Sent even if parseData failed, so isLoaded becomes true and the picker can open with
        // partial or empty lists.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);

    }
    /**
     * Converts each array element with Gson; on any exception it returns the entities collected so
     * far and posts MSG_LOAD_FAILED.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * Built with the no-argument constructor during construction on the main thread, so it binds
     * to the main looper and handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The thread field guards against starting a second parse if MSG_LOAD_DATA
                    // arrives again.
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so none are handled after destroy; a parse already running is not
        // stopped.
        if (mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
