/*
 * Runs one end-to-end push test against a local XMPP server, starting it only when nothing listens
 * on the port yet. SMSService is fed a settings intent, and the test polls the XmppManager until
 * it reaches state 3. Two pushes are sent through PushSender, with a forced drop in between. Each
 * push must get an IQ result, and the first must also post one notification and store its title.
 * The test then disconnects and waits for state 1.
 */
package com.ralderel.core.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralderel.common.rights.AppConfig;
import com.ralderel.pit.AppGlobal;

import java.io.IOException;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.PushSender;

/**
 * The push service logs in to the local XMPP server (prosody, started by stubs/xmpp/start-prosody.sh),
 * gets a notification from the push server stand-in, shows and stores it, answers it, and reconnects after the
 * server drops the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * The same port is used by the listening probe, by the service's settings and by PushSender,
	 * so all three agree.
	 */
	private static final int PORT = Integer.parseInt(System.getenv().getOrDefault("PROSODY_PORT", "5222"));
	private SMSService service;
	/**
	 * Incremented before each delivery, so the first onStartCommand gets id 1 and every later one
	 * a new id.
	 */
	private int startId;
	private boolean startedProsody;

	@Test
	public void notificationIsShownAndAnsweredAndServiceReconnects() throws Exception {
		// Read before script() runs, so @After stops prosody only when this test found nothing
		// listening.
		startedProsody = !listening();
		script();
		ServiceController<SMSService> controller = Robolectric.buildService(SMSService.class).create();
		service = controller.get();
		deliver(new Intent("com.ralderel.sms.action.Setting").putExtra("XMPP_HOST", "localhost")
				.putExtra("XMPP_PORT", PORT).putExtra("XMPP_USERNAME", "app").putExtra("XMPP_PASSWORD", "secret")
				.putExtra("XMPP_RESOUCE", "phone").putExtra("XMPP_AUTOLOGIN", true));
		XmppManager manager = XmppManager.getInstance(service);
		// Any startService the service asks for on the way is handed back to it here, so the state
		// can advance.
		waitForState(manager, 3);

		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("id", "push-1");
		fields.put("appCode", "MobPIT");
		fields.put("command", "msg");
		fields.put("category", "1");
		fields.put("title", "Clinic closed <Monday>");
		fields.put("message", "Outpatients closed on Monday");
		fields.put("tsupdate", "2014-03-01 08:00:00");
		// The recipient address joins the username, host and resource given in the settings
		// intent.
		Packet answer = PushSender.send(PORT, "app@localhost/phone", fields, 10000);
		assertNotNull("no answer to the notification", answer);
		assertEquals(IQ.Type.RESULT, ((IQ) answer).getType());

		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls at most 50 times at 100 ms, about 5 s in total.
		for (int i = 0; i < 50 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
			Thread.sleep(100); // shown on the connection's listener thread, beside the answer
		}
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		List<Map<String, Object>> messages = ((AppGlobal) app).getSettings().getMessages(AppConfig.tenantId);
		// The title is stored as given, angle brackets included.
		assertEquals("Clinic closed <Monday>", messages.get(0).get("Msg"));

		script("drop", "app@localhost");
		// The manager still reports 3 straight after the drop, so waiting for 5 first proves it
		// left that state before coming back.
		waitForState(manager, 5);
		waitForState(manager, 3);
		fields.put("id", "push-2");
		assertNotNull("no answer after reconnecting", PushSender.send(PORT, "app@localhost/phone", fields, 10000));

		deliver(new Intent("com.ralderel.sms.action.DISCONNECT"));
		waitForState(manager, 1);
		controller.destroy();
	}

	/** Stops the prosody this test started; one that ran before it keeps running. */
	@After
	public void stopProsody() throws Exception {
		if (startedProsody) {
			script("stop");
		}
	}

	/**
	 * The socket closes on leaving the try block, and any IOException, such as a refused
	 * connection, counts as nothing listening.
	 */
	private static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", PORT)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void script(String... args) throws Exception {
		String[] cmd = new String[args.length + 2];
		cmd[0] = "bash";
		cmd[1] = "stubs/xmpp/start-prosody.sh";
		// With no args the command is just bash and the script path, run from the working
		// directory.
		System.arraycopy(args, 0, cmd, 2, args.length);
		// Blocks until the script exits, and any nonzero exit code fails the test.
		assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
	}

	/** Hands an intent to the service as Android's startService would. */
	private void deliver(Intent intent) {
		// setClass makes the intent name the service explicitly, as an intent that reached it
		// through startService would.
		service.onStartCommand(intent.setClass(service, SMSService.class), 0, ++startId);
	}

	/** Waits up to 20 s for the state, passing on the service starts the service asks for meanwhile. */
	private void waitForState(XmppManager manager, int state) throws InterruptedException {
		// Gives up after 200 rounds of 100 ms, about 20 s.
		for (int i = 0; i < 200 && manager.getState() != state; i++) {
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (started != null) {
				deliver(started);
			}
			Thread.sleep(100);
		}
		// Comparing names instead of numbers makes a failure show readable states.
		assertEquals(XmppManager.stateToString(state), manager.getStateName());
	}
}
