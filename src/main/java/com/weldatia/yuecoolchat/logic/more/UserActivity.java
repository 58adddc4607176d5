/*
 * Shows and edits the signed-in user's own profile screen. It fills its labels from the locally
 * cached user object and from a server lookup that runs on every resume, and it opens editor
 * screens whose results are written back in onActivityResult. Gender and password changes go to
 * the server through DataAsyncTask, which picks the request by an action code in its first
 * parameter and, on success, copies the submitted values into the cached user and redraws.
 * Birthday picks are posted straight to the server by a separate request. Photo and voice counts
 * and their NEW badges come from an async count query and from stored preference flags.
 */
package com.weldatia.yuecoolchat.logic.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.mine.CitySelectActivity;
import com.weldatia.yuecoolchat.logic.mine.EditInstroduceActivity;
import com.weldatia.yuecoolchat.logic.mine.EditNickNameActivity;
import com.weldatia.yuecoolchat.logic.mine.EditSignActivity;
import com.weldatia.yuecoolchat.logic.mine.QRcodeActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.logic.more.avatar.ProfileAvatarChangeWrapper;
import com.weldatia.yuecoolchat.logic.more.avatar.ShowUserAvatar;
import com.weldatia.yuecoolchat.logic.profile.ProfileHelper;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Profile screen for the local user; the data-loading hooks of the base class are left idle and
 * all loading is done by the methods below.
 */
public class UserActivity extends DataLoadableActivity {
	
	private static final String TAG = "UserActivity";
  
	/**
	 * Action codes passed as params[0] to DataAsyncTask; doInBackground and onPostExecuteImpl both
	 * branch on them.
	 */
	private static final int IS_CHANGE_BASE_INFO = 0;
	private static final int IS_CHANGE_PASSWORD = 1;
	private static final int IS_CHANGE_WHATSUP = 2;
	private static final int IS_CHANGE_OTHERCAPTION = 3;
	
	private TextView nameTextView,uidTextView,emailTextView;
	private TextView sexTextView;
	private TextView whatsupTextView , othercaptionTextView;
	private Button changePswBtn;
		
	private TextView viewPhotosCount , viewPVoiceCount;
	
	private ImageView viewAvatar = null;
	// 头像修改逻辑处理类实例
	private ProfileAvatarChangeWrapper profilePhotoWrapper = null;
	
	private RosterElementEntity localUser;
	private Button nickNameLinerLayout;
	private Button sexLinerLayout;
	private Button profilePhotoLinerLayout;
	private Button profileVoiceLinerLayout;
	private Button whatsupLinerLayout;
	private Button othercaptionLinerLayout;
	/**
	 * These two values serve as request codes for the photo and voice screens, and
	 * onActivityResult matches them to update the counts.
	 */
	public static final int RESULT_CODE_FOR_UPLOAD_PHOTOS = 1;
	public static final int RESULT_CODE_FOR_UPLOAD_PVOICES = 2;
	/**
	 * Preference keys for the NEW badges; an unset key reads as true, so a badge shows until its
	 * screen is first opened.
	 */
	public final static String SHARED_PREFERENCES_KEY_MY$PROFILE_PHOTO_NEW = "__my_profile_photo_new__";
	public final static String SHARED_PREFERENCES_KEY_MY$PROFILE_VOICE_NEW = "__my_profile_voice_new__";
	/**
	 * Request codes for the three text editors, kept apart from 1 and 2 so onActivityResult can
	 * tell them from the count screens.
	 */
	private static final int REQUEST_EDIT_NICKNAME = 10;
	private static final int REQUEST_EDIT_INSTRODUCE = 11;
	private static final int REQUEST_EDIT_SIGN = 12;

