/*
 * Shows one account form that works in four modes, chosen by the "From" intent extra: new
 * registration, password reset, password change, or, for any other value, editing the stored
 * account and its three bind statuses. initListeners inflates the layout, clears it, and then
 * shows only the panels that mode needs; only the edit mode goes on to onComplete, which fills the
 * form from the local store and draws the bind panels. submitAccount checks the input and builds a
 * hand-written JSON string for the mode. It sends the string to the "PersonSvr" service through
 * requestSender, passing the two callback objects built over this activity.
 */
package com.ralderel.pit.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.ui.ActionCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ResultCallback;
import com.ralderel.util.ThemeResources;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements ActionCallback {
	

	private RadioGroup sexGroup;
	EditText phoneInput;
	EditText nameInput;
	EditText personIdInput;
	EditText passwordInput;
	private EditText password2Input;
	/**
	 * Compared only through constant.equals, so a null from getStringExtra falls through to the
	 * edit-mode branches.
	 */
	String fromMode = "";// From参数，表示从何处跳转
	LinearLayout bindLayout;
	DataLoader requestSender;
	/**
	 * Request ids for the register, reset and change calls in submitAccount; savePatient passes 20
	 * instead.
	 */
	int newUserRequestId = 4001;
	int resetPwdRequestId = 4002;
	int changePwdRequestId = 4003;
	Cursor cursor;
	
	@Override
	protected final void initListeners() {
		
		// The base class runs first; titleView may still be null, hence the guard.
		super.initListeners();
		if (this.titleView != null) {
			this.titleView.setText("我的账号");
		}
				
		// The page layout must be added before the findViewById lookups below, since every
		// looked-up view comes from it.
		addContentView(this.inflater.inflate(ThemeResources.getLayoutId(this, "registerpage"), null));
		TextView deviceLabel = (TextView) this.findViewById(R.id.reg_txt_device);
		deviceLabel.setText(this.app.getDevId());
		
		this.phoneInput = (EditText) this.findViewById(R.id.reg_txt_phone);
		this.nameInput = (EditText) this.findViewById(R.id.reg_txt_name);
		this.sexGroup = (RadioGroup) this.findViewById(R.id.reg_rgp_sex);

		this.personIdInput = (EditText) this.findViewById(R.id.reg_txt_personid);
		// Default hint; new-user mode and change mode replace it.
		this.personIdInput.setHint("输入注册的身份证号");
		this.bindLayout = (LinearLayout) this.findViewById(R.id.reg_pnl_bind);
		this.passwordInput = (EditText) this.findViewById(R.id.reg_txt_password);
		this.password2Input = (EditText) this.findViewById(R.id.reg_txt_password2);
		((Button) this.findViewById(R.id.reg_btn_ok)).setOnClickListener(new RegisterSubmitClickListener(this));
		((Button) this.findViewById(R.id.reg_btn_changepwd)).setOnClickListener(new RegisterResetClickListener(this));
		// The phone is locked by default; only new-user mode enables it, and the reset and change
		// modes prefill it from the UserCode extra.
		this.phoneInput.setEnabled(false);
		// clearForm hides the ID, password and bind panels, so each mode below re-shows just what
		// it uses.
		this.clearForm();

		
		Intent intent = this.getIntent();
		if (intent != null) {
			this.fromMode = intent.getStringExtra("From");
			if ("IsPatNewUser".equals(this.fromMode)) { // 新注册用户
				this.titleView.setText("注册");
				this.phoneInput.setEnabled(true);
				this.phoneInput.setBackgroundColor(Color.WHITE);
				this.personIdInput.setHint("重置密码时需验证");
				this.findViewById(R.id.reg_pnl_persondid).setVisibility(View.VISIBLE);
				this.findViewById(R.id.reg_pnl_pwd).setVisibility(View.VISIBLE);
				this.findViewById(R.id.reg_pnl_pwd2).setVisibility(View.VISIBLE);
				// Returning here skips onComplete, so no stored account is loaded and the bind
				// panels are never set up in this mode.
				return;
			} else if ("IsPatResetPwd".equals(this.fromMode)) { // 重置密码
				this.titleView.setText("重置密码");
				this.phoneInput.setText(intent.getStringExtra("UserCode"));
				this.findViewById(R.id.reg_pnl_name).setVisibility(View.GONE);
				this.findViewById(R.id.reg_pnl_sex).setVisibility(View.GONE);
				this.findViewById(R.id.reg_pnl_persondid).setVisibility(View.VISIBLE);
				this.findViewById(R.id.reg_pnl_pwd).setVisibility(View.VISIBLE);
				this.findViewById(R.id.reg_pnl_pwd2).setVisibility(View.VISIBLE);
				((Button) this.findViewById(R.id.reg_btn_ok)).setText("重置密码");
				return;
			} else if ("IsPatChangePwd".equals(this.fromMode)) { // 修改密码
				this.titleView.setText("修改密码");
				this.phoneInput.setText(intent.getStringExtra("UserCode"));
				this.findViewById(R.id.reg_pnl_name).setVisibility(View.GONE);
				this.findViewById(R.id.reg_pnl_sex).setVisibility(View.GONE);
				this.findViewById(R.id.reg_pnl_persondid).setVisibility(View.VISIBLE);
				this.findViewById(R.id.reg_pnl_pwd).setVisibility(View.VISIBLE);
				this.findViewById(R.id.reg_pnl_pwd2).setVisibility(View.VISIBLE);
				((Button) this.findViewById(R.id.reg_btn_ok)).setText("修改密码");
				((TextView) this.findViewById(R.id.reg_lbl_personid)).setText("旧密码");
				((TextView) this.findViewById(R.id.reg_txt_personid)).setInputType(0x00000081);
				this.personIdInput.setHint("");
				return;
			} else {
				if (intent.getBooleanExtra("MJ", false)) {
					ToastUtil.showToast(this, "请先验证门诊信息！");
				}
			}
		}

		
		// Reached only in edit mode or with no intent; only then is the change-password button
		// shown.
		this.findViewById(R.id.reg_btn_changepwd).setVisibility(View.VISIBLE);
		this.onComplete();
	}
	
	
	/**
	 * 显示绑定信息的验证状态
	 */
	private void showBindStatus(LinearLayout targetLayout, String relationType) {

		// Clears any earlier status so repeated refreshes replace the label instead of stacking
		// it.
		targetLayout.removeAllViews();
		TextView statusValue = new TextView(this);
		String statusText = "<font color='red'>未验证</font>\t\t\t\t\t\t<font color='blue'><u>去验证 </u> >> </font>";	
		Cursor cursor = this.settings.getPatBinds(this.app.getUserCode(), relationType);
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				// Column 4 equal to 1 on the first row marks the bind as verified. The parent must
				// be a RelativeLayout; its click handler is removed and it is disabled, so a
				// verified panel can no longer open the bind page.
				if (cursor.getInt(4) == 1) {
					RelativeLayout bindPanelLayout = (RelativeLayout) targetLayout.getParent();
					bindPanelLayout.setOnClickListener(null);
					bindPanelLayout.setClickable(false);
					bindPanelLayout.setEnabled(false);					
					statusText = "<font color='#339933'>已验证</font>";
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}		
								
		statusValue.setText(Html.fromHtml(statusText));
		targetLayout.addView(statusValue);
	}
	
	/**
	 * 打开绑定验证页面
	 */
	final void openBindPage(String module) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("Module", module);
		intent.putExtras(bundle);
		intent.setClass(this, PatBindActivity.class);
		// Request code 1 is the one onActivityResult checks before calling onRegisterDone.
		this.startActivityForResult(intent, 1);
		this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	
	/**
	 * 清空输入
	 */
	private void clearForm() {		
		this.phoneInput.setText("");		
		this.personIdInput.setText("");		
		this.passwordInput.setText("");		
		this.password2Input.setText("");
		
		this.nameInput.setText("");
		this.sexGroup.clearCheck();		
		
		this.phoneInput.setText("");
		
		// INVISIBLE keeps the bind panel's space in the layout, unlike the GONE panels below.
		this.bindLayout.setVisibility(View.INVISIBLE);
		
		this.findViewById(R.id.reg_pnl_persondid).setVisibility(View.GONE);
		this.findViewById(R.id.reg_pnl_pwd).setVisibility(View.GONE);
		this.findViewById(R.id.reg_pnl_pwd2).setVisibility(View.GONE);
	}
	
	/**
	 * 验证输入是否正确
	 */
	final boolean validateInput() {
		boolean valid = false;
		String inputPhone = this.phoneInput.getText().toString();
		String inputName = this.nameInput.getText().toString();
		String inputPersonId = this.personIdInput.getText().toString();
		
		// Checks run in order and stop at the first failure with a toast. Phone and name go into
		// the JSON unquoted, so a double quote is rejected; for example, "1380" fails because it
		// is shorter than 5 characters.
		if (inputPhone.length() < 5 || inputPhone.contains("\"")) {
			ToastUtil.createToast(this, "请核对您的手机号是否正确!").show();
			return valid;
		}
		// In edit mode both password fields were cleared and stay hidden, so "" equals "" and this
		// passes.
		if (!this.passwordInput.getText().toString().equals(this.password2Input.getText().toString())) {
			ToastUtil.createToast(this, "2次密码不一致，请确认！").show();
			return valid;
		}
		if ("IsPatResetPwd".equals(this.fromMode) || "IsPatChangePwd".equals(this.fromMode)) { // 重置或修改密码时不校验姓名
		} else if (inputName.length() <= 0 || inputName.contains("\"")) {
			ToastUtil.createToast(this, "请核对您的姓名是否正确!").show();
			return valid;
		}

		if ("IsPatNewUser".equals(this.fromMode) || "IsPatResetPwd".equals(this.fromMode)) { // 注册或重置密码
			
			if (StringUtils.isEmpty(inputPersonId)) {
				ToastUtil.createToast(this, "身份证号不能为空，请重新输入！").show();
				return valid;
			}
			// Only lengths 15 and 18 pass. In change mode this whole block is skipped, because the
			// ID field then holds the old password.
			if (inputPersonId.length() != 15 && inputPersonId.length() != 18) {
				ToastUtil.createToast(this, "身份证号输入不正确，请重新输入！").show();
				return valid;
			}
			if (StringUtils.isEmpty(this.passwordInput.getText().toString())) {
				ToastUtil.createToast(this, "密码不能为空，请重新设置！").show();
				return valid;
			}
		}
		
		valid = true;
		return valid;
	}

	/**
	 * 按跳转来源提交注册、重置密码或修改密码，其余情况保存账号信息
	 */
	final void submitAccount() {
		if (this.validateInput()) {
			String userCode = this.phoneInput.getText().toString();
			int requestId;
			String requestData;
			String progressText;
			if ("IsPatNewUser".equals(this.fromMode)) {
				requestId = this.newUserRequestId;
				// Only PersonID goes through JSONObject.quote, which adds the surrounding quotes
				// and escapes; the phone is inserted raw, and the password is inserted after
				// StringUtils.encode.
				requestData = "{\"registUser\":{\"UserCode\":\"" + userCode + "\",\"PersonID\":" + JSONObject.quote(this.personIdInput.getText().toString())
						+ ",\"Password\":\"" + StringUtils.encode(this.passwordInput.getText().toString()) + "\"}}";
				progressText = "注册中...";
			} else if ("IsPatResetPwd".equals(this.fromMode)) {
				requestId = this.resetPwdRequestId;
				requestData = "{\"forgetPassword\":{\"UserCode\":\"" + userCode + "\",\"PersonID\":" + JSONObject.quote(this.personIdInput.getText().toString())
						+ ",\"NewPwd\":\"" + StringUtils.encode(this.passwordInput.getText().toString()) + "\"}}";
				progressText = "重置中...";
			} else {
				if (!"IsPatChangePwd".equals(this.fromMode)) {
					// Edit mode delegates to savePatient, which runs validateInput a second time.
					this.savePatient();
					return;
				}
				requestId = this.changePwdRequestId;
				requestData = "{\"changePassword\":{\"UserCode\":\"" + userCode + "\",\"OldPassword\":\""
						+ StringUtils.encode(this.personIdInput.getText().toString()) + "\",\"Password\":\""
						+ StringUtils.encode(this.passwordInput.getText().toString()) + "\"}}";
				progressText = "更改中...";
			}
			// The dialog is shown before the request is sent; hideProgress is the matching call.
			this.showProgress(progressText);
			this.requestSender.request(requestId, "PersonSvr", requestData, this.resultCallback, this.registerCallback, false);
		}
	}
	
	/**
	 * 打开修改密码页面
	 */
	final void openChangePassword() {
		Intent intent = new Intent(this, RegisterActivity.class);
		// Opens a separate instance of this activity in change mode with the current phone, not
		// for a result.
		intent.putExtra("From", "IsPatChangePwd");
		intent.putExtra("UserCode", this.phoneInput.getText().toString());
		this.startActivity(intent);
	}

	/**
	 * 保存输入并提交服务器
	 */
	final void savePatient() {
		if (this.validateInput()) {
			
			String pat = "";
			String name = "";
			String sex = "";
			String personId = "";
			// If neither radio button is checked, sex stays "".
			if (this.sexGroup.getCheckedRadioButtonId() == R.id.reg_rb_nan) {
				sex = "男";
			} else if (this.sexGroup.getCheckedRadioButtonId() == R.id.reg_rb_nv) {
				sex = "女";
			}

			pat = this.phoneInput.getText().toString();
			name = this.nameInput.getText().toString();
			personId = this.personIdInput.getText().toString();
			
			
			// The account is stored locally before the server request is built, so the local copy
			// is written whatever the server later returns.
			this.app.getShortcutHelper().savePatAccount(pat, name, sex);
			
			// 提交服务器
			StringBuffer requestData = new StringBuffer("{");
			
			// 保存账号信息
			requestData.append("\"savePatAccount\":{\"Pat\":\"").append(pat).append("\",\"Name\":\"").append(name).append("\",\"Sex\":\"").append(sex).append("\",\"PersonID\":").append(JSONObject.quote(personId)).append("}");
			//更新访问记录
			if ("IsPatNewUser".equals(this.fromMode)) { 
				// For a user "p", the body is
				// {"savePatAccount":{"Pat":"p","Name":...,"Sex":...,"PersonID":"..."},"recordPatVisit":{"Pat":"p"}};
				// without this branch only the first member is sent.
				requestData.append(",\"recordPatVisit\":{\"Pat\":\"").append(pat).append("\"}");
			}
			requestData.append("}");
			
			this.requestSender.request(20, "PersonSvr", requestData.toString(), this.resultCallback, this.registerCallback, true);
			
			this.showProgress("保存数据...");
		}
	}
	
	/**
	 * Both request calls in this class pass this error callback and resultCallback; each one is
	 * built over this activity when the activity is constructed.
	 */
	ErrorCallback registerCallback = new RegisterErrorCallback(this);

	
	Handler registerHandler = new RegisterHandler(this);
	
	ResultCallback resultCallback = new RegisterCallback(this);

	
	/**
	 * Called from onActivityResult when the bind page returns RESULT_OK. It passes RESULT_OK on to
	 * this activity's own caller and sets the CLINIC and BOOK app flags.
	 */
	protected final void onRegisterDone() {
		this.setResult(RESULT_OK);
		this.app.putFlag("CLINIC", true);
		this.app.putFlag("BOOK", true);
	}
	
	@Override
	public final void showProgress(String statusMessage) {
		// The dialog is created once and then reused; the message is set again on every call, so
		// each show displays the new text.
		if (this.progressDialog == null) {
			this.progressDialog = ToastUtil.createProgressDialog(this, statusMessage);
		}
		this.progressDialog.setMessage(statusMessage);
		this.progressDialog.show();
	}
	
	@Override
	public final void hideProgress() {
		if (this.progressDialog != null) {
			if (this.progressDialog.isShowing()) {
				// hide keeps the dialog object for reuse; onPause is the place that dismisses it.
				this.progressDialog.hide();
			}
		}
	}
	
	protected ProgressDialog progressDialog;

	@Override
	public final void onComplete() {		
		this.clearForm();
		
		String patientId = this.app.getUserCode();		
		Cursor cursor = this.settings.getPatAccounts(patientId);
		// The phone always shows the current user, so a user without a stored row can save one.
		// With no stored row the rest of the form stays cleared and the bind panel stays
		// invisible. The cursor is not null-checked here.
		this.phoneInput.setText(patientId);
		if (cursor.moveToFirst()) {
			cursor.moveToFirst();
			this.bindLayout.setVisibility(View.VISIBLE);
			this.nameInput.setText(cursor.getString(cursor.getColumnIndex("Name")));	
			String sex = cursor.getString(cursor.getColumnIndex("Sex"));
			// Matches the "男"/"女" values that savePatient writes; any other value leaves both
			// buttons unchecked.
			if ("男".equals(sex)) {
				this.sexGroup.check(R.id.reg_rb_nan);
			} else if ("女".equals(sex)) {
				this.sexGroup.check(R.id.reg_rb_nv);
			}
		}
		cursor.close();
		this.setupBindClicks();
	}
	
	/**
	 * Listeners must be attached before showBindStatus runs, because showBindStatus removes them
	 * again from panels already verified. The relation types are "MJ", "ZY" and "TJ".
	 */
	final void setupBindClicks() {		
		((RelativeLayout) this.findViewById(R.id.bindinfo_lymj)).setOnClickListener(new RegisterMjClickListener(this));
		
		((RelativeLayout) this.findViewById(R.id.bindinfo_lyzj)).setOnClickListener(new RegisterZyClickListener(this));
		
		((RelativeLayout) this.findViewById(R.id.bindinfo_lytj)).setOnClickListener(new RegisterTjClickListener(this));
		
		this.showBindStatus((LinearLayout) this.findViewById(R.id.bindinfo_lymjinfo), "MJ");
		this.showBindStatus((LinearLayout) this.findViewById(R.id.bindinfo_lyzjinfo), "ZY");
		this.showBindStatus((LinearLayout) this.findViewById(R.id.bindinfo_lytjinfo), "TJ");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	    super.onActivityResult(requestCode, resultCode, data);
	    // Bind statuses are redrawn for every returning activity, before the request code is
	    // checked.
	    this.setupBindClicks();
	    if (requestCode == 1) {
	        if (resultCode == RESULT_OK) {
	        	this.onRegisterDone();
	        }
	    } 
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		if (this.progressDialog != null) {
			// Dismissing here keeps a dialog window from outliving the paused activity.
			this.progressDialog.dismiss();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// isPersonPage must be read before setTheme, and setTheme must run before initActivity
		// builds the window.
		this.isPersonPage = this.getIntent().getBooleanExtra("isPersonPage", false);		
		this.setTheme(this.isPersonPage ? R.style.WindowTheme : ThemeResources.getStyleId(this, "WindowTitleTheme"));
		super.initActivity(savedInstanceState, !this.isPersonPage);
		this.requestSender = DataLoader.getInstance(this.app);
		if (!this.isPersonPage) {
			this.backButton.setOnClickListener(new RegisterCloseClickListener(this));
			this.okButton.setText("注销");
			this.okButton.setOnClickListener(new RegisterHomeClickListener(this));
			// The "注销" button is visible only while the app reports a logged-in user.
			this.okButton.setVisibility(this.app.isLoggedIn() ? View.VISIBLE : View.INVISIBLE);
			
			// fromMode is assigned only in initListeners, so this check sees the mode only if that
			// method ran during initActivity.
			if ("IsPatChangePwd".equals(this.fromMode)) {
				this.okButton.setVisibility(View.INVISIBLE);
			}
			
			Button changeButton = (Button) this.headerBar.getView("BTN_REF");
			changeButton.setText("切换");
			changeButton.setVisibility(View.VISIBLE);
			changeButton.setOnClickListener(new AccountSelectClickListener(this));
		}
	}
	
	@Override
	public void onDestroy() {
		if (this.cursor != null) { 
			this.cursor.close();
			this.cursor = null;
		}
		super.onDestroy();
	}
	
	private boolean isPersonPage;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			// Back is consumed and routed to goBack instead of the default finish.
			this.goBack();			
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}


	

}
