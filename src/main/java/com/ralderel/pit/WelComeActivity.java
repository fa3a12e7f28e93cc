/*
 * Splash screen that shows the welcome picture and app logo, then either hands straight over to
 * the start screen when no tenant theme is configured or asks the server for app updates. Replies
 * and failures come back through the response and error callbacks to the handler, and the static
 * helpers carry the next steps: handleAppUpdate checks the update reply, loadHospitalInfo and
 * loadMetaData send the tenant and metadata requests as request types 20 and 21, and openHospMain
 * moves on to the hospital main screen. One progress dialog is reused across these steps and
 * closed on pause.
 */
package com.ralderel.pit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.db.LogonHandler;
import com.ralderel.pitjz1y.R;
import com.ralderel.sync.DataStore;
import com.ralderel.sync.DataSync;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ResultCallback;
import com.ralderel.util.StringHelper;
import com.ralderel.util.ThemeResources;

import org.json.JSONArray;

/**
 * The helper fields are filled in onCreate from the application object, so they are null before it
 * runs.
 */
public class WelComeActivity extends Activity {
	AppGlobal appGlobal;
	LogonHandler accountManager;

	DataLoader requester;
	DataStore config;
	DataSync dataStore;

	ImageView bgImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_page);

		if (AppConfig.fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Assumes the application class is AppGlobal; every helper below is taken from it.
		appGlobal = (AppGlobal) getApplication();
		config = appGlobal.getSettings();
		requester = DataLoader.getInstance(appGlobal);

		dataStore = appGlobal.getShortcutHelper();
		accountManager = appGlobal.getAccountManager();

		bgImage = (ImageView) findViewById(R.id.welcome_bg_img);

		config.getValue("Down/Picture/Welcome");

		ImageView welcomeLogoImg = (ImageView) findViewById(R.id.mainfooter_logo_img);
		// Any exception while looking up or setting the logo is only logged, and start-up
		// continues.
		try {
			Resources resource = getResources();
			int imgId = resource.getIdentifier(appGlobal.getAppIconName(),
					"drawable", appGlobal.getPackageName());
			welcomeLogoImg.setImageResource(imgId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shown without animation here; playWelcomeAnimation uses the animated variant.
		loadWelcomePicture(false);

		// Without a configured theme no request is made: the start screen opens and this activity
		// finishes at once.
		if (!ThemeResources.isConfigured()) {
			Intent intent = new Intent(WelComeActivity.this,
					SmartPitMainActivity.class);
			startActivity(intent);
			finish();
		} else {
			showProgress("配置加载中，请稍候…");

			// Builds {"getAppUpdate":{"LastTime":T,...}} with the fixed Build and AppCode values,
			// where T is formatTime of the stored lastapptime stamp, inserted without quotes.
			StringBuffer param = new StringBuffer("{");
			param.append("\"getAppUpdate\":").append(
					"{\"LastTime\":"
							+ DateUtil.formatTime(config.getTimeStamp(
									"lastapptime").longValue())
							+ ",\"Build\":\"321\",\"AppCode\":\"MobPIT\"}");
			param.append("}");

			requester.request(5, "getAppUpdate",
					param.toString(), responseListener, errorListener, false);
		}
	}

	/**
	 * Field initializers run when the activity object is constructed, before onCreate, so the
	 * handler and both callbacks already exist when onCreate sends its first request.
	 */
	Handler handler = new WelComeHandler(this);

	// 响应侦听器
	ResultCallback responseListener = new WelComeDataCallback(this);

	// 错误侦听器
	ErrorCallback errorListener = new WelComeErrorCallback(this);

	/**
	 * Single dialog shared by showProgress and dismissProgress; null means none has been created
	 * since the last dismissal.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Does nothing when no dialog is showing; a hidden dialog is kept and reused, while a closed
	 * one is cleared so the next showProgress builds a fresh dialog.
	 */
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.hide();
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * A null response, code 0 or a missing AppUpdate array all send message 28, and the progress
	 * dialog stays up on that path. A returned update list closes the dialog and hands over to
	 * promptUpdate; an empty one then sends message 28 too.
	 */
	static void handleAppUpdate(WelComeActivity activity, Object obj) {
		if (obj != null) {
			ServerResponse response = (ServerResponse) obj;
			if (response.getCode() == 0) {
				activity.handler.sendEmptyMessage(28);
			} else {
				JSONArray updates = response.getArray("AppUpdate");
				if (updates != null) {
					activity.dismissProgress();
					AlertDialog prompt = activity.appGlobal.getShortcutHelper().promptUpdate(activity, updates);
					// Start-up goes on once an optional update has been answered.
					if (prompt != null) {
						prompt.setOnDismissListener(new UpdatePromptDismissListener(activity.handler));
					} else if (updates.length() == 0) {
						activity.handler.sendEmptyMessage(28);
					}
				} else {
					activity.handler.sendEmptyMessage(28);
				}
			}
		} else {
			activity.handler.sendEmptyMessage(28);
		}
	}

	/**
	 * Reuses an existing dialog and only replaces its text, so several steps in a row share one
	 * dialog.
	 */
	private void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = ToastUtil.createProgressDialog(this, message);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * Reads the file name from PIT/Picture Welcome, resolves it under the account manager's files
	 * path through getThemePath and decodes it; an empty name or a failed decode leaves the
	 * background unchanged.
	 */
	private void loadWelcomePicture(boolean useAnim) {
		// 2、加载欢迎画面
		String fn = config.getConfig("PIT/Picture", "Welcome", "");
		if (!StringHelper.isEmpty( fn)) {
			Bitmap bmp = BitmapFactory.decodeFile(StringHelper
					.getThemePath(appGlobal.getAccountManager().getFilesPath()
							+ fn));

			if (bmp != null) {
				// The animated path fades from opaque to clear while scaling from 1x to 2x around
				// the view's centre over 500 ms, and the decoded bitmap is handed to the animation
				// listener.
				if (useAnim) {
					Animation a = new AlphaAnimation(1, 0);
					ScaleAnimation a2 = new ScaleAnimation(1.0f, 2.0f, 1.0f,
							2.0f, Animation.RELATIVE_TO_SELF, .5f,
							Animation.RELATIVE_TO_SELF, .5f);

					AnimationSet as = new AnimationSet(true);
					as.addAnimation(a);
					as.addAnimation(a2);
					as.setDuration(500);
					as.setAnimationListener(new WelComeImageAnimationListener(
							this, bmp));

					bgImage.startAnimation(as);

				} else {
					bgImage.setImageBitmap(bmp);
				}
			}
		}
	}

	/**
	 * Sends the tenant request only when online and a theme is configured; without a theme it
	 * closes the dialog and opens the start screen instead.
	 */
	static void loadHospitalInfo(WelComeActivity activity) {
		if (!activity.appGlobal.isOfflineMode()) {
			if (!ThemeResources.isConfigured()) {
				activity.dismissProgress();
				activity.startActivity(new Intent(activity, SmartPitMainActivity.class));
				activity.finish();
			} else {
				// Builds one CommonSvr request with eleven entries, each taking its own stored
				// tenant timestamp as LastTime; for example, getDeptList uses lastdeptupdate and
				// getMsgInfo uses lastmsgtime.
				StringBuffer param = new StringBuffer("{");
				param.append("\"getDeptList\":{\"TenantID\":\"").append(ThemeResources.tenantId)
						.append("\",\"LastTime\":")
						.append(DateUtil.formatTime(activity.config.getTenantTimeStamp("lastdeptupdate").longValue()))
						.append("},\"getDoctorList\":{\"TenantID\":\"").append(ThemeResources.tenantId)
						.append("\",\"LastTime\":")
						.append(DateUtil.formatTime(activity.config.getTenantTimeStamp("lastdoctorupdate").longValue()))
						.append("},\"getMDDeptMapping\":{\"LastTime\":")
						.append(DateUtil.formatTime(activity.config.getTenantTimeStamp("lastmddeptmapping").longValue()))
						.append("},\"getBasicInfo\":{\"AppCode\":\"MobPIT\",\"TenantID\":").append(ThemeResources.tenantId)
						.append(",\"LastTime\":")
						.append(DateUtil.formatTime(activity.config.getTenantTimeStamp("lastbasictime").longValue()))
						.append("},\"getAppConfig\":{\"AppCode\":\"MobPIT\",\"TenantID\":").append(ThemeResources.tenantId)
						.append(",\"LastTime\":")
						.append(DateUtil.formatTime(activity.config.getTenantTimeStamp("lastconfigtime").longValue()))
						.append("},\"getMsgInfo\":{\"TenantID\":").append(ThemeResources.tenantId).append(",\"LastTime\":")
						.append(DateUtil.formatTime(activity.config.getTenantTimeStamp("lastmsgtime").longValue()))
						.append("},\"getMDSheet\":{\"LastTime\":")
						.append(DateUtil.formatTime(activity.config.getTenantTimeStamp("lastmdsheet").longValue()))
						.append("},\"getMDSheetItem\":{\"LastTime\":")
						.append(DateUtil.formatTime(activity.config.getTenantTimeStamp("lastmdsheetitem").longValue()))
						.append("},\"getMDSheetTree\":{\"LastTime\":")
						.append(DateUtil.formatTime(activity.config.getTenantTimeStamp("lastmdsheettree").longValue()))
						.append("},\"getMDSheetItemOption\":{\"LastTime\":")
						.append(DateUtil.formatTime(activity.config.getTenantTimeStamp("lastmdsheetitemoption").longValue()))
						.append("},\"getMDSheetReportColumn\":{\"LastTime\":")
						.append(DateUtil.formatTime(activity.config.getTenantTimeStamp("lastmdsheetreportcolumn").longValue()))
						.append("}}");
				String request = param.toString();
				activity.showProgress("加载医院信息...");
				// Sent as request type 20 through the shared callbacks, so the reply reaches the
				// same handler as the update check.
				activity.requester.request(20, "CommonSvr", request,
						activity.responseListener, activity.errorListener, true);
			}
		}
		// Runs on every path, offline and after launching the start screen included; the request
		// above is built from ThemeResources.tenantId before the stored tenant id overwrites it
		// here and the account manager reconnects with both addresses.
		String tenantId = activity.config.getValue("tenantid");
		String tenantAddr = activity.config.getValue("tenantaddr");
		String tenantAddr2 = activity.config.getValue("tenantaddr2");
		String tenantName = activity.config.getValue("tenantname");
		ThemeResources.tenantId = tenantId;
		ThemeResources.tenantName = tenantName;
		activity.accountManager.reconnect(tenantId, tenantAddr, tenantAddr2);
	}

	/**
	 * Replaces this screen with the hospital main screen; finishing keeps the splash out of the
	 * back stack.
	 */
	static void openHospMain(WelComeActivity activity) {
		activity.startActivity(new Intent(activity, HospMainActivity.class));
		activity.finish();
	}

	/**
	 * Re-runs the picture load with the fade-and-zoom animation.
	 */
	static void playWelcomeAnimation(WelComeActivity activity) {
		activity.loadWelcomePicture(true);
	}

	/**
	 * Asks CommonSvr for basic info and app config as request type 21, using the global
	 * lastbasictime and lastconfigtime stamps rather than the per-tenant ones that
	 * loadHospitalInfo reads.
	 */
	static void loadMetaData(WelComeActivity activity) {
		StringBuffer param = new StringBuffer("{");
		param.append("\"getBasicInfo\":{\"LastTime\":")
				.append(DateUtil.formatTime(activity.config.getTimeStamp("lastbasictime").longValue()))
				.append("},\"getAppConfig\":{\"AppCode\":\"MobPIT\",\"LastTime\":")
				.append(DateUtil.formatTime(activity.config.getTimeStamp("lastconfigtime").longValue())).append("}}");
		String request = param.toString();
		activity.showProgress("加载元数据...");
		activity.requester.request(21, "CommonSvr", request,
				activity.responseListener, activity.errorListener, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is closed so it does not outlive the paused screen, and the LoginUpdate
		// listener is removed so the handler gets no updates while paused.
		dismissProgress();
		appGlobal.getLocationHelper().removeListener("LoginUpdate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the handler under LoginUpdate each time the screen resumes, matching the
		// removal in onPause.
		appGlobal.getLocationHelper().addListener("LoginUpdate", handler);
	}

}