	private Button user_info_briBtn;
	private TextView user_info_bri_text;
	private TimePickerView mTimePickerView;
	private Button user_info_cityBtn;

	
	/**
	 * Binds views, reads the cached local user, draws it, and builds the birthday picker that
	 * initListeners later shows.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		
		// 顶部导航栏
		this.customeTitleBarResId = R.id.user_info_title_bar;
		
		setContentView(R.layout.user_info);

		StatusBarUtil.setTranslucent(UserActivity.this,0);

		this.nameTextView = (TextView)findViewById(R.id.user_info_name_text);
		this.uidTextView = (TextView)findViewById(R.id.user_info_uid_text);
		this.emailTextView = (TextView)findViewById(R.id.user_info_email_text);
		this.sexTextView = (TextView)findViewById(R.id.user_info_sex_text);
		this.changePswBtn = (Button)findViewById(R.id.user_info_update_psw_btn);
		this.whatsupTextView = (TextView)findViewById(R.id.user_info_update_whatsup_text);
		this.othercaptionTextView = (TextView)findViewById(R.id.user_info_update_othercaption_text);
		this.viewPhotosCount = (TextView)findViewById(R.id.user_info_photos_count);
		this.viewPVoiceCount = (TextView)findViewById(R.id.user_info_voices_count);
		this.viewAvatar = (ImageView)findViewById(R.id.main_more_settings_avatarView);
		this.user_info_briBtn=(Button)findViewById(R.id.user_info_briBtn);
		this.user_info_bri_text=(TextView)findViewById(R.id.user_info_bri_text);
		this.user_info_cityBtn=(Button)findViewById(R.id.user_info_cityBtn);
		this.nickNameLinerLayout = (Button)findViewById(R.id.user_info_nick_nameBtn);
		this.sexLinerLayout = (Button)findViewById(R.id.user_info_sexBtn);
		this.whatsupLinerLayout = (Button)findViewById(R.id.user_info_what_s_up_btn);
		this.othercaptionLinerLayout = (Button)findViewById(R.id.user_info_other_captionBtn);
		this.profilePhotoLinerLayout = (Button)findViewById(R.id.user_info_photosBtn);
		this.profileVoiceLinerLayout = (Button)findViewById(R.id.user_info_profilevoicesBtn);
		
		// 基类方法调用：设置标题
		this.setTitle(R.string.user_info_title);
		
		// Load-on-create is turned off because queryData returns null here; refreshDatas and
		// loadPhone fill the screen instead.
		setLoadDataOnCreate(false);
		
		// Later edits write into this same object through setters, so it has to be read before
		// refreshDatas draws it.
		this.localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
		refreshNewFlags();
		refreshDatas();
		
		profilePhotoWrapper = new ProfileAvatarChangeWrapper(UserActivity.this
				, this.findViewById(R.id.user_info_MainLL));
		
		loadAvatar();
		// A config value of 2 hides this row; any other value leaves it visible.
		if (MyApplication.getInstance(this).getIMClientManager().getAppConfigBean().getInvitationCode()==2){
			findViewById(R.id.ll_yqm).setVisibility(View.GONE);
		}

		findViewById(R.id.user_info_qr_code_btn).setOnClickListener(view -> startActivity(new Intent(this,QRcodeActivity.class)));
		// Must run before the birthday button can be tapped, since that tap calls show() on
		// mTimePickerView.
		initBirthDay();
	}
	
	@Override
	protected void onResume(){
		// Runs on the first show and again on each return, for example back from
		// CitySelectActivity, which is started without a result; the city label is refreshed only
		// through loadPhone.
		super.onResume();
		loadPhone();
	}


	@Override
	protected void initListeners() {
		viewAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Re-reads the local user from the client manager at tap time instead of the
				// cached field and skips the preview when it is null.
				RosterElementEntity rosterElementEntity = MyApplication.getInstance(UserActivity.this).getIMClientManager().getLocalUserInfo();
				if(rosterElementEntity != null){
					AvatarHelper.showAvatarImage(UserActivity.this, rosterElementEntity.getUser_uid(), null);
				}
			}
		});
		nickNameLinerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserActivity.this, EditNickNameActivity.class);
				startActivityForResult(intent , REQUEST_EDIT_NICKNAME); 
			}
		});

		whatsupLinerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserActivity.this, EditSignActivity.class);
				startActivityForResult(intent , REQUEST_EDIT_SIGN);
			}
		});

		othercaptionLinerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserActivity.this, EditInstroduceActivity.class);
				startActivityForResult(intent , REQUEST_EDIT_INSTRODUCE);
			}
		});

		sexLinerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bottom-aligned dialog with three radio buttons; any tap on them submits the
				// choice and closes it.
				CustomDialog.show(UserActivity.this, R.layout.user_info_update_gender_new, new CustomDialog.OnBindView() {
					RadioButton genderBtn;
					RadioButton maleBtn;
					RadioButton femaleBtn;

					private View.OnClickListener onClickListener;

					@Override
					public void onBind(CustomDialog dialog, View v) {
						genderBtn = (RadioButton) v.findViewById(R.id.user_info_update_gender);
						maleBtn = (RadioButton) v.findViewById(R.id.user_info_update_gender_male);
						femaleBtn = (RadioButton) v.findViewById(R.id.user_info_update_gender_female);

						// Preselection rule: sex "1" checks male, any other value checks female.
						if (localUser != null) {
							if (localUser.getUser_sex().equals("1"))
								maleBtn.setChecked(true);
							else
								femaleBtn.setChecked(true);
						}
						onClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The request is skipped only when the user is already male and
								// male is checked. For example, an existing female user who taps
								// female still sends "0" to the server.
								if (!(localUser.isMan() && maleBtn.isChecked()))
									new DataAsyncTask().execute(IS_CHANGE_BASE_INFO, localUser
											.getNickname(), maleBtn
											.isChecked() ? "1" : "0", localUser.getUser_uid());
								dialog.doDismiss();
							}
						};
						// All three buttons share one listener, so the generic gender button
						// submits whichever of male or female is checked at that moment.
						genderBtn.setOnClickListener(onClickListener);
						maleBtn.setOnClickListener(onClickListener);
						femaleBtn.setOnClickListener(onClickListener);
						v.findViewById(R.id.main_more_change_avatar_dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.doDismiss();
							}
						});
					}
				}).setAlign(BaseDialog.ALIGN.BOTTOM).setCustomLayoutParams(
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			}
		});

		changePswBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				View v2 = getLayoutInflater().inflate(R.layout.user_info_update_user_psw, (LinearLayout)findViewById(R.id.user_info_update_user_psw_LL));
				
				final EditText oldPswView = (EditText)v2.findViewById(R.id.user_info_update_user_psw_old_psw);
				final EditText newPswView = (EditText)v2.findViewById(R.id.user_info_update_user_psw_new_psw);
				final EditText reNewPswView = (EditText)v2.findViewById(R.id.user_info_update_user_psw_repeat_new_psw);
				
				
				// reset all fields when init dialog
				oldPswView.setText("");
				newPswView.setText("");
				reNewPswView.setText("");
				
				new AlertDialog.Builder(UserActivity.this)
					.setTitle($$(R.string.user_info_update_psw_title))
					.setIcon(R.drawable.user_info_edit_icon_changepsw)
					.setView(v2)
					.setPositiveButton($$(R.string.general_save), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// On invalid input the dialog is kept open so the field errors set by
							// checkPasswordValide stay visible.
							if(checkPasswordValide(oldPswView, newPswView, reNewPswView)) {
								String newPswText = String.valueOf(newPswView.getText());
								String oldPswText = String.valueOf(oldPswView.getText());
								
								// Password parameters are old text, new text, then user id,
								// matching the IS_CHANGE_PASSWORD branch in doInBackground.
								new DataAsyncTask().execute(IS_CHANGE_PASSWORD , oldPswText , newPswText , localUser.getUser_uid());
								
								// 允许关闭窗口
								allowCloseDialog(dialog, true);
							} else {
								allowCloseDialog(dialog, false);
							}
						}
					})
					.setNegativeButton($$(R.string.general_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							allowCloseDialog(dialog, true);
						}
					}).show();
			}
		});
		

		profilePhotoLinerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen opens only with a known user, but the NEW flag below is cleared and
				// redrawn either way.
				if(localUser != null)
					startActivityForResult(IntentFactory.createPhotosViewActivityIntent(UserActivity.this
							, localUser.getUser_uid(), true), RESULT_CODE_FOR_UPLOAD_PHOTOS);
				
				PreferencesToolkits.set(UserActivity.this 
						, UserActivity.SHARED_PREFERENCES_KEY_MY$PROFILE_PHOTO_NEW, false);
				refreshNewFlags();
			}
		});
		profileVoiceLinerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(localUser != null)
					startActivityForResult(IntentFactory.createPVoiceViewActivityIntent(UserActivity.this
							, localUser.getUser_uid(), true), RESULT_CODE_FOR_UPLOAD_PVOICES);
				
				PreferencesToolkits.set(UserActivity.this 
						, UserActivity.SHARED_PREFERENCES_KEY_MY$PROFILE_VOICE_NEW, false);
				refreshNewFlags();
			}
		});
		// The picker already holds a range ending at the time initBirthDay ran; confirming a date
		// triggers its callback there.
		user_info_briBtn.setOnClickListener(view -> mTimePickerView.show());
		user_info_cityBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserActivity.this, CitySelectActivity.class));
			}
		});
		// The base listeners are wired after this screen's own listeners.
		super.initListeners();
	}

	/**
	 * 用于刷新照片、语音条目后面的”NEW“标识的显示与否。
	 */
	private void refreshNewFlags()
	{
		// Both flags read true when their key was never stored, so a fresh install shows both NEW
		// badges.
		View  photosNewFlag = (View)findViewById(R.id.user_info_photos_viewNewFlag);
		View voicesNewFlag = (View)findViewById(R.id.user_info_voices_viewNewFlag);
		
		if(PreferencesToolkits.is(this, SHARED_PREFERENCES_KEY_MY$PROFILE_PHOTO_NEW, true))
			photosNewFlag.setVisibility(View.VISIBLE);
		else
			photosNewFlag.setVisibility(View.GONE);
		
		if(PreferencesToolkits.is(this, SHARED_PREFERENCES_KEY_MY$PROFILE_VOICE_NEW, true))
			voicesNewFlag.setVisibility(View.VISIBLE);
		else
			voicesNewFlag.setVisibility(View.GONE);
	}
	
