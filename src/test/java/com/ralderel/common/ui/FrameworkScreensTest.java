/*
 * Drives framework screens through Program, which starts activities, taps labelled views, types
 * text and settles the looper, each screen started with the extras it reads. Some tests launch
 * against the stub server from AppRun and log in first; others build their input files, bitmaps or
 * stored messages directly. Private view state, such as the picture matrix and the signature
 * background, is read by reflection, and waitUntil polls for conditions that depend on work
 * finishing on other threads.
 */
package com.ralderel.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.ralderel.common.imageedit.ImageEditActivity;
import com.ralderel.common.view.GraffitiView;
import com.ralderel.common.view.SeeImgView;
import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.pit.HospMainActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import stubserver.StubServer;

/** The framework screens nothing in pit starts, each started as its host would, with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkScreensTest {

	/**
	 * Reads SeeImgView's private matrix field and returns a copy, so that later changes to the
	 * view cannot alter the snapshot the assertions compare.
	 */
	private static Matrix matrixOf(SeeImgView view) throws Exception {
		Field f = SeeImgView.class.getDeclaredField("matrix");
		f.setAccessible(true);
		return new Matrix((Matrix) f.get(view));
	}

	@Test
	public void pictureBrowserZoomRotateAndDragChangeTheView() throws Exception {
		Program p = new Program();
		File picture = new File(p.app().getCacheDir(), "picture.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A blank 40×30 PNG written to the cache dir is the picture the browser loads from its
		// FileName extra.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		p.start(new Intent(p.app(), BrowsePictureActivity.class).putExtra("FileName", picture.getPath()));
		SeeImgView view = p.current(BrowsePictureActivity.class).pictureView;

		Matrix before = matrixOf(view);
		p.tap("放大");
		Matrix zoomed = matrixOf(view);
		// Each button must change the matrix; Matrix.equals compares all nine values.
		assertFalse(before.equals(zoomed));
		p.tap("右转");
		Matrix turned = matrixOf(view);
		assertFalse(zoomed.equals(turned));
		// a finger drag over the picture moves it
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		float[] moved = new float[9];
		float[] was = new float[9];
		matrixOf(view).getValues(moved);
		turned.getValues(was);
		// After the rotation, the drag must shift the x translation by exactly those 50 px, within
		// 0.01.
		assertEquals(was[Matrix.MTRANS_X] + 50, moved[Matrix.MTRANS_X], 0.01);
		p.tap("关闭");
		// Closing either finishes the activity or leaves no current screen; both count as closed.
		assertTrue(p.current() == null || p.current().isFinishing());
	}

	@Test
	public void recordingReturnsItsFileName() {
		// The shadow player reports every source as 3000 ms long, and the progress bar max must
		// match that length later.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		Program p = new Program();
		p.start(new Intent(p.app(), MediaRecordActivity.class).putExtra("Duration", 30));
		MediaRecordActivity screen = p.current(MediaRecordActivity.class);
		// The Duration extra of 30 is shown as 00:30 before recording starts.
		assertTrue(p.shows("00:30"));
		p.tap("开始");
		p.tap("停止");
		assertTrue(screen.recorded);
		assertEquals(3000, screen.progressBar.getMax());
		p.tap("确定");
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		// The result carries a file name ending in .amr and the type amr; the name is also the
		// failure message.
		assertTrue(result.getStringExtra("FileName"), result.getStringExtra("FileName").endsWith(".amr"));
		assertEquals("amr", result.getStringExtra("FileType"));
	}

	/** Settles until the condition holds (server replies come on other threads). */
	private static void waitUntil(Program p, java.util.function.BooleanSupplier done) {
		// Settles at most 30 times and returns without failing if the condition never holds, so
		// each caller asserts afterward.
		for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
			p.settle();
		}
	}

	/** A finger drawn across the view from (x0,y0) to (x1,y1). */
	private static void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// One move at the midpoint and one at the end point, all sharing down time t, in 10 ms
		// steps.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aFileThatIsNoPictureOpensAnEmptyBrowser() throws Exception {
		Program p = new Program();
		File text = new File(p.app().getCacheDir(), "note.png");
		FileOutputStream out = new FileOutputStream(text);
		out.write("no picture".getBytes("UTF-8"));
		out.close();
		p.start(new Intent(p.app(), BrowsePictureActivity.class).putExtra("FileName", text.getPath()));
		SeeImgView view = p.current(BrowsePictureActivity.class).pictureView;
		// It passes when drawing a view that was fed a non-image file throws nothing.
		view.draw(new Canvas(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void aSavedSignatureIsStoredOnTheServerAndShownOnTheNextStart() throws Exception {
		StubServer server = AppRun.server();
		try {
			Program p = AppRun.launch(new Program(), server);
			// The hospital is picked and the user logs in before the signature screen opens,
			// because the saved signature is checked against the logged-in user code.
			p.tap("示范市第一医院");
			p.current(HospMainActivity.class);
			waitUntil(p, () -> p.shows("我的就医"));
			p.tap("我的就医").type("login_txtUserId", "13800000001").type("login_txtPwd", "123456").tap("login_btnLogin");
			p.settle();

			p.start(new Intent(p.app(), UserSignatureActivity.class));
			UserSignatureActivity screen = p.current(UserSignatureActivity.class);
			// A stroke from (20,20) to (120,60) makes the signature non-empty.
			drag(screen.signatureView, 20, 20, 120, 60);
			assertFalse(screen.signatureView.isEmpty());
			p.tap("保存");
			// Saving reaches the server on another thread, so the test polls the stub's platform
			// data until a Signatures entry appears.
			waitUntil(p, () -> server.platform("").optJSONArray("Signatures").length() > 0);
			assertEquals("13800000001", server.platform("").optJSONArray("Signatures").getJSONObject(0).getString("UserCode"));
			p.tap("goBack");

			// A fresh start of the screen must load the stored signature into the view's private
			// backgroundBitmap, which is read by reflection and polled until it is set.
			p.start(new Intent(p.app(), UserSignatureActivity.class));
			GraffitiView view = p.current(UserSignatureActivity.class).signatureView;
			Field background = GraffitiView.class.getDeclaredField("backgroundBitmap");
			background.setAccessible(true);
			waitUntil(p, () -> { try { return background.get(view) != null; } catch (Exception e) { return false; } });
			assertTrue(background.get(view) != null);
		} finally {
			server.stop();
		}
	}

	/** Dark pixels of the picture's rows top..bottom. */
	private static int darkPixels(Bitmap b, int top, int bottom) {
		// Counts pixels whose red channel is below 100 in rows top (inclusive) to bottom
		// (exclusive); white has red 255, so it never counts.
		int n = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				n += Color.red(b.getPixel(x, y)) < 100 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anEditedImageComesBackAsAJpegWithItsStrokeAndLabel() {
		// A 100×80 white PNG is the input, passed as bytes in the Image extra.
		Bitmap white = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		white.compress(Bitmap.CompressFormat.PNG, 100, png);
		Program p = new Program();
		p.start(new Intent(p.app(), ImageEditActivity.class).putExtra("Image", png.toByteArray()));
		ImageEditActivity screen = p.current(ImageEditActivity.class);
		View canvas = p.find("graffiti_view");
		// The picture is taken to be centred in the canvas view, so its corner is offset by half
		// the spare size; a 300-wide view, for example, gives left = 100.
		int left = (canvas.getWidth() - 100) / 2;
		int top = (canvas.getHeight() - 80) / 2;

		p.tap("btn_auto_paint");
		// A horizontal stroke 80 px long at picture row 65, which the 60..70 row band checked
		// below must find.
		drag(canvas, left + 10, top + 65, left + 90, top + 65);
		// Adds a text label, then switches to the hand tool to move it.
		p.tap("btn_blank_paint").type("label_text", "标签文字");
		p.tap("btn_hand");
		drag(canvas, 0, 0, left, top); // the new label moves onto the picture
		p.settle();
		p.tap("btn_filter_paint");

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		byte[] jpeg = shadowOf(screen).getResultIntent().getByteArrayExtra("Photograph");
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the result is a JPEG even though the
		// input was a PNG.
		assertEquals(0xFF, jpeg[0] & 0xFF);
		assertEquals(0xD8, jpeg[1] & 0xFF);
		Bitmap edited = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(100, edited.getWidth());
		// The input has no dark pixels, so any dark pixels in the edited image come from the
		// edits.
		assertEquals(0, darkPixels(white, 0, 80));
		// The stroke band needs more than 50 dark pixels, and rows 0..50, where the label was
		// dragged, more than 10.
		assertTrue("stroke", darkPixels(edited, 60, 70) > 50);
		assertTrue("label", darkPixels(edited, 0, 50) > 10);
	}

	@Test
	public void theUsersMessagesShowNewestFirstAndRepliesInTheirConversation() throws Exception {
		Program p = new Program();
		((BaseGlobal) p.app()).getUserSession().saveMessages(new org.json.JSONArray(
				"[{ID:'M1',Subject:'检查结果已出',TS_Create:'2024-03-01 09:00:00'},"
						+ "{ID:'M2',Subject:'明日门诊停诊',TS_Create:'2024-03-02 10:00:00'}]"), "lastmsgtime", "2024-03-02 10:00:00", 1);
		p.start(new Intent(p.app(), UserMessageActivity.class));
		android.widget.ListView list = p.current(UserMessageActivity.class).listView;
		assertTrue(p.shows("消息"));
		assertEquals(2, list.getCount());
		// Newest-first order is checked by the position of each subject in the screen text, which
		// is also the failure message.
		assertTrue(p.screenText(), p.screenText().indexOf("明日门诊停诊") < p.screenText().indexOf("检查结果已出"));
		// The time shows to the minute, and no raw JSON quote appears.
		assertTrue(p.screenText(), p.shows("2024-03-02 10:00") && !p.shows("\""));
		// a reply shows in its message's conversation, not as a message of its own
		p.tap("检查结果已出").type("", "收到").tap("发送");
		p.current(MessageDetailActivity.class);
		p.expect("收到");
		p.back();
		// After the reply and going back, the list still holds only the two messages.
		assertEquals(2, list.getCount());
	}

	@Test
	public void aMessageAttachmentShowsAndOpensFromTheServer() throws Exception {
		StubServer server = AppRun.server();
		try {
			Program p = AppRun.launch(new Program(), server);
			p.tap("示范市第一医院");
			p.current(HospMainActivity.class);
			BaseGlobal app = (BaseGlobal) p.app();
			// The stored message has one attachment, with code Text and name notice.txt, which is
			// fetched from the stub server when opened.
			app.getUserSession().saveMessages(new org.json.JSONArray("[{ID:'M9',Subject:'就诊须知',TS_Create:'2024-03-01 09:00:00',"
					+ "Attachments:[{Code:'Text',Name:'notice.txt'}]}]"), "lastmsgtime", "2024-03-01 09:00:00", 0);
			p.start(new Intent(p.app(), UserMessageActivity.class));
			p.tap("就诊须知");
			MessageDetailActivity detail = p.current(MessageDetailActivity.class);
			assertTrue(p.shows("就诊须知"));
			assertTrue(p.find("打开附件").isShown());

			// The attachment is expected under the app's storage path in Attachment/, under the
			// name it has in the message.
			File file = new File(app.getStoragePath() + "Attachment/notice.txt");
			p.tap("打开附件");
			// The download is over once the detail screen's progress dialog closes; the file must
			// then start with the message subject.
			waitUntil(p, () -> !detail.progressDialog.isShowing());
			assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").startsWith("就诊须知"));
		} finally {
			server.stop();
		}
	}
}
