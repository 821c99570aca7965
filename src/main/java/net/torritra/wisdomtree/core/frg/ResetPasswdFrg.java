/*
 * Drives a password-reset screen: it asks the server for a text or voice verification code, runs a
 * 60-second countdown that locks the code buttons, then resets the password and logs in with the
 * new one. Clicks arrive through onClick, which validates input and dispatches to the request
 * methods. The buttons it updates are captured from the clicked view rather than bound up front,
 * so the countdown depends on a code-button click having happened first. Subclasses supply the
 * input fields and handle the outcomes through onResetFailed and onLoginSuccess.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV3;
import net.torritra.wisdomtree.core.utils.AppUpdater;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.FindPasswordSmsRequest;
import net.torritra.wisdomtree.net.bean.FindPasswordSmsResult;
import net.torritra.wisdomtree.net.bean.LoginRequest;
import net.torritra.wisdomtree.net.bean.ResetPasswordRequest;
import net.torritra.wisdomtree.net.bean.ResetPasswordResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 重置密码下得Fragment
 *
 */
public abstract class ResetPasswdFrg extends BaseFrg {
	/**
	 * 短信验证码有效时间
	 */
	private final int countdownMillis = 60000;
	/**
	 * 更新UI的间隔时间
	 */
	private final int tickMillis = 1000;
	/**
	 * 获取验证码时间
	 */
	private final int timeoutMillis = 60 * 1000;
	/**
	 * A new timer is made on every countdown start; only the latest one is kept, and onDestroy
	 * cancels it.
	 */
	private CountDownTimer countDownTimer;// 短信验证码倒计时类
	/**
	 * Sent as request.type with both the text and the voice code requests; it is public, so its
	 * value can be changed from outside before a request.
	 */
	public int smsType = 3;

