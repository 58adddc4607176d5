/*
 * Shows a two-column region picker as a popup. The left list holds provinces fetched with
 * ConsultationHttpUtil.getProvince, and the right list holds the cities of the checked province,
 * fetched by area code. The constructor builds the views and starts the province load. That reply
 * fills the left list and at once requests the first province's cities. Taps come back through
 * onclick: a left tap moves the check mark and reloads the right list, while a right tap hands the
 * chosen city to the SelectCategory callback and closes the popup.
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
import com.galvorio.adapter.SelectLeftCityAdapter;
import com.galvorio.adapter.SelectRightCityAdapter;
import com.galvorio.bean.SelectCityBean;
import com.galvorio.utils.ConsultationHttpUtil;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectPopupCityWindow extends PopupWindow implements OnRecyclerMultipleClickListener {

    /**
     * Both lists are reassigned to the parsed result of each successful reply and handed to the
     * matching adapter, so onclick positions index whatever list arrived last.
     */
    private List<SelectCityBean> list1 = new ArrayList<>();
    private List<SelectCityBean> list2 = new ArrayList<>();

    private RecyclerView mRv1, mRv2;
    private SelectLeftCityAdapter mLeftAdapter;
    private SelectRightCityAdapter mRightAdapter;

    private SelectCategory selectCategory;

    /**
     * The context must be a DoctorListActivity, because the dismiss listener casts it to call
     * disBg().
     */
    public SelectPopupCityWindow(Activity context, SelectCategory selectCategory) {
        this.selectCategory = selectCategory;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_select_consultation, null);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        setContentView(view);
        setWidth(dm.widthPixels);
        // Full screen width and 70% of the height. For example, a 2000-pixel-high display gives
        // 2000 * 7 / 10 = 1400 pixels, and integer division drops any fraction.
        setHeight(dm.heightPixels * 7 / 10);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_ffffff));

        // A focusable popup with a background set is closed by an outside tap or the back key, and
        // either way the dismiss listener runs.
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ((DoctorListActivity)context).disBg();
            }
        });

        view.setFocusableInTouchMode(true);

        mRv1 = view.findViewById(R.id.mRv1);
        mRv2 = view.findViewById(R.id.mRv2);
        mLeftAdapter = new SelectLeftCityAdapter(this);
        mRightAdapter = new SelectRightCityAdapter(this);
        mRv1.setLayoutManager(new LinearLayoutManager(context));
        mRv1.setAdapter(mLeftAdapter);
        mRv2.setLayoutManager(new LinearLayoutManager(context));
        mRv2.setAdapter(mRightAdapter);

        loadLeftData();

    }

    public interface SelectCategory {
        void selectCategory(SelectCityBean selectCityBean);
    }

    @Override
    public void onclick(int position, int type) {
        switch (type) {
            case 0:
                // Exactly one left item ends up checked: the tapped one is set and every other is
                // cleared before the adapter redraws.
                for (int i = 0; i < list1.size(); i++) {
                    if (i == position) {
                        list1.get(i).setCheck(true);
                    } else {
                        list1.get(i).setCheck(false);
                    }
                }
                loadRightData(list1.get(position).getAreaCode());
                mLeftAdapter.notifyDataSetChanged();
                break;
            case 1:
                if (selectCategory != null) {
                    // Reads list2 at the tapped position, so the city comes from the most recently
                    // loaded reply.
                    selectCategory.selectCategory(list2.get(position));
                    }
                dismiss();
                break;
        }
    }

    private void loadLeftData() {
        ConsultationHttpUtil.getProvince("Tag",new HttpCallback() {
            @Override
            public void onSuccess(int tag, String message, String result) {
                // A null or empty reply leaves the previous lists and adapters as they were.
                if (!StringUtils.isEmpty(result)){
                    list1 = JSONArray.parseArray(result, SelectCityBean.class);
                    mLeftAdapter.setList(list1);
                    // Fills the right column with the first province's cities without waiting for
                    // a tap.
                    loadRightData(list1.get(0).getAreaCode());
                }
            }
        });
    }

    private void loadRightData(String areaCode){
        ConsultationHttpUtil.getCity(areaCode,"Tag",new HttpCallback() {
            @Override
            public void onSuccess(int tag, String message, String result) {
                if (!StringUtils.isEmpty(result)){
                    list2 = JSONArray.parseArray(result, SelectCityBean.class);
                    mRightAdapter.setList(list2);
                }
            }
        });
    }
}
