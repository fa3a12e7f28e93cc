/*
 * Login screen for patients. It restores the saved user code, password and check box states, then
 * sends login, password reset and user info requests through a shared DataLoader. Results go to
 * loginCallback and errors to errorCallback, and both are created with this activity. The static
 * helpers take the activity explicitly rather than using this. saveLoginInfo persists the login
 * settings, and the screen finishes once a registration started from here leaves the app logged
 * in.
 */
package com.ralderel.pit.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ResultCallback;
import com.ralderel.util.ThemeResources;

import java.util.Date;

public class UserLoginActivity extends BaseActivity {

	/**
	 * All three requests share loginCallback, so these codes are what tell their replies apart.
	 */
	int loginRequestCode = 6001;
	int resetPasswordRequestCode = 6002;
	int userInfoRequestCode = 6003;
	DataLoader requestClient;
	ResultCallback loginCallback = new UserLoginResultCallback(this);
	ErrorCallback errorCallback = new UserLoginErrorCallback(this);
	Handler messageHandler = new UserLoginHandler(this);
	EditText userCodeInput, passwordInput;
	CheckBox savePasswordCheckBox, autoLoginCheckBox;
	/**
	 * onCreate overwrites this with the From extra, which is null when the intent has none.
	 */
	String fromPage = "";
	protected ProgressDialog progressDialog;

	/**
	 * 登录
	 */
	static void doLogin(UserLoginActivity activity) {
		String userCode = activity.userCodeInput.getText().toString();
		String password = activity.passwordInput.getText().toString();
		// Only the user code is checked; an empty password is still sent.
		if (StringUtils.isBlank(userCode)) {
			ToastUtil.makeToast(activity, "账号不能为空！").show();
		} else {
			activity.showProgress("登录中...");
			StringBuilder builder = new StringBuilder("{");
			// The body has the form {"loginUser":{"UserCode":…,"Password":"…"}}. The user code
			// goes through DateUtil.quote, and the encoded password sits inside literal quotes.
			builder.append("\"loginUser\":{\"UserCode\":").append(DateUtil.quote(userCode)).append(",\"Password\":\"")
					.append(StringUtils.encode(password)).append("\"}}");
			activity.requestClient.request(activity.loginRequestCode, "CommonSvr", builder.toString(), activity.loginCallback, activity.errorCallback, false);
		}
	}

	/**
	 * 打开注册页面
	 */
	static void openRegister(UserLoginActivity activity) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra("From", "IsPatNewUser");
		// The logged-in flag is cleared first, so onActivityResult finishes this screen only if
		// registration sets it again.
		activity.app.setLoggedIn(false);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 重置密码: 未启用手机验证时打开重置页面, 否则直接发送请求
	 */
	static void resetPassword(UserLoginActivity activity) {
		if (StringUtils.isBlank(activity.userCodeInput.getText().toString())) {
			ToastUtil.makeToast(activity, "账号输入不正确！").show();
		} else if (!"true".equals(activity.settings.getSectionString("PIT/User", "ValidPhone", ""))) {
			Intent intent = new Intent(activity, RegisterActivity.class);
			intent.putExtra("From", "IsPatResetPwd");
			intent.putExtra("UserCode", activity.userCodeInput.getText().toString());
			activity.app.setLoggedIn(false);
			activity.startActivity(intent);
		} else {
			StringBuilder builder = new StringBuilder("{");
			builder.append("\"resetPassword\":{\"UserCode\":")
					.append(DateUtil.quote(activity.userCodeInput.getText().toString())).append("}}");
			// The reply comes back through loginCallback, tagged with resetPasswordRequestCode.
			activity.requestClient.request(activity.resetPasswordRequestCode, "CommonSvr", builder.toString(), activity.loginCallback, activity.errorCallback, false);
		}
	}

	/**
	 * 保存登录信息
	 */
	static void saveLoginInfo(UserLoginActivity activity) {
		activity.app.setLoggedIn(true);
		String userCode = activity.userCodeInput.getText().toString();
		String password = activity.passwordInput.getText().toString();
		activity.app.saveUserCode(userCode);
		// Checking auto login alone also keeps the password. With neither box checked, an empty
		// string is stored, replacing any earlier password.
		boolean keepPassword = activity.savePasswordCheckBox.isChecked() || activity.autoLoginCheckBox.isChecked();
		activity.settings.putString("userpwd", keepPassword ? password : "");
		activity.settings.putString("user_savepwd", activity.savePasswordCheckBox.isChecked() ? "true" : "false");
		activity.settings.putString("user_autologin", activity.autoLoginCheckBox.isChecked() ? "true" : "false");
		// The login time is stored as epoch milliseconds in string form.
		activity.settings.putString("user_logintime", "" + new Date().getTime());
	}

