// Stand-in for the push server that sends the app's notifications, which can't be had. Logs in to the
// local XMPP server (stubs/xmpp/start-prosody.sh: push@localhost, password "secret") and sends the app's
// full JID the notification IQ with the fields core.xmpp.NotificationParser reads:
//   <iq type="set"><notification xmlns="hosmartpn:iq:notification"><id/><appCode/><command/><category/>
//     <title/><message/><extMsg/><deviceID/><tsupdate/><tsvalid/></notification></iq>
// and waits for the app's answer (an empty result with the same id).
package stubserver;

import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public final class PushSender {
	private PushSender() {
	}

	/** Sends the notification (field name -> text, in the order given) to jid; returns the answer or null. */
	public static Packet send(int port, String jid, Map<String, String> fields, long waitMillis) throws XMPPException {
		final StringBuilder xml = new StringBuilder("<notification xmlns=\"hosmartpn:iq:notification\">");
		for (Map.Entry<String, String> f : fields.entrySet()) {
			String text = f.getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			xml.append('<').append(f.getKey()).append('>').append(text).append("</").append(f.getKey()).append('>');
		}
		xml.append("</notification>");
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				return xml.toString();
			}
		};
		iq.setType(IQ.Type.SET);
		iq.setTo(jid);
		XMPPConnection conn = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", port, "localhost"));
		try {
			conn.connect();
			conn.login("push", "secret", "sender");
			PacketCollector answers = conn.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
			conn.sendPacket(iq);
			Packet answer = answers.nextResult(waitMillis);
			answers.cancel();
			return answer;
		} finally {
			conn.disconnect();
		}
	}
}
