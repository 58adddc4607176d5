/*
 * Shows one course's introduction. onResume posts the course id (kept in the "type" argument) and
 * the local user's uid, parses the reply into mBean, and initView fills the header, the prices,
 * the button label and a WebView with the course HTML. The submit button branches on the
 * learning-record flag: 0 runs a pay-password check, a verification dialog and then a purchase, 2
 * joins for free, and 1 does nothing. A successful purchase or join calls loadDate again, so the
 * button label refreshes. Every request carries Tag, which onDestroyView passes to
 * HttpUtil.cancel.
 */
package com.normerix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxuerongmei.app.R;
import com.normerix.activity.CurriculumDetailActivity;
import com.normerix.activity.VipKnow2Activity;
import com.normerix.bean.CurriculumBean;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.yk.shopping.httputils.HttpUtil;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.PayPasswordVerifyDialog;
import com.weldatia.yuecoolchat.logic.mine.ChangePayPasswordActivity;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

public class CurriculumIntroduceFragment extends Fragment implements OnRecyclerMultipleClickListener {
    /**
     * Null until the first loadDate reply parses. initView and both button handlers read it, which
     * is why initView is only called from that success path.
     */
    CurriculumBean mBean;
    private WebView wb;
    private String type;
    private int mPageNum = 1;
    private int mPageSize = 20;

    private SimpleDraweeView sdvAvatar;
    private TextView tvTitle;
    private TextView tvType;
    private TextView tvTeachName;
    private TextView tvTeachType;
    private TextView tvMoney;
    private TextView tvVipMoney;
    private TextView tvPayVip;
    private TextView tvSubmit;

    /**
     * The course id is stored under the "type" key. onCreateView reads it back, and loadDate sends
     * it as "id".
     */
    public static CurriculumIntroduceFragment newInstance(String type) {
        CurriculumIntroduceFragment fragment = new CurriculumIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    RosterElementEntity localUser;
    public String Tag;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curriculum_introduce, null);
        // Tag must be set here, before onResume's first request, because every request and the
        // cancel in onDestroyView use it.
        Tag = getClass().getSimpleName();
        // Supplies the uid that every request in this fragment sends as "userId".
        localUser = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();


        sdvAvatar = view.findViewById(R.id.sdvAvatar);
        tvTitle = view.findViewById(com.yk.shopping.R.id.tvTitle);
        tvType = view.findViewById(R.id.tvType);
        tvTeachName = view.findViewById(R.id.tvTeachName);
        tvTeachType = view.findViewById(R.id.tvTeachType);
        tvMoney = view.findViewById(R.id.tvMoney);
        tvVipMoney = view.findViewById(R.id.tvVipMoney);
        tvPayVip = view.findViewById(R.id.tvPayVip);
        wb = view.findViewById(R.id.wb);
        tvSubmit = view.findViewById(R.id.tvSubmit);

