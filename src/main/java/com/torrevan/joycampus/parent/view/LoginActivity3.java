/*
 * Runs a parent app login screen that uses a phone number and an SMS code. Tapping send looks the
 * number up in the cloud "_User" table, asks for a login SMS code, and starts a 59-second resend
 * countdown. Logging in runs on a background thread with a 15-second timeout. A successful login
 * stores token and role data, records the login and marks the role row active. It then chains
 * GetBabyInfoEvent and GetParentInfoEvent through EventBus, ending in MainActivity2. The progress
 * dialog opened by fastLogin is closed by a failing step, by the last step, or by the timeout.
 */
package com.torrevan.joycampus.parent.view;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.DesUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.KeyBoardUtil;
import com.torrevan.joycampus.common.util.Regex;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.ConstantValue;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.bean.baby.BabyInfo;
import com.torrevan.joycampus.parent.bean.baby.BabyInfoResult;
import com.torrevan.joycampus.parent.bean.user.LoginResult;
import com.torrevan.joycampus.parent.bean.user.ParentInfoResult;
import com.torrevan.joycampus.parent.engine.user.UserEngine;
import com.torrevan.joycampus.parent.event.base_object_event.PayTipEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetBabyInfoEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetParentInfoEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.RefreshSwitchBabyTabEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_int_event.CountDownEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_view_event.TimingUpdateBtnDescEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_view_event.ViewEnableEvent;
import com.torrevan.joycampus.parent.utils.CommonUtil;
import com.torrevan.joycampus.parent.utils.PromptManager;
import com.torrevan.joycampus.parent.view.manager.MyGeneralActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_login3)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class LoginActivity3 extends MyGeneralActivity {
	@ViewById Button btn_login,btn_send_verify_code;
	@ViewById EditText et_phonenumber,et_pwd;
	@ViewById TopBarView topBarView;
	/**
	 * Created lazily through BeanFactory by whichever background method needs it first, and each
	 * user checks it for null before use.
	 */
	UserEngine mUserEngine;
    /**
     * Rebuilt by each countdown; it is posted only when the countdown ends, to put the button
     * label back.
     */
    TimingUpdateBtnDescEvent timingUpdateEvent;//定时更新按钮文本的事件
    ViewEnableEvent viewEnableEvent;
    boolean isWaitSendAgain = false;//在重新发送倒计时开始时设置为true，结束时设置为false
    /**
     * Set to true on each onResume; the countdown loop stops early once it reads false.
     */
    volatile boolean countDownThreadCouldRun = true;
	/**
	 * Volatile because login writes it on a worker thread while timeoutRunnable reads and writes
	 * it through handler.
	 */
	volatile boolean isTimeout = false;
	/**
	 * Whichever finishes first wins: this runnable or the login result sets isTimeout, and the
	 * other then stays silent. A new attempt removes the earlier attempt's runnable; otherwise it
	 * stays posted, and when it fires after a completed login it finds isTimeout already true and
	 * does nothing.
	 */
	Runnable timeoutRunnable = () -> {
		if(!isTimeout) {
			showShortToastOnNoneUI("网络异常，请检查网络");
			PromptManager.closeProgressDialog();
			isTimeout = true;
		}
	};
	/**
	 * Opens LoginActivity2_ and finishes this screen. It passes the typed number only when it
	 * matches the phone pattern, and an empty string otherwise.
	 */
	@Click(R.id.btn_normal_login)
	void normalLogin() {
		if(Regex.matchTelephone(et_phonenumber.getText().toString().trim())) {
			// Double-brace initialisation: an anonymous Intent subclass whose initializer block
			// adds the extra.
			Jump.toActivityFinish(this, new Intent() {{
				putExtra("phone",et_phonenumber.getText().toString().trim());
			}}, LoginActivity2_.class);
		} else {
			Jump.toActivityFinish(this, new Intent() {{
				putExtra("phone","");
			}}, LoginActivity2_.class);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		topBarView.setCenterText("手机号快捷登录");
		et_phonenumber.setText(getIntent().getStringExtra("phone"));
		topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {

            @Override
			public void leftClick() {
					finish();
			}

			@Override
			public void rightClick() {
			}

		});
		setTextChangedListener();
	}

	/**
	 * Sets the send button's state once for the current text; the watchers then keep it current.
	 * For example, a 10-character number leaves send disabled, and an 11th character enables it
	 * unless a countdown is running.
	 */
	private void setTextChangedListener() {
		if (et_phonenumber.getText().length() == 11 && isWaitSendAgain == false) {
			btn_send_verify_code.setEnabled(true);
        }
        else {
			btn_send_verify_code.setEnabled(false);
		}

		et_phonenumber.addTextChangedListener(new TextWatcher() {

            @Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (et_phonenumber.getText().length() == 11 && isWaitSendAgain == false) {
					btn_send_verify_code.setEnabled(true);
				}
				else {
					btn_send_verify_code.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_pwd.addTextChangedListener(new TextWatcher() {

            @Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Login is enabled only for a 6-character code together with an 11-character
				// phone. This is recomputed only when the code field changes, so editing just the
				// phone leaves the login button as it was.
				if(s.length()==6&&et_phonenumber.getText().length()==11) {
					btn_login.setEnabled(true);
				}
				else {
					btn_login.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Click(R.id.btn_login)
	void fastLogin() {
		KeyBoardUtil.closeKeybord(et_pwd, ctx);
		if (!NetUtil.checkNetWork(this)) {
			T.showShort(this, "连接失败，请检查您的网络");
            return;
		}
		String phonenumber = et_phonenumber.getText().toString().trim();
		String smsCode = et_pwd.getText().toString().trim();

		if (TextUtils.isEmpty(phonenumber)) {
			T.showShort(this, "手机号码为空");
			return;
		} else if (!Regex.matchTelephone(phonenumber)) {
            T.showShort(this, "请输入正确的手机号码");
            return;
		} else if (TextUtils.isEmpty(smsCode)) {
			T.showShort(this, "验证码为空");
			return;
		}

		PromptManager.showProgressDialog2(this, "努力登录中...");
		login(phonenumber, smsCode);
	}

	@Background
	void login(String phoneNumber, String smsCode) {
		if(TextUtils.isEmpty(phoneNumber)||TextUtils.isEmpty(smsCode)) {
			return;
		}
		if(mUserEngine==null){
			mUserEngine = BeanFactory.getImpl(UserEngine.class);
		}
		LoginResult loginResult = null;
		try {
			// Resets the race flag and replaces any earlier timer before posting a new one for 15
			// * SEC_MILLIS, so only this attempt's timeout can fire.
			isTimeout = false;
			handler.removeCallbacks(timeoutRunnable);
			handler.postDelayed(timeoutRunnable,BaseConstantValue.SEC_MILLIS*15);
			if(mUserEngine!=null) {
				loginResult = mUserEngine.login2(phoneNumber, smsCode);
			}
			// If the timeout already fired, the result is dropped without a toast; otherwise
			// setting the flag here makes the pending timeout do nothing.
			if(!isTimeout){
				isTimeout=true;
				// On "ok" the dialog stays open while baby and parent info load. A status other
				// than "ok" or "error" closes it with no message.
				if (loginResult == null || !"ok".equals(loginResult.getStatus())) {
					handler.post(() -> PromptManager.closeProgressDialog());
				}
				if(loginResult==null){
					showShortToastOnNoneUI("服务器异常");
					return;
				}
				String status = loginResult.getStatus();
				if(TextUtils.isEmpty(status)) {
					showShortToastOnNoneUI("服务器异常");
                    return;
                }
				if (status.equals("ok")) {
					showShortToastOnNoneUI("登录成功");
					// roleId must be stored before recordUserLogin, which reads it back from
					// preferences.
					SPUtil.getInstance(ctx).put("token", loginResult.getToken());
					SPUtil.getInstance(ctx).put("roleId",loginResult.getUser().getRoleId());
					SPUtil.getInstance(ctx).put("userId",loginResult.getUser().getUserId());
					SPUtil.getInstance(ctx).put("roleNum",loginResult.getUser().getRole());
					// The phone is saved only in encoded form, with the package name passed to
					// DesUtil.encode.
					String encodedPhone = DesUtil.encode(AppUtil.getPackageName(this),phoneNumber);
					SPUtil.getInstance(ctx).put("lastLoginPhone",encodedPhone);
					recordUserLogin();
					GetBabyInfoEvent getBabyInfoEvent = new GetBabyInfoEvent("deprecated_token",loginResult.getUser().getRole());
					getBabyInfoEvent.setRoleId(loginResult.getUser().getRoleId());
					getBabyInfoEvent.setRoleNum(loginResult.getUser().getRole());
					// The baby handler is posted from this worker thread, so EventBus runs it
					// inline here, before saveActive.
					EventBus.getDefault().post(getBabyInfoEvent);
					saveActive(loginResult.getUser().getRole(),loginResult.getUser().getRoleId());
				} else if(status.equals("error")) {
					// Maps the server retCode to a toast. Both a missing account and a locked
					// account show the same "account does not exist" text.
					switch (loginResult.getRetCode()){
						case ConstantValue.ERROR_DB_USER_NOT_EXSIT:
							showShortToastOnNoneUI("账号不存在");
							break;
						case ConstantValue.ERROR_DB_USER_PASS_ERR:
							showShortToastOnNoneUI("验证码错误");
							break;
						case ConstantValue.ERROR_CODE_USER_LOCKED:
							showShortToastOnNoneUI("账号不存在");
							break;
						case ConstantValue.ERROR_CODE_USER_NOT_ACTIVE:
							showShortToastOnNoneUI("账号未激活，请先注册");
							break;
						case ConstantValue.ERROR_CODE_LOGIN_MANY_TIMES:
							showShortToastOnNoneUI("登录太频繁，请稍后再试");
							break;
						default:
							showShortToastOnNoneUI("账号异常，请联系客服");
							break;
					}
				}
			}

		} catch (IOException e) {
			handler.post(() -> PromptManager.closeProgressDialog());
			e.printStackTrace();
		}
	}
	/**
	 * Sends the device id and the stored roleId to the "recordUserLoginInfo" cloud function. The
	 * call blocks, and a failure is only printed.
	 */
	private void recordUserLogin() {
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			Map<String,String> params = new HashMap<>(3);
			params.put("APPID","YOUR_APP_ID");
			params.put("Token",tm.getDeviceId());
			params.put("userID",(String) SPUtil.getInstance(ctx).get("roleId",""));
			AVCloud.setProductionMode(true);
			AVCloud.callFunction("recordUserLoginInfo",params);
		} catch (AVException e) {
			e.printStackTrace();
		}
	}
	/**
	 * EventBus delivers this on the main thread, so it can set the button label; it receives the
	 * final "重新发送" label.
	 */
	public void onEventMainThread(TimingUpdateBtnDescEvent event) {
		if(event!=null) {
			Button view = (Button) event.getView();
			view.setText(event.getDesc());
		}
	}
	/**
	 * Main-thread setter used to re-enable the send button after a countdown or a failed send.
	 */
	public void onEventMainThread(ViewEnableEvent event) {
		if(event!=null) {
			event.getView().setEnabled(event.isActive());
		}
	}
	@Override
    protected void onResume() {
        super.onResume();
        countDownThreadCouldRun = true;
    }
	@Click({R.id.btn_send_verify_code})
	void onClickSendVerifyCode() {
		if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接失败");
            return;
        }
		final String phonenumber = et_phonenumber.getText().toString().trim();
		if (TextUtils.isEmpty(phonenumber)) {
			T.showShort(this, "手机号为空");
            return;
		}
		if (!Regex.matchTelephone(phonenumber)) {
			T.showShort(this, "手机号码格式错误");
            return;
		}
		// Disabled before the async query so repeated taps cannot start a second lookup; only the
		// "no user" branch below re-enables it.
		btn_send_verify_code.setEnabled(false);
		AVQuery<AVObject> query = new AVQuery<>("_User");
		query.whereEqualTo("mobilePhoneNumber",phonenumber);
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> list, AVException e) {
				// The exception is not read: an error that leaves list null is treated the same as
				// an unknown number.
				if (list != null && list.size() > 0) {
					requestSmsCode(phonenumber);
				} else {
					T.showShort(ctx, "用户不存在");
					btn_send_verify_code.setEnabled(true);
				}
			}
		});
	}

	private void requestSmsCode(String phonenumber) {
		// On success it posts CountDownEvent(59), handled by onEventAsync. On failure it shows the
		// server message, or a default text, and re-enables the button through the main-thread
		// handler.
		AVUser.requestLoginSmsCodeInBackground(phonenumber, new RequestMobileCodeCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    T.showShort(ctx, "发送验证码成功，请注意查收");
                    //通知做短信验证倒计时
                    EventBus.getDefault().post(new CountDownEvent(59));
                } else {
                    if(!TextUtils.isEmpty(e.getMessage())) {
                        T.showShort(ctx, e.getMessage());
                    }
                    else {
                        T.showShort(ctx, "验证码发送失败");
                    }
                    EventBus.getDefault().post(new ViewEnableEvent(btn_send_verify_code,true));
                }
            }
        });
	}
	/**
	 * Runs on a thread of its own, so the minute of sleeps holds up no other background handler.
	 * CountDownEvent(59) gives 60 ticks, 59 down to 0, about one second each. While it runs,
	 * isWaitSendAgain keeps the send button disabled through the phone-number watcher.
	 */
	public void onEventAsync(CountDownEvent countDown) {
        int count = countDown.getCount();
        timingUpdateEvent = new TimingUpdateBtnDescEvent(btn_send_verify_code,"");
        StringBuilder sb = new StringBuilder();
        isWaitSendAgain = true;
        for (; count >= 0&&countDownThreadCouldRun; --count) {
			sb.setLength(0);
            sb.append("重新发送(").append(count).append(")");
            timingUpdateEvent.setDesc(sb.toString());
            // Sleeping before the post means "重新发送(59)" shows about one second after sending, and
            // "(0)" about sixty seconds after.
            SystemClock.sleep(1000);
			handler.post(() -> btn_send_verify_code.setText(sb.toString()));
        }
		isWaitSendAgain = false;
        // The loop only exits with count at -1 or the flag false, so this branch runs each time
        // the loop ends.
        if(count<=0||!countDownThreadCouldRun) {
            timingUpdateEvent.setDesc("重新发送");
			EventBus.getDefault().post(timingUpdateEvent);
			viewEnableEvent = new ViewEnableEvent(btn_send_verify_code, true);
			EventBus.getDefault().post(viewEnableEvent);
        }
    }

	/**
	 * Expects role "1" (ParentRole) or "16" (Baby). It marks the role row (its objectId is the
	 * roleId) as active, and the blocking calls run on the caller's background thread.
	 */
	private void saveActive(String role,String roleId) {
		AVQuery<AVObject> query = null;
		if(role.equals("1")) {
			query = new AVQuery<>("ParentRole");
		}else if (role.equals("16")){
			query = new AVQuery<>("Baby");
		}
		query.whereEqualTo("objectId",roleId);
		try {
			// getFirst and save both block, which is acceptable only because login calls this from
			// its worker thread.
			AVObject avObject = query.getFirst();
			if(avObject!=null) {
				avObject.put("isActive", true);
				avObject.save();
			}
		} catch (AVException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Picks a baby, stores it, requests free time, and then asks for the parent info. Any missing
	 * or empty result shows a toast and closes the dialog; an IOException closes it without a
	 * toast.
	 */
	public void onEventBackgroundThread(GetBabyInfoEvent event) {
		if (event == null) {
			CommonUtil.showShortToastOnNoneUI(mActivity, handler, "程序内部错误");
			return;
		}
		if (mUserEngine == null) {
			mUserEngine = BeanFactory.getImpl(UserEngine.class);
		}
		try {
			BabyInfoResult babyInfoResult = mUserEngine.getBabyInfo(event);
			String status = babyInfoResult != null ? babyInfoResult.getStatus() : null;

			if (babyInfoResult == null || TextUtils.isEmpty(status)) {
				CommonUtil.showShortToastOnNoneUI(mActivity, handler, "没有获取到宝贝信息");
				handler.post(() -> PromptManager.closeProgressDialog());
				return;
			}
			if (status.equals("ok") && babyInfoResult.getBabyMap() != null && babyInfoResult.getBabyMap().size() > 0) {
				HashMap<String, BabyInfo> babyMap = babyInfoResult.getBabyMap();
				// With several babies, the one chosen depends on HashMap iteration order, not on
				// the order the server sent them.
				String firstBabyId = babyMap.keySet().iterator().next();
				GlobalParam.babyInfo = babyMap.get(firstBabyId);
				SPUtil.getInstance(ctx).put("babyInfoResult", babyInfoResult);
				SPUtil.getInstance(ctx).put("lastSelectedBabyId", GlobalParam.babyInfo.getObjectId());
				GlobalParams.visitorState = false;
				// Must follow the assignment of GlobalParam.babyInfo, because getFreeTime reads
				// the baby id from it.
				getFreeTime(event.getRoleNum(), event.getRoleId());
				GetParentInfoEvent getParentInfoEvent = new GetParentInfoEvent("deprecated_token");
				getParentInfoEvent.setRoleId(event.getRoleId());
				getParentInfoEvent.setBabyId(GlobalParam.babyInfo.getObjectId());
				EventBus.getDefault().post(getParentInfoEvent);
			} else {
				CommonUtil.showShortToastOnNoneUI(mActivity, handler, "没有获取到宝贝信息");
				handler.post(() -> PromptManager.closeProgressDialog());
			}
		} catch (IOException e) {
			e.printStackTrace();
			handler.post(() -> PromptManager.closeProgressDialog());
		}
	}

	/**
	 * Returns without a call if either id is empty. Otherwise it makes a blocking cloud call whose
	 * result is ignored, and errors are only printed.
	 */
	private void getFreeTime(String roleNum,String roleId) {
		if(TextUtils.isEmpty(roleId)||TextUtils.isEmpty(roleNum)) {
			return;
		}
		AVCloud.setProductionMode(true);
		try {
			AVCloud.callFunction("getFreeTimeOnce",new HashMap<String,String>() {
				{
					put("roleType",roleNum);
					put("parentID",roleId);
					put("babyID",GlobalParam.babyInfo.getObjectId());
				}
			});
		} catch (AVException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Final link of the chain: it stores the parent info, posts the pay-tip and tab-refresh
	 * events, and opens MainActivity2. It returns with no action when no baby was chosen.
	 */
	public void onEventBackgroundThread(GetParentInfoEvent event) {
		if(event==null) {
			showShortToastOnNoneUI("程序内部错误");
            return;
		}
		if(GlobalParam.babyInfo==null){
			return;
		}
		if (mUserEngine == null) {
			mUserEngine = BeanFactory.getImpl(UserEngine.class);
		}
		ParentInfoResult parentInfo;
		try {
			parentInfo = mUserEngine.getParentInfo(event);
			if(parentInfo==null){
				handler.post(() -> PromptManager.closeProgressDialog());
			}else {
				String status = parentInfo.getStatus();
				if (TextUtils.isEmpty(status)) {
					handler.post(() -> PromptManager.closeProgressDialog());
				} else {
					if (parentInfo.getStatus().equals("ok")) {
						SPUtil.getInstance(ctx).put("parentInfo", parentInfo.getParentInfo());
						PayTipEvent payTipEvent = new PayTipEvent();
						payTipEvent.setUser(parentInfo.getParentInfo());
						EventBus.getDefault().post(payTipEvent);
						EventBus.getDefault().post(new RefreshSwitchBabyTabEvent());
						// The jump is queued before the dialog close below, so both run on the
						// main thread in that order.
						handler.post(() -> Jump.toActivityFinish(mActivity,MainActivity2.class));
					}
					// Closes the dialog for any non-empty status, whether "ok" or not.
					handler.post(() -> PromptManager.closeProgressDialog());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			handler.post(() -> PromptManager.closeProgressDialog());
		}
	}
}
