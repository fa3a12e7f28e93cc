/*
 * Handles the register button and the patient field of the new-booking screen. Without payment, it
 * submits a preorder with mode "None" when no booking number exists yet. With payment, it needs a
 * chosen method and refuses while a request is in progress. It then sets processing and submits
 * either a preorder or, when a booking number exists, a pay order. Problems are posted to the
 * handler as what 2 messages.
 */
package com.ralderel.pit.register;

import android.view.View;

import com.ralderel.core.settings.StringUtils;
import com.ralderel.pitjz1y.R;

final class RegisterNewClickListener implements View.OnClickListener {
	final RegisterNewActivity	activity;

	RegisterNewClickListener(RegisterNewActivity registerNewActivity) {
		this.activity = registerNewActivity;
	}
	
	@Override
	public final void onClick(View v) {
		if (v == this.activity.registerButton) {
			if (RegisterNewActivity.checkLogin(this.activity)) {
				String userName;
				if (!this.activity.paymentEnabled) {
					userName = this.activity.app.getUserCode();
					if (StringUtils.isEmpty(this.activity.bookNo)) {
						this.activity.loadingHelper.submitPreorder("None", userName, this.activity.price, this.activity.bizDate, this.activity.period,
								this.activity.scheduleType, this.activity.deptCode, userName, this.activity.doctorCode, this.activity.doctorName);
					}
				} else {
					// -1 means no radio button in the group is checked.
					int selectedId = this.activity.paymentGroup.getCheckedRadioButtonId();
					if (selectedId != -1) {
						if (this.activity.processing) {
							// The busy text depends on whether bookId is empty, and arg1 2 makes
							// the handler show it as an info toast.
							String string = StringUtils.isEmpty(this.activity.bookId) ? "正在预约中，请稍候..." : "正在支付中，请稍候...";
							this.activity.handler.obtainMessage(2, 2, 0, new Exception(string)).sendToTarget();
						} else {
							// Only the first payment button maps to AliPay; any other checked
							// button is taken as UnionPay.
							String paymentMode = selectedId == R.id.doctor_payment_detail_btn ? "AliPay" : "UnionPay";
							// When the channel is unavailable, nothing is submitted or posted here
							// and processing stays false.
							if (this.activity.loadingHelper.isPayChannelAvailable(paymentMode)) {
								this.activity.processing = true;
								userName = this.activity.app.getUserCode();
								if (StringUtils.isEmpty(this.activity.bookNo)) {
									this.activity.loadingHelper.submitPreorder(paymentMode, userName, this.activity.price, this.activity.bizDate, this.activity.period,
											this.activity.scheduleType, this.activity.deptCode, userName, this.activity.doctorCode, this.activity.doctorName);
								} else {
									try {
										// price is held as text and parsed only for the pay order.
										// A bad value posts an error with arg1 1 while processing
										// is still true.
										double price = Double.parseDouble(this.activity.price);
										this.activity.loadingHelper.submitPayOrder(paymentMode, this.activity.scheduleType, this.activity.bookNo, price, this.activity.app.getUserCode());
									} catch (NumberFormatException ex) {
										this.activity.handler.obtainMessage(2, 1, 0, new Exception("支付发生错误！")).sendToTarget();
									}
								}
							}
						}
					} else {
						this.activity.handler.obtainMessage(2, 1, 0, new Exception("请选择支付方式！")).sendToTarget();
					}
				}
			}
		} else if (v == this.activity.patientText) {
			RegisterNewActivity.showAccountDialog(this.activity);
		}
	}
}
