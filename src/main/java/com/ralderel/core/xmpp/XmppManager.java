/*
 * Keeps one push connection for each context and moves it between numbered states, broadcasting
 * every change. changeState is the entry point: it cancels timers, closes any current connection
 * and then either connects or just records the new state. connect logs in synchronously. Success
 * schedules PingTask every PING_INTERVAL; failure goes through scheduleReconnect, which runs
 * ReconnectTask once after RECONNECT_DELAY. Ping and reconnect tasks share one single-thread
 * executor, which is shut down and rebuilt whenever the schedule changes.
 */
package com.ralderel.core.xmpp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralderel.common.service.UserSession;
import com.ralderel.common.ui.BaseGlobal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push service's XMPP connection and its states (1 disconnected, 2 connecting, 3 connected, 4 disconnecting,
 * 5 waiting to connect, 6 waiting for network), driven by SMSService's intents. A notification IQ is answered by
 * NotificationPacketListener; here it is stored with the messages and shown in the status bar.
 */
public final class XmppManager {
	static final Map<String, PacketFilter> packetFilters = new HashMap<String, PacketFilter>();
	/**
	 * The index is state - 1, so state 1 maps to DISCONNECTED and 6 to WAITING_FOR_NETWORK.
	 */
	private static final String[] STATE_NAMES = { "DISCONNECTED", "CONNECTING", "CONNECTED", "DISCONNECTING",
			"WAITING_TO_CONNECT", "WAITING_FOR_NETWORK" };
	private static final long RECONNECT_DELAY = 5000;
	/**
	 * Five minutes, or 300000 ms, between the end of one ping run and the start of the next.
	 */
	private static final long PING_INTERVAL = 5 * 60 * 1000;
	private static XmppManager instance;

	final Context context;
	final boolean useService;
	volatile PingConnection connection;
	/**
	 * Volatile so getState can read it without the lock; all writes go through setState.
	 */
	private volatile int state = 1;
	private String host;
	private int port;
	private String username;
	private String password;
	private String resource;
	private boolean reconnect = true;
	private String disconnectReason;
	/**
	 * schedule creates it when needed and stopTimer sets it back to null, because a shut-down
	 * executor rejects new tasks.
	 */
	private ScheduledExecutorService timer;

	/** The connection with the XEP-0199 ping that PingTask sends. */
	static final class PingConnection extends XMPPConnection {
		PingConnection(ConnectionConfiguration config) {
			super(config);
		}

		void ping() throws XMPPException {
			IQ ping = new IQ() {
				@Override
				public String getChildElementXML() {
					return "<ping xmlns=\"urn:xmpp:ping\"/>";
				}
			};
			ping.setTo(getServiceName());
			// The collector is created before sending so a fast reply cannot be missed, and it is
			// cancelled before the check so it stops collecting packets.
			PacketCollector collector = createPacketCollector(new PacketIDFilter(ping.getPacketID()));
			sendPacket(ping);
			// Waits at most Smack's reply timeout; no reply counts as a failed ping.
			Packet reply = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			collector.cancel();
			if (reply == null) {
				throw new XMPPException("no reply to ping");
			}
		}
	}

	private XmppManager(Context context) {
		this.context = context;
		this.useService = context instanceof SMSService;
		// Registers NotificationParser for IQ child elements named notification in that namespace.
		ProviderManager.getInstance().addIQProvider("notification", "hosmartpn:iq:notification", new NotificationParser());
	}

	static synchronized XmppManager getInstance(Context context) {
		// A call with another context replaces the manager; the new one starts in state 1 with no
		// server or account set.
		if (instance == null || instance.context != context) {
			instance = new XmppManager(context);
		}
		return instance;
	}

	static void debugLog(String message) {
		if (SMSService.debug) {
			Log.d("RaldeRelSMS", message);
		}
	}

	static void logError(String message, Exception e) {
		Log.e("RaldeRelSMS", message + e, e);
	}

	static String stateToString(int state) {
		// Out-of-range values, such as 0 or 7, become UNKNOWN(n) instead of throwing.
		return state >= 1 && state <= STATE_NAMES.length ? STATE_NAMES[state - 1] : "UNKNOWN(" + state + ")";
	}

	/** Tells listeners (action com.ralderel.sms.action.XMPP.CONNECTION_CHANGED) the old and new state. */
	static void broadcastStatus(Context context, int oldState, int newState) {
		context.sendBroadcast(new Intent("com.ralderel.sms.action.XMPP.CONNECTION_CHANGED")
				.putExtra("old_state", oldState).putExtra("new_state", newState));
	}

	int getState() {
		return state;
	}

	String getStateName() {
		return stateToString(state);
	}

	String getDisconnectReason() {
		return disconnectReason;
	}

	void setServer(String host, int port) {
		this.host = host;
		this.port = port;
	}

	void setAccount(String username, String password, String resource) {
		this.username = username;
		this.password = password;
		this.resource = resource;
	}

	void setReconnect(boolean reconnect) {
		this.reconnect = reconnect;
	}

	private void setState(int newState) {
		int old = state;
		state = newState;
		// Setting the same state again neither logs nor broadcasts.
		if (old != newState) {
			debugLog("state " + stateToString(old) + " -> " + stateToString(newState));
			broadcastStatus(context, old, newState);
		}
	}

