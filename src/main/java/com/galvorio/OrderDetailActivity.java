/*
 * Shows a doctor's booking timetable and starts a booking from it. init reads the doctor as JSON
 * from the "bean" extra and fills the header views. initData then builds one flat cell list that
 * an 8-column grid lays out as a date row followed by three period rows. onclick is the
 * OnRecyclerMultipleClickListener callback, and the adapter is given this activity. It uses the
 * clicked index into that same list to open a dialog offering three consultation types. Each
 * choice hands the doctor and the chosen cell, both as JSON, to OrderDataActivity.
 */
package com.galvorio;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galvorio.adapter.OrderDetailTableAdapter;
import com.galvorio.bean.DoctorListBean;
import com.galvorio.bean.TableBean;
import com.galvorio.utils.TableUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import educontext.R;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseRootActivity implements OnRecyclerMultipleClickListener {

    private RecyclerView rv;
    private OrderDetailTableAdapter mAdapter;
    private SimpleDraweeView sdvAvatar;
    private TextView tvName;
    private TextView tvType;
    private TextView tvDept;
    /**
     * Doctor parsed from the "bean" extra; its prices and durations fill the dialog, and it is
     * serialised again with Gson for the next screen.
     */
    DoctorListBean mBean;
    /**
     * Cells in grid order; the adapter position is the index that onclick and showDialogs read, so
     * this list must match what was handed to the adapter.
     */
    List<TableBean> mList = new ArrayList<>();

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return com.guoxuerongmei.app.R.layout.activity_order_detail;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("预约问诊");

        String bean = getIntent().getStringExtra("bean");

        mBean = JSONObject.parseObject(bean, DoctorListBean.class);

        rv = findViewById(com.guoxuerongmei.app.R.id.rv);
        sdvAvatar = findViewById(com.guoxuerongmei.app.R.id.sdvAvatar);
        tvName = findViewById(com.guoxuerongmei.app.R.id.tvName);
        tvType = findViewById(com.guoxuerongmei.app.R.id.tvType);
        tvDept = findViewById(com.guoxuerongmei.app.R.id.tvDept);

        // Eight columns: one label column plus one column per date from TableUtils.getSevendate(),
        // so each run of eight cells in mList fills exactly one grid row.
        rv.setLayoutManager(new GridLayoutManager(this, 8));
        mAdapter = new OrderDetailTableAdapter(this);
        rv.setAdapter(mAdapter);

        // The avatar address is built from the doctor's user id, not read from the bean.
        sdvAvatar.setImageURI(AvatarHelper.getUserAvatarDownloadURL(this , mBean.getUserId()));
        tvName.setText(mBean.getName());
        tvType.setText(mBean.getPositionId());
        tvDept.setText(mBean.getDeptId());

        // Runs after mAdapter exists, because initData ends by handing the list to it.
        initData();
    }

    private void initData() {
        // Top-left corner cell with an empty label, followed by the date cells that head the day
        // columns.
        mList.add(new TableBean("",false,true));
        List<TableBean> sevendate = TableUtils.getSevendate();
        mList.addAll(sevendate);
        // Morning row: cell 0 is the label and cells 1..7 are bookable slots with period 1 that
        // copy createTime and appointmentTime from their column's date. For example, i=3 takes
        // sevendate.get(2). This needs getSevendate() to return at least seven entries.
        for (int i = 0; i < 8; i++) {
            if(i==0)
                mList.add(new TableBean("上午",false,true));
            else
                mList.add(new TableBean("点击预约",false,false,1,sevendate.get(i-1).getCreateTime(),sevendate.get(i-1).getAppointmentTime()));
        }
        // Afternoon row, same layout with period 2.
        for (int i = 0; i < 8; i++) {
            if(i==0)
                mList.add(new TableBean("下午",false,true));
            else
                mList.add(new TableBean("点击预约",false,false,2,sevendate.get(i-1).getCreateTime(),sevendate.get(i-1).getAppointmentTime()));
        }
        // Evening row, same layout with period 3.
        for (int i = 0; i < 8; i++) {
            if(i==0)
                mList.add(new TableBean("晚上",false,true));
            else
                mList.add(new TableBean("点击预约",false,false,3,sevendate.get(i-1).getCreateTime(),sevendate.get(i-1).getAppointmentTime()));
        }

        mAdapter.setList(mList);

    }

    @Override
    public void initToolbar() throws Exception {

    }

    /**
     * i is an index into mList naming the tapped cell; the three buttons below capture it and send
     * that cell on.
     */
    public void showDialogs(int i){
        CustomDialog.show(this, com.guoxuerongmei.app.R.layout.dialog_order_detail, new CustomDialog.OnBindView() {
            TextView goText;
            TextView goAudio;
            TextView goVideo;
            TextView tvTxtText;
            TextView tvTxtAudio;
            TextView tvTxtVideo;

            @Override
            public void onBind(CustomDialog dialog, View v) {
                v.findViewById(com.guoxuerongmei.app.R.id.close).setOnClickListener(v1 -> {
                    dialog.doDismiss();
                });
                goText = v.findViewById(com.guoxuerongmei.app.R.id.goText);
                goAudio = v.findViewById(com.guoxuerongmei.app.R.id.goAudio);
                goVideo = v.findViewById(com.guoxuerongmei.app.R.id.goVideo);
                tvTxtText = v.findViewById(com.guoxuerongmei.app.R.id.tvTxtText);
                tvTxtAudio = v.findViewById(com.guoxuerongmei.app.R.id.tvTxtAudio);
                tvTxtVideo = v.findViewById(com.guoxuerongmei.app.R.id.tvTxtVideo);

                // Each line reads "￥" + price + "/" + duration for one consultation type taken
                // from mBean.
                tvTxtText.setText("￥" + mBean.getImageText() + "/" + mBean.getImageTextTime());
                tvTxtAudio.setText("￥" + mBean.getAudio() + "/" + mBean.getAudioTime());
                tvTxtVideo.setText("￥" + mBean.getVideo() + "/" + mBean.getVideoTime());

                // The select extra tells OrderDataActivity which type was chosen: 1 here, 2 for
                // goAudio and 3 for goVideo.
                goText.setOnClickListener(v1 -> {
                    startActivity(new Intent(OrderDetailActivity.this, OrderDataActivity.class)
                            .putExtra("bean",new Gson().toJson(mBean))
                            .putExtra("table",new Gson().toJson(mList.get(i)))
                            .putExtra("select",1));
                });
                goAudio.setOnClickListener(v1 -> {
                    startActivity(new Intent(OrderDetailActivity.this, OrderDataActivity.class)
                            .putExtra("bean",new Gson().toJson(mBean))
                            .putExtra("table",new Gson().toJson(mList.get(i)))
                            .putExtra("select",2));
                });
                goVideo.setOnClickListener(v1 -> {
                    startActivity(new Intent(OrderDetailActivity.this, OrderDataActivity.class)
                            .putExtra("bean",new Gson().toJson(mBean))
                            .putExtra("table",new Gson().toJson(mList.get(i)))
                            .putExtra("select",3));
                });
            }
        });
    }

    @Override
    public void onclick(int view, int position) {
        // The first argument, not position, is used as the list index; cells whose isDate() is
        // true open nothing.
        if(!mList.get(view).isDate()){
            showDialogs(view);
        }
    }
}
