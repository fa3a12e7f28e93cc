/*
 * Handles the registration screen's request results on its handler thread. It hides progress, then
 * branches on msg.what: password reset or change, new user, message 20, or a plain text message 2.
 * Messages with any other id are dropped after progress is hidden.
 */
package com.ralderel.pit.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.ServerResponse;

/**
 * <p>Class: com.ralderel.pit.mine.RegisterHandler </p>
 * <p>Description: 处理注册页面的请求结果</p>
 *
 */
final class RegisterHandler extends Handler {
	
	final RegisterActivity activity;
	
	/**
	 * 构造函数
	 */
	RegisterHandler(RegisterActivity activity) {
		super();
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		// Results that arrive while the activity is finishing are dropped before touching its
		// dialogs or views.
		if(this.activity.isFinishing())
			return;
		
		// Progress is hidden before dispatch, so it closes for every message, including ids no
		// branch matches.
		this.activity.hideProgress();
		if(msg.what == this.activity.resetPwdRequestId || msg.what == this.activity.changePwdRequestId) {
			ServerResponse sRes = (ServerResponse) msg.obj;
			// Across these branches, code 0 is treated as failure and the server message is shown;
			// any other code is treated as success.
			if(sRes.getCode() == 0)
				ToastUtil.makeToast(this.activity, sRes.getMessage()).show();
			else {
				ToastUtil.makeConfirmDialog(this.activity, "提示", "修改成功!", new ConfirmDialogListener(this)).show();
			}
		} else if(msg.what == this.activity.newUserRequestId) {
			ServerResponse nuRes = (ServerResponse) msg.obj;
			if(nuRes.getCode() == 0)
				ToastUtil.makeToast(this.activity, nuRes.getMessage()).show();
			else {
				// On success the user is marked logged in and the phone input is saved as the user
				// code before savePatient runs.
				this.activity.app.setLoggedIn(true);
				this.activity.app.saveUserCode(this.activity.phoneInput.getText().toString());
				this.activity.savePatient();
			}
		} else if(msg.what == 20) {
			ServerResponse results = (ServerResponse) msg.obj;
			// A null response for message 20 is ignored, apart from the progress already hidden.
			if(results != null) {
				if(results.getCode() == 0)
					ToastUtil.makeToast(this.activity, results.getMessage()).show();
				else {
					ToastUtil.makeSuccessToast(this.activity, "操作成功!").show();
					this.activity.setResult(Activity.RESULT_OK);
	        		this.activity.settings.putString("username", this.activity.nameInput.getText().toString());
	        		// In IsPatNewUser mode, a fresh RegisterActivity is started and this one
	        		// finished. In any other mode, the bind section is set up and shown in place.
	        		if("IsPatNewUser".equals(this.activity.fromMode)) {
	        			Intent intent = new Intent(this.activity, RegisterActivity.class);
						this.activity.startActivity(intent);
						this.activity.finish();
	        		} else {
		        		this.activity.setupBindClicks();
		        		this.activity.bindLayout.setVisibility(View.VISIBLE);
		        		this.activity.onRegisterDone();
	        		}
				}
			}
		} else if(msg.what == 2)
			ToastUtil.makeToast(this.activity, msg.obj.toString()).show();
	}
}
