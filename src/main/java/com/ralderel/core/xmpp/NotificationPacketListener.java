/*
 * Handles incoming packets for an XmppManager by acknowledging notification IQs. For each
 * NotificationIQ it looks up the command in XmppManager's static packetFilters map. Unless a
 * registered filter reports suppression, the same packet is emptied, readdressed to its sender,
 * marked RESULT and sent back through the manager. Every packet is logged, and non-notification
 * packets get nothing else.
 */
package com.ralderel.core.xmpp;

import android.util.Log;

public final class NotificationPacketListener implements org.jivesoftware.smack.PacketListener {
	private final XmppManager manager;
	
    public NotificationPacketListener(XmppManager xmppService) {
		this.manager = xmppService;
	}

	@SuppressWarnings("static-access")
	@Override
	public final void processPacket(org.jivesoftware.smack.packet.Packet packet) {
        Log.d("NotificationPacketListener", (new StringBuilder()).append("receive packet id:").append(packet.getPacketID()).toString());
        if (packet instanceof NotificationIQ) {
        	final NotificationIQ noti = (NotificationIQ)packet;
            if(noti != null) {
                // A command with no registered filter is acknowledged as well. Only a filter whose
                // isSuppressed returns true stops the reply.
                final PacketFilter command = (PacketFilter)XmppManager.packetFilters.get(noti.getCommand());
                if(command != null){
                	if(command.isSuppressed()) {
                		return; //ignore this command
                	}
                }
                // acknowledge the notification with an empty result sent back to its sender
                noti.suppress();
                noti.swapAddresses();
                // The reply is the same object, so it keeps the request's packet ID, which ties
                // the result to the original request.
                noti.setType(org.jivesoftware.smack.packet.IQ.Type.RESULT);
                manager.sendPacket(noti, null);
            }
        } else if (packet instanceof org.jivesoftware.smack.packet.IQ && (PacketFilter)XmppManager.packetFilters.get("IQ.RESULT") != null) {
        	// other IQ packets get no reply
        }
    }
}
