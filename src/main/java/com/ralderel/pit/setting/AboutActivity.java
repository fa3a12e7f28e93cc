/*
 * Shows the about screen: the app image, build and version labels, a version memo, a block of
 * device and display facts, and the network type. onCreate fills these views in order. When no
 * version memo is stored under "VerBuild" plus the layout type, it starts AboutVerQueryTask and
 * shows the progress dialog. showProgress, startNetworkTest and hideProgress share the one
 * progressDialog field, which is created on first use and then reused. The handler is built in the
 * constructor, so it exists before onCreate runs.
 */
package com.ralderel.pit.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.ui.TitleBarHelper;

import java.util.Date;

//关于
public class AboutActivity extends Activity {
	static final String TAG = AboutActivity.class.getSimpleName();
	AppGlobal app;// 全局变量
	Handler handler;
	ProgressDialog progressDialog;

	private TitleBarHelper titleBar;

	public AboutActivity() {
		handler = new AboutMessageHandler(this);// 消息处理器
	}

	final String getNetworkType() {
		// Builds the label from the account manager's platform info: an empty result gives
		// "未知网络。", while a value X gives "网络:X".
		String str = app.getAccountManager().getPlatformInfo();
		return StringUtils.isEmpty(str) ? "未知网络。" : "网络:" + str;
	}

	final void showProgress() {
		// The dialog is created only once, so every later call, including the one for the version
		// query, shows the same "测试网络..." message.
		if (progressDialog == null) {
			progressDialog = ToastUtil.createProgressDialog(this, "测试网络...");
		}
		progressDialog.show();
	}

	// 测试网络
	static void startNetworkTest(AboutActivity activity) {
		activity.showProgress();
		// Starts NetStatusTestTask with an empty JSON object as the request and the current time
		// in milliseconds; the dialog is shown first, so it is already up when the task begins.
		new NetStatusTestTask(activity, "{}", new Date().getTime()).start();
	}

	static void hideProgress(AboutActivity activity) {
		// The null check covers the case where no dialog was ever shown, making this a no-op.
		if (activity.progressDialog != null) {
			activity.progressDialog.cancel();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (AppGlobal) this.getApplication();

		titleBar = new TitleBarHelper(this, true, new AboutLayoutCallback(this));
		TextView titleView = (TextView) titleBar.getView("TXT_TITLE");
		titleView.setText("关于");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.apptitlesize_l));

		View closeView = titleBar.getView("BTN_BACK");
		closeView.setOnClickListener(new BackClickListener(this));
		View okView = titleBar.getView("BTN_OK");
		okView.setVisibility(View.VISIBLE);
		((Button) okView).setText("历史版本");
		okView.setOnClickListener(new AboutOpenHistoryListener(this));

		Resources resources = getResources();
		String pkg = getApplicationContext().getPackageName();

		ImageView imgProduct = (ImageView) findViewById(R.id.about_app_imgproduct);
		// Looks the image up by name in the app's own package; getIdentifier returns 0 when no
		// drawable named "pub" exists.
		imgProduct.setImageResource(resources.getIdentifier("pub",
				"drawable", pkg));

		TextView textView = (TextView) findViewById(R.id.about_app_build);
		textView.setText(" Build:" + app.getLayoutType());
		textView = (TextView) findViewById(R.id.about_app_ver);
		textView.setText(getString(resources.getIdentifier("app_ver",
				"string", pkg)));

		textView = (TextView) findViewById(R.id.about_app_ver_memo);
		// The memo is cached per layout type; with layout type 3 the key is "VerBuild3".
		String str = app.getSettings().getValue("VerBuild" + app.getLayoutType());
		if (StringUtils.isEmpty(str)) {
			// With no cached memo, the request is built and queried in the background behind the
			// progress dialog; layout type 3 gives {"getVerList":{"Build":3}}.
			StringBuilder requestBuilder = new StringBuilder("{");
			requestBuilder.append("\"getVerList\":{\"Build\":")
					.append(app.getLayoutType()).append("}");
			requestBuilder.append("}");

			AboutVerQueryTask task = new AboutVerQueryTask(this,
					requestBuilder.toString());
			task.start();
			showProgress();
		}
		textView.setText(str.trim());

		textView = (TextView) findViewById(R.id.about_app_memo);
		textView.setText(" "
				+ getString(resources.getIdentifier("app_memo", "string", pkg))
						.trim());

		textView = (TextView) findViewById(R.id.about_app_device);
		StringBuilder builder = new StringBuilder();
		builder.append("DEV_ID:").append(app.getDevId());
		builder.append("\nDEV_TEL:").append(app.getPhoneNumber());
		builder.append("\nDEV_IMEI:").append(app.getSimSerialNumber());
		builder.append("\nDEV_IMSI:").append(app.getSubscriberId());

		// Fills dm with the default display's metrics, which supply the size and density lines
		// that follow.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		builder.append("\nDEV_Height:").append(dm.heightPixels);
		builder.append("\nDEV_Width:").append(dm.widthPixels);
		builder.append("\nDEV_Density:").append(dm.density);
		builder.append("\nDEV_DensityDpi:").append(dm.densityDpi);
		builder.append("\nDEV_ScaledDensity:").append(dm.scaledDensity);
		builder.append("\nDEV_Xdpi:").append(dm.xdpi);
		builder.append("\nDEV_Ydpi:").append(dm.ydpi);

		builder.append("\nDEV_Inch:").append(
				AppGlobal.getScreenDiagonal(this));
		builder.append("\nDEV_Display:")
				.append(getString(R.string.app_device_display))
				.append(",")
				.append(resources
						.getDimensionPixelSize(R.dimen.pub_itemtext));
		// The layout line shows the raw screen layout size and its name, as "value-name".
		builder.append("\nDEV_Layout:")
				.append(app.getScreenLayoutSize())
				.append("-")
				.append(AppGlobal.getScreenSizeName(app
						.getScreenLayoutSize()));

		textView.setText(builder.toString());

		textView = (TextView) findViewById(R.id.about_app_nettype);
		textView.setText(getNetworkType());
		// Taps on the network label are handled by AboutDetailListener.
		textView.setOnClickListener(new AboutDetailListener(this));
	}
}
