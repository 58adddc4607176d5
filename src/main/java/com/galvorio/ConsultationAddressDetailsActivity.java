/*
 * Form for adding a new address or editing an existing one. The "type" extra sets the mode: 0 is
 * add, and any other value is edit, which fills the form from the "bean" JSON and shows a delete
 * action. init posts MSG_LOAD_DATA to the handler, which starts one background thread. That thread
 * parses province.json into three linked option lists and then posts MSG_LOAD_SUCCESS, and the
 * handler sets isLoaded, which lets the region picker open. Picker choices fill opt1tx to opt3tx,
 * and together with the form fields these are sent by save ("address/addAddress") or update
 * ("address/upAddress"). Either call closes the screen on success.
 */
package com.galvorio;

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

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.bean.AddressListBean;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.lzy.okgo.request.GetRequest;
import com.yk.shopping.bean.JsonBean;
import com.yk.shopping.utils.GetJsonDataUtil;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 类描述：添加收货地址
 */
public class ConsultationAddressDetailsActivity extends BaseRootActivity {

    private int type; //0.新增 1.编辑
    /**
     * Taken from the bean's id in edit mode and 0 in add mode. del sends it as "id".
     */
    private int addressId;
    private EditText mNameEt;
    private EditText mPhoneEt;
    private EditText mCityEt;
    private EditText mCityDetailsEt;
    private TextView addAddress;
    /**
     * Null in add mode, because Gson returns null when parsing a missing (null) "bean" string.
     */
    private AddressListBean mBean;
    private TextView mTitle,mRight;
    private CheckBox ck;
    private ImageView mLeftImg;

