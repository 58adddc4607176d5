/*
 * Lets the user send a red packet to the friend whose uid arrives in the "friendUID" extra, then
 * returns the created packet to the caller. On create it builds the pager and checks that a
 * payment password exists, sending the user off to set one otherwise; the check is skipped once a
 * cached flag says one exists. Pressing send reads the amount and greeting from the current page,
 * checks the amount range and asks for the payment password in a dialog. It verifies the
 * password's MD5 with the server and only then calls sendRedPacket. A successful send puts the
 * parsed SentRedPacketFriendBean under "red" in the result with RESULT_OK and closes the screen.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

/**
 * Description：发送红包的界面
 */
public class SendRedPacketActivity extends DataLoadableActivity implements View.OnClickListener {
  /**
   * Uid of the receiving friend, sent along with the packet.
   */
  private String toUserId;
  /**
   * ViewPager
   */
  private ViewPager viewPager;
  /**
   * 获取当前索引
   */
  private int mCurrentItem;

  /**
   * The Pt fields belong to the normal page (amount, greeting). The Kl fields belong to the
   * password page (amount, password text), whose text travels as the packet's password.
   */
  private EditText editTextPt, editTextGre, editTextKl, editTextPwd;
  LayoutInflater inflater;

  private String type; // 1 普通红包，3 口令红包
  private String words;

  private boolean success = false;
  private FrameLayout il_title;