        type = getArguments().getString("type");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes. After the password-setup or VIP screen closes,
        // the flag and button label are fetched fresh.
        loadDate();
    }

    /**
     * Runs after every successful load. It sets the listeners again, and each new listener
     * replaces the previous one.
     */
    public void initView() {
        tvTitle.setText(mBean.getName());
        tvType.setText(String.format("共%s节课  　  %s人在学", "" + mBean.getChapterCount(),"" + mBean.getCurriculumCount()));
        // A flag outside 0, 1 and 2 leaves the label unchanged.
        if (mBean.getIsLearningRecords() == 0) {
            tvSubmit.setText("立即购买");
        } else if (mBean.getIsLearningRecords() == 2) {
            tvSubmit.setText("加入课程");
        }else if (mBean.getIsLearningRecords() == 1) {
            tvSubmit.setText("已加入课程");
        }

        // Fresco loads the cover URL asynchronously into the drawee view.
        sdvAvatar.setImageURI(mBean.getCover());
        tvTeachName.setText(mBean.getAuthor());
        tvTeachType.setText(mBean.getSalesVolume() + "门课在售");
        // A value of 1 shows both the present price and the concessional price. Any other value
        // shows only the free label.
        if (mBean.getChargeOrNot() == 1) {
            //收费
            tvMoney.setText("￥" + mBean.getPresentPrice());
            tvVipMoney.setVisibility(View.VISIBLE);
            tvVipMoney.setText("￥" + mBean.getConcessionalPrice());
        }else {
            //免费
            tvMoney.setText("免费");
        }

        // The stored HTML is a body fragment. getHtmlData wraps it in a full page before the
        // WebView loads it with no base URL.
        wb.loadDataWithBaseURL(null, getHtmlData(mBean.getContent()), "text/html", "utf-8", null);

        tvSubmit.setOnClickListener(view -> {
            // Flag 1 means the user has already joined, so the tap is ignored.
            if (mBean.getIsLearningRecords() == 1) {
                return;
            }

            if (mBean.getIsLearningRecords() == 0) {
                // The pay dialog opens from this check's reply, so it runs on every tap, cached flag or not.
                    //判断是否有支付密码
                    HttpClient.getInstance().get("custAccountbase/checkPayKeyIsExist", "pws").params("userId", localUser.getUser_uid()).execute(new HttpCallback() {
                        @Override
                        public void onSuccess(int i, String s, String s1) {
                            // A reply of "1" means a pay password exists. That fact is cached in
                            // SharedPreferences before the dialog opens.
                            if (s1.equals("1")) {
                                SharedPreferencesUtils.putPws(getActivity(), true);
                                PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(getActivity());
                                dialog.setAction("购买课程");
                                // The amount shown is the concessional price when isVip is 1,
                                // otherwise the present price.
                                dialog.setMoney(mBean.getIsVip() == 1 ? mBean.getConcessionalPrice() : mBean.getPresentPrice());
                                dialog.setOnInputFinishListener(password -> {
                                    //发请求

                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // The keyboard is hidden through the dialog's focused view, so
                                    // that view must still have focus when input finishes.
                                    imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                                    // The server gets only the MD5 digest of the typed password. A
                                    // reply of "1" triggers the purchase, and any other reply
                                    // shows an error toast.
                                    com.weldatia.yuecoolchat.http.HttpUtil.isPws(localUser.getUser_uid(), Md5Util.md5(password), Tag, new HttpCallback() {
                                        @Override
                                        public void onSuccess(int i, String s, String s1) {
                                            if (s1.equals("1")) {
                                                applyMoney();
                                            } else ToastUtils.showShort("密码错误");
                                        }
                                    });
                                });
                                // Any exception from show is swallowed, so the tap simply ends
                                // with no dialog.
                                try {
                                    dialog.show();
                                } catch (Exception e) {
                                }
                            } else {
                                // Without a pay password, the user is sent to set one. When they
                                // return, onResume reloads the course.
                                ToastUtils.showShort("请先设置支付密码");
                                Intent intent = new Intent(getActivity(), ChangePayPasswordActivity.class);
                                getActivity().startActivity(intent);
                            }
                        }
                    });


            } else if (mBean.getIsLearningRecords() == 2) {
                // Flag 2 joins the course without any payment step.
                join();
            }
        });

        tvPayVip.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), VipKnow2Activity.class));
        });
    }

    // 购买
    final void applyMoney() {
        // Posts the course id and uid. On success it broadcasts a fixed string through
        // EventBusUtil and reloads, so the flag moves away from 0.
        HttpClient.getInstance().post("lecturer/purchaseCourse", Tag).params("id", mBean.getId()).params("userId", localUser.getUser_uid()).execute(new HttpCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                ToastUtils.showShort("购买成功");
                EventBusUtil.post("购买课程成功");

                loadDate();
            }

            @Override
            public void onError(int i, String s) {
                // The server's message s is shown as the toast.
                super.onError(i, s);
                ToastUtils.showShort(s);
            }
        });
    }

    @Override
    public void onclick(int position, int index) {
        // Opens the detail screen without extras.
        startActivity(new Intent(getActivity(), CurriculumDetailActivity.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HttpUtil.cancel(Tag);
    }

    private void loadDate() {
        // An empty reply leaves the previous mBean and views as they were.
        HttpClient.getInstance().post("lecturer/getCurriculum", Tag).params("id", type).params("userId", localUser.getUser_uid()).execute(new HttpCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {

                if (!StringUtils.isEmpty(s1)) {
                    mBean = JSONObject.parseObject(s1, CurriculumBean.class);
                    initView();
                }
            }
        });
    }

    private void join() {
        // Success only toasts and reloads; the new flag comes from the fresh reply.
        HttpClient.getInstance().post("lecturer/joinLearning", Tag).params("id", mBean.getId()).params("userId", localUser.getUser_uid()).execute(new HttpCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                ToastUtils.showShort("加入成功");

                loadDate();
            }
        });
    }

    /**
     * Adds a device-width viewport with zoom disabled. It also adds a style that caps images at
     * 100% width with auto height, so wide images shrink to fit the screen.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html>" +
                "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto!important;}</style>" +
                "</head>" +
                "<body>";
        String foot = "</body>" +
                "</html>";
        return head + bodyHTML + foot;
    }
}
