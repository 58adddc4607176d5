/*
 * Builds the "Mine" tab screen: it picks one of two layouts from the app config, shows the local
 * user's nickname, account and cached avatar, and wires each entry to the screen it opens. The
 * local user record is read once when the layout is chosen and then reused by the handlers and
 * requests. The wallet, collection and friends-circle entries are shown according to the app
 * config and the user's level tabs. On each resume it redraws the profile and asks the server
 * whether the user is a doctor, which decides where the consultation entry leads; the wallet entry
 * first confirms that a pay password exists.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.galvorio.DoctorAdminActivity;
import com.galvorio.MyConsultationActivity;
import com.galvorio.MyDoctorDetailActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.normerix.activity.MyStudyActivity;
import com.normerix.activity.MyTeacherDetailActivity;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.evnora.activity.ShortVideoActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.yk.shopping.activity.MainActivity;
import com.yk.shopping.activity.MyOrderActivity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseDataLoadActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.find.FriendCircleActivity;
import com.weldatia.yuecoolchat.logic.find.MyCircleActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.logic.more.UserActivity;
import com.weldatia.yuecoolchat.logic.more.avatar.ShowUserAvatar;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

/**
 * 主界面中"我" tab的界面activity的实现类。
 */
public class MineActivity extends BaseDataLoadActivity implements View.OnClickListener {
	private static final String TAG = "MineActivity";

	// 本地用户信息
	private RosterElementEntity localUserInfo = null;
	private TextView tv_id;
	private ImageView iv_avatar;
	private TextView tv_name;

	private View btn_userinfo;
	private View btn_photo;
	private View btn_dynamic;
	private View btn_sys_set;
	private View btn_shop, btn_wallet;
	private View btn_collect;
	private View find_ll_friends_circle;
	/**
	 * Set from the doctor/checkDoctor reply and false until the first reply arrives; it decides
	 * whether the consultation entry opens the doctor admin screen or the user's own
	 * consultations.
	 */
	private boolean isDoctor;
	/**
	 * Filled asynchronously by loadPhone; it stays empty until the user-base reply arrives, so a
	 * share made before then carries an empty number.
	 */
	private String myCommunicationNumber = "";

	@Override
	public int setInflateId() {
		// Cached here; initViews, loadPhone, refreshDatas and the click handlers all read this
		// field instead of asking the IM client manager again.
		localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

		AppConfigBean appConfigBean = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();
		// A missing config falls through to main_mine3, the same as the page switch being off.
		if (appConfigBean != null && appConfigBean.isPageSwitchAndroid()) {
			return R.layout.main_mine2;
		} else {
			return R.layout.main_mine3;
		}
	}