	/**
	 * Does nothing when localUser is null; otherwise fills the labels and starts the async count
	 * query.
	 */
	private void refreshDatas()
	{
		Log.e(TAG, "----> u="+localUser);
		
		if(localUser != null)
		{
			Log.e(TAG, "----> u is not null");
				
			nameTextView.setText(localUser.getNickname());
			// The uid and email labels both start with the mail value; loadPhone later replaces
			// the email label with the phone number.
			uidTextView.setText(localUser.getUser_mail());
			emailTextView.setText(localUser.getUser_mail());
			sexTextView.setText($$(localUser.isMan()?R.string.user_info_sex_male:R.string.user_info_sex_female));

			String whatsup = localUser.getWhatsUp();
			// An empty status falls back to the hint text so the row is never blank; the
			// description below follows the same rule.
			if(!CommonUtils.isStringEmpty(whatsup, true)) {
				whatsupTextView.setText(localUser.getWhatsUp());
			} else {
				whatsupTextView.setText($$(R.string.user_info_what_s_up_enter_hint));
			}
			
			String other = localUser.getUserDesc();
			if(!CommonUtils.isStringEmpty(other, true)) {
				othercaptionTextView.setText(localUser.getUserDesc());
			} else {
				othercaptionTextView.setText($$(R.string.user_info_other_caption_hint));
			}
			
			Log.e(TAG, "----> u.getUserAvatarFileName="+ localUser.getUserAvatarFileName() 
					+", isNull?"+(localUser.getUserAvatarFileName() == null));
				if(CommonUtils.isStringEmpty(localUser.getUserAvatarFileName()))
				{
					
					Log.e(TAG, "----> u.isMan?"+localUser.isMan());
				}
				
				// 载入当前用户的照片、语音等的数量
				// 注意：该线程中已包含UI更新逻辑
				loadPhotosAndVoicesCount();
		}
	}

