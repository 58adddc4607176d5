/*
 * Shows a two-column department picker as a popup. Top-level departments sit on the left, and the
 * sub-departments of the checked one sit on the right, all fetched through
 * ConsultationHttpUtil.getDept. loadData serves both columns: id 1 asks for the top level, and any
 * other id asks for that department's children. The constructor starts with id 1, and its reply
 * fills the left list and chains a request for the first department's children. onclick either
 * moves the left check mark and reloads the right side, or passes the picked sub-department to the
 * SelectCategory callback and dismisses.
 */
package com.galvorio.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.DoctorListActivity;
import com.galvorio.adapter.SelectLeftTypeAdapter;
import com.galvorio.adapter.SelectRightTypeAdapter;
import com.galvorio.bean.DeptBean;
import com.galvorio.utils.ConsultationHttpUtil;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectPopupConsultationWindow extends PopupWindow implements OnRecyclerMultipleClickListener {

    private List<DeptBean> list1 = new ArrayList<>();
    private List<DeptBean> list2 = new ArrayList<>();

    private RecyclerView mRv1, mRv2;
    private SelectLeftTypeAdapter mLeftAdapter;
    private SelectRightTypeAdapter mRightAdapter;

    private SelectCategory selectCategory;

    /**
     * Id of the most recent sub-department request. Because 1 is never stored here, it keeps the
     * last real department id, so only the latest child reply may fill the right list.
     */
    private int mRequestedDeptId;

    /**
     * The context must be a DoctorListActivity, because the dismiss listener casts it to call
     * disBg().
     */
    public SelectPopupConsultationWindow(Activity context, SelectCategory selectCategory) {
        this.selectCategory = selectCategory;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_select_consultation, null);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        setContentView(view);
        setWidth(dm.widthPixels);
        // Full width and 70% of the screen height, e.g. 2000 * 7 / 10 = 1400 pixels on a
        // 2000-pixel-high display.
        setHeight(dm.heightPixels * 7 / 10);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_ffffff));

        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ((DoctorListActivity) context).disBg();
            }
        });

        view.setFocusableInTouchMode(true);

        mRv1 = view.findViewById(R.id.mRv1);
        mRv2 = view.findViewById(R.id.mRv2);
        mLeftAdapter = new SelectLeftTypeAdapter(this);
        mRightAdapter = new SelectRightTypeAdapter(this);
        mRv1.setLayoutManager(new LinearLayoutManager(context));
        mRv1.setAdapter(mLeftAdapter);
        mRv2.setLayoutManager(new LinearLayoutManager(context));
        mRv2.setAdapter(mRightAdapter);

        loadData(1);
    }

    public interface SelectCategory {
        void selectCategory(DeptBean deptBean);
    }

    @Override
    public void onclick(int position, int type) {
        switch (type) {
            case 0:
                for (int i = 0; i < list1.size(); i++) {
                    if (i == position) {
                        list1.get(i).setCheck(true);
                    } else {
                        list1.get(i).setCheck(false);
                    }
                }
                // This requests the tapped department's sub-departments. The right list stays
                // empty until the reply arrives.
                list2 = new ArrayList<>();
                mRightAdapter.setList(list2);
                // loadData stores this id in mRequestedDeptId before sending, so an earlier, still
                // pending child request can no longer fill the right list.
                loadData(list1.get(position).getDeptId());
                mLeftAdapter.notifyDataSetChanged();
                break;
            case 1:
                if (selectCategory != null) {
                    // Reads list2 at the tapped position, so the result is the sub-department from
                    // the latest accepted reply.
                    selectCategory.selectCategory(list2.get(position));
                }
                dismiss();
                break;
        }

    }

    private void loadData(int id) {
        // Only child requests update the marker, so the top-level request at construction leaves
        // it untouched.
        if (id != 1) {
            mRequestedDeptId = id;
        }
        ConsultationHttpUtil.getDept(id, "Tag", new HttpCallback() {
            @Override
            public void onSuccess(int tag, String message, String result) {
                // Drops a stale child reply. If department 5 is tapped, then 8, and 5's reply
                // lands last, that reply finds mRequestedDeptId = 8 and returns, so the right list
                // shows only 8's children.
                if (id != 1 && id != mRequestedDeptId) {
                    return;
                }
                // A null or empty reply changes nothing, so after a left tap the right list stays
                // at the empty list set in onclick.
                if (!StringUtils.isEmpty(result)) {
                    // id 1 loads the top-level departments, any other id loads its sub-departments
                    if (id == 1) {
                        list1 = JSONArray.parseArray(result, DeptBean.class);
                        mLeftAdapter.setList(list1);
                        // This shows the first department's sub-departments at once when the reply
                        // holds at least one department.
                        if (!list1.isEmpty()) {
                            loadData(list1.get(0).getDeptId());
                        }
                    } else {
                        list2 = JSONArray.parseArray(result, DeptBean.class);
                        mRightAdapter.setList(list2);
                    }
                }
            }
        });
    }
}
