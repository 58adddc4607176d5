/*
 * Shows a screen for choosing a time scope (all time or a start/end date range) and a message kind
 * (all or text only), and closes from either title button. init makes the status bar transparent
 * over the title bar, then initView binds the views and wires the click handlers. initBirthDay
 * builds the two date pickers that the start and end buttons open, and each pick is written into
 * its matching text view. The chosen options live only in the radio buttons and text views, and
 * finishing the screen returns no result from this code.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.jaeger.library.StatusBarUtil;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;

import java.util.Calendar;
import java.util.Date;

public class SelectRecordTimeActivity extends BaseRootActivity implements View.OnClickListener {
    View il_title;
    TextView widget_title_textView;
    TextView widget_title_left_generalBtn;
    private Button btn_all_time,btn_given_time,btn_start_time,btn_end_time;
    private RadioButton rb_all_time,rb_given_time;
    private TextView tv_start_time,tv_end_time;
    private TimePickerView mTimePickerView1,mTimePickerView2;
    private Button btn_all_msg,btn_txt_msg;
    private RadioButton rb_all_msg,rb_txt_msg;
    private LinearLayout ll_given_time;

    @Override
    public void initToolbar() throws Exception {
        setLightStatusBarForM(true);
    }

    @Override
    public void init() throws Exception {
        il_title=findViewById(R.id.il_title);
        // Alpha 0 makes the status bar fully transparent, and il_title is passed as the view to
        // offset so the title is not drawn under the status bar.
        StatusBarUtil.setTranslucentForImageView(this,0,il_title);

        initView();
    }

    private void initView() {
        widget_title_textView = (TextView) findViewById(R.id.widget_title_textView);
        widget_title_textView.setText("选择时间和内容");

        widget_title_left_generalBtn = (TextView) findViewById(R.id.widget_title_left_generalBtn);
        // This button is labelled as the Done action, and onClick finishes the screen when it is
        // tapped.
        widget_title_left_generalBtn.setOnClickListener(this);
        widget_title_left_generalBtn.setText("完成");
        widget_title_left_generalBtn.setEnabled(true);
        // The lambdas below reach the activity and its fields through this local reference.
        final SelectRecordTimeActivity activity=this;
        // The back button finishes directly, with the same outcome as the Done button.
        findViewById(R.id.widget_title_left_backBtn).setOnClickListener(v -> activity.finish());


        btn_all_time=findViewById(R.id.btn_all_time);
        rb_all_time=findViewById(R.id.rb_all_time);
        btn_given_time=findViewById(R.id.btn_given_time);
        rb_given_time=findViewById(R.id.rb_given_time);
        btn_start_time=findViewById(R.id.btn_start_time);
        tv_start_time=findViewById(R.id.tv_start_time);
        btn_end_time=findViewById(R.id.btn_end_time);
        tv_end_time=findViewById(R.id.tv_end_time);
        btn_all_msg=findViewById(R.id.btn_all_msg);
        rb_all_msg=findViewById(R.id.rb_all_msg);
        btn_txt_msg=findViewById(R.id.btn_txt_msg);
        rb_txt_msg=findViewById(R.id.rb_txt_msg);
        ll_given_time=findViewById(R.id.ll_given_time);

        // This must run before the start and end buttons can be tapped, because their listeners
        // call show() on the pickers built here.
        initBirthDay(tv_start_time,tv_end_time);

        // The two time buttons act as a hand-made radio group: each one checks its own radio and
        // unchecks the other. Choosing all time also hides the date-range row.
        btn_all_time.setOnClickListener(v -> {
            activity.rb_all_time.setChecked(true);
            activity.rb_given_time.setChecked(false);
            activity.ll_given_time.setVisibility(View.GONE);
        });

        // Choosing a specific range reveals ll_given_time, which holds the start and end date
        // buttons.
        btn_given_time.setOnClickListener(v -> {
            activity.rb_all_time.setChecked(false);
            activity.rb_given_time.setChecked(true);
            activity.ll_given_time.setVisibility(View.VISIBLE);
        });

        // The message-kind pair is kept mutually exclusive in the same way, with no layout change.
        btn_all_msg.setOnClickListener(v -> {
            activity.rb_all_msg.setChecked(true);
            activity.rb_txt_msg.setChecked(false);
        });

        btn_txt_msg.setOnClickListener(v -> {
            activity.rb_all_msg.setChecked(false);
            activity.rb_txt_msg.setChecked(true);
        });

        // This opens the start-date picker, whose listener writes the chosen date into
        // tv_start_time.
        btn_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimePickerView1.show();
            }
        });
        btn_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimePickerView2.show();
            }
        });
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_select_record_time;
    }

    @Override
    public void onClick(View v) {
        // Only the Done button is registered with this listener, and any other id is ignored.
        int id = v.getId();
        if (id == R.id.widget_title_left_generalBtn) {
            this.finish();
        }
    }
    /**
     * Builds two pickers with the same look and range, differing only in which TextView receives
     * the result. Choices run from 1 January 2018 at midnight up to the moment this method runs.
     * Both pickers share the same minDate and calendar1 objects.
     */
    private void initBirthDay(TextView textView1,TextView textView2) {
        Calendar calendar1 = Calendar.getInstance();
        //最小时间
        Calendar minDate = (Calendar) calendar1.clone();
        // Calendar months are zero-based, so 0 is January. This call leaves the milliseconds as
        // copied from the clone, which keeps calendar1 itself at the current time.
        minDate.set(2018, 0 ,1,0,0,0);//默认最小时间
        //选时间
        mTimePickerView1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The date is shown as yyyy-MM-dd, so a pick of 5 March 2019 appears as
                // "2019-03-05".
                textView1.setText(TimeUtils.date2String(date,"yyyy-MM-dd"));
            }
        })
                .setCancelText("取消").setSubmitText("确定")
                .setOutSideCancelable(true).setContentTextSize(15)
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.5f)
                .setTextColorOut(Color.parseColor("#B2B2B2"))//选择项以外的颜色
                .setTextColorCenter(Color.parseColor("#3478F5"))//选择项的颜色
                .setTitleBgColor(Color.WHITE)
                .isCenterLabel(false)
                .setGravity(Gravity.CENTER)
                .setBgColor(Color.WHITE)
                .setRangDate(minDate,calendar1)//起始日期到现在
                .setCancelColor(Color.parseColor("#515151")).setSubmitColor(Color.parseColor("#3478F5"))//submit按钮的颜色
                .setSubCalSize(14)//确定和取消文本大小
                .build();
        // Same configuration as the first picker, but results go to textView2, the end-date field.
        mTimePickerView2 = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                textView2.setText(TimeUtils.date2String(date,"yyyy-MM-dd"));
            }
        })
                .setCancelText("取消").setSubmitText("确定")
                .setOutSideCancelable(true).setContentTextSize(15)
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.5f)
                .setTextColorOut(Color.parseColor("#B2B2B2"))//选择项以外的颜色
                .setTextColorCenter(Color.parseColor("#3478F5"))//选择项的颜色
                .setTitleBgColor(Color.WHITE)
                .isCenterLabel(false)
                .setGravity(Gravity.CENTER)
                .setBgColor(Color.WHITE)
                .setRangDate(minDate,calendar1)//起始日期到现在
                .setCancelColor(Color.parseColor("#515151")).setSubmitColor(Color.parseColor("#3478F5"))//submit按钮的颜色
                .setSubCalSize(14)//确定和取消文本大小
                .build();
    }
}