	/**
	 * 根据指定的照片数量，此显示方法被设计成只在照片数量大于0时才显示，否则
	 * 不显示。当然调用者也可以根据是否大于0来直接调用setVisibility方法设置
	 * 不同的效果。
	 * 
	 * @param count 要显示的照片数量
	 */
	private void refreshPhotoCountShow(int count)
	{
		// Zero or negative counts hide the badge, so a user with no photos shows no number.
		if(count > 0) {
			viewPhotosCount.setVisibility(View.VISIBLE);
			viewPhotosCount.setText(String.valueOf(count));
		}else
			viewPhotosCount.setVisibility(View.GONE);
	}
	
	/**
	 * 根据指定的语音数量，此显示方法被设计成只在语音数量大于0时才显示，否则
	 * 不显示。当然调用者也可以根据是否大于0来直接调用setVisibility方法设置
	 * 不同的效果。
	 * 
	 * @param count 要显示的语音数量
	 */
	private void refreshPVoiceCount(int count)
	{
		if(count > 0) {
			viewPVoiceCount.setVisibility(View.VISIBLE);
			viewPVoiceCount.setText(String.valueOf(count));
		}else
			viewPVoiceCount.setVisibility(View.GONE);
	}
	
	/**
	 * Draws the cached avatar at 120 by 120 into the same view that the avatar click listener
	 * uses.
	 */
	private void loadAvatar(){
		if(localUser != null){
			ShowUserAvatar showUserAvatar = new ShowUserAvatar(this, localUser.getUser_uid(), (ImageView)this.findViewById(R.id.main_more_settings_avatarView),false, 120, 120);
			showUserAvatar.showCahedAvatar();
		}
	}
	
