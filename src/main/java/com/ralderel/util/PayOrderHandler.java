/*
 * Handles replies from the order threads on the helper's handler thread. A what 1001 response is
 * checked and its single BookInfo row is applied to the registering activity. The order string in
 * its message then goes to the payment route named by the response tag: the Alipay payer, the
 * UnionPay call, or, for "None", a booking success dialog. Problems reach callbackHandler as what
 * 2 messages, and what 1002 becomes a booking failure message.
 */
package com.ralderel.util;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.android.MobileSecurePayer;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.pit.register.RegisterNewActivity;
import com.ralderel.pitjz1y.R;

import org.json.JSONArray;
import org.json.JSONObject;

final class PayOrderHandler extends Handler
{
	final PaymentHelper helper;

	PayOrderHandler(PaymentHelper paramPaymentHelper)
	{
		this.helper = paramPaymentHelper;
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		if (paramMessage.what == 1001)
		{
			// Closes the progress dialog that submitPayOrder or submitPreorder opened.
			this.helper.dismissProgress();

			ServerResponse localServerResponse = (ServerResponse) paramMessage.obj;
			if (localServerResponse == null)
			{
				this.helper.callbackHandler.obtainMessage(2,
						new Exception("支付订单信息不正确！")).sendToTarget();
			}
			else if (localServerResponse.getStatus() == 0)
			{
				// Status 0 is the only error here with arg1 set to 1; the server message becomes
				// the exception text.
				this.helper.callbackHandler.obtainMessage(2, 1,
						0, new Exception(localServerResponse.getMessage())).sendToTarget();
			}
			else
			{
				String payOrderId = localServerResponse.getMessage();
				String channel = (String) localServerResponse.tag;
				JSONArray rows = localServerResponse.getTable("BookInfo");
				// Only a table with exactly one row is applied; the cast requires helper.activity
				// to be a RegisterNewActivity whenever such a row is present.
				if ((rows != null) && (rows.length() == 1))
				{
					JSONObject row = rows.optJSONObject(0);
					((RegisterNewActivity) this.helper.activity)
							.applyBookInfo(row);
				}
				if ("AliPay".equals(channel))
				{
					LogUtil.logDebug(PaymentHelper.TAG, payOrderId);
					// The order string must be non-empty and contain "partner" before the payer is
					// started.
					if ((!TextUtils.isEmpty(payOrderId))
							&& (payOrderId.contains("partner")))
					{
						try
						{
							MobileSecurePayer msp = new MobileSecurePayer();
							// The payer's result comes back to alipayHandler as what 21, the case
							// that AlipayResultHandler handles.
							boolean bRet = msp.pay(payOrderId,
									this.helper.alipayHandler, 21,
									this.helper.activity);
							LogUtil.logDebug(PaymentHelper.TAG, "AlixPay " + bRet);
							if (bRet == true) {
								// Because dismissProgress nulls the dialog, showProgress builds a
								// new one with the paying message.
								this.helper.dismissProgress();
								this.helper.showProgress("正在支付...");
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							this.helper.dismissProgress();
							this.helper.callbackHandler.obtainMessage(2,
									new Exception(this.helper.context
											.getString(R.string.remote_call_failed)))
									.sendToTarget();
						}
					}
					else
					{
						this.helper.callbackHandler.obtainMessage(2,
								new Exception("订单信息为空！")).sendToTarget();
					}
				}
				else if ("UnionPay".equals(channel))
				{
					JSONObject unionPayInfo = localServerResponse.getExtra();
					if (unionPayInfo != null)
					{
						// optString yields "" for missing keys, so absent ids are passed on as
						// empty strings.
						String spId = unionPayInfo.optString("spId");
						String sysProvider = unionPayInfo
								.optString("sysprovider");
						LogUtil.logDebug(PaymentHelper.TAG, payOrderId);
						if ((!TextUtils.isEmpty(payOrderId))
								&& (payOrderId.contains("cupMobile")))
						{
							int retCode = com.b.a.a_2
									.a(this.helper.activity, spId,
											sysProvider, payOrderId);
							// Any result other than -1 ends handling here; -1 opens a confirm and
							// cancel dialog using the two listeners below.
							if (retCode != -1)
								return;
							// 银联支付控件未安装时提示用户
							ErrorClickListener positiveListener = new ErrorClickListener(this.helper);
							BookFailClickListener negativeListener = new BookFailClickListener(this.helper);
							AlertDialog.Builder builder = new AlertDialog.Builder(this.helper.context);
							builder.setTitle("提示");
							builder.setMessage("银联安全支付控件未被正确安装，检查并重新安装？");
							builder.setPositiveButton("确定", positiveListener);
							builder.setNegativeButton("取消", negativeListener);
							builder.create().show();
						}
						else
						{
							this.helper.callbackHandler.obtainMessage(2,
									new Exception("订单信息为空！")).sendToTarget();
						}
					}
					else
					{
						this.helper.callbackHandler.obtainMessage(2,
								new Exception("支付订单附加信息不正确！"))
								.sendToTarget();
					}
				}
				else if ("None".equals(channel))
				{
					((RegisterNewActivity) this.helper.activity)
							.showBookSuccessDialog();
				}
			}
		}else if(paramMessage.what == 1002){
			this.helper.callbackHandler.obtainMessage(2,
					new Exception("预约生成失败！")).sendToTarget();
		}
	}
}
