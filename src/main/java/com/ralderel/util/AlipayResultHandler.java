/*
 * Processes the result string that the payer posts back as what 21 after PayOrderHandler starts an
 * "AliPay" payment. It extracts the result status, has the tenant server verify the signed part of
 * the result, and then either reports a failure to the helper's callbackHandler or launches
 * PayResultActivity marked success or fail. Exceptions at each level are turned into what 2
 * messages on callbackHandler.
 */
package com.ralderel.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.pitjz1y.R;

import org.json.JSONObject;

final class AlipayResultHandler extends Handler
{
	final PaymentHelper helper;

	AlipayResultHandler(PaymentHelper paramPaymentHelper)
	{
		this.helper = paramPaymentHelper;
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		try
		{
			int sign_status = 0;
			boolean signChecked = false;
			String payInfo = (String) paramMessage.obj;
			LogUtil.logDebug(PaymentHelper.TAG, payInfo);
			switch (paramMessage.what)
			{
			case 21:
				this.helper.dismissProgress();

				try
				{
					int j = payInfo.indexOf("resultStatus=");
					// Takes the text between "resultStatus={" and "};memo=". For
					// "resultStatus={9000};memo={};result={...}", j is 0, the start is 14 and
					// payResult is "9000". A missing marker throws and lands in the outer catch.
					String payResult = payInfo.substring("resultStatus={".length() + j,
							payInfo.indexOf("};memo="));

					try
					{
						JSONObject localJSONObject = StringUtils.parseKeyValues(payInfo, ";");
						String result = localJSONObject.getString("result");
						// Drops the first and last characters, the braces around the result value.
						result = result.substring(1, result.length() - 1);
						int k = result.indexOf("&sign_type=");
						if (k != -1)
						{
							// The text before "&sign_type=" is sent for verification together with
							// the sign and sign type, each with its quotes removed.
							String content = result.substring(0, k);
							JSONObject resultJson = StringUtils.parseKeyValues(result, "&");
							String signType = resultJson.getString("sign_type")
									.replace("\"", "");
							String sign = resultJson.getString("sign").replace("\"",
									"");

							StringBuffer sb = new StringBuffer();
							sb.append("{")
									.append("\"VerifySign\":{")
									.append("\"Content\":").append(DateUtil.quote(content))
									.append(",").append("\"Sign\":").append(DateUtil.quote(sign))
									.append(",").append("\"SignType\":").append(DateUtil.quote(signType))
									.append("}}");
							// Runs synchronously on this handler's thread; the reply message must
							// parse as an integer or the inner catch runs.
							ServerResponse localServerResponse2 = helper.globalApp
									.getServerConfig().callTenant("AlixPay", sb.toString());
							sign_status = Integer.valueOf(
									localServerResponse2.getMessage()).intValue();
							signChecked = true;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();

						// After this report, execution continues to the outcome checks with
						// signChecked still false.
						this.helper.callbackHandler.obtainMessage(2, e).sendToTarget();
					}

					// A sign_status of 1, or a "9000" status whose sign was never checked, is
					// reported with the check_sign_failed text.
					if ((sign_status == 1)
							|| (!signChecked && payResult.equals("9000")))
					{
						this.helper.callbackHandler.obtainMessage(2,
								new Exception(this.helper.context
										.getResources().getString(R.string.check_sign_failed))).sendToTarget();
					}
					else if (payResult.equals("9000"))
					{
						Intent localIntent3 = new Intent(this.helper.activity, PayResultActivity.class);
						Bundle localBundle3 = new Bundle();
						localBundle3.putString("pay_result", "success");
						localBundle3.putString("pay_msg", "交易状态码："+payResult);
						localIntent3.putExtras(localBundle3);
						// PayResultActivity returns its intent with RESULT_OK, so the caller
						// receives request code 10 with the pay_result and pay_msg extras.
						this.helper.activity.startActivityForResult(localIntent3, 10);
					}
					else
					{
						Intent localIntent2 = new Intent(this.helper.activity, PayResultActivity.class);
						Bundle localBundle2 = new Bundle();
						localBundle2.putString("pay_result", "fail");
						localBundle2.putString("pay_msg", "交易状态码："+payResult);
						localIntent2.putExtras(localBundle2);
						this.helper.activity.startActivityForResult(localIntent2, 10);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					this.helper.callbackHandler.obtainMessage(2, new Exception(payInfo)).sendToTarget();
				}
				break;
			default:
				break;
			}
			super.handleMessage(paramMessage);
		}
		catch (Exception localException)
		{
			this.helper.callbackHandler.obtainMessage(2, localException)
					.sendToTarget();
		}
	}
}
