/*
 * Lists doctors filtered by city, department, appointment flag and online flag, and reloads from
 * the server whenever one of two drop-down pickers changes a filter. The department and both flags
 * come from the launching intent, the department as a JSON DeptBean under "bean"; the city starts
 * unset. Opening a picker shows a translucent overlay after a short delay, and the static disBg
 * hides it again. Tapping a row forwards that doctor as JSON to the order detail screen.
 */
package com.galvorio;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.adapter.ConsultationAdapter;
import com.galvorio.bean.DeptBean;
import com.galvorio.bean.DoctorListBean;
import com.galvorio.bean.SelectCityBean;
import com.galvorio.view.SelectPopupCityWindow;
import com.galvorio.view.SelectPopupConsultationWindow;
import com.google.gson.Gson;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.weldatia.yuecoolchat.widgets.DrawableTextView;

import educontext.R;

import java.util.List;

public class DoctorListActivity extends BaseRootActivity implements View.OnClickListener, OnRecyclerMultipleClickListener {

    /**
     * Static so disBg can reach it without an instance; it holds the overlay of whichever instance
     * ran init most recently.
     */
    static View viewTransparent;
    private DrawableTextView tvCity, tvConsultation;
    private LinearLayout llCity, llConsultation;
    private RecyclerView rv;
    private ConsultationAdapter mAdapter;
    private SelectPopupConsultationWindow consultationWindow = null;  //会诊科室
    private SelectPopupCityWindow cityWindow = null;   //城市
    private DeptBean deptBean;
    /**
     * Filter values sent with every request; cityId stays null until a city is picked, and deptId
     * stays null when the intent carries no department.
     */
    private String cityId, deptId, appointmentManagement, isOnLine;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_doctor_list;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("列表");

        String json = getIntent().getStringExtra("bean");
        appointmentManagement = getIntent().getStringExtra("appointmentManagement");
        isOnLine = getIntent().getStringExtra("isOnLine");

        // Gson returns null for a null extra, which is why the department is read only after the
        // null checks.
        deptBean = new Gson().fromJson(json, DeptBean.class);
        if (deptBean != null) {
            deptId = "" + deptBean.getDeptId();
        }

        llCity = findViewById(com.guoxuerongmei.app.R.id.llCity);
        tvCity = findViewById(com.guoxuerongmei.app.R.id.tvCity);
        viewTransparent = findViewById(com.guoxuerongmei.app.R.id.viewTransparent);

        llConsultation = findViewById(com.guoxuerongmei.app.R.id.llConsultation);
        tvConsultation = findViewById(com.guoxuerongmei.app.R.id.tvConsultation);

        rv = findViewById(com.guoxuerongmei.app.R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ConsultationAdapter(this, this, false);
        rv.setAdapter(mAdapter);

        if (deptBean != null) {
            tvConsultation.setText(deptBean.getDeptName());
        }

        // 会诊科室
        llConsultation.setOnClickListener(view -> {
            // The window is built on the first tap and reused afterwards, so its state persists
            // between openings.
            if (consultationWindow == null) {
                consultationWindow = new SelectPopupConsultationWindow(DoctorListActivity.this, selectCategory);
            }
            consultationWindow.showAsDropDown(llConsultation, -5, 10);
            // The overlay appears 100 ms after this picker opens, while the city picker below
            // waits 500 ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (viewTransparent != null) {
                        viewTransparent.setVisibility(View.VISIBLE);
                    }
                }
            }, 100);
        });
        // 城市
        llCity.setOnClickListener(view -> {

            if (cityWindow == null) {
                cityWindow = new SelectPopupCityWindow(DoctorListActivity.this, selectCity);
            }
            cityWindow.showAsDropDown(llCity, -5, 10);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (viewTransparent != null) {
                        viewTransparent.setVisibility(View.VISIBLE);
                    }
                }
            }, 500);

        });


        loadData();


        findViewById(com.guoxuerongmei.app.R.id.mSearchLl).setOnClickListener(view -> {
            startActivity(new Intent(this, SearchDoctorActivity.class));
        });
    }

    @Override
    public void initToolbar() throws Exception {

    }

    /**
     * 科室选择
     */
    private SelectPopupConsultationWindow.SelectCategory selectCategory = new SelectPopupConsultationWindow.SelectCategory() {
        // Replaces only deptId before reloading, so a city chosen earlier still applies and the
        // two filters combine.
        @Override
        public void selectCategory(DeptBean deptBean) {
            tvConsultation.setText(deptBean.getDeptName());
            deptId = "" + deptBean.getDeptId();
            loadData();
        }
    };
    /**
     * 城市选择
     */
    private SelectPopupCityWindow.SelectCategory selectCity = new SelectPopupCityWindow.SelectCategory() {
        @Override
        public void selectCategory(SelectCityBean selectCityBean) {
            tvCity.setText(selectCityBean.getName());
            cityId = "" + selectCityBean.getAreaCode();
            loadData();
        }
    };

    /**
     * Lets code without a reference to this activity hide the overlay; it does nothing once the
     * field is null.
     */
    public static void disBg() {
        if (viewTransparent != null) {
            viewTransparent.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared field only when it still points at this instance's view, so destroying
        // an older instance leaves a newer instance's overlay in place.
        if (viewTransparent == findViewById(com.guoxuerongmei.app.R.id.viewTransparent)) {
            viewTransparent = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }

    }

    @Override
    public void onclick(int position, int type) {
        // Only type 1 acts; position indexes the adapter's current list, which each loadData
        // response replaces.
        if (type == 1) {
            startActivity(new Intent(this, OrderDetailActivity.class).putExtra("bean", new Gson().toJson(mAdapter.getDataList().get(position))));
        }

    }

    /**
     * Sends all four filters on each call and keeps the old list when the response is empty. The
     * adapter's appointment mode is switched on only when appointmentManagement is exactly "1" and
     * is never switched back off here.
     */
    private void loadData() {
        HttpClient.getInstance().post("doctor/getDoctor", Tag)
                .params("cityId", cityId).params("deptId", deptId)
                .params("appointmentManagement", appointmentManagement).params("isOnLine", isOnLine)
        .execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                if (!StringUtils.isEmpty(data)) {
                    List<DoctorListBean> list = JSONArray.parseArray(data, DoctorListBean.class);
                    mAdapter.setDataList(list);

                    if (!StringUtils.isEmpty(appointmentManagement) && appointmentManagement.equals("1")) {
                        mAdapter.setAppointmentManagement(true);
                    }

                }

            }
        });
    }

}