	// 登录header
	protected EditText phoneInput;
	protected EditText smsCodeInput;
	protected EditText passwordInput;
	/**
	 * Both code buttons are assigned in onClick, one from the clicked view and the other looked up
	 * from the root view, because startCountDown changes both of them.
	 */
	private TextView getCodeButton;
	private ImageView showPasswordToggle;
	private TextView getSpeechCodeButton;
	protected boolean ready = false;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.tv_get_code) {// 获取短信验证码
			getCodeButton = (TextView) v;
			// Stores the other button too, so the countdown can disable both whichever one was
			// pressed.
			getSpeechCodeButton = (TextView) v.getRootView().findViewById(R.id.tv_get_code_speech);
			requestSmsCode();
		} else if (id == R.id.tv_get_code_speech) {// 获取语音验证码
			getSpeechCodeButton = (TextView) v;
			getCodeButton = (TextView) v.getRootView().findViewById(R.id.tv_get_code);
			// The voice path asks for confirmation before any request is sent, and here it needs
			// the trimmed phone number to be exactly 11 characters long.
			final String phone = phoneInput.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(mContext, R.string.mobile_number_null, Toast.LENGTH_SHORT).show();
			} else if (phone.trim().length() != 11) {
				Toast.makeText(mContext, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
			} else {
				YesNoDialogV2.newInstance("", getString(R.string.get_sms_code_error_tips), new OkCancelListener() {

					@Override
					public void ok() {
						requestSpeechCode();
					}

					@Override
					public void cancel() {
					}
				}).showDialog(getFragmentManager(), "show_tips");
			}
		} else if (id == R.id.iv_show_pwd) {// 开关明文
			showPasswordToggle = (ImageView) v;
			// 144 is the value of InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, which is the
			// value the first branch sets. Any other type makes the password visible, and the
			// visible type switches it back to masked text.
			if (passwordInput.getInputType() != 144) {
				passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				showPasswordToggle.setImageResource(R.drawable.icon_plaintext);
			} else {
				passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				showPasswordToggle.setImageResource(R.drawable.ico_ciphertext);
			}
			// Moves the cursor back to the end of the existing text after the input type changes.
			String pwd = passwordInput.getText().toString();
			if (!TextUtils.isEmpty(pwd)) {
				passwordInput.setSelection(pwd.length());
			}

		} else if (id == R.id.btn_reset_pwd) {// 重置密码，并登录
			submitResetPassword();
		}
	}

	/**
	 * 请求语音验证码
	 */
	private void requestSpeechCode() {
		// Checks the number again, this time only for fewer than 11 characters, then sends
		// is_audio = 1 to ask for a voice call instead of a text message.
		final String phone = phoneInput.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(mContext, R.string.mobile_number_null, Toast.LENGTH_SHORT).show();
		} else if (phone.trim().length() < 11) {
			Toast.makeText(mContext, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
		} else {
			showLoadingFrame(LOADING_FRAME_POST);
			FindPasswordSmsRequest request = new FindPasswordSmsRequest();
			request.mobile = phone;
			request.is_audio = 1;
			request.client_type = App.getInstance().getClientType();
			request.type = smsType;

			HttpRequester.getInstance().sendJson(mContext, ApiUrls.FIND_PASSWORD_SMS, request, FindPasswordSmsResult.class, new ResponseCallback<FindPasswordSmsResult>() {
				@Override
				public void onSuccess(FindPasswordSmsResult result) {
					dismissLoadingFrame();
					// The voice path does not look at result.error. A null result shows the
					// failure toast, and any other result either shows the server dialog or starts
					// the countdown.
					if (result == null) {
						Toast.makeText(mContext, R.string.sms_confirm_send_fail, Toast.LENGTH_LONG).show();
					} else {
						// With error_code 10000 the server's title and content are shown in a
						// dialog, and no countdown starts, so the buttons stay usable.
						if (result.error_code == 10000) {// 弹框提示
							YesNoDialogV3.newInstance(result.title, result.content, "", "我知道了", Gravity.CENTER, new YesNoDialogV3.DialogListener() {

								@Override
								public void ok() {

								}

								@Override
								public void cancel() {
								}

								@Override
								public void onClose() {

								}
							}).showDialog(((FragmentActivity) mContext).getSupportFragmentManager(), "wrong_client_dialog");
						} else {
							startCountDown();
						}

					}
				}

				@Override
				public void onFailure(int errorCode, Object error) {
					dismissLoadingFrame();
				}
			});
		}
	}

	/**
	 * 更新UI
	 */
	private void startCountDown() {
		// The voice button is greyed and made unclickable, and the text-code button is disabled.
		// onFinish restores both after countdownMillis.
		getSpeechCodeButton.setClickable(false);
		getSpeechCodeButton.setTextColor(getResources().getColor(R.color.color_999999));
		getCodeButton.setEnabled(false);
		getCodeButton.setClickable(false);
		countDownTimer = new CountDownTimer(countdownMillis, tickMillis) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (isAdded()) {
					// Shows the whole seconds left. For example, 42,500 ms left divided by
					// tickMillis (1000) gives 42. The isAdded check comes first because getString
					// needs the fragment to be attached.
					String name = String.format(getString(R.string.login_get_sms_confirmation_time_tick), "" + millisUntilFinished / tickMillis);
					getCodeButton.setText(name);
				}
			}

			@Override
			public void onFinish() {
				// The try/catch keeps a late finish, for example after the views or resources are
				// gone, from crashing the timer callback.
				try {
					getSpeechCodeButton.setClickable(true);
					getSpeechCodeButton.setTextColor(getResources().getColor(R.color.color_28d19d));
					getCodeButton.setEnabled(true);
					getCodeButton.setClickable(true);
					getCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					getCodeButton.setBackgroundResource(R.drawable.bg_btn_color_ffbe16);
					getCodeButton.setText(getString(R.string.get_mar));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 请求短信验证码
	 */
	private void requestSmsCode() {
		// Same validation as the voice path, but sends is_audio = 0 and asks for no confirmation
		// first.
		final String phone = phoneInput.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(mContext, R.string.mobile_number_null, Toast.LENGTH_SHORT).show();
		} else if (phone.trim().length() < 11) {
			Toast.makeText(mContext, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
		} else {
			showLoadingFrame(LOADING_FRAME_POST);
			FindPasswordSmsRequest request = new FindPasswordSmsRequest();
			request.mobile = phone;
			request.is_audio = 0;
			request.client_type = App.getInstance().getClientType();
			request.type = smsType;

			HttpRequester.getInstance().sendJson(mContext, ApiUrls.FIND_PASSWORD_SMS, request, FindPasswordSmsResult.class, new ResponseCallback<FindPasswordSmsResult>() {
				@Override
				public void onSuccess(final FindPasswordSmsResult result) {
					dismissLoadingFrame();
					// A null result or a non-empty error is ignored without any message; only the
					// loading frame is dismissed.
					if (result != null && TextUtils.isEmpty(result.error)) {
						if (result.error_code == 10000) {// 弹框提示
							YesNoDialogV3.newInstance(result.title, result.content, "", "我知道了", Gravity.CENTER, new YesNoDialogV3.DialogListener() {

								@Override
								public void ok() {

								}

								@Override
								public void cancel() {
								}

								@Override
								public void onClose() {

								}
							}).showDialog(((FragmentActivity) mContext).getSupportFragmentManager(), "wrong_client_dialog");
						} else {
							// expires_in is divided by 60 to get minutes. For example, 300 becomes
							// 5 in the toast.
							Toast.makeText(mContext, String.format(getString(R.string.sms_confirm_send), result.expires_in / 60), Toast.LENGTH_LONG).show();
							// 更新UI
							startCountDown();
						}
					}
				}

				@Override
				public void onFailure(int errorCode, Object error) {
					dismissLoadingFrame();
				}
			});
		}

	}

	/**
	 * 重置密码并登陆
	 */
	private void submitResetPassword() {
		// Checks run in order: phone empty, phone shorter than 11 characters, code empty, then
		// password length. Only the first failing check shows a toast.
		final String phone = phoneInput.getText().toString();
		String smsCode = smsCodeInput.getText().toString();
		String newPassword = passwordInput.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(mContext, R.string.mobile_number_null, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone) || phone.trim().length() < 11) {
			Toast.makeText(mContext, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(smsCode)) {
			Toast.makeText(mContext, R.string.please_input_sms_number, Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(newPassword) && newPassword.length() < 6) {
			Toast.makeText(getActivity(), R.string.password_too_short, Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(newPassword) && newPassword.length() > 30) {
			Toast.makeText(getActivity(), R.string.password_too_long, Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(newPassword) && newPassword.length() >= 6) {
			resetPassword(smsCode, phone, newPassword);
		} else {
			Toast.makeText(mContext, R.string.password_cant_be_null, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 重置密码接口请求
	 * 
	 * @param smsCode
	 * @param phone
	 * @param newPassword
	 */
	private void resetPassword(String smsCode, final String phone, final String newPassword) {
		showLoadingFrame(LOADING_FRAME_POST);
		// Sends the code, mobile and new password. The phone and password are final because the
		// callback uses them for the follow-up login.
		ResetPasswordRequest request = new ResetPasswordRequest();
		request.code = smsCode;
		request.mobile = phone;
		request.new_password = newPassword;
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.RESET_PASSWORD, request, ResetPasswordResult.class, new ResponseCallback<ResetPasswordResult>() {
			@Override
			public void onSuccess(ResetPasswordResult result) {
				dismissLoadingFrame();
				Toast.makeText(mContext, R.string.reset_password_success, Toast.LENGTH_SHORT).show();
				// Any success response counts as a reset, and the same credentials are used at
				// once to log in.
				loginAfterReset(phone, newPassword);
			}

			@Override
			public void onFailure(int errorCode, Object error) {
				dismissLoadingFrame();
				// Every transport failure goes to the subclass hook.
				onResetFailed();
			}
		});
	}

	/**
	 * Called after the loading frame is dismissed when the reset request fails.
	 */
	public abstract void onResetFailed();

	/**
	 * 重置密码成功后登录操作
	 * 
	 * @param phone
	 * @param newPassword
	 */
	public void loginAfterReset(final String phone, final String newPassword) {
		// Logs in with the phone number as username, sending the client type and the app version
		// code.
		showLoadingFrame(LOADING_FRAME_POST);
		LoginRequest request = new LoginRequest();
		request.username = phone;
		request.password = newPassword;
		request.client_type = App.getInstance().getClientType();
		request.versionCode = ScreenUtils.getVersionCode(mContext);
		HttpRequester.getInstance().sendJson(getActivity(), ApiUrls.LOGIN, request, UserInfo.class, new ResponseCallback<UserInfo>() {
			@Override
			public void onSuccess(UserInfo result) {
				dismissLoadingFrame();
				// With error_code 9527 the server's error text and url_9527 go to the version
				// dialog, and no login data is saved.
				if (result.error_code == 9527) {// 检测到版本过低，展示弹窗，跳转url
					showWrongVersionDialog(result.error, result.url_9527);
				} else if (result.mandatory != null) {
					// Sets the static AppUpdater.mandatoryUpdate before showing the dialog, which
					// then reads this shared state.
					AppUpdater.mandatoryUpdate = result.mandatory;
					AppUpdater.showUpdateDialog((Activity) mContext, getFragmentManager());
				} else {
					// Credentials and school name are cached only on a normal login, before
					// control passes to onLoginSuccess.
					CacheUtils.putAccountString(mContext, "upass", newPassword);
					CacheUtils.putAccountString(mContext, "uname", phone);
					CacheUtils.putString(mContext, "school_name", result.school_name);

					onLoginSuccess(result);
				}
			}

			@Override
			public void onFailure(int errorCode, Object error) {
				dismissLoadingFrame();
			}
		});
	}

	/**
	 * Receives the logged-in user after the credentials have been cached.
	 */
	public abstract void onLoginSuccess(UserInfo userInfo);

	/**
	 * 检测到版本过低，展示弹窗，跳转url
	 * 
	 * @param url
	 */
	private void showWrongVersionDialog(String msg, final String url) {
		// A positive click dismisses the dialog and opens url with ACTION_VIEW; a negative click
		// only dismisses it.
		final YesNoDialogV2 dialog = YesNoDialogV2.newInstance(getString(R.string.login_tips_wrong_version), msg, null, getString(R.string.login_tips_wrong_version_download));
		dialog.setListener(new OkCancelListener() {

			@Override
			public void ok() {
				dialog.dismissDialog();
				Intent intent = new Intent();
				Uri content_url = Uri.parse(url);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(content_url);
				startActivity(intent);
			}

			@Override
			public void cancel() {
				dialog.dismissDialog();
			}
		});
		dialog.showDialog(getFragmentManager(), "login_wrong_version");
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer keeps onTick and onFinish from reaching views after the fragment is
		// destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
}
