/*
 * Reaches the XmppManager through its ReconnectTask and calls reconnect(3) on its own thread
 * instead of the caller's.
 */
package com.ralderel.core.xmpp;

final class ReconnectThread extends Thread {
    final ReconnectTask owner;

    ReconnectThread(ReconnectTask rt) {
        super();
        this.owner = rt;
    }

    @Override
    public final void run() {
        this.owner.owner.reconnect(3);
    }
}
