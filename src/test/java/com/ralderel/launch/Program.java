package com.ralderel.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
	private File shotDir;
	private int shotNo;
	private String lastScreen = "";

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
			if (intent.getComponent() == null) {
				System.out.println("[host] not started (no component): " + intent);
				continue;
			}
			launch(intent, top, next != null ? next.requestCode : -1);
			changed = true;
		}
		// activities that finished
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			Activity a = e.controller.get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			if (!a.isDestroyed()) {
				if (!e.paused) {
					e.controller.pause();
				}
				e.controller.stop().destroy();
			}
			if (e.caller != null && e.requestCode >= 0 && stack.contains(e.caller)) {
				shadowOf(e.caller.controller.get()).receiveResult(e.intent, shadowOf(a).getResultCode(),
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
		return changed;
	}

	// ---- what the user sees ----

	/** The showing dialog of the screen on top (one left open on a screen below is not seen). */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		android.content.Context c = d.getContext();
		while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		for (Entry e : stack) {
			if (e.controller.get() == c && c != current()) {
				return null;
			}
		}
		return d;
	}

	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		Activity a = current();
		if (a != null && a.getWindow() != null) {
			roots.add(a.getWindow().getDecorView());
		}
		Dialog d = dialog();
		if (d != null && d.getWindow() != null) {
			roots.add(0, d.getWindow().getDecorView());
		}
		return roots;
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
			}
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

	public Program back() {
		Dialog d = dialog();
		if (d != null) {
			d.onBackPressed();
		} else if (current() != null) {
			current().onBackPressed();
		}
		return settle();
	}

	// ---- recording ----

	private void record() {
		if (shotDir == null || current() == null) {
			return;
		}
		String text = current().getClass().getSimpleName() + "\n" + screenText();
		if (text.equals(lastScreen)) {
			return;
		}
		lastScreen = text;
		shotNo++;
		String name = String.format("%02d-%s", shotNo, current().getClass().getSimpleName());
		System.out.println("=== screen " + name + " ===\n" + text);
		try {
			View decor = current().getWindow().getDecorView();
			layout(decor);
			Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), Math.max(decor.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);
			c.drawColor(Color.WHITE);
			decor.draw(c);
			Dialog d = dialog();
			if (d != null) {
				View dv = d.getWindow().getDecorView();
				int w = bmp.getWidth() * 9 / 10;
				dv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(bmp.getHeight(), View.MeasureSpec.AT_MOST));
				dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
				c.drawColor(0x80000000);
				c.save();
				c.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
				dv.draw(c);
				c.restore();
			}
			FileOutputStream out = new FileOutputStream(new File(shotDir, name + ".png"));
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			System.out.println("[host] no picture of " + name + ": " + e);
		}
	}
}