  //当前用户基本信息
  RosterElementEntity localUserInfo = null;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_redpacket);
    toUserId = getIntent().getStringExtra("friendUID");
    inflater = LayoutInflater.from(this);
    localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
    initActionBar();
    initView();
    // Runs after initView, so the screen is fully built even if this check later closes it.
    checkHasPayPassword();
  }

  private void checkHasPayPassword() {
    // The server is asked only while the cached flag is false. A reply of "1" sets the flag so
    // later visits skip the request. Any other reply shows a toast, opens
    // ChangePayPasswordActivity and finishes this screen.
    if (!SharedPreferencesUtils.getPws(this)) {
      HttpClient.getInstance().get("custAccountbase/checkPayKeyIsExist", "pws")
          .params("userId", localUserInfo.getUser_uid())
          .execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String t) {
              if (t.equals("1")) {
                SharedPreferencesUtils.putPws(SendRedPacketActivity.this, true);
              } else {
                ToastUtils.showShort("请先设置支付密码");
                Intent intent = new Intent(SendRedPacketActivity.this, ChangePayPasswordActivity.class);
                startActivity(intent);
                finish();
              }
            }
          });

    }
  }

  private void initActionBar() {
    // The soft keyboard is requested visible as soon as the screen opens.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    findViewById(R.id.tv_title_left).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    ((TextView) findViewById(R.id.tv_title_center)).setText("发红包");
  }

  private void initView() {
    il_title = (FrameLayout) findViewById(R.id.il_title);
    StatusBarUtil.setTranslucentForImageView(this, 0, null);
    viewPager = (ViewPager) findViewById(R.id.viewpagert_redpacket);
    smartTabLayout = (SmartTabLayout) findViewById(R.id.smarttablayout_redpacket);

    // Only the normal page and one title go into these lists, so the pager holds a single page.
    // The password page is inflated and wired up here but not added.
    views = new ArrayList<View>();
    mTitleList = new ArrayList<>();
    mTitleList.add("普通红包");
    View viewPt = inflater.inflate(R.layout.redpacket_pager_pt, null);
    View viewKl = inflater.inflate(R.layout.redpacket_pager_kl, null);
    // 普通红包
    views.add(viewPt);
    editTextPt = (EditText) viewPt.findViewById(R.id.edit_money);
    editTextGre = (EditText) viewPt.findViewById(R.id.edit_blessing);
    // 口令红包
    editTextKl = (EditText) viewKl.findViewById(R.id.edit_money);
    editTextPwd = (EditText) viewKl.findViewById(R.id.edit_password);
    editTextPwd.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Trims surrounding whitespace from the password as it is typed by replacing the whole
        // text, e.g. " ab " becomes "ab". The replace fires this watcher again, but the text is
        // then already trimmed, so the equality check stops the loop.
        String editable = s.toString();
        String str = editable.toString().trim();
        if (!editable.equals(str)) {
          s.replace(0, s.length(), str);
        }
      }
    });

    TextView tvAmount_pt = (TextView) viewPt.findViewById(R.id.tv_amount_of_money);
    TextView tvAmount_kl = (TextView) viewKl.findViewById(R.id.tv_amount_of_money);

    TextView JinETv = (TextView) viewPt.findViewById(R.id.JinETv);
    TextView textviewtishi = (TextView) viewKl.findViewById(R.id.textviewtishi);
    TextView sumMoneyTv = (TextView) viewKl.findViewById(R.id.sumMoneyTv);
    TextView yuanTv_pt = (TextView) viewPt.findViewById(R.id.yuanTv);
    TextView yuanTv_kl = (TextView) viewKl.findViewById(R.id.yuanTv);
    JinETv.setText(getString(R.string.hint_money));
    textviewtishi.setText(getString(R.string.hint_red_packet_key));
    sumMoneyTv.setText(getString(R.string.total_money));
    yuanTv_pt.setText(getString(R.string.yuan));
    yuanTv_kl.setText(getString(R.string.yuan));
    editTextPt.setHint(R.string.input_gift_count);
    editTextGre.setHint(getString(R.string.auspicious));
    editTextKl.setHint(R.string.input_gift_count);
    editTextPwd.setHint(getString(R.string.want_open_gift));


    TextView setKouLinTv = (TextView) viewKl.findViewById(R.id.setKouLinTv);
    setKouLinTv.setText(getString(R.string.message_red_new));

    Button btnSend_pt = (Button) viewPt.findViewById(R.id.btn_sendRed);
    // The send buttons start dimmed at 0.6 alpha. Each InputChangeListener below is given its
    // page's amount field, amount label and button.
    btnSend_pt.setAlpha(0.6f);
    btnSend_pt.setOnClickListener(this);
    Button btnSend_kl = (Button) viewKl.findViewById(R.id.btn_sendRed);
    btnSend_kl.setAlpha(0.6f);
    btnSend_kl.setOnClickListener(this);

    btnSend_pt.requestFocus();
    btnSend_pt.setClickable(true);
    btnSend_kl.requestFocus();
    btnSend_kl.setClickable(true);
    InputChangeListener waterPt = new InputChangeListener(editTextPt, tvAmount_pt, btnSend_pt);
    InputChangeListener waterKl = new InputChangeListener(editTextKl, tvAmount_kl, btnSend_kl);
    editTextPt.addTextChangedListener(waterPt);
    editTextKl.addTextChangedListener(waterKl);
    // Limits the keyboard to digits and a decimal point, the form that the later
    // Double.parseDouble checks read.
    editTextPt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//设置输入类型为数字和小数点
    editTextKl.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//设置输入类型为数字和小数点

    viewPager.setAdapter(new PagerAdapter());
    inflater = LayoutInflater.from(this);
    smartTabLayout.setViewPager(viewPager);
    // Each tab gets its index as a string tag and this activity as its click handler. The non-send
    // branch of onClick parses that tag back, e.g. tag "0" selects page 0.
    for (int i = 0; i < mTitleList.size(); i++) {
      View view = smartTabLayout.getTabAt(i);
      view.setTag(i + "");
      view.setOnClickListener(this);
    }

  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(View v) {
    AppConfigBean appConfigBean = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();
    int id = v.getId();
    // Both pages' send buttons share the id btn_sendRed, so the current pager item decides which
    // fields are read.
    if (id == R.id.btn_sendRed) {
      Bundle b = new Bundle();
      Intent intent = new Intent(this, FriendChattingActivity.class);
      String money = null;
      String greetings = null;
      int item = viewPager.getCurrentItem();
      if (item == 0) {
        money = editTextPt.getText().toString();
        greetings = editTextGre.getText().toString();
        if (StringUtils.isEmpty(greetings)) {
          // An empty greeting falls back to the hint text shown in the field.
          greetings = editTextGre.getHint().toString();
        }
      } else if (item == 1) {
        money = editTextKl.getText().toString();
        greetings = editTextPwd.getText().toString();
        if (StringUtils.isEmpty(greetings)) {
          greetings = editTextPwd.getHint().toString();
          // For the password page, the hint is used without its first character, e.g. a hint
          // "Xabc" yields "abc".
          greetings = greetings.substring(1, greetings.length());
        }
      }

      // Checks run in order: an empty amount, then an amount outside (0, 200], then one above the
      // app config's single-packet maximum. For example, 0 or 250 gets the range message, while
      // 150 with a configured maximum of 100 gets the maximum message.
      if (StringUtils.isEmpty(money)) {
        ToastUtils.showShort(getString(R.string.input_gift_count));
      } else if (Double.parseDouble(money) > 200 || Double.parseDouble(money) <= 0) {
        ToastUtils.showShort(getString(R.string.red_packet_range, 200));
      } else {
        if (Double.parseDouble(money) > appConfigBean.getMaximumAmountOfASingleRedEnvelope()) {
          ToastUtils.showShort("红包最大金额不能超过" + appConfigBean.getMaximumAmountOfASingleRedEnvelope());
        } else {
          // Only a fully valid amount reaches this point. It is converted by Money.fromYuan, and
          // that converted value is what the dialog shows and what is sent.
          money = Money.fromYuan(money);
          type = (item == 0) ? "1" : "3";
          words = greetings;
          // 输入支付密码
          PayPasswordVerifyDialog passwordVerifyDialog = new PayPasswordVerifyDialog(this);
          passwordVerifyDialog.setAction("发红包");
          passwordVerifyDialog.setMoney(money);
          // Effectively final copies, so the dialog's lambda can capture them.
          String finalMoney = money;
          String finalGreetings = greetings;
          passwordVerifyDialog.setOnInputFinishListener(password -> {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the window token of the dialog's focused view.
            im.hideSoftInputFromWindow(passwordVerifyDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Only the MD5 hash of the entered password is sent; a reply of "1" means it matches.
            HttpUtil.isPws(localUserInfo.getUser_uid(), Md5Util.md5(password), Tag, new HttpCallback() {
              @Override
              public void onSuccess(int code, String msg, String t) {
                if (t.equals("1")) {

                  // The argument order is (type, words, money, password). The normal page sends
                  // type 1 with the greeting as words and an empty password. The password page
                  // sends type 3 with empty words and its text as the password.
                  sendRedPacket(item == 0 ? 1 : 3, item == 0 ? finalGreetings : "", finalMoney, item == 0 ? "" : finalGreetings);
                } else {
                  ToastUtils.showShort("密码错误");
                }
              }
            });

          });
          try {
            passwordVerifyDialog.show();
          } catch (Exception e) {
          }
        }

      }
    } else {
      // Any view here other than a send button is one of the tabs, so its tag holds its index.
      int i = Integer.parseInt(v.getTag().toString());
      // The keyboard is hidden only when the tab actually changes; the page switch itself always
      // runs, without animation.
      if (mCurrentItem != i) {
        mCurrentItem = i;
        hideKeyboard();
      }
      viewPager.setCurrentItem(i, false);
    }
  }

  private void result(String Rid) {//成功
    if (success)
      return;
    success = true;
  }

  private class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      // instantiateItem returns the page view itself as the key, so an identity comparison matches
      // keys to views.
      return arg0 == arg1;
    }

    @Override
    public int getCount() {
      return views.size();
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
    public Parcelable saveState() {
      // No pager state is saved.
      return null;
    }
  }

  private SmartTabLayout smartTabLayout;

  private List<String> mTitleList;
  private List<View> views;

  @Override
  protected DataFromServer queryData(String... params) {
    return null;
  }

  @Override
  protected void refreshToView(Object data) {

  }

  /**
   * 隐藏键盘
   */
  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // Hides the keyboard only when the input method is active and a focused view with a window
    // token exists, so nothing happens when no field has focus.
    if (imm != null && imm.isActive() && getCurrentFocus() != null
        && getCurrentFocus().getWindowToken() != null) {
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * 调用服务器 发给好友红包
   *
   * @param type     红包类型
   * @param money    红包金额
   * @param words    祝福语
   * @param password 口令
   */
  final void sendRedPacket(int type, String words, String money, String password) {
    HttpUtil.sendRedPacketFriend(type, localUserInfo.getUser_uid(), words,
        money, toUserId, password, new HttpCallback() {
          @Override
          public void onSuccess(int code, String msg, String t) {
            SentRedPacketFriendBean sentRedPacketFriendBean = JSONObject.parseObject(t, SentRedPacketFriendBean.class);
            // isOpen is set to 0 before the bean goes back to the caller under "red".
            sentRedPacketFriendBean.setIsOpen(0);
            Intent intent = new Intent();
            intent.putExtra("red", sentRedPacketFriendBean);
            // RESULT_OK with the bean is the only way this screen closes after a send. On error,
            // the server message is shown as a toast and the screen stays open.
            setResult(RESULT_OK, intent);
            finish();

          }

          @Override
          public void onError(int code, String msg) {
            super.onError(code, msg);
            ToastUtils.showShort(msg);
          }
        });
  }
}
