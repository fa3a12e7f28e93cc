/*
 * Worker thread that posts a booking order body to the tenant "BookSvr" service. The response,
 * tagged with the channel, goes to orderHandler as what 1001, and any exception goes to
 * callbackHandler as what 2.
 */
package com.ralderel.util;

import com.ralderel.common.rights.TaskThread;
import com.ralderel.core.message.ServerResponse;

final class PayBookOrderThread extends TaskThread
{
	final PaymentHelper helper;
	final String channel;

	PayBookOrderThread(PaymentHelper paramPaymentHelper,
			String paramString, String paramString2)
	{
		super(paramString);
		this.helper = paramPaymentHelper;
		this.channel = paramString2;
	}

	@Override
	public final void run()
	{
		try
		{
			ServerResponse localServerResponse = this.helper.globalApp
					.getServerConfig().callTenant("BookSvr", this.taskName);
			// The tag carries the channel from submitPreorder to PayOrderHandler's channel switch.
			localServerResponse.tag = this.channel;

			this.helper.orderHandler.obtainMessage(1001, localServerResponse)
					.sendToTarget();
			reset();
		}
		catch (Exception localException)
		{
			this.helper.callbackHandler.obtainMessage(2, localException)
					.sendToTarget();
			localException.printStackTrace();
		}
	}
}
