package com.ralderel.core.xmpp;

import android.util.Log;

public final class NotificationPacketListener implements org.b.a.l {
	private final XmppManager manager;
	
    public NotificationPacketListener(XmppManager xmppService) {
		this.manager = xmppService;
	}

	@SuppressWarnings("static-access")
	@Override
	public final void a(org.b.a.b.j packet) {
        Log.d("NotificationPacketListener", (new StringBuilder()).append("receive packet id:").append(packet.g()).toString());
        if (packet instanceof NotificationIQ) {
        	final NotificationIQ noti = (NotificationIQ)packet;
            if(noti != null) {
                final PacketFilter command = (PacketFilter)XmppManager.packetFilters.get(noti.getCommand());
                if(command != null){
                	if(command.isSuppressed()) {
                		return; //ignore this command
                	}
                }
                // acknowledge the notification with an empty result sent back to its sender
                noti.suppress();
                noti.swapAddresses();
                noti.a(org.b.a.b.e.c);
                manager.sendPacket(noti, null);
            }
        } else if (packet instanceof org.b.a.b.d && (PacketFilter)XmppManager.packetFilters.get("IQ.RESULT") != null) {
        	// other IQ packets get no reply
        }
    }
}
