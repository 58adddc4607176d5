/*
 * Screen for sending a red packet to the group named by the "gId" intent extra. Two pre-inflated
 * pages in a ViewPager with a tab strip hold the inputs: page 0 is labelled as giving random
 * amounts and page 1 as giving equal amounts, the latter enforced locally by a cents divisibility
 * check. On create it asks the server whether the local user has a pay password, unless a cached
 * flag already says so, and switches to the password setup screen if not. A send tap validates the
 * current page's count and amount and asks for the pay password in a dialog. It then verifies the
 * password's MD5 hash with the server, posts the packet and returns the server's reply to the
 * caller as the "red" result extra.
 */
package com.weldatia.yuecoolchat.logic.chat_group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.jaeger.library.StatusBarUtil;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.InputChangeListener;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.Money;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.PayPasswordVerifyDialog;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.SmartTabLayout;
import com.weldatia.yuecoolchat.logic.mine.ChangePayPasswordActivity;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class MucSendRedPacketActivity extends DataLoadableActivity implements View.OnClickListener {
    private boolean success = false;
    private SmartTabLayout smartTabLayout;
    private ViewPager viewPager;
    /**
     * Index of the tab last tapped, starting at 0; onClick compares against it so the keyboard is
     * hidden only when the page actually changes.
     */
    private int mCurrentItem;
    private String type;
    private String words;
    LayoutInflater inflater;
    /**
     * These label fields are assigned once per page in initView, so after it returns they point at
     * page 1's views; they are only used there to set text.
     */
    private TextView countLabel;
    private TextView countUnitLabel;
    private TextView totalAmountLabel;
    private TextView yuan;
    private TextView tipText;
    private List<String> mTitleList;
    private List<View> views;
    private EditText edit_count_pt;
    private EditText edit_count_psq;
    private EditText edit_count_kl;
    private EditText edit_money_pt;
    private EditText edit_money_psq;
    private EditText edit_money_kl;
    private EditText edit_words_pt;
    private EditText edit_words_psq;
    private EditText edit_words_kl;
    private Button normalSendButton;
    private Button luckySendButton;
    private Button sendKlButton;
    /**
     * Group id read from the launching intent and sent with the packet; getStringExtra yields null
     * if the extra is absent.
     */
    private String gId;
    private int memberNum;
    /**
     * Set in onCreate after initView and before checkHasPayPassword, which reads its uid straight
     * away; the send callbacks read it too.
     */
    RosterElementEntity localUser = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muc_redpacket);
        inflater = LayoutInflater.from(this);
        initActionBar();
        initView();
        // Must come before checkHasPayPassword, which needs the uid for its request.
        localUser =  MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        checkHasPayPassword();
    }

    /**
     * Skips the network check when the cached flag already records a pay password. Otherwise a
     * reply of "1" caches the flag so later openings skip the request, and any other reply sends
     * the user to ChangePayPasswordActivity and closes this screen.
     */
    private void checkHasPayPassword() {
        if (!SharedPreferencesUtils.getPws(this)) {
            HttpClient.getInstance().get("custAccountbase/checkPayKeyIsExist", "pws")
                    .params("userId", localUser.getUser_uid())
                    .execute(new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String message, String data) {
                            if (data.equals("1")) {//说明设置了支付密码
                                SharedPreferencesUtils.putPws(MucSendRedPacketActivity.this, true);
                            } else {
                                ToastUtils.showShort("请先设置支付密码");
                                Intent intent = new Intent(MucSendRedPacketActivity.this, ChangePayPasswordActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
        }
    }

    @Override
    protected DataFromServer queryData(String... varparams) {
        return null;
    }

    @Override
    protected void refreshToView(Object res) {

    }

    private void initActionBar() {
        // Opens the soft keyboard together with the window.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // 设置navigationBar的事件
        (this.findViewById(R.id.tv_title_left))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MucSendRedPacketActivity.this.finish();
                    }
                });
        ((TextView) this.findViewById(R.id.tv_title_center)).setText("发红包");
    }

    /**
     * Both page layouts reuse the same view ids, so each page's inputs are looked up on that
     * page's own root view. The two send buttons therefore share R.id.btn_sendRed, which is how
     * onClick tells them apart from the tab views.
     */
    private void initView() {
        Intent intent = getIntent();
        gId = intent.getStringExtra("gId");
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        smartTabLayout = findViewById(R.id.muc_smarttablayout_redpacket);
        viewPager = findViewById(R.id.muc_viewpagert_redpacket);
        views = new ArrayList<>();
        mTitleList = new ArrayList<>();
        mTitleList.add("手气红包");
        mTitleList.add("普通红包");
        // Order matters: onClick maps page 0 to type 2 and page 1 to type 1, and mTitleList must
        // line up with this list.
        views.add(inflater.inflate(R.layout.muc_redpacket_pager_pt, null));
        views.add(inflater.inflate(R.layout.muc_redpacket_pager_sq, null));

        View redPt = views.get(0);
        edit_count_pt = (EditText) redPt.findViewById(R.id.edit_redcount);
        // Strips leading zeros from the count, so "05" becomes "5" and a lone "0" leaves the field
        // empty.
        edit_count_pt.addTextChangedListener(new RemoveZeroTextWatcher(edit_count_pt));
        edit_money_pt = (EditText) redPt.findViewById(R.id.edit_money);
        edit_words_pt = (EditText) redPt.findViewById(R.id.edit_blessing);
        final TextView amount_of_money_pt = (TextView) redPt.findViewById(R.id.tv_amount_of_money);
        countLabel = redPt.findViewById(R.id.hbgs);
        countUnitLabel = redPt.findViewById(R.id.ge);
        totalAmountLabel = redPt.findViewById(R.id.zje);
        yuan = redPt.findViewById(R.id.yuan);
        tipText = redPt.findViewById(R.id.textviewtishi);
        luckySendButton = redPt.findViewById(R.id.btn_sendRed);
        countLabel.setText("红包个数");
        countUnitLabel.setText("个");
        totalAmountLabel.setText("总金额");
        edit_money_pt.setHint("输入金额");
        yuan.setText(getString(R.string.yuan));
        tipText.setText("小伙伴们领取到的金额随机");
        edit_words_pt.setHint(getString(R.string.auspicious));
        // Buttons start dimmed; the InputChangeListener instances below are handed the same
        // buttons along with each page's money field and amount view.
        luckySendButton.setAlpha(0.6f);
        luckySendButton.setOnClickListener(this);

        View redSq = views.get(1);
        edit_count_psq = (EditText) redSq.findViewById(R.id.edit_redcount);
        final TextView amount_of_money_psq = (TextView) redSq.findViewById(R.id.tv_amount_of_money);
        edit_count_psq.addTextChangedListener(new RemoveZeroTextWatcher(edit_count_psq));
        edit_money_psq = (EditText) redSq.findViewById(R.id.edit_money);
        edit_words_psq = (EditText) redSq.findViewById(R.id.edit_blessing);
        countLabel = redSq.findViewById(R.id.hbgs);
        countUnitLabel = redSq.findViewById(R.id.ge);
        totalAmountLabel = redSq.findViewById(R.id.zje);
        yuan = redSq.findViewById(R.id.yuan);
        tipText = redSq.findViewById(R.id.textviewtishi);
        normalSendButton = redSq.findViewById(R.id.btn_sendRed);
        countLabel.setText("红包个数");
        countUnitLabel.setText("个");
        totalAmountLabel.setText("总金额");
        edit_money_psq.setHint("输入金额");
        yuan.setText(getString(R.string.yuan));
        tipText.setText("小伙伴们领取到的金额相同");
        edit_words_psq.setHint(getString(R.string.auspicious));
        normalSendButton.setAlpha(0.6f);
        normalSendButton.setOnClickListener(this);


        InputChangeListener luckInputChangeListener = new InputChangeListener(edit_money_pt, amount_of_money_pt,
                luckySendButton);
        InputChangeListener commonInputChangeListener = new InputChangeListener(edit_money_psq, amount_of_money_psq,
                normalSendButton);

        edit_money_pt.addTextChangedListener(luckInputChangeListener);
        edit_money_psq.addTextChangedListener(commonInputChangeListener);

        // Limits the money fields to numeric input with a decimal point.
        edit_money_pt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edit_money_psq.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        //给ViewPager设置适配器
        viewPager.setAdapter(new PagerAdapter());
        //将ViewPager和SmartTabLayout关联
        smartTabLayout.setViewPager(viewPager);

        // Each tab is tagged with its index as a string, which onClick parses back to pick the
        // page; setOnClickListener replaces any click listener already on the tab view.
        for (int i = 0; i < mTitleList.size(); i++) {
            View v = smartTabLayout.getTabAt(i);
            v.setTag("" + i);
            v.setOnClickListener(this);
        }
    }

    public void sendRed(String type, String money, String count, String message, String target) {
    }

    @Override
    public void onClick(View v) {
        AppConfigBean appConfigBean = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();
        // Both send buttons carry this id; any other view routed here is a tab.
        if (v.getId() == R.id.btn_sendRed) {
            String t = null;
            String money = null;
            String words = null;
            String count = null;
            // The visible page decides which inputs are read; an empty blessing falls back to that
            // field's hint text.
            int currentItem = viewPager.getCurrentItem();
            switch (currentItem) {
                case 0:
                    money = this.edit_money_pt.getText().toString();
                    words = this.edit_words_pt.getText().toString();
                    words = StringUtils.isEmpty(words) ? this.edit_words_pt.getHint().toString() : this.edit_words_pt.getText().toString();
                    count = this.edit_count_pt.getText().toString();
                    break;
                case 1:
                    money = this.edit_money_psq.getText().toString();
                    words = this.edit_words_psq.getText().toString();
                    words = StringUtils.isEmpty(words) ? this.edit_words_psq.getHint().toString() : this.edit_words_psq.getText().toString();
                    count = this.edit_count_psq.getText().toString();
                    break;
                case 2:
                    money = this.edit_money_kl.getText().toString();
                    words = this.edit_words_kl.getText().toString();
                    words = StringUtils.isEmpty(words) ? this.edit_words_kl.getHint().toString() : this.edit_words_kl.getText().toString();
                    count = this.edit_count_kl.getText().toString();
                    break;
            }
            // Runs before the checks below so none of them works with a zero count; the long
            // modulo on the normal page would otherwise throw ArithmeticException.
            if (!TextUtils.isEmpty(count) && Integer.parseInt(count) == 0) {
                Toast.makeText(this, "红包数量至少为1个", Toast.LENGTH_SHORT).show();
                return;
            }
            // Per-head floor, e.g. 0.05 yuan over 10 packets gives 0.005 and is refused, while
            // 1.00 over 10 gives 0.1 and passes.
            if(!TextUtils.isEmpty(money)&&!TextUtils.isEmpty(count)&&(Double.parseDouble(money) / Integer.parseInt(count) < 0.01)){
                Toast.makeText(this, "人均至少能够领取到0.01元", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only page 1 must split equally: the amount is rounded to whole cents and must divide
            // by the count, e.g. 1.00 over 3 gives 100 % 3 = 1 and is refused, while 0.90 over 3
            // gives 90 % 3 = 0. Rounding first absorbs float error such as 0.29 * 100 coming out
            // as 28.999999999999996.
            if (!TextUtils.isEmpty(money)&&!TextUtils.isEmpty(count)&&currentItem == 1 && Math.round(Double.parseDouble(money) * 100) % Integer.parseInt(count) != 0) {
                Toast.makeText(this, "普通红包金额需要均分", Toast.LENGTH_SHORT).show();
                return;
            }
            // Upper bound comes from the app config held by the IM client manager.
            if (!TextUtils.isEmpty(money)&&!TextUtils.isEmpty(count)&&Double.parseDouble(money) > appConfigBean.getMaximumAmountOfASingleRedEnvelope()) {
                Toast.makeText(this, "红包最大金额不能超过" + appConfigBean.getMaximumAmountOfASingleRedEnvelope(), Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty amount or count is reported to the user; an empty blessing returns false
            // silently, which can only happen when both text and hint are empty.
            boolean f = eqData(money, count, words);
            if (f) {
                // The converted amount is both shown in the dialog and sent to the server.
                String m = Money.fromYuan(money);
                // Page 0 gives type "2" and page 1 gives "1"; the password callback repeats the
                // same mapping as ints.
                t = currentItem == 0 ? String.valueOf(2) : currentItem == 1 ? String.valueOf(1) : String.valueOf(currentItem + 1);
                final String c = count;
                final String w = words;
                this.type = t;
                this.words = words;
                final PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(this);
                dialog.setAction("发红包");
                dialog.setMoney(m);
                dialog.setOnInputFinishListener(pwd -> {
                    InputMethodManager inputManager1 = (InputMethodManager) MucSendRedPacketActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager1.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Only the MD5 hash of the entered password leaves the device. A reply of "1"
                    // means it matched, and only then is the packet posted, with the blessing
                    // passed as both message and words.
                    HttpUtil.isPws(localUser.getUser_uid(), Md5Util.md5(pwd), Tag, new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String message, String data) {
                            if (data.equals("1")) {//说明支付密码正确
                                sendRedPacket(Integer.parseInt(c), currentItem == 0 ? 2 : currentItem == 1 ? 1 :
                                        3, w, m, w);

                            } else {
                                ToastUtils.showShort("密码错误");
                            }
                        }
                    });
                });
                try {
                    dialog.show();
                } catch (Exception e) {

                }

            }
        } else {
            // Tab click: the tag set in initView holds the page index.
            int tag = Integer.parseInt(v.getTag().toString());
            if (mCurrentItem != tag) {
                mCurrentItem = tag;
                //关闭软键盘输入
                hideKeyboard();
            }
            // Switches page without the scroll animation.
            viewPager.setCurrentItem(tag, false);
        }
    }

    /**
     * 关闭输入法
     */
    private void hideKeyboard() {
        //关闭软键盘开启方式
        InputMethodManager inputManager1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Each guard stops a null dereference: no input service, no focused view or no window
        // token means there is nothing to hide through this window.
        if (inputManager1 != null && inputManager1.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputManager1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Returns true only when amount, count and blessing are all non-empty; the first two failures
     * toast a prompt.
     */
    private boolean eqData(String money, String count, String words) {
        if (StringUtils.isEmpty(money)) {
            ToastUtils.showShort("请输入金额");
            return false;
        }
        if (StringUtils.isEmpty(count)) {
            ToastUtils.showShort("请输入红包个数");
            return false;
        }
        return !StringUtils.isEmpty(words);
    }

    private void result(String result) {
        if (success) return;

        success = true;


    }

    /**
     * Serves the two pre-inflated page views, so text typed on a page survives when the pager
     * removes and re-adds it. Each view doubles as its own key object, which isViewFromObject
     * checks by identity.
     */
    private class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewGroup) container).addView(views.get(position));

            return views.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Parcelable saveState() {
            // Nothing to save, since page content lives in the kept view list.
            return null;
        }

    }

    /**
     * 发送红包
     *
     * @param count 红包数量
     * @param type  红包类型
     * @param msg   留言
     * @param money 金额
     * @param words 祝福语
     */

    final void sendRedPacket(int count, int type, String msg, String money, String words) {

        // Posts the packet for the group in gId on behalf of the local user. On success the reply
        // is parsed into SentRedPacketFriendBean and handed back under "red" with RESULT_OK before
        // the screen closes. On error the server message is toasted and the screen stays open for
        // another try.
        HttpUtil.sendRedPacketMuc(count, type, localUser.getUser_uid(), msg, gId, money, words, "sendRedMuc",
                new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        SentRedPacketFriendBean sent = JSONObject.parseObject(data, SentRedPacketFriendBean.class);
                        Intent intent = new Intent();
                        intent.putExtra("red", sent);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        ToastUtils.showShort(message);
                    }
                });
    }

    /**
     * Keeps a count field free of leading zeros; it holds the field so it can reset the text after
     * trimming.
     */
    private static class RemoveZeroTextWatcher implements TextWatcher {

        private EditText editText;

        RemoveZeroTextWatcher(EditText e) {
            this.editText = e;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts the leading zeros, e.g. "007" gives i = 2 and leaves "7", while a lone "0"
            // leaves the field empty. The edit re-enters this method, which then finds no zero at
            // the start and stops.
            int i = 0;
            while (i < s.length() && s.charAt(i) == '0') {
                i++;
            }
            if (i > 0) {
                s.delete(0, i);
                editText.setText(s);
            }
        }

    }
}
