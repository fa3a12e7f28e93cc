/*
 * Runs on the main thread and applies the result of the bind query, which PatBindQueryThread posts
 * as message 20. On success it stores the entered patient fields through bindCache, marks the
 * status text as verified, turns on the CLINIC and BOOK flags and sets RESULT_OK for the caller.
 */
package com.ralderel.pit.mine;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.LogUtil;

final class PatBindHandler extends Handler {

	PatBindHandler(PatBindActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message) {
		// Results that arrive after the activity has started finishing are dropped, so a closing
		// screen's views and dialogs are not touched.
		if (activity.isFinishing()) {
			LogUtil.debug(PatBindActivity.TAG, "PatBindActivity except finish");
			return;
		}

		if (message.what == 20) {
			// The progress dialog is cancelled before the response is checked, so it also closes
			// when the response is null.
			activity.progressDialog.cancel();
			ServerResponse response = (ServerResponse) message.obj;
			if (response != null) {
				// Status 0 means the server rejected the details. Its message is shown and nothing
				// is stored.
				if (response.getStatus() == 0)
					ToastUtil.makeError(activity, response.getMessage()).show();
				else {
					ToastUtil.makeSuccess(activity, "您的信息已经验证成功!").show();

					// 1.更新数据库
					ContentValues values = new ContentValues();
					values.put("Status", 1);
					// On success, the response message is stored as the patient ID, alongside the
					// values typed into the form.
					values.put("PatID", response.getMessage());
					values.put("Name", activity.nameEdit.getText().toString());
					values.put("CardNo", activity.cardNoEdit.getText().toString());
					values.put("Sfzh", activity.idCardEdit.getText().toString());
					values.put("Fph", activity.invoiceNoEdit.getText().toString());
					values.put("Zyh", activity.hospitalNoEdit.getText().toString());
					// The stored row is keyed by the current login token and the activity's
					// module.
					activity.bindCache.updatePatBind(activity.logonHandler.getToken(), activity.module, values);

					// 2.更新控件信息
					activity.statusText.setText("已验证");
					activity.statusText.setTextColor(activity.getResources().getColor(R.color.darkgreen));

					// 3.启用模块
					activity.appGlobal.putFlag("CLINIC", true);
					activity.appGlobal.putFlag("BOOK", true);
					activity.setResult(Activity.RESULT_OK);
				}
			}
		}
	}

    private final PatBindActivity activity;
}
