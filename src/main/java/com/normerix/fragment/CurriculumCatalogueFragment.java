/*
 * Shows a course's chapter list and opens the matching document, audio or video screen when an
 * item is tapped. The course id arrives as the "type" argument and is sent to two endpoints. The
 * chapter list is fetched once when the view is built, while the purchase status is re-fetched on
 * every resume and whenever a purchase-success event arrives on the event bus. The purchase flag
 * is kept both in the adapter and in isShow, and onclick uses isShow to decide whether only free
 * items may be opened. Both requests share the Tag value, so they can be cancelled together when
 * the view is destroyed.
 */
package com.normerix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.bean.StockInfoBean;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.normerix.activity.AudioKnowActivity;
import com.normerix.activity.TextKnowActivity;
import com.normerix.activity.VideoKnowActivity;
import com.normerix.adapter.CurriculumCatalogueAdapter;
import com.normerix.bean.CatalogueBean;
import com.normerix.bean.CurriculumBean;
import com.normerix.bean.CurriculumCatalogueBean;
import com.normerix.inter.OnItemViewClickListener;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.yk.shopping.httputils.HttpUtil;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.utils.LogUtil;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程目录
 */

public class CurriculumCatalogueFragment extends Fragment implements OnItemViewClickListener, OnRecyclerMultipleClickListener {

    /**
     * Set to the class's simple name in onCreateView. It tags both loads and is used to cancel
     * them in onDestroyView.
     */
    public String Tag;
    private String type;
    private RecyclerView recyclerView;
    private CurriculumCatalogueAdapter mAdapter;
    private List<CurriculumCatalogueBean> mList;
    private RosterElementEntity localUser;
    /**
     * Copied from the course's isLearningRecords. It stays 0 until the status request succeeds, so
     * taps made before then follow the not-bought rules.
     */
    private int isShow = 0;
    /**
     * Null until loadDates gets a non-empty response; the cover for the audio screen is read from
     * it.
     */
    private CurriculumBean mBean = null;

