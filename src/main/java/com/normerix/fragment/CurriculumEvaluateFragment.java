/*
 * Lists a course's comments and lets the user post one, hiding the input once the server reports
 * the course as already commented. The course id comes from the "type" argument and is sent with
 * the local user's id to three endpoints: one lists comments, one adds a comment and one reads the
 * course status. The list and the status are fetched when the view is built and again after a
 * successful submit, so the new comment appears and the box hides. Every request carries Tag and
 * is cancelled when the view is destroyed.
 */
package com.normerix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.guoxuerongmei.app.R;
import com.normerix.adapter.CurriculumEvaluateAdapter;
import com.normerix.bean.CommentBean;
import com.normerix.bean.CurriculumBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.yk.shopping.httputils.HttpUtil;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.List;

/**
 * 课程评价
 */

public class CurriculumEvaluateFragment extends Fragment implements OnRecyclerMultipleClickListener {

    /**
     * Set to the class's simple name in onCreateView; it tags every request so onDestroyView can
     * cancel them.
     */
    public String Tag;
    private SmartRefreshLayout mSmartRefreshLayout;
    private String type;
    private RecyclerView recyclerView;
    private CurriculumEvaluateAdapter mAdapter;
    private LinearLayout llComment;
    private EditText etComment;
    private TextView tvSubmit;
    private RosterElementEntity localUser;

    public static CurriculumEvaluateFragment newInstance(String type) {
        CurriculumEvaluateFragment fragment = new CurriculumEvaluateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curriculum_evaluate, null);
        Tag = getClass().getSimpleName();
        // Needed before initView, because every request sends this user's id.
        localUser = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        mSmartRefreshLayout = view.findViewById(R.id.mSmartRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        llComment = view.findViewById(R.id.llComment);
        etComment = view.findViewById(R.id.etComment);
        tvSubmit = view.findViewById(R.id.tvSubmit);
        // The adapter is attached before initView starts the loads, because loadComment's callback
        // writes into it.
        mAdapter = new CurriculumEvaluateAdapter(this, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        initView();
        return view;
    }

    public void initView() {
        type = getArguments().getString("type");
        loadComment();
        loadDate();
        // Each tap posts the current text as typed, and this class does not check it first.
        tvSubmit.setOnClickListener(v -> {
            addEvaluation();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HttpUtil.cancel(Tag);
    }

    @Override
    public void onclick(int position, int viewposition) {

    }

    /**
     * 查询课程评论
     */
    private void loadComment() {
        HttpClient.getInstance().post("lecturer/courseComments", Tag)
                .params("courseId", type)
                .params("userId", localUser.getUser_uid())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String message, String response) {
                        // Both an empty body and a literal empty JSON array are skipped, so an
                        // empty result leaves any earlier list on screen.
                        if (!StringUtils.isEmpty(response) && !"[]".equals(response)) {
                            List<CommentBean> mList = JSONObject.parseArray(response, CommentBean.class);
                            mAdapter.setList(mList);
                        }
                    }
                });
    }

    /**
     * 添加评价
     */
    private void addEvaluation() {
        HttpClient.getInstance().post("lecturer/addCourseComments", Tag)
                .params("comment", etComment.getText().toString())
                .params("commentPic", "")
                .params("courseId", type)
                .params("praiseRate", 0)
                .params("userId", localUser.getUser_uid())
                .execute(new HttpCallback(this, true) {
                    @Override
                    public void onSuccess(int code, String message, String response) {
                        ToastUtils.showShort("提交成功");
                        // The box is hidden at once, before loadDate confirms the new status, and
                        // then both the comments and the status are re-fetched.
                        llComment.setVisibility(View.GONE);
                        loadComment();
                        loadDate();
                    }
                });
    }

    /**
     * 已评价则隐藏评论输入框
     */
    private void loadDate() {
        HttpClient.getInstance().post("lecturer/getCurriculum", Tag)
                .params("id", type)
                .params("userId", localUser.getUser_uid())
                .execute(new com.yk.shopping.httputils.HttpCallback() {
                    @Override
                    public void onSuccess(int code, String message, String response) {
                        if (!StringUtils.isEmpty(response)) {
                            CurriculumBean mBean = JSONObject.parseObject(response, CurriculumBean.class);
                            // 1 means already commented and hides the input; 0 or any other value
                            // shows it, so the box follows the latest status on every load.
                            if (mBean.getIsCourseComments() == 1) {
                                llComment.setVisibility(View.GONE);
                            } else {
                                llComment.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

}
