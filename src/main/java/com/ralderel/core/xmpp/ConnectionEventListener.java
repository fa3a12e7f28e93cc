/*
 * Passes Smack connection events to the owning XmppManager. A normal close is logged and handed to
 * handleDisconnect with the manager's own disconnect reason. A close caused by an error is logged
 * and turned into a scheduled reconnect. The reconnect-progress and reconnect-failure callbacks do
 * nothing here.
 */
package com.ralderel.core.xmpp;

final class ConnectionEventListener implements org.jivesoftware.smack.ConnectionListener {
    final XmppManager owner;

    ConnectionEventListener(XmppManager xm) {
        this.owner = xm;
    }

    @Override
    public final void connectionClosed() {
        XmppManager.debugLog("ConnectionListener: connectionClosed() called - connection was shutdown by foreign host or by us");
        this.owner.handleDisconnect(this.owner.getDisconnectReason());
    }

    @Override
    public final void connectionClosedOnError(Exception e) {
        XmppManager.logError("xmpp disconnected due to error: ", e);
        // An error close goes to the manager's reconnect scheduling rather than to
        // handleDisconnect.
        this.owner.scheduleReconnect();
    }

    @Override
    public final void reconnectionSuccessful() {
        throw new IllegalStateException("Reconnection Manager is running");
    }

    @Override
    public final void reconnectingIn(int seconds) {
    }

    @Override
    public final void reconnectionFailed(Exception e) {
    }
}