	/**
	 * 调用工具类来载入（更新）当前用户的个人照片和语音照片的数量显示。
	 */
	private void loadPhotosAndVoicesCount()
	{
		// Each callback updates only its own badge, so the photo and voice counts are drawn
		// independently when their results arrive.
		new ProfileHelper.QueryPhotosAndPVoiceCountAsyncTask(this, localUser.getUser_uid())
		{
			@Override
			protected void onPostExecute_findPhotoCount(int photosCount) {
				refreshPhotoCountShow(photosCount);
			}

			@Override
			protected void onPostExecute_findPVoiceCount(int voicesCount) {
				refreshPVoiceCount(voicesCount);
			}
			
		}.execute();
	}

	/**
	 * Returns null because loading on create is turned off in initViews.
	 */
	@Override
	protected DataFromServer queryData(String... params) {
		// ** 本界面中不需要调用此方法（本界面直接在界面启动时由refreshDatas()方法来载入显示相关数据）
		return null;
	}
	@Override
	protected void refreshToView(Object data) {
		// * 本界面中不需要实现此方法（本界面直接在界面启动时由refreshDatas()方法来载入显示相关数据）
	}
	
	/**
	 * One-shot submit task that shows a submitting message while it runs; each instance serves one
	 * execute call with the parameter layout set by its action code.
	 */
	protected class DataAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer> 
	{
		/**
		 * Defaults to 0, the base-info code, until doInBackground reads params[0].
		 */
		private int sysActionConst = 0;
		/**
		 * Kept so onPostExecuteImpl can copy the submitted values into localUser after a success.
		 */
		private Object params[] = null;
		