	@Override
	public void initToolbar() throws Exception {
		StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(customeTitleBarResId));
		StatusBarUtil.setLightMode(this);
	}

	@Override
	public void init() throws Exception {
		initViews();
		initListeners();
		goHomeOnBackPressed = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redrawn on every resume so changes in the local user record show when the screen
		// returns, and the doctor check is repeated each time.
		refreshDatas();
	}

	private void initViews() {
		btn_userinfo = findViewById(R.id.btn_userinfo);
		btn_photo = findViewById(R.id.btn_photo);
		btn_dynamic = findViewById(R.id.btn_dynamic);
		btn_sys_set = findViewById(R.id.btn_sys_set);

		iv_avatar = findViewById(R.id.iv_avatar);
		tv_name = findViewById(R.id.tv_name);
		tv_id = findViewById(R.id.tv_id);
		btn_shop = findViewById(R.id.btn_shop);
		btn_wallet = findViewById(R.id.btn_wallet);
		find_ll_friends_circle = findViewById(R.id.find_ll_friends_circle);
		// The share handler reads myCommunicationNumber only at tap time, so it uses whatever
		// value this request has delivered by then.
		loadPhone();
		find_ll_friends_circle.setOnClickListener(v -> {
			startActivity(new Intent(MineActivity.this, FriendCircleActivity.class));
		});

		UserBase userBase = MyApplication.getInstance(this).getIMClientManager().getUserBase();
		//配置信息（是否开启钱包和朋友圈功能）
		AppConfigBean appConfigBean = MyApplication.getInstance(this).getIMClientManager().getAppConfigBean();

		// The wallet entry needs three conditions: the page switch on, isOpenWallet equal to 1 and
		// the level's walletTab equal to "1"; with main_mine3 chosen the page switch is off, so
		// this branch never shows the wallet there.
		if (appConfigBean != null && appConfigBean.isPageSwitchAndroid()) {
			//若开启钱包功能，根据用户等级判断是否可以查看钱包
			if (appConfigBean != null && appConfigBean.getIsOpenWallet() == 1) {
				if (userBase.getUserLevel() != null && userBase.getUserLevel().getWalletTab().equals("1")) {
					btn_wallet.setVisibility(View.VISIBLE);
				}
			}
		}

		// The collection entry depends only on the user level, not on the app config.
		if (userBase.getUserLevel() != null && userBase.getUserLevel().getCollectionTab().equals("1")) {
			findViewById(R.id.btn_collect).setVisibility(View.VISIBLE);
		}

		// Example: momentsFunction 1 with circleTab "0" leaves the friends-circle entry at its
		// layout default.
		if (appConfigBean != null && appConfigBean.getMomentsFunction() == 1) {  //若开启朋友圈功能、根据用户等级判断是否可以查看朋友圈
			if (userBase.getUserLevel() != null && userBase.getUserLevel().getCircleTab().equals("1")) {
				find_ll_friends_circle.setVisibility(View.VISIBLE);
			}
		}

		findViewById(R.id.find_ll_video).setOnClickListener(v -> {
			startActivity(new Intent(MineActivity.this, ShortVideoActivity.class));
		});
		findViewById(R.id.iv_q_code).setOnClickListener(v -> {
			startActivity(new Intent(MineActivity.this, QRcodeActivity.class));
		});
		findViewById(R.id.btn_consultation).setOnClickListener(v -> {
			if (isDoctor) {
				startActivity(new Intent(MineActivity.this, DoctorAdminActivity.class));
			} else {
				startActivity(new Intent(MineActivity.this, MyConsultationActivity.class));
			}
		});
		findViewById(R.id.btn_shangcheng).setOnClickListener(v -> {
			// The shopping screen receives the local uid under the key userId, the same key the
			// order screen gets.
			startActivity(new Intent(MineActivity.this, MainActivity.class).putExtra("userId", localUserInfo.getUser_uid()));
		});
		findViewById(R.id.btn_authen).setOnClickListener(v -> {
			startActivity(new Intent(MineActivity.this, MyDoctorDetailActivity.class));
		});
		findViewById(R.id.btn_study).setOnClickListener(v -> {
			startActivity(new Intent(MineActivity.this, MyStudyActivity.class));
		});
		findViewById(R.id.btn_authen_teacher).setOnClickListener(v -> {
			startActivity(new Intent(MineActivity.this, MyTeacherDetailActivity.class));
		});
		findViewById(R.id.kefu).setOnClickListener(v -> {
			AppConfigBean config = MyApplication.getInstance(MineActivity.this).getIMClientManager().getAppConfigBean();
			// Without a loaded config there is no customer service account to chat with, so the
			// tap does nothing.
			if (config == null) {
				return;
			}
			// Opens a chat with the configured customer service account; the remaining arguments
			// are fixed values.
			startActivity(IntentFactory.createChatIntent(
					MineActivity.this,
					config.getOnlineCustomerService(),
					0, false, 0L, "0"));
		});
		findViewById(R.id.kefurexian).setOnClickListener(v -> {
			callPhone();
		});
		findViewById(R.id.fengxiang).setOnClickListener(v -> {
			// The shared page carries myCommunicationNumber and status=3 as query parameters.
			UMWeb web = new UMWeb("http://pay.share-host.example/index.html#/?myCommunicationNumber="+myCommunicationNumber+"&status=3");
			web.setTitle("学习课堂");//标题
			web.setDescription("示例学习课堂");//描述
			new ShareAction(MineActivity.this)
					.setPlatform(SHARE_MEDIA.WEIXIN)
					.withMedia(web)
					.share();
		});
	}

	@Override
	public void initListeners() {
		// The edit row and the collection entry are looked up again here because they have no
		// fields; every route here ends in onClick below.
		btn_userinfo.setOnClickListener(this::onClick);
		btn_photo.setOnClickListener(this::onClick);
		btn_dynamic.setOnClickListener(this::onClick);
		btn_sys_set.setOnClickListener(this::onClick);
		btn_shop.setOnClickListener(this::onClick);
		btn_wallet.setOnClickListener(this::onClick);
		findViewById(R.id.rl_edit).setOnClickListener(this::onClick);
		findViewById(R.id.btn_collect).setOnClickListener(this::onClick);
	}


	@Override
	protected DataFromServer queryData(String... params) {
		return null;
	}

	@Override
	protected void refreshToView(Object result) {
	}

	private void refreshDatas(){
		if(localUserInfo != null) {
			tv_name.setText(localUserInfo.getNickname());
			tv_id.setText("账号: " + localUserInfo.getUser_mail());
			showAvatar();
		}
		// Until the reply lands, isDoctor keeps its previous value, so a quick tap on consultation
		// uses the last known result.
		isDoctor();
	}

	private void showAvatar(){
		// The default head is set first and stays visible whenever the cached-avatar load below
		// does not replace it.
		iv_avatar.setImageResource(R.mipmap.sns_friend_info_head);
		// Re-reads the local user from the IM client manager rather than the field, so the current
		// record is used.
		RosterElementEntity localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
		if(localUserInfo != null)
			new ShowUserAvatar(this, localUserInfo.getUser_uid(), iv_avatar, false, 120, 120, true).showCahedAvatar();
	}

	boolean needAvatar = false;
	String uidForAvatar = null;
	String fileNameForAvatar = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_userinfo:
			// Both the user-info row and the edit control open the same profile screen.
			case R.id.rl_edit:
				startActivity(new Intent(this, UserActivity.class));
				break;
			case R.id.btn_photo:
				Intent intent = IntentFactory.createPhotosViewActivityIntent(this, localUserInfo.getUser_uid(), true);
				startActivity(intent);
				break;
			case R.id.btn_dynamic:
				startActivity(new Intent(this, MyCircleActivity.class));
				break;
			case R.id.btn_sys_set:
				startActivity(new Intent(this, SysSettingActivity.class));
				break;
			case R.id.btn_shop:
				Intent intent4 = new Intent(this, MyOrderActivity.class);
				intent4.putExtra("userId", localUserInfo.getUser_uid());
				startActivity(intent4);
				break;
			case R.id.btn_wallet:
				// The wallet is not opened directly; a pay password must be confirmed first.
				checkHasPayPassword();
				break;
			case R.id.btn_collect:
				startActivity(new Intent(this, MineCollectActivity.class));
			default:
				break;
		}

	}

	/**
	 * 检查当前账户是否设置了支付密码
	 */
	private void checkHasPayPassword() {
		// The stored flag skips the request: once the server has confirmed a password, later taps
		// open the wallet with no network call.
		if (!SharedPreferencesUtils.getPws(this)) {
			HttpClient.getInstance().get("custAccountbase/checkPayKeyIsExist", "pws")
					.params("userId", localUserInfo.getUser_uid())
					.execute(new HttpCallback() {
						@Override
						public void onSuccess(int code, String message, String result) {
							// Example: a reply of "1" stores true and opens the wallet; any other
							// string, such as "0", shows a toast and opens the pay-password
							// screen, leaving the flag false so the next tap asks the server
							// again.
							if (result.equals("1")) { //若返回1表示已设置支付密码
								SharedPreferencesUtils.putPws(MineActivity.this, true);
								startActivity(new Intent(MineActivity.this, WalletActivity.class));
							} else {  //否则表示尚未设置支付密码
								ToastUtils.showShort("请先设置支付密码");
								startActivity(new Intent(MineActivity.this, ChangePayPasswordActivity.class));
							}
						}
					});
		} else {
			startActivity(new Intent(this, WalletActivity.class));
		}
	}

	private void isDoctor(){
		HttpClient.getInstance().post("doctor/checkDoctor", Tag)
				.params("userId", localUserInfo.getUser_uid())
				.execute(new HttpCallback() {
					@Override
					public void onSuccess(int code, String message, String result) {
						// Only the exact string "true" marks a doctor; any other reply resets the
						// flag to false.
						if (result.equals("true")) {
							isDoctor = true;
						}else{
							isDoctor = false;
						}
					}
				});
	}

	public void callPhone() {
		// ACTION_DIAL only opens the dialer with the number filled in, so the user still places
		// the call and no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + "10000000000");
		intent.setData(data);
		startActivity(intent);
	}

	private void loadPhone() {
		HttpUtil.getUserBase(localUserInfo.getUser_uid(),Tag, new HttpCallback() {
			@Override
			public void onSuccess(int code, String message, String result) {
				// The reply is parsed into UserBase, and only the communication number is kept
				// from it.
				UserBase userBase = new Gson().fromJson(result, UserBase.class);
				// An empty server value is stored as an empty string.
				myCommunicationNumber=StringUtils.isEmpty(userBase.getMyCommunicationNumber()) ? "" : userBase.getMyCommunicationNumber();

			}
		});
	}
}
