/*
 * Handles the drug detail screen's messages: code 2 toasts an attached exception's message and
 * shows an empty detail, and code 20 unpacks a server response into the detail or into a code 2
 * error.
 */
package com.ralderel.pit.knowledge;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.ServerResponse;

import org.json.JSONArray;

final class DrugDetailHandler extends Handler {
	final DrugDetailActivity activity;

	DrugDetailHandler(DrugDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Nothing runs once the activity is finishing, so late responses don't touch its views.
		if (this.activity.isFinishing())
			return;

		// Progress is hidden for every message code, handled or not.
		activity.hideProgress();
		switch (msg.what) {
		case 2:
			if (msg.obj instanceof Exception)
				ToastUtil.showToast(activity, ((Exception) msg.obj).getMessage());
			activity.showDetail(null);
			break;
		case 20:
			String str = "数据为空！";
			if (msg.obj != null) {
				ServerResponse sr = (ServerResponse) msg.obj;
				// A nonzero result shows the DrugGet array; a zero result or a null response
				// becomes an exception re-posted as code 2, so failures reach the same toast path.
				if (sr.getResult() != 0)// 服务器调用成功
				{
					JSONArray array = sr.getArray("DrugGet");
					activity.showDetail(array);
					return;
				} else
					// 服务器调用失败
					str = sr.getMessage();
			}

			activity.handler.obtainMessage(2, new Exception(str)).sendToTarget();
			break;
		}
	}

}