    /**
     * The given string is the course id, despite the key name; it is sent as curriculumId and as
     * id in the two requests.
     */
    public static CurriculumCatalogueFragment newInstance(String type) {
        CurriculumCatalogueFragment fragment = new CurriculumCatalogueFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curriculum_catalogue, null);
        Tag = getClass().getSimpleName();
        // loadDates reads this user's id for every status request, so it must be set before
        // onResume runs.
        localUser = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initView();
        // Registered here and unregistered in onDestroyView, so purchase events are received only
        // while the view exists.
        EventBusUtil.register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetching the status on each resume picks up a purchase made on another screen before
        // the user returns here.
        loadDates();
    }

    public void initView() {
        // Relies on the arguments that newInstance sets.
        type = getArguments().getString("type");
        mAdapter = new CurriculumCatalogueAdapter(this, getActivity());
        recyclerView.setAdapter(mAdapter);
        // Only the chapter list is loaded here; the purchase status comes from onResume.
        loadDate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(String id) {
        LogUtil.e("===onDynamicSuccessEvent===");
        // Events are plain strings: only this exact purchase-success text triggers a reload, and
        // any other string is ignored.
        switch (id) {
            case "购买课程成功":
                loadDates();
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unRegister(this);
        HttpUtil.cancel(Tag);
    }

    @Override
    public void onclick(int position, int viewposition) {
        Intent intent;
        if (isShow == 0) {
            // In the not-bought state, an item opens only when its own chargeOrNot is the string
            // "0". A null or any other value falls to the purchase prompt.
            if (mAdapter.getmData().get(position).getChargeOrNot() != null && mAdapter.getmData().get(position).getChargeOrNot().equals("0")) {
                // Status codes follow the note below (1 document, 2 audio, 3 video); any other
                // value does nothing.
                switch (mAdapter.getmData().get(position).getStatus()) {
                    /**
                     * 1文档课程 2音频 3视频
                     */
                    case 1:
                        // The document screen gets only a name and body, wrapped in a
                        // StockInfoBean and passed as JSON.
                        StockInfoBean mStockInfoBean = new StockInfoBean();
                        mStockInfoBean.setName(mAdapter.getmData().get(position).getName());
                        mStockInfoBean.setDetail(mAdapter.getmData().get(position).getContent());
                        intent = new Intent(getActivity(), TextKnowActivity.class);
                        intent.putExtra("bean", new Gson().toJson(mStockInfoBean));
                        startActivity(intent);
                        break;
                    case 2:
                        // While the course is not bought, only the tapped item is handed to the
                        // audio screen, as a one-item list.
                        List<CurriculumCatalogueBean> list = new ArrayList<>();
                        list.add(mAdapter.getmData().get(position));
                        intent = new Intent(getActivity(), AudioKnowActivity.class);
                        intent.putExtra("list", new Gson().toJson(list));
                        intent.putExtra("KEY_MUSIC_ID", mAdapter.getmData().get(position).getId());
                        // mBean may still be null if the status request has not succeeded yet, in
                        // which case a null cover is sent.
                        intent.putExtra("cover", mBean != null ? mBean.getCover() : null);
                        startActivity(intent);
                        break;
                    case 3:
                        List<CurriculumCatalogueBean> list3 = new ArrayList<>();
                        list3.add(mAdapter.getmData().get(position));
                        intent = new Intent(getActivity(), VideoKnowActivity.class);
                        intent.putExtra("list", new Gson().toJson(list3));
                        // "pos" carries the item's id, not its list position.
                        intent.putExtra("pos", mAdapter.getmData().get(position).getId());
                        startActivity(intent);
                        break;
                }
            } else {
                if (isShow == 0) {
                    ToastUtils.showShort("请购买课程");
                    return;
                }
            }
        } else {
            // In the bought state every item can be opened, and the audio and video screens
            // receive wider lists.
            switch (mAdapter.getmData().get(position).getStatus()) {
                /**
                 * 1文档课程 2音频 3视频
                 */
                case 1:
                    StockInfoBean mStockInfoBean = new StockInfoBean();
                    mStockInfoBean.setName(mAdapter.getmData().get(position).getName());
                    mStockInfoBean.setDetail(mAdapter.getmData().get(position).getContent());
                    intent = new Intent(getActivity(), TextKnowActivity.class);
                    intent.putExtra("bean", new Gson().toJson(mStockInfoBean));
                    startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(getActivity(), AudioKnowActivity.class);
                    // The whole adapter list is sent, document and video items included, with
                    // KEY_MUSIC_ID naming the tapped one.
                    intent.putExtra("list", new Gson().toJson(mAdapter.getmData()));
                    intent.putExtra("KEY_MUSIC_ID", mAdapter.getmData().get(position).getId());
                    // mBean is non-null here, because isShow becomes non-zero only inside the same
                    // callback that assigns mBean.
                    intent.putExtra("cover", mBean.getCover());
                    startActivity(intent);
                    break;
                case 3:
                    List<CurriculumCatalogueBean> list3 = new ArrayList<>();
                    // The loop variable shadows the mBean field, so inside the loop it is a
                    // catalogue item. Only video items are kept: statuses 1, 3, 2, 3 give a
                    // two-item list.
                    for (CurriculumCatalogueBean mBean : mAdapter.getmData()) {
                        if (mBean.getStatus() == 3) {
                            list3.add(mBean);
                        }
                    }
                    intent = new Intent(getActivity(), VideoKnowActivity.class);
                    intent.putExtra("list", new Gson().toJson(list3));
                    intent.putExtra("pos", mAdapter.getmData().get(position).getId());
                    // Only this branch passes isShow on to the video screen.
                    intent.putExtra("isShow", isShow);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void setOnViewClickListener(View v, int position, CatalogueBean.Contents mContents) {

    }

    private void loadDate() {
        // layer is fixed at 2, and the response is parsed as a JSON array of chapter items.
        HttpClient.getInstance().post("lecturer/getCurriculumDetails", Tag)
                .params("curriculumId", type)
                .params("layer", 2)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String message, String response) {
                        // An empty response leaves the current list and adapter untouched, while a
                        // non-empty one replaces the list wholesale.
                        if (!StringUtils.isEmpty(response)) {
                            mList = JSONArray.parseArray(response, CurriculumCatalogueBean.class);
                            mAdapter.setList(mList);
                        }
                    }
                });
    }


    /**
     * 获取课程是否购买状态
     */
    private void loadDates() {
        // Uses the shopping module's HttpCallback instead of the chat HttpCallback imported above.
        HttpClient.getInstance().post("lecturer/getCurriculum", Tag)
                .params("id", type)
                .params("userId", localUser.getUser_uid())
                .execute(new com.yk.shopping.httputils.HttpCallback() {
                    @Override
                    public void onSuccess(int code, String message, String response) {
                        if (!StringUtils.isEmpty(response)) {
                            mBean = JSONObject.parseObject(response, CurriculumBean.class);
                            /**
                             * 	0未购买  1已购买
                             */
                            mAdapter.setIsShow(mBean.getIsLearningRecords());
                            isShow = mBean.getIsLearningRecords();
                        }
                    }
                });
    }

}
