package com.ralderel.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The host's part of running the program under Robolectric, as Android would do it: starts the activities
 * the program asks for, finishes them, hands results back, runs the main looper and its clock, and lets a
 * user tap, type and go back. Used by the start command ({@link Launcher}) and by the job tests.
 */
public class Program {

	/** One running activity and who started it for a result. */
	static final class Entry {
		final ActivityController<? extends Activity> controller;
		final Entry caller;
		final Intent intent;
		final int requestCode;
		boolean paused;

		Entry(ActivityController<? extends Activity> controller, Entry caller, Intent intent, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	private int toastsSeen;
	private File shotDir;
	private int shotNo;
	private String lastScreen = "";
	private Bitmap lastPicture;
	private final Set<SurfaceView> surfaces = Collections.newSetFromMap(new WeakHashMap<SurfaceView, Boolean>());
	/** What the camera sees for the next scan request, or null. */
	private String scanned;
	private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());
	private Notification latestNotification;

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Saves a PNG of each new screen into dir and prints its texts. */
	public Program recordTo(File dir) {
		shotDir = dir;
		dir.mkdirs();
		return this;
	}

	public Program start(Intent intent) {
		launch(intent, null, -1);
		settle();
		return this;
	}

	public Program start(Class<? extends Activity> cls) {
		return start(new Intent(app(), cls));
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T current(Class<T> cls) {
		Activity a = current();
		if (!cls.isInstance(a)) {
			throw new AssertionError("expected " + cls.getSimpleName() + " but the screen is "
					+ (a == null ? "none" : a.getClass().getSimpleName()) + "\n" + screenText());
		}
		return (T) a;
	}

	private void launch(Intent intent, Entry caller, int requestCode) {
		try {
			String name = intent.getComponent().getClassName();
			if (clearTop(intent, name)) {
				return;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
			Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			Entry entry = new Entry(controller, caller, intent, requestCode);
			stack.add(entry);
			// as Android: the screen that asked pauses before the new one is created, and stops after
			if (top != null && !top.paused) {
				top.controller.pause();
				top.paused = true;
			}
			controller.setup();
			if (top != null && !top.controller.get().isFinishing()) {
				top.controller.stop();
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no activity " + intent, e);
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP with that activity in the stack: the screens above it finish; it gets the
	 * intent when FLAG_ACTIVITY_SINGLE_TOP is set (true), else it finishes too and a new one starts.
	 */
	private boolean clearTop(Intent intent, String name) {
		int at = stack.size() - 1;
		while (at >= 0 && !stack.get(at).controller.get().getClass().getName().equals(name)) {
			at--;
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0 || at < 0) {
			return false;
		}
		boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		for (int i = stack.size() - 1; i > at || (i == at && !singleTop); i--) {
			Entry e = stack.remove(i);
			end(e);
		}
		if (singleTop) {
			Entry e = stack.get(at);
			e.controller.newIntent(intent).restart().resume();
			e.paused = false;
		}
		return singleTop;
	}

	/** Ends a screen taken off the stack: paused if it still runs, then stopped and destroyed. */
	private static void end(Entry e) {
		if (!e.controller.get().isDestroyed()) {
			if (!e.paused) {
				e.controller.pause();
			}
			e.controller.stop().destroy();
		}
	}

	/** Closes every screen, top first, as the end of the process does; its stored data stays. */
	public Program closeAll() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null) {
			d.dismiss();
		}
		while (!stack.isEmpty()) {
			Entry e = stack.remove(stack.size() - 1);
			end(e);
		}
		return this;
	}

	/** Runs the main looper (and its clock) until the program has been quiet for a while. */
	public Program settle() {
		return settle(8000);
	}

	public Program settle(long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			boolean changed = step();
			if (changed) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 600) {
				break;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		record();
		return this;
	}

	private boolean step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		boolean changed = false;
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
		}
		// activities the program asked for
		while (true) {
			Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			IntentForResult next = top == null ? null
					: shadowOf(top.controller.get()).getNextStartedActivityForResult();
			Intent plain = next == null ? shadowOf(app()).getNextStartedActivity() : null;
			if (next == null && plain == null) {
				break;
			}
			if (next != null) {
				// Robolectric logs every start in both lists: drop the twin, or it starts twice
				shadowOf(app()).getNextStartedActivity();
			}
			Intent intent = next != null ? next.intent : plain;
			if (next != null && RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(intent.getAction())
					&& HostInstrumentation.spoken != null) {
				// the recogniser heard the user's words: its first result is what was said
				deliver(top.controller.get(), intent, Activity.RESULT_OK, new Intent()
						.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(HostInstrumentation.spoken))));
				HostInstrumentation.spoken = null;
				changed = true;
				continue;
			}
			if (intent.getComponent() == null) {
				System.out.println("[host] not started (no component): " + intent);
				continue;
			}
			launch(intent, top, next != null ? next.requestCode : -1);
			if ("com.google.zxing.client.android.SCAN".equals(intent.getAction())) {
				// the scanner sees what the user showed it, or the user backs out
				Activity scanner = current();
				scanner.setResult(scanned != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
						scanned != null ? new Intent().putExtra("SCAN_RESULT", scanned) : null);
				scanner.finish();
				scanned = null;
			}
			changed = true;
		}
		changed |= notifications();
		// activities that finished
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			Activity a = e.controller.get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			end(e);
			if (e.caller != null && e.requestCode >= 0 && stack.contains(e.caller)) {
				deliver(e.caller.controller.get(), e.intent, shadowOf(a).getResultCode(),
						shadowOf(a).getResultIntent());
			}
			if (wasTop && !stack.isEmpty()) {
				Entry now = stack.get(stack.size() - 1);
				if (!now.controller.get().isFinishing()) {
					now.controller.restart().resume();
					now.paused = false;
				}
			}
			changed = true;
		}
		if (changed) {
			createSurfaces();
		}
		return HostCamera.deliverFrames() || changed;
	}

	/**
	 * Hands a result to the screen that asked, as Android's ActivityThread does: through dispatchActivityResult
	 * with the id the request was logged under, so a tab host (ActivityGroup) passes it to its page. (Robolectric's
	 * receiveResult takes an overload that ActivityGroup doesn't override on SDK 35, so the page never got it.)
	 */
	private static void deliver(Activity caller, Intent request, int resultCode, Intent data) {
		Object requested = ReflectionHelpers.callInstanceMethod(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
				"getTargetAndRequestCodeForIntent", ClassParameter.from(Intent.class, request));
		ReflectionHelpers.callInstanceMethod(caller, "dispatchActivityResult",
				ClassParameter.from(String.class, ReflectionHelpers.getField(requested, "target")),
				ClassParameter.from(int.class, ReflectionHelpers.getField(requested, "requestCode")),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "host"));
	}

	/** Prints each notification newly posted, as toasts are printed; true if there was one. */
	private boolean notifications() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		boolean posted = false;
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			if (notified.add(n)) {
				CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT, n.tickerText);
				System.out.println("[notification] " + text + " (" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ")");
				latestNotification = n;
				posted = true;
			}
		}
		return posted;
	}

	/** Gives each shown SurfaceView its surface once, as a device's window does: created, then changed to its size. */
	private void createSurfaces() {
		for (View v : views()) {
			if (v instanceof SurfaceView && surfaces.add((SurfaceView) v)) {
				ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
				for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
					callback.surfaceCreated(holder);
				}
				holder.emitSurfaceChanged(PixelFormat.OPAQUE, v.getWidth(), v.getHeight());
			}
		}
	}

	// ---- what the user sees ----

	/** The showing dialog of the screen on top (one left open on a screen below is not seen). */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		Activity c = activityOf(d.getContext());
		for (Entry e : stack) {
			if (e.controller.get() == c && c != current()) {
				return null;
			}
		}
		return d;
	}

	/** The activity behind a context (a dialog's or a popup's), or null. */
	private static Activity activityOf(android.content.Context c) {
		while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	/** What shows over the screen on top: its dialog, then its popup windows (a list's, a menu's). */
	public List<View> overlays() {
		List<View> out = new ArrayList<View>();
		Dialog d = dialog();
		if (d != null && d.getWindow() != null) {
			out.add(d.getWindow().getDecorView());
		}
		Activity a = current();
		if (a != null) {
			ShadowWindowManagerImpl wm = Shadow.extract(a.getWindowManager());
			for (View v : wm.getViews()) {
				Activity owner = activityOf(v.getContext());
				if (v.getClass().getName().contains("Popup") && v.isShown() && owner != null
						&& (owner == a || owner.getParent() == a)) {
					out.add(v);
				}
			}
		}
		return out;
	}

	private List<View> roots() {
		List<View> roots = overlays();
		Activity a = current();
		if (a != null && a.getWindow() != null) {
			roots.add(a.getWindow().getDecorView());
		}
		return roots;
	}

	/** Lays out an overlay as the screen's picture shows it, centred on a screen of w × h; its place there. */
	private static Rect place(View overlay, int w, int h) {
		overlay.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
		overlay.layout(0, 0, overlay.getMeasuredWidth(), overlay.getMeasuredHeight());
		int left = (w - overlay.getWidth()) / 2;
		int top = (h - overlay.getHeight()) / 2;
		return new Rect(left, top, left + overlay.getWidth(), top + overlay.getHeight());
	}

	private static void layout(View root) {
		int w = root.getResources().getDisplayMetrics().widthPixels;
		int h = root.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, w, Math.max(root.getMeasuredHeight(), 1));
	}

	private static void collect(View v, List<View> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		out.add(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	private List<View> views() {
		List<View> out = new ArrayList<View>();
		for (View root : roots()) {
			layout(root);
			collect(root, out);
		}
		return out;
	}

	/** The texts on the screen (dialog first), one per line. */
	public String screenText() {
		StringBuilder sb = new StringBuilder();
		for (View v : views()) {
			if (v instanceof TextView) {
				CharSequence t = ((TextView) v).getText();
				if (t != null && t.toString().trim().length() > 0) {
					sb.append(t.toString().trim().replace('\n', ' ')).append('\n');
				}
			} else if (v instanceof WebView && across(v)) {
				sb.append(webPage((WebView) v));
			}
		}
		return sb.toString();
	}

	/** Whether the view lies across the screen's width (a pager's other pages lie beside it). */
	private static boolean across(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at[0] < v.getResources().getDisplayMetrics().widthPixels && at[0] + Math.max(v.getWidth(), 1) > 0;
	}

	/** What a web view was given to load, as the screen's text shows it: its URL, or its HTML as plain text. */
	private static String webPage(WebView web) {
		ShadowWebView page = shadowOf(web);
		StringBuilder sb = new StringBuilder();
		String html = page.getLastLoadDataWithBaseURL() != null ? page.getLastLoadDataWithBaseURL().data
				: page.getLastLoadData() != null ? page.getLastLoadData().data : null;
		if (page.getLastLoadedUrl() != null) {
			sb.append("[web] ").append(page.getLastLoadedUrl()).append('\n');
		}
		if (html != null) {
			sb.append("[web] ").append(Html.fromHtml(html, 0).toString().trim().replaceAll("\\s+", " ")).append('\n');
		}
		return sb.toString();
	}

	/** Settles until the screen shows that text, for up to 20 seconds. */
	public Program waitFor(String text) {
		for (int i = 0; i < 40 && !shows(text); i++) {
			settle(500);
		}
		return this;
	}

	/** As waitFor, failing with the screen's texts if the text never shows. */
	public Program expect(String text) {
		if (!waitFor(text).shows(text)) {
			throw new AssertionError("not shown: " + text + "\n" + screenText());
		}
		return this;
	}

	public boolean shows(String text) {
		return screenText().contains(text);
	}

	public View find(String textOrId) {
		View byText = null;
		int id = app().getResources().getIdentifier(textOrId, "id", app().getPackageName());
		for (View v : views()) {
			if (id != 0 && v.getId() == id) {
				return v;
			}
			if (byText == null && v instanceof TextView && ((TextView) v).getText() != null
					&& ((TextView) v).getText().toString().trim().equals(textOrId)) {
				byText = v;
			}
		}
		if (byText == null) {
			for (View v : views()) {
				if (v instanceof TextView && ((TextView) v).getText() != null
						&& ((TextView) v).getText().toString().contains(textOrId)) {
					return v;
				}
			}
		}
		return byText;
	}

	/** The view with that id name or text, once the screen shows it (a loaded machine may take a while). */
	private View await(String textOrId) {
		View v = find(textOrId);
		for (int i = 0; v == null && i < 20; i++) {
			settle(500);
			v = find(textOrId);
		}
		return v;
	}

	/** Taps the view with that id name or text (a list row's text taps the row). */
	public Program tap(String textOrId) {
		View v = await(textOrId);
		if (v == null) {
			throw new AssertionError("nothing to tap: " + textOrId + "\n" + screenText());
		}
		View target = v;
		while (target != null && !target.isClickable() && !(target.getParent() instanceof AdapterView)) {
			target = target.getParent() instanceof View ? (View) target.getParent() : null;
		}
		if (!v.isEnabled() || target != null && !target.isEnabled()) {
			return settle(); // a disabled view takes no tap, as on a device
		}
		if (target != null && target.getParent() instanceof AdapterView && !target.isClickable()) {
			AdapterView<?> list = (AdapterView<?>) target.getParent();
			int pos = list.getPositionForView(target);
			list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
		} else {
			(target != null ? target : v).performClick();
		}
		return settle();
	}

	public Program longTap(String textOrId) {
		View v = await(textOrId);
		if (v == null) {
			throw new AssertionError("nothing to long-tap: " + textOrId + "\n" + screenText());
		}
		v.performLongClick();
		return settle();
	}

	/** Types into the field with that id name or text; an empty name is the first field on the screen. */
	public Program type(String idOrText, String text) {
		View v = idOrText.length() > 0 ? await(idOrText) : null;
		for (View field : idOrText.length() > 0 ? new ArrayList<View>() : views()) {
			if (field instanceof EditText) {
				v = field;
				break;
			}
		}
		if (!(v instanceof EditText)) {
			throw new AssertionError("no field " + idOrText + "\n" + screenText());
		}
		((EditText) v).setText(text);
		return settle(2000);
	}

	/** Turns the first pager on the screen to its next page, as a swipe to the left does. */
	public Program swipe() {
		for (View v : views()) {
			if (v instanceof ViewPager) {
				((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + 1);
				return settle();
			}
		}
		throw new AssertionError("nothing to swipe\n" + screenText());
	}

	/** Presses the back key, as Android hands it to the dialog, popup or screen on top. */
	public Program back() {
		List<View> overlays = overlays();
		Dialog d = dialog();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (d != null) {
				d.dispatchKeyEvent(key);
			} else if (!overlays.isEmpty()) {
				overlays.get(0).dispatchKeyEvent(key);
			} else if (current() != null) {
				current().dispatchKeyEvent(key);
			}
		}
		return settle();
	}

	/** Taps the point (x, y) of the screen's picture: on the dialog or popup drawn there, else on the screen. */
	public Program tapAt(int x, int y) {
		return drag(x, y, x, y);
	}

	/**
	 * Drags a finger from (x1, y1) to (x2, y2) of the screen's picture (down, moves, up), on the dialog or popup
	 * drawn at the start point, else on the screen; from a point to itself it is a tap.
	 */
	public Program drag(int x1, int y1, int x2, int y2) {
		View decor = current().getWindow().getDecorView();
		layout(decor);
		View target = decor;
		int dx = 0;
		int dy = 0;
		for (View overlay : overlays()) {
			Rect r = place(overlay, decor.getWidth(), decor.getHeight());
			if (r.contains(x1, y1)) {
				target = overlay;
				dx = r.left;
				dy = r.top;
				break;
			}
		}
		long down = SystemClock.uptimeMillis();
		int moves = x1 == x2 && y1 == y2 ? 0 : 10;
		target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1 - dx, y1 - dy, 0));
		for (int i = 1; i <= moves; i++) {
			float x = x1 + (x2 - x1) * i / (float) moves - dx;
			float y = y1 + (y2 - y1) * i / (float) moves - dy;
			target.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		target.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * moves + 50, MotionEvent.ACTION_UP, x2 - dx, y2 - dy, 0));
		return settle();
	}

	/** Presses the menu key, then the entry with that title (printing the menu's entries). */
	public Program menu(String title) {
		Activity a = current();
		Menu menu = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		List<String> titles = new ArrayList<String>();
		MenuItem chosen = null;
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.isVisible()) {
				titles.add(String.valueOf(item.getTitle()));
				if (chosen == null && item.isEnabled() && title.equals(String.valueOf(item.getTitle()))) {
					chosen = item;
				}
			}
		}
		System.out.println("[menu] " + String.join(" | ", titles));
		if (chosen == null) {
			throw new AssertionError("no menu entry " + title);
		}
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, chosen);
		return settle();
	}

	/** The user's words for the next speech recognition request. */
	public Program say(String text) {
		HostInstrumentation.spoken = text;
		return this;
	}

	/** What the camera sees at the next scan request. */
	public Program scan(String text) {
		scanned = text;
		return this;
	}

	/** Taps the latest notification still posted: its PendingIntent is sent, and the host starts what it names. */
	public Program openNotification() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		if (latestNotification == null || !shadowOf(manager).getAllNotifications().contains(latestNotification)) {
			throw new AssertionError("no notification");
		}
		try {
			latestNotification.contentIntent.send();
		} catch (PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
		return settle();
	}

	// ---- recording ----

	/** Saves a PNG of the screen and prints its texts when either changed since the last one. */
	private void record() {
		if (shotDir == null || current() == null) {
			return;
		}
		String text = current().getClass().getSimpleName() + "\n" + screenText();
		View decor = current().getWindow().getDecorView();
		layout(decor);
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.WHITE);
		decor.draw(c);
		for (View overlay : overlays()) {
			Rect r = place(overlay, bmp.getWidth(), bmp.getHeight());
			c.drawColor(0x80000000);
			c.save();
			c.translate(r.left, r.top);
			overlay.draw(c);
			c.restore();
		}
		if (text.equals(lastScreen) && lastPicture != null && bmp.sameAs(lastPicture)) {
			return;
		}
		lastScreen = text;
		lastPicture = bmp;
		shotNo++;
		String name = String.format("%02d-%s", shotNo, current().getClass().getSimpleName());
		System.out.println("=== screen " + name + " ===\n" + text);
		try {
			FileOutputStream out = new FileOutputStream(new File(shotDir, name + ".png"));
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			System.out.println("[host] no picture of " + name + ": " + e);
		}
	}
}
