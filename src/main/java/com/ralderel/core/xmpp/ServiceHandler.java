/*
 * Runs each queued start intent on the service's HandlerThread by passing the message's intent and
 * start ID (arg1) to handleIntent.
 */
package com.ralderel.core.xmpp;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends Handler
{
    final SMSService service;
    public ServiceHandler(SMSService service, Looper handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        this.service.handleIntent((Intent)msg.obj, msg.arg1);
    }
}
