/*
 * Shows one month of bill records. init reads the current month and year, builds a year-month
 * picker and loads that month with type 1. Picking a month overwrites the shared month and year
 * fields, rewrites the label and reloads with select. Each response becomes mBean, which fills the
 * two totals and the adapter. Tapping a row opens BillDetailedActivity with that record.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.mine.adapter.BillAdapter;
import com.weldatia.yuecoolchat.logic.mine.bean.BillBean;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class BillActivity extends BaseRootActivity implements View.OnClickListener, OnRecyclerMultipleClickListener {
    private TextView time;
    /**
     * init overwrites month and year from the current date before the first request. The shown
     * code never changes select from 1.
     */
    private int select = 1, month = 3, year = 2021;
    private TimePickerView mTimePickerView;
    private TextView income;
    private TextView expenditure;
    private RecyclerView rv;
    private BillAdapter mAdapter;
    private BillBean mBean;

    @Override
    public void initToolbar() throws Exception {
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_bill;
    }

    @Override
    public void init() throws Exception {
        time = (TextView) findViewById(R.id.time);
        income = (TextView) findViewById(R.id.income);
        expenditure = (TextView) findViewById(R.id.expenditure);
        rv = (RecyclerView) findViewById(R.id.rv);


        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        findViewById(R.id.checkAll).setOnClickListener(this);
        // The type field is declared further down but assigned here; it is only looked up and gets
        // no click listener.
        type = (TextView) findViewById(R.id.type);
        time.setOnClickListener(this);
        initBirthDay();


        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BillAdapter(this, this);
        rv.setAdapter(mAdapter);

        // Calendar.MONTH is zero-based, so the third month reads as 2 and the +1 turns it into 3
        // for both the label and the request.
        Calendar c = Calendar.getInstance();
        c.setTime(TimeUtils.getNowDate());
        month = c.get(Calendar.MONTH) + 1;
        year = c.get(Calendar.YEAR);
        // The label is year, 年, month, 月 without zero padding, while the picker callback writes
        // yyyy年MM月, so a single-digit month shows differently after a pick.
        time.setText(year + "年" + month + "月");

        // The first load passes type 1 directly, and later reloads from the picker pass select.
        loadData(1, month, year);

    }

    private TextView type;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.time:
                mTimePickerView.show();
                break;
            // checkAll and more have listeners, but their shared case does nothing.
            case R.id.checkAll:
            case R.id.more:
                break;
        }
    }

    @Override
    public void onclick(int position, int p) {
        Intent mIntent = new Intent(this, BillDetailedActivity.class);
        mIntent.putExtra("bean", (Serializable) mAdapter.getmData().get(position));
        startActivity(mIntent);
    }

    private void initBirthDay() {
        Calendar selectedDate = Calendar.getInstance();
        // Cloning keeps selectedDate at the current moment as the range end while startDate is
        // moved; without the clone both would be one object.
        Calendar startDate = (Calendar) selectedDate.clone();
        // Month index 0 is the first month in Calendar's zero-based scheme, so the range starts on
        // the first day of that year.
        startDate.set(2020, 0, 1);

        mTimePickerView = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // month and year are written before loadData so they hold the picked month, and the
            // display uses the same zero-based +1 conversion as init.
            month = c.get(Calendar.MONTH) + 1;
            year = c.get(Calendar.YEAR);
            time.setText(TimeUtils.date2String(date, "yyyy年MM月"));
            loadData(select, month, year);
        }).setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setContentTextSize(15)
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.5f)//设置行间距
                .setTextColorOut(Color.parseColor("#B2B2B2"))
                .setTextColorCenter(Color.parseColor("#3478F5"))
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .isCenterLabel(false)
                .setGravity(Gravity.CENTER)
                .setBgColor(Color.WHITE)
                .setRangDate(startDate, selectedDate)//起始终止年月日设定
                .setCancelColor(Color.parseColor("#515151"))
                .setSubmitColor(Color.parseColor("#3478F5"))
                .setSubCalSize(14)
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                .build();
    }

    /**
     * getCheck returns the one-based index of the last checked box, or 0 when none is checked or
     * the list is empty. For example, boxes checked, unchecked, checked give 3.
     */
    private int getCheck(List<CheckBox> checkBoxes) {
        int type = 0;
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                type = i + 1;
            }
        }

        return type;
    }

    private void loadData(int type, int month, int year) {
        // Each call replaces mBean and the adapter's data wholesale, so a month change never mixes
        // records.
        HttpUtil.getBill(type, u.getUser_uid(), month, year, Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String r) {
                mBean = JSONObject.parseObject(r, BillBean.class);
                // The totals are shown with a currency sign prefix exactly as the bean returns
                // them, with no number formatting.
                income.setText("支出￥" + mBean.getOutCharge());
                expenditure.setText("收入￥" + mBean.getInCharge());
                mAdapter.setData(mBean.getConsumeRecordSimpleVoList());
            }
        });
    }
}