	/** Connects (3), disconnects (1) or disconnects to wait for the network (6). */
	synchronized void changeState(int newState) {
		// Asking for the current state does nothing, so repeated intents do not drop a live
		// connection.
		if (newState == state) {
			return;
		}
		stopTimer();
		// With a connection open, this passes through state 4 first: going from 3 to 6 broadcasts
		// 3 to 4 and then 4 to 6.
		disconnect("changed to " + stateToString(newState));
		if (newState == 3) {
			connect();
		} else {
			// Any value other than 3 is stored as it is, without connecting.
			setState(newState);
		}
	}

	private void connect() {
		setState(2);
		ConnectionConfiguration config = new ConnectionConfiguration(host, port);
		// Smack's own reconnection is off because scheduleReconnect handles retries here.
		config.setReconnectionAllowed(false);
		PingConnection conn = new PingConnection(config);
		PacketTypeFilter notifications = new PacketTypeFilter(NotificationIQ.class);
		conn.addPacketListener(new NotificationPacketListener(this), notifications);
		conn.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				showNotification((NotificationIQ) packet);
			}
		}, notifications);
		connection = conn;
		try {
			// Blocks the calling thread, which holds the manager's lock, until login completes or
			// fails.
			conn.connect();
			conn.login(username, password, resource);
		} catch (XMPPException e) {
			logError("xmpp connection failed: ", e);
			disconnectReason = e.toString();
			// The state is still 2 here, which scheduleReconnect requires before it schedules a
			// retry.
			connection = null;
			conn.disconnect();
			scheduleReconnect();
			return;
		}
		// Added only after a successful login, so only connections that logged in get this
		// listener.
		conn.addConnectionListener(new ConnectionEventListener(this));
		disconnectReason = null;
		setState(3);
		schedule(new PingTask(this), PING_INTERVAL, PING_INTERVAL);
	}

	private void disconnect(String reason) {
		PingConnection conn = connection;
		// Clearing the field and setting state 4 before closing means the close this causes is
		// ignored by scheduleReconnect.
		connection = null;
		if (conn != null) {
			setState(4);
			disconnectReason = reason;
			conn.disconnect();
		}
	}

	/** A close this manager did not ask for is a lost connection. */
	void handleDisconnect(String reason) {
		debugLog("connection closed: " + reason);
		scheduleReconnect();
	}

	/** After a failed or lost connection: waits, then connects again, unless reconnecting is off. */
	synchronized void scheduleReconnect() {
		// Only states 2 and 3 react; a close started by disconnect() happens in state 4 and is
		// ignored.
		if (state != 2 && state != 3) {
			return;
		}
		connection = null;
		stopTimer();
		if (!reconnect) {
			setState(1);
			return;
		}
		setState(5);
		// A period of 0 makes this a one-shot task after 5000 ms.
		schedule(new ReconnectTask(this), RECONNECT_DELAY, 0);
	}

	/** Tries to connect up to tries times, then schedules the next attempt. */
	synchronized void reconnect(int tries) {
		// Each failed connect sets state 5 again and schedules a task, which the next iteration's
		// stopTimer cancels. With tries 3 and three failures, only the task from the last failure
		// remains, and a success (state 3) ends the loop early.
		for (int i = 0; i < tries && state == 5; i++) {
			stopTimer();
			connect();
		}
	}

	private void schedule(Runnable task, long delay, long period) {
		if (timer == null) {
			timer = Executors.newSingleThreadScheduledExecutor();
		}
		// Periodic tasks use a fixed delay, so a slow ping pushes the next one back instead of
		// overlapping it.
		if (period > 0) {
			timer.scheduleWithFixedDelay(task, delay, period, TimeUnit.MILLISECONDS);
		} else {
			timer.schedule(task, delay, TimeUnit.MILLISECONDS);
		}
	}

	private void stopTimer() {
		if (timer != null) {
			// shutdownNow cancels pending runs and interrupts one that is running.
			timer.shutdownNow();
			timer = null;
		}
	}

	void sendPacket(Packet packet, String to) {
		// A null recipient keeps whatever recipient the packet already has.
		if (to != null) {
			packet.setTo(to);
		}
		XMPPConnection conn = connection;
		// Without a live connection the packet is dropped with only a debug log; nothing is
		// queued.
		if (conn != null && conn.isConnected()) {
			conn.sendPacket(packet);
		} else {
			debugLog("not connected, packet " + packet.getPacketID() + " not sent");
		}
	}

	void sendMessage(String message, String to, String extMsg) {
		Message msg = new Message();
		msg.setType(Message.Type.chat);
		msg.setBody(message);
		if (extMsg != null) {
			// extMsg travels as a packet property, not in the body, and only when it is non-null.
			msg.setProperty("extMsg", extMsg);
		}
		sendPacket(msg, to);
	}

	/** Stores the notification where the message list reads it and updates the status-bar notification. */
	private void showNotification(NotificationIQ noti) {
		// Without the application class there is no session to store into, so the notification is
		// dropped.
		if (!(context.getApplicationContext() instanceof BaseGlobal)) {
			return;
		}
		BaseGlobal global = (BaseGlobal) context.getApplicationContext();
		UserSession session = global.getUserSession();
		try {
			JSONObject row = new JSONObject().put("ID", noti.getId()).put("Subject", noti.getTitle())
					.put("Content", noti.getMessage()).put("MsgType", noti.getCategory())
					.put("TS_Create", noti.getTsUpdate()).put("TS_Expiry", noti.getTsValid());
			session.saveMessages(new JSONArray().put(row), "lastmsgtime", null, 0);
		} catch (JSONException e) {
			logError("notification not stored: ", e);
			// A JSON failure also skips the status-bar update.
			return;
		}
		global.getNotifier().updateUnreadNotification(session.getUnreadCount(global.getServerConfig().getToken()), true);
	}
}