	/**
	 * 获取用户信息
	 */
	static void loadUserInfo(UserLoginActivity activity) {
		activity.showProgress("获取用户信息...");
		String patCode = activity.app.getUserCode();
		StringBuilder builder = new StringBuilder("{");
		// One PersonSvr request bundles three operations: getPatAccount, getPatBind and
		// recordPatVisit. The first two send last-update times read from per-user settings keyed
		// by patCode.
		builder.append("\"getPatAccount\":{\"Pat\":").append(DateUtil.quote(patCode)).append(",\"LastTime\":")
				.append(DateUtil.formatTime(activity.settings.getLong(patCode, "lastuserinfoupdate").longValue())).append("}");
		builder.append(",\"getPatBind\":{\"Pat\":").append(DateUtil.quote(patCode)).append(",\"LastTime\":")
				.append(DateUtil.formatTime(activity.settings.getLong(patCode, "lastpatbindtime").longValue())).append("}");
		builder.append(",\"recordPatVisit\":{\"Pat\":").append(DateUtil.quote(patCode)).append("}");
		builder.append("}");
		activity.requestClient.request(activity.userInfoRequestCode, "PersonSvr", builder.toString(), activity.loginCallback, activity.errorCallback, true);
	}

	/**
	 * 打开个人页面
	 */
	static void openPersonPage(UserLoginActivity activity) {
		Intent intent = new Intent(activity, PersonActivity.class);
		intent.putExtra("UserCode", activity.userCodeInput.getText().toString());
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before initActivity builds the window.
		this.setTheme(ThemeResources.getStyleId(this, "WindowTitleTheme"));
		super.initActivity(savedInstanceState, true);
		this.requestClient = DataLoader.getInstance(this.app);
		// getStringExtra returns null when there is no From extra.
		this.fromPage = this.getIntent().getStringExtra("From");
		// The input fields are assigned in initListeners and are used here only after
		// initActivity.
		this.userCodeInput.setText(this.settings.getString("usercode"));
		this.passwordInput.setText(this.settings.getString("userpwd"));
		// Missing settings default to save-password on and auto-login off.
		boolean isSavePassword = "true".equals(this.settings.getString("user_savepwd", "true"));
		boolean isAutoLogin = "true".equals(this.settings.getString("user_autologin", "false"));
		this.savePasswordCheckBox.setChecked(isSavePassword);
		this.autoLoginCheckBox.setChecked(isAutoLogin);
		// With saving off, the restored password is cleared even if one is still stored.
		if (!isSavePassword)
			this.passwordInput.setText("");
	}

	@Override
	protected final void initListeners() {
		super.initListeners();
		addContentView(inflater.inflate(ThemeResources.getLayoutId(this, "userloginpage"), null));
		titleView.setText("登录");
		okButton.setVisibility(View.INVISIBLE);
		this.userCodeInput = (EditText) this.findViewById(R.id.login_txtUserId);
		this.passwordInput = (EditText) this.findViewById(R.id.login_txtPwd);
		this.savePasswordCheckBox = (CheckBox) this.findViewById(R.id.ckbSavePwd);
		this.autoLoginCheckBox = (CheckBox) this.findViewById(R.id.ckbAutologin);
		Button loginButton = (Button) this.findViewById(R.id.login_btnLogin);
		// The First, Second and Third listeners are bound to login, password reset and register
		// respectively.
		loginButton.setOnClickListener(new UserLoginFirstClickListener(this));
		Button signupButton = (Button) this.findViewById(R.id.login_btnRegist);
		signupButton.setOnClickListener(new UserLoginThirdClickListener(this));
		TextView resetPasswordLink = (TextView) this.findViewById(R.id.login_lblResetPwd);
		resetPasswordLink.setOnClickListener(new UserLoginSecondClickListener(this));
	}

	@Override
	public final void showProgress(String message) {
		// One dialog is created on first use and reused; later calls only change its message.
		if (progressDialog == null) {
			progressDialog = ToastUtil.makeProgressDialog(this, message);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	@Override
	public final void hideProgress() {
		// hide keeps the dialog for reuse by showProgress, while onPause dismisses it.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.hide();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning result finishes this screen if the app is logged in; the request and
		// result codes are not checked.
		if (this.app.isLoggedIn()) {
			this.finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.progressDialog != null) {
			// The dismissed dialog stays in the field, so a later showProgress shows the same
			// instance again.
			this.progressDialog.dismiss();
		}
	}
}
