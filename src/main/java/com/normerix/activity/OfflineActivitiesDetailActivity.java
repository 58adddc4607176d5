/*
 * Shows the detail of one offline activity and lets the local user sign up for it after a
 * pay-password check. The detail is fetched on every resume using the int "id" extra, and the
 * parsed result is kept in mBean. The submit click handler and submit() both read mBean, so clicks
 * do nothing until the first non-empty response has arrived. On a click, an already-registered
 * activity only shows a toast. Otherwise a PayPasswordVerifyDialog collects the password,
 * HttpUtil.isPws checks its MD5, and a "1" reply calls submit(). submit() posts the registration
 * and then opens OfflineActivitiesSuccessActivity.
 */
package com.normerix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.normerix.bean.ActivityListBean;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.PayPasswordVerifyDialog;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import educontext.R;

//线下活动
public class OfflineActivitiesDetailActivity extends DataLoadableActivity implements OnRecyclerMultipleClickListener{

    /**
     * Local user from the IM client manager; its uid is sent with the detail, password-check and
     * registration requests.
     */
    private RosterElementEntity u;

    private ImageView iv_cover;
    private TextView tvAddress;
    private TextView tvMoney;

    private TextView tvSubmit;
    private TextView tvNum;
    private TextView tvTime;
    private TextView tvTitle;
    private WebView wb;

    /**
     * Last parsed detail response; null until loadDate receives non-empty data, and replaced on
     * each resume.
     */
    private ActivityListBean mBean;
    /**
     * Activity id from the launching intent, 0 when the extra is absent; sent as "id" to the
     * detail endpoint.
     */
    private int id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customeTitleBarResId = R.id.title;
        setContentView(com.guoxuerongmei.app.R.layout.activity_offline_activities_detail);

        u= MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        id=getIntent().getIntExtra("id",0);
        getCustomeTitleBar().setText("活动详情");

        iv_cover=findViewById(com.guoxuerongmei.app.R.id.iv_cover);
        tvTitle=findViewById(com.yk.shopping.R.id.tvTitle);
        tvNum=findViewById(com.guoxuerongmei.app.R.id.tvNum);
        tvTime=findViewById(com.guoxuerongmei.app.R.id.tvTime);
        tvAddress=findViewById(com.guoxuerongmei.app.R.id.tvAddress);
        tvMoney=findViewById(com.guoxuerongmei.app.R.id.tvMoney);
        tvSubmit=findViewById(com.guoxuerongmei.app.R.id.tvSubmit);
        wb = findViewById(com.guoxuerongmei.app.R.id.wb);

        OtherUtil.checkHasPayPassword(u.getUser_uid(),this);

        final OfflineActivitiesDetailActivity activity =this;
        findViewById(com.guoxuerongmei.app.R.id.tvSubmit).setOnClickListener(v ->{
            // Before any usable detail has loaded (none yet, or the reply was empty or "[]"), the
            // button does nothing.
            if(mBean == null){
                return;
            }
            // This flag comes from the last loaded detail, so a registration made elsewhere only
            // shows after the next resume reloads it.
            if(mBean.getIsActivityRegistration() == 1){
                ToastUtils.showShort("已报名");
                return;
            }

            PayPasswordVerifyDialog payPasswordInputDialog = new PayPasswordVerifyDialog(activity);
            payPasswordInputDialog.setAction("报名线下活动");
            payPasswordInputDialog.setMoney(mBean.getMoney());
            payPasswordInputDialog.setOnInputFinishListener(psw -> {

                // Closes the keyboard opened for the password entry, using the dialog's focused
                // view, before the network check starts.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(payPasswordInputDialog.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // Only the MD5 of the typed password is sent; a data value of exactly "1" counts
                // as a match, and anything else shows the wrong-password toast.
                HttpUtil.isPws(u.getUser_uid(), Md5Util.md5(psw),Tag,new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if(data.equals("1")){
                            submit();
                        }else{
                            ToastUtils.showShort("密码错误");
                        }
                    }
                });
            });
            // Any exception thrown while showing the dialog is caught and dropped, so the click
            // just ends.
            try {
                payPasswordInputDialog.show();
            }catch (Exception e){

            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the count and button label when the user comes back
        // from the success screen.
        loadDate();
    }

    private void loadDate(){
        HttpClient.getInstance().post("lecturer/activityDetails", Tag)
                .params("id",id)
                .params("userId",u.getUser_uid())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Empty or "[]" replies leave mBean and all views as they were.
                        if(StringUtils.isEmpty(data) || "[]".equals(data)){
                            return;
                        }
                        mBean = JSONObject.parseObject(data,ActivityListBean.class);

                        GlideUtil.display(OfflineActivitiesDetailActivity.this,mBean.getCover(),iv_cover);
                        tvTitle.setText(mBean.getTitle());
                        // The count is placed into the format string, e.g. 12 gives "已有12人报名".
                        tvNum.setText(String.format("已有%s人报名",mBean.getNumberOfActivities()));
                        tvTime.setText("时间："+mBean.getStartTime());
                        tvAddress.setText("地址："+mBean.getAddress());
                        tvMoney.setText("￥"+mBean.getMoney());

                        // The content is wrapped by OtherUtil.getHtmlData and loaded with a null
                        // base URL, so relative links inside it do not resolve against any host.
                        wb.loadDataWithBaseURL(null, OtherUtil.getHtmlData(mBean.getContent()),"text/html", "utf-8", null);

                        // A flag of 1 shows the registered label; any other value shows the
                        // sign-up label.
                        if(mBean.getIsActivityRegistration() == 1){
                            tvSubmit.setText("已报名");
                        }else{
                            tvSubmit.setText("立即报名");
                        }
                    }
                });
    }

    /**
     * Called only from the password-success callback, where the click guard has already ensured
     * mBean is non-null. On success it opens the success screen without reading code or data, and
     * this screen stays on the back stack.
     */
    final void submit(){
        HttpClient.getInstance().post("lecturer/activityRegistration", Tag)
                .params("activitiesId",mBean.getId())
                .params("userId",u.getUser_uid())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        startActivity(new Intent(OfflineActivitiesDetailActivity.this,OfflineActivitiesSuccessActivity.class));
                    }
                });
    }

    /**
     * Hooks required by the interface and base class are left empty; this screen loads through
     * loadDate instead of queryData and refreshToView.
     */
    @Override
    public void onclick(int position, int type) {

    }

    @Override
    protected DataFromServer queryData(String... strings) {
        return null;
    }

    @Override
    protected void refreshToView(Object o) {

    }
}
