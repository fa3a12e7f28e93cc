/*
 * Pings the server over the owning manager's connection and discards any Exception the ping
 * throws, so it does not escape run().
 */
package com.ralderel.core.xmpp;

final class PingTask implements Runnable {
    final XmppManager owner;

    PingTask(XmppManager xm) {
        this.owner = xm;
    }

    @Override
    public final void run() {
        try {
            this.owner.connection.ping();
        } catch (Exception e) {
        }

    }
}
