/*
 * Handles vaccination detail messages while the activity is open, hiding progress first. What 20
 * shows the VaccinationGet detail and the VaccinationRListProcess steps separately. Each missing
 * part is reported by re-posting a what 2 message, and what 2 toasts the exception's text.
 */
package com.ralderel.pit.knowledge;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.StringUtils;

import org.json.JSONArray;

/**
 * 处理疫苗详细的加载结果，并提示出错信息
 * <p/>
 */
final class VaccinationDetailHandler extends Handler {

	/**
	 * 所属Activity实例
	 */
	final VaccinationDetailActivity activity;

	/**
	 * 构造函数，传入所属Activity实例
	 * 
	 * @param act
	 */
	VaccinationDetailHandler(VaccinationDetailActivity act) {
		activity = act;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!activity.isFinishing()) {
			String msgStr;
			activity.hideProgress();
			switch (msg.what) {
			// 加载出错
			case 2:
				// A what 2 message without an exception shows nothing.
				if (msg.obj != null) {
					Exception e = (Exception) msg.obj;
					ToastUtil.makeText(activity, e.getMessage()).show();
				}
				break;
			// 疫苗详细加载结果
			case 20:
				ServerResponse res = (ServerResponse) msg.obj;
				// A null response or a response with code 0 is ignored silently.
				if (res != null && res.getCode() != 0) {
					JSONArray ja = res.getArray("VaccinationGet");
					JSONArray jb = res.getArray("VaccinationRListProcess");
					// The text starts empty and is set by each missing part. If both parts are
					// missing, only the process text survives because it is written second.
					msgStr = "";
					// 1、显示疫苗详细
					if (ja != null && ja.length() > 0) {
						VaccinationDetailActivity.showDetail(activity, ja);
					} else {
						msgStr = "疫苗详细返回为空";
					}
					// 2、显示接种过程
					if (jb != null && jb.length() > 0) {
						VaccinationDetailActivity.showProcessList(activity, jb);
					} else {
						msgStr = "接种过程返回为空";
					}
					// The error is posted only when at least one part was missing.
					if (!StringUtils.isEmpty(msgStr)) {
						activity.handler.obtainMessage(2, new Exception(msgStr))
								.sendToTarget();
					}
				}
				break;
			}
		}
	}

}
