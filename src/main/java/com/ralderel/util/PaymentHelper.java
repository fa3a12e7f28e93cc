/*
 * Drives payment and booking orders for one activity. The submit methods build a JSON request by
 * hand, show a progress dialog and start an order thread. Its reply goes to orderHandler
 * (PayOrderHandler), Alipay results go to alipayHandler (AlipayResultHandler), and failures go to
 * the caller's callbackHandler as what 2. Those classes read the handlers, the context and the
 * progress dialog through package-private fields and methods.
 */
package com.ralderel.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.alipay.android.MobileSecurePayHelper;
import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.settings.DateUtil;

public class PaymentHelper
{
	static final String TAG = PaymentHelper.class.getSimpleName();
	Activity activity;
	Context context = null;
	BaseGlobal globalApp;
	Handler callbackHandler;
	/**
	 * The no-argument Handler constructor binds to the current thread's Looper, so the helper must
	 * be built on a thread that has one, such as the main thread.
	 */
	Handler orderHandler = new PayOrderHandler(this);
	Handler alipayHandler = new AlipayResultHandler(this);
	private ProgressDialog progressDialog = null;

	public PaymentHelper(Activity paramActivity, Handler paramHandler)
	{
		this.activity = paramActivity;
		this.context = paramActivity;
		this.callbackHandler = paramHandler;
		// The application must be a BaseGlobal or this cast throws.
		this.globalApp = ((BaseGlobal) paramActivity.getApplication());
	}

	final void showProgress(String paramString)
	{
		// Reuses an open dialog by changing its message; after dismissProgress, the next call
		// creates a new one.
		if (this.progressDialog == null)
			this.progressDialog = ToastUtil.createProgressDialog(this.context, paramString);
		else
			this.progressDialog.setMessage(paramString);
		this.progressDialog.show();
	}

	final void dismissProgress()
	{
		try
		{
			if (this.progressDialog != null)
			{
				this.progressDialog.dismiss();
				// Nulling the field makes repeated dismiss calls do nothing and forces a new
				// dialog on the next showProgress.
				this.progressDialog = null;
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	public final boolean isPayChannelAvailable(String paramString)
	{
		// "AliPay" asks MobileSecurePayHelper to detect the payer under the files path, "UnionPay"
		// uses the other check, and any other channel, including "None", counts as available.
		return ("AliPay".equals(paramString)) ? new MobileSecurePayHelper(
				this.context).detectMobile_sp(this.globalApp.getServerConfig()
				.getFilesPath()) : !"UnionPay".equals(paramString) ? true : new com.b.b.a_2(this.context)
				.a(this.globalApp.getServerConfig().getFilesPath());
	}

	public final boolean submitPayOrder(String paramString1,
			String paramString2, String paramString3, double paramDouble,
			String paramString4)
	{
		String order = "";
		// An unavailable channel returns false before any dialog or thread is started.
		if (!isPayChannelAvailable(paramString1)) {
			return false;
		}
		showProgress("生成订单信息");
		StringBuffer sb = new StringBuffer();
		// Values are inserted as they stand between quotes, so an Amount of 12.5 is written as
		// "Amount":"12.5".
		sb.append("{")
				.append("\"buildPayOrder\":{")
				.append("\"Pat\":\"").append(paramString4).append('"')
				.append(",").append("\"Channel\":\"").append(paramString1).append('"')
				.append(",").append("\"BizType\":\"").append(paramString2).append('"')
				.append(",").append("\"BizNo\":\"").append(paramString3).append('"')
				.append(",").append("\"Amount\":\"").append(paramDouble).append('"')
				.append(",").append("\"Terminal\":\"").append(this.globalApp.getDevId()).append('"')
				.append("}}");
		order = sb.toString();
		BuildPayOrderThread localBuildPayOrderThread = new BuildPayOrderThread(this, order, paramString1);
		localBuildPayOrderThread.start();
		return true;
	}

	public final boolean submitPreorder(String paramString1, String paramString2, String paramString3, long paramLong, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9)
	{
		String order = "";
		// No channel check runs here, and the method returns true in every case.
		showProgress("生成预约信息");

		StringBuffer localStringBuffer = new StringBuffer();
		// Parameter mapping: p1 Channel, p2 Pat, p3 Amount, long BizDate, p4 Period, p5 BizType,
		// p6 Dept, p7 UserCode, p8 Doctor, p9 Desc. BizDate is whatever DateUtil.formatDate
		// returns, added without quotes.
		localStringBuffer.append("{").append("\"payBookOrder\":{").append("\"TenantID\":\"").append(ThemeResources.tenantId)
		.append('"').append(",").append("\"BizDate\":").append(DateUtil.formatDate(paramLong))
		.append(",").append("\"Period\":\"").append(paramString4).append('"')
		.append(",").append("\"Pat\":\"").append(paramString2).append('"')
		.append(",").append("\"BizType\":\"").append(paramString5).append('"')
		.append(",").append("\"Dept\":\"").append(paramString6).append('"')
		.append(",").append("\"Doctor\":\"").append(paramString8).append('"')
		.append(",").append("\"Amount\":\"").append(paramString3).append('"')
		.append(",").append("\"Desc\":\"").append(paramString9).append('"')
		.append(",").append("\"UserCode\":\"").append(paramString7).append('"')
		.append(",").append("\"Terminal\":\"").append(this.globalApp.getDevId()).append('"')
		.append(",").append("\"Channel\":\"").append(paramString1).append('"')
		.append("}}");

		order = localStringBuffer.toString();

		new PayBookOrderThread(this, order, paramString1).start();

		return true;
	}
}
