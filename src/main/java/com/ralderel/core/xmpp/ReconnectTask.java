/*
 * Starts a reconnection attempt. When the manager's useService flag is set, it sends the CONNECT
 * action intent to SMSService; otherwise it starts a ReconnectThread that calls reconnect
 * directly.
 */
package com.ralderel.core.xmpp;

import android.content.Intent;

final class ReconnectTask implements Runnable {
    final XmppManager owner;

    ReconnectTask(XmppManager xm) {
        this.owner = xm;
    }

    @Override
    public final void run() {
        XmppManager.debugLog("attempting reconnection by issuing intent " + "com.ralderel.sms.action.CONNECT");
        if (owner.useService) owner.context.startService(new Intent("com.ralderel.sms.action.CONNECT", null, owner.context, SMSService.class));
        else new ReconnectThread(this).start();
    }
}