		public DataAsyncTask()
		{
			super(UserActivity.this, UserActivity.this.$$(R.string.general_submitting));
		}
		
		@Override
		protected DataFromServer doInBackground(Object... params) 
		{	
			this.params = params;
			// params[0] must be one of the IS_CHANGE_* Integers; the remaining entries are Strings
			// whose meaning depends on that code.
			this.sysActionConst = (Integer)params[0];
			
			if(this.sysActionConst == IS_CHANGE_PASSWORD) {
				return HttpRestHelper.submitUserPasswordModifiyToServer((String)params[1], (String)params[2], (String)params[3]);
				
			} else if(this.sysActionConst == IS_CHANGE_BASE_INFO) {
				return HttpRestHelper.submitUserBaseInfoModifiyToServer((String)params[1], (String)params[2], (String)params[3]);
			
			} else if(this.sysActionConst == IS_CHANGE_WHATSUP) {
				// For the status and description actions, params[1] is the new text that
				// onPostExecuteImpl stores on success.
				return HttpRestHelper.submitUserWhatsUpModifiyToServer((String)params[1], (String)params[2]);
			
			} else if (this.sysActionConst == IS_CHANGE_OTHERCAPTION) {
				return HttpRestHelper.submitUserOtherCaptionModifiyToServer((String)params[1], (String)params[2]);
			}
			
			if(this.sysActionConst == IS_CHANGE_BASE_INFO) {
				DataFromServer d = new DataFromServer();
				d.setSuccess(false);
				return d;
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecuteImpl(Object data) 
		{	
			// 是否更新成功标志
			String response = (String)data;
			// The reply is read as a string, and only "1" counts as success despite the variable
			// name; any other value, null included, counts as failure.
			boolean isException = "1".equals(response);
			
			// 默认的提示ID
			int msgToId = isException?R.string.user_info_update_success:R.string.general_error;
			
			if(sysActionConst == IS_CHANGE_PASSWORD) {
				
				// A "2" reply means the old password was rejected, so that specific message
				// replaces the general error.
				if("2".equals(response))
					msgToId = R.string.user_info_update_user_psw_old_psw_false;
				else
					msgToId = isException?R.string.user_info_update_success:R.string.general_error;
				
			} else if(sysActionConst == IS_CHANGE_BASE_INFO) {
				
				// On success the nickname and sex from params[1] and params[2] are copied into
				// localUser and redrawn; on failure a base-info failure message is shown.
				if(isException)
				{
					localUser.setNickname((String)params[1]);
					localUser.setUser_sex((String)params[2]);
					// 刷新
					refreshDatas();
				}
				else
				{
					// 修改失败时的提示
					msgToId = R.string.user_info_update_failure;
				}
				
			} else if(sysActionConst == IS_CHANGE_WHATSUP) {
				
				// Failures here keep the general error message chosen above; only success changes
				// local state.
				if(isException)
				{
					localUser.setWhatsUp((String)params[1]);
					
					refreshDatas();
				}
			}else if(sysActionConst == IS_CHANGE_OTHERCAPTION) {

				if(isException)
				{
					localUser.setUserDesc((String)params[1]);

					refreshDatas();
				}
			}
			
			// One long toast is shown for every action, success or failure.
			Toast.makeText(UserActivity.this, msgToId, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The count reply carries the new total under "__current_count_", which is used for either
		// the photo or the voice badge depending on the request code.
		if(requestCode == RESULT_CODE_FOR_UPLOAD_PHOTOS
			|| requestCode == RESULT_CODE_FOR_UPLOAD_PVOICES)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				Bundle d = data.getExtras();
				if(d != null)
				{
					int newCount = d.getInt("__current_count_");
					
					if(requestCode == RESULT_CODE_FOR_UPLOAD_PHOTOS)
					{
						viewPhotosCount.setText(String.valueOf(newCount));
						// The text set just above is set again here, and a new count of 0 hides
						// the badge.
						refreshPhotoCountShow(newCount);
					}
					else if(requestCode == RESULT_CODE_FOR_UPLOAD_PVOICES)
					{
						viewPVoiceCount.setText(String.valueOf(newCount));
						refreshPVoiceCount(newCount);
					}
				}
			}
		}
		else if(requestCode == REQUEST_EDIT_NICKNAME){

			if(resultCode == Activity.RESULT_OK) {
				Bundle d = data.getExtras();
				if (d != null) {
					String nick_name = d.getString("nick_name");
					// The label and the cached localUser both take the new nickname, and the
					// same holds for the introduction and sign branches below.
					localUser.setNickname(nick_name);
					nameTextView.setText(nick_name);
				}
			}

		}else if(requestCode == REQUEST_EDIT_INSTRODUCE){

			if(resultCode == Activity.RESULT_OK) {
				Bundle d = data.getExtras();
				if (d != null) {
					// The introduction editor returns its text under "des" and the sign editor
					// under "sign"; only the local object and labels change here, with no server
					// call.
					String introduce = d.getString("des");
					localUser.setUserDesc(introduce);
					othercaptionTextView.setText(introduce);
				}
			}

		}else if(requestCode == REQUEST_EDIT_SIGN){

			if(resultCode == Activity.RESULT_OK) {
				Bundle d = data.getExtras();
				if (d != null) {
					String sign = d.getString("sign");
					localUser.setWhatsUp(sign);
					whatsupTextView.setText(sign);
				}
			}

		}
		else {
			// Any other request code, such as one from the avatar change flow, is passed to the
			// avatar wrapper.
			this.profilePhotoWrapper.onParantActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void finish()
	{
		// 关闭此界面前设置返回结果
		setResult(Activity.RESULT_OK);
		super.finish();
	}
	
	///////////////////////////////////////////////////////////////////////////
	////////////////////////////兼容性处理实现代码段//////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	
	// 通过反射修改对话框的mShowing字段，以控制点击按钮后对话框是否关闭
	private void allowCloseDialog(DialogInterface dialogInterface, boolean canClose)
	{
		// Failures, for example a superclass without that field, are only logged, and the button
		// then runs without this override.
		try {
			Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialogInterface, canClose);
		} catch (Exception e) {
			Log.w(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * Checks run in order and the first failure sets its error and returns false: three empty
	 * checks, then equal new fields, then a minimum length of 6, then old different from new. For
	 * example, old "abc123", new and repeat "abc12" fails the length check.
	 */
	private boolean checkPasswordValide(TextView oldPswView, TextView newPswView, TextView reNewPswView) {
		String oldPswText = String.valueOf(oldPswView.getText());
		String newPswText = String.valueOf(newPswView.getText());
		String reNewPswText = String.valueOf(reNewPswView.getText());
		
		if(CommonUtils.isStringEmpty(oldPswText)) {
			oldPswView.setError($$(R.string.user_info_update_user_psw_invalid_hint1));
			return false;
		}
		
		if(CommonUtils.isStringEmpty(newPswText)) {
			newPswView.setError($$(R.string.user_info_update_user_psw_invalid_hint2));
			return false;
		}
		
		if(CommonUtils.isStringEmpty(reNewPswText)) {
			reNewPswView.setError($$(R.string.user_info_update_user_psw_invalid_hint3));
			return false;
		}
			
		if(!newPswText.equals(reNewPswText)) {
			newPswView.setError($$(R.string.user_info_update_user_psw_new_psw_not_equal));
			reNewPswView.setError($$(R.string.user_info_update_user_psw_new_psw_not_equal));
			return false;
		}
		
		if(newPswText.length() < 6) {
			newPswView.setError($$(R.string.user_info_update_user_psw_length));
			return false;
		}
		
		if(oldPswText.equals(newPswText)) {
			newPswView.setError($$(R.string.user_info_update_user_psw_old_equal_new));
			return false;
		}
		
		return true;
	}
/**
 * Fetches the server-side profile and fills phone, id, number, birthday and city; each empty value
 * is shown as an empty label instead of leaving the old text.
 */
private void loadPhone(){
	HttpUtil.getUserBase(localUser.getUser_uid(), Tag, new HttpCallback() {
		@Override
		public void onSuccess(int code, String msg, String t) {
			// The reply body t is parsed as JSON into a UserBase before any field is read.
			UserBase userBase=new Gson().fromJson(t, UserBase.class);
			if (StringUtils.isEmpty(userBase.getUserPhone())){
				emailTextView.setText("");
			}else {
				emailTextView.setText(userBase.getUserPhone());
			}
			TextView id_textView=(TextView) findViewById(R.id.user_info_id_text);
			id_textView.setText(StringUtils.isEmpty(userBase.getUserCornet())?"":userBase.getUserCornet());
			TextView myCommunicationNumber_textView=(TextView) findViewById(R.id.user_info_myCommunicationNumber_text);
			myCommunicationNumber_textView.setText(StringUtils.isEmpty(userBase.getMyCommunicationNumber())?"":userBase.getMyCommunicationNumber());
			// The birthday label shows the server's age value, the same yyyy-MM-dd string that
			// upUser sends.
			user_info_bri_text.setText(StringUtils.isEmpty(userBase.getAge())?"":userBase.getAge());
			TextView cityTextView=(TextView)findViewById(R.id.user_info_city_text);
			cityTextView.setText(StringUtils.isEmpty(userBase.getCity())?"":userBase.getCity());
		}
	});
}
	private void initBirthDay() {
		// One moment serves as both default selection and upper bound, so no future date can be
		// picked.
		Calendar selectedDate = Calendar.getInstance();
		// The start date is a clone so that changing it to 1 January 1920 (month 0 is January)
		// does not move the end of the range.
		Calendar startDate = (Calendar) selectedDate.clone();
		startDate.set(1920, 0, 1, 0, 0, 0);
		mTimePickerView = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
			// The label updates right away and the same string goes to the server; picking 5 March
			// 1990 shows and sends "1990-03-05".
			user_info_bri_text.setText(TimeUtils.date2String(date,"yyyy-MM-dd"));
			upUser(TimeUtils.date2String(date,"yyyy-MM-dd"));
		})
				.setCancelText("取消")//取消按钮文字
				.setSubmitText("修改")//确认按钮文字
				.setOutSideCancelable(true)//点击外部是否关闭
				.setContentTextSize(15)//滚轮文字大小
				.setItemVisibleCount(7)//设置显示行数
				.setLineSpacingMultiplier(2.5F)//设置间距宽度
				.setTextColorOut(Color.parseColor("#999999"))//设置非选中项颜色
				.setTextColorCenter(Color.parseColor("#000000"))//设置选中项颜色
				.setTitleBgColor(Color.WHITE)//标题背景颜色
				.isCenterLabel(false)//是否只显示中间选中项的label文字
				.setGravity(Gravity.CENTER)//选中字体位置
				.setBgColor(Color.WHITE)//dialog背景颜色
				.setRangDate(startDate, selectedDate)//设置可选时间范围
				.setCancelColor(Color.parseColor("#515151"))//取消按钮颜色
				.setSubmitColor(Color.parseColor("#3478F5"))//确定按钮颜色
				.setSubCalSize(14)//确定和取消文字大小
				.build();
	}
	/**
	 * Posts the date string as the age field for this user id; only success shows a toast, and the
	 * label already changed before the request.
	 */
	private void upUser(String age){
		HttpClient.getInstance().post("user/upUser","upuser")
				.params("age",age)
				.params("userUid",localUser.getUser_uid())
				.execute(new HttpCallback() {
					@Override
					public void onSuccess(int code, String msg, String t) {
						ToastUtils.showShort("修改成功");
					}
				});
	}
}