    @Override
    public int setInflateId() {
        return R.layout.activity_consultation_address_details;
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void init() throws Exception {
        // Only 0 selects add mode; any other value, including 1, takes the edit branch below.
        type = getIntent().getIntExtra("type", 0);
        String string = getIntent().getStringExtra("bean");
        // With no "bean" extra this yields null, so addressId stays 0.
        mBean = new Gson().fromJson(string, AddressListBean.class);
        if (mBean != null) {
            addressId = mBean.getId();
        }
        mNameEt = findViewById(R.id.mNameEt);//收货人
        mPhoneEt = findViewById(R.id.mPhoneEt);//联系电话
        mCityEt = findViewById(R.id.mCityEt);
        mLeftImg = findViewById(R.id.mLeftImg);
        mCityDetailsEt = findViewById(R.id.mCityDetailsEt);//详细信息
        addAddress = findViewById(R.id.addAddress);//保存收货人信息
        mTitle = findViewById(R.id.mTitle);
        mRight = findViewById(R.id.mRight);
        ck = findViewById(R.id.ck);
        if (type == 0) {
            mTitle.setText("新增收货地址");
        } else {
            // loadData reads mBean's fields directly, so edit mode depends on the caller passing a
            // "bean" extra.
            loadData();
            mTitle.setText("编辑收货地址");
            mRight.setText("删除");
            mRight.setVisibility(View.VISIBLE);
            mRight.setTextColor(Color.parseColor("#222222"));
        }

        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                del();
            }
        });

        mCityEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only after province.json has been parsed by this instance.
                if (isLoaded) {
                    // Until isLoaded is set, taps on the region field do nothing.
                    showPickerView();
                }
            }
        });

        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, and the first one that fails shows its toast and stops
                // the save.
                if (StringUtils.isTrimEmpty(mNameEt.getText().toString())) {
                    ToastUtils.showShort("收货人不能为空");
                    return;
                }
                if (StringUtils.isTrimEmpty(mPhoneEt.getText().toString())) {
                    ToastUtils.showShort("手机号不能为空");
                    return;
                }
                // The raw text length must be exactly 11 characters. For example, a 10-digit entry
                // is rejected, and so is an 11-character string that contains spaces.
                if (mPhoneEt.getText().toString().length() != 11) {
                    ToastUtils.showShort("手机号格式不对");
                    return;
                }
                // The region is validated through opt1tx, not the field text. In edit mode
                // loadView sets opt1tx from the bean, so saving works without reopening the
                // picker.
                if (StringUtils.isTrimEmpty(opt1tx)) {
                    ToastUtils.showShort("所在区域不能为空");
                    return;
                }
                if (StringUtils.isTrimEmpty(mCityDetailsEt.getText().toString())) {
                    ToastUtils.showShort("详细地址不能为空");
                    return;
                }
                if (type == 0) {
                    save();
                } else {
                    update();
                }
            }
        });
        // Starts the province.json parse off the UI thread as soon as the form is set up.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        mLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void del() {
        HttpClient.getInstance().get("address/delAddress", Tag).params("id", addressId).execute(new HttpCallback(this, true) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                ToastUtils.showShort("删除成功");
                finish();
            }
        });
    }

    private void showPickerView() {// 弹出选择器

        // Hides the soft keyboard first so it does not cover the picker.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                opt1tx = options1Items.size() > 0 ? options1Items.get(options1).getPickerViewText() : "";

                opt2tx = options2Items.size() > 0
                        && options2Items.get(options1).size() > 0
                        ? options2Items.get(options1).get(option2) : "";

                opt3tx = options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(option2).size() > 0
                        ? options3Items.get(options1).get(option2).get(options3) : "";

                // The names are joined without a separator, the same way loadView builds the field
                // text from the bean.
                String tx = opt1tx + opt2tx + opt3tx;

                mCityEt.setText(tx);
            }
        }).setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setCancelText("取消")
                .setSubmitText("确定")
                .build();
        // The second level is indexed by province, and the third by province and then by city.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    private void save() {
        GetRequest getRequest = null;
        // The request is a GET with every field sent as a query parameter. isDefault comes from
        // the checkbox state.
        getRequest = HttpClient.getInstance().get("address/addAddress", Tag)
                .params("userId", u.getUser_uid())
                .params("name", mNameEt.getText().toString())
                .params("tel", mPhoneEt.getText().toString())
                .params("province", opt1tx)
                .params("city", opt2tx)
                .params("county", opt3tx)
                .params("addressDetail", mCityDetailsEt.getText().toString())
                .params("isDefault", ck.isChecked());
        // save is only called when type is 0, so this branch adds no id on that path.
        if (type == 1) {
            getRequest.params("id",addressId);
        }
        // On success the screen closes, and the list screen reloads in its onResume.
        getRequest.execute(new HttpCallback(this, true){

            @Override
            public void onSuccess(int code, String msg, String data) {
                finish();
            }
        });
    }

    private void update() {
        GetRequest getRequest = null;
        // The id is read from mBean, so update relies on edit mode having a non-null bean.
        getRequest = HttpClient.getInstance().get("address/upAddress", Tag)
                .params("id", mBean.getId())
                .params("userId", u.getUser_uid())
                .params("name", mNameEt.getText().toString())
                .params("tel", mPhoneEt.getText().toString())
                .params("province", opt1tx)
                .params("city", opt2tx)
                .params("county", opt3tx)
                .params("addressDetail", mCityDetailsEt.getText().toString())
                .params("isDefault", ck.isChecked());
        if (type == 1) {
            getRequest.params("id",addressId);
        }
        getRequest.execute(new HttpCallback(this, true){
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Closing on success returns to the list, which refetches on resume.
                finish();
            }
        });
    }

    /**
     * Per instance: set once this instance's option lists are built.
     */
    private boolean isLoaded = false;
    /**
     * Handler message codes: start parsing, parsing done, parsing failed.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    /**
     * The outer index of both lists matches the province index in options1Items.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Empty until the picker or loadView sets them. An empty opt1tx blocks saving.
     */
    private String opt1tx = "", opt2tx = "", opt3tx = "";
    /**
     * Non-null once the parse thread has been started; the handler checks it so the parse runs at
     * most once.
     */
    private Thread thread;

    private void loadData() {
        loadView(mBean);
    }

    /**
     * Besides filling the visible fields, this copies the province, city and county into opt1tx to
     * opt3tx, because those fields, not mCityEt, are what save and update send.
     */
    private void loadView(AddressListBean addressMainBean) {
        mNameEt.setText(addressMainBean.getName());
        mPhoneEt.setText(addressMainBean.getTel());
        mCityEt.setText(addressMainBean.getProvince()+addressMainBean.getCity()+addressMainBean.getCounty());
        mCityDetailsEt.setText(addressMainBean.getAddressDetail());
        ck.setChecked(addressMainBean.isDefault());
        opt1tx =  addressMainBean.getProvince();
        opt2tx =  addressMainBean.getCity();
        opt3tx =  addressMainBean.getCounty();
    }

    private List<JsonBean> options1Items = new ArrayList<>();

    /**
     * Runs on the background thread and appends to options2Items and options3Items, so running it
     * a second time would duplicate every province's entries. The thread guard in the handler
     * prevents that.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        // For each province, one list of city names and one list of per-city area lists are built,
        // and then both are appended in province order.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                // The areas are copied into a new list rather than holding the bean's own list.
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


        // This is posted even after a parse failure. In that case parseData has already posted
        // MSG_LOAD_FAILED and returned an empty list, so the picker becomes available with no
        // options.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);

    }

    /**
     * Each array element is turned back into a string and parsed by Gson into a JsonBean. If any
     * element throws, the entries parsed before it are still returned.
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
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread even when the parse thread sends the message. This is why isLoaded is only written
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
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
                    // This enables the region picker from the click listener.
                    isLoaded = true;
                    break;

                case MSG_LOAD_FAILED:
                    // Nothing is done on failure, so isLoaded stays false unless MSG_LOAD_SUCCESS
                    // also arrives.
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so none are handled after destroy. The parse thread is not
        // stopped by this.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

}
