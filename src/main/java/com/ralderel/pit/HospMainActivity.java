/*
 * Hospital home page: on create it may send one batched request for hospital base data, then
 * builds a grid of feature tiles and a picture slideshow from stored settings and files.
 * refreshContent() rebuilds the shared items list and pictures map that the grid adapter and
 * slideshow read, so it must run after settings are loaded. Tile taps and toolbar clicks go to
 * separate listener objects, which call back into the static helpers here such as
 * checkUserAccess(), openAccount() and switchHospital(). Handlers registered in onResume() and
 * released in onPause() and onDestroy() let outside messages reach this page through exitHandler.
 */
package com.ralderel.pit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.pit.doctor.DeptListActivity;
import com.ralderel.pit.doctor.DoctorListActivity;
import com.ralderel.pit.find.SmartDiseaseActivity;
import com.ralderel.pit.hospital.HospInfoActivity;
import com.ralderel.pit.knowledge.LibMainActivity;
import com.ralderel.pit.mine.PersonActivity;
import com.ralderel.pit.mine.RegisterActivity;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.pit.register.BookMainActivity;
import com.ralderel.pit.sheet.DocSheetListActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.sync.DataStore;
import com.ralderel.sync.DataSync;
import com.ralderel.ui.ParamValue;
import com.ralderel.ui.TitleBarHelper;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.FileUtil;
import com.ralderel.util.LogUtil;
import com.ralderel.util.ResultCallback;
import com.ralderel.util.StringHelper;
import com.ralderel.util.ThemeResources;
import com.ralderel.view.CompositeScrollView;
import com.ralderel.view.SlideGridView;
import com.ralderel.view.VFlipperView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医院首页
 * 
 */
public class HospMainActivity extends Activity {

	/**
	 * Null until onCreate() binds it, so the refreshContent() call made earlier in onCreate()
	 * skips the adapter notification; later calls use it.
	 */
	private GridView gridView;
	/**
	 * Slideshow pictures keyed by token, shared with the flipper and refilled in place by
	 * refreshContent(); a default picture is added whenever it would otherwise be empty.
	 */
	private Map pictures;
	private TitleBarHelper titleBar;
	/**
	 * Tile maps with keys resId, title, intent and tag; the same list instance is handed to the
	 * grid adapter, so refreshContent() clears and refills it rather than replacing it.
	 */
	List items;
	private TextView titleView;
	Button loginButton, okButton;
	View backButton;
	VFlipperView flipper;
	DataStore settings;
	DataSync dataManager;
	EditText passwordInput;
	/**
	 * Rebuilt on each protected tap by checkUserAccess(), and dismissed and cleared in onPause().
	 */
	AlertDialog passwordDialog;
	AppGlobal app;
	private DataLoader serviceClient;
	/**
	 * Created lazily once in onCreate() and reused; hideProgress() only hides it, and onDestroy()
	 * dismisses it.
	 */
	ProgressDialog progressDialog;
	static final String TAG = HospMainActivity.class.getSimpleName();

	// 标题栏按钮和登录按钮的单击处理
	private View.OnClickListener clickListener = new ToolbarClickListener(this);

	// 功能菜单选项的单击处理
	private AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);

	// 接收退出应用的消息
	Handler exitHandler = new ExitHandler(this);

	// 检查是否已登录、信息是否完善，设置了保护密码时先要求输入密码
	static boolean checkUserAccess(HospMainActivity activity, Intent intent) {
		// Returns true only when logged in, a token exists and password protection is not "1"; in
		// the other three branches the user is redirected or prompted and false is returned, so
		// opening the tapped intent is then left to the password listener.
		boolean allowed = false;
		// A false isLoggedIn() leads to the "请先登录" toast. The "From" extra tells the
		// login page it was opened from here.
		if (!activity.app.isLoggedIn()) {
			ToastUtil.show(activity, "请先登录");
			Intent loginIntent = new Intent(activity, UserLoginActivity.class);
			loginIntent.putExtra("From", "MAIN");
			activity.startActivity(loginIntent);
		} else if (StringHelper.isEmpty(activity.app.getAccountManager().getToken())) {
			ToastUtil.show(activity, "请先完善信息！");
			activity.startActivity(new Intent(activity, RegisterActivity.class));
		} else if ("1".equals(activity.settings.getValue("user_protectpwd"))) {
			// A new field and dialog each time, built with the intent of the tile that was tapped.
			activity.passwordInput = new EditText(activity);
			activity.passwordDialog = new AlertDialog.Builder(activity).setIcon(ThemeResources.getIcon(activity))
					.setTitle("请输入您设置的密码")
					.setPositiveButton("确定", new PasswordConfirmListener(activity, intent))
					.setNegativeButton("取消", new PasswordCancelListener(activity)).create();
			activity.passwordDialog.setView(activity.passwordInput);
			activity.passwordDialog.show();
		} else {
			allowed = true;
		}
		return allowed;
	}

	// 刷新当前页面内容
	final void refreshContent() {
		// 刷新功能选项菜单
		items.clear();

		// 我的预约
		if (settings.checkMenuUpdate("Appointment", false)) {
			// The second argument of checkMenuUpdate is the per-tile default; tiles are added in
			// this fixed order, which becomes the grid order.
			Map item = new HashMap();
			Intent intent = new Intent(HospMainActivity.this, BookMainActivity.class);
			// Each title starts with "\n", so the label text begins with an empty line.
			item.put("resId", ThemeResources.getDrawableId(this, "pic_iconbook"));
			item.put("title", "\n预约挂号");
			item.put("intent", intent);
			item.put("tag", "Appointment");
			items.add(item);
		}
		// 找科室
		if (settings.checkMenuUpdate("Dept", false)) {
			Map item = new HashMap();
			Intent intent = new Intent(HospMainActivity.this, DeptListActivity.class);
			item.put("resId", ThemeResources.getDrawableId(this, "pic_icondept"));
			item.put("title", "\n找科室");
			item.put("intent", intent);
			item.put("tag", "Dept");
			items.add(item);
		}
		// 找医生
		if (settings.checkMenuUpdate("Doctor", false)) {
			Map item = new HashMap();
			Intent intent = new Intent(HospMainActivity.this, DoctorListActivity.class);
			item.put("resId", ThemeResources.getDrawableId(this, "pic_icondoc"));
			item.put("title", "\n找医生");
			item.put("intent", intent);
			item.put("tag", "Doctor");
			items.add(item);
		}
		// 查病寻医
		if (settings.checkMenuUpdate("SmartDiagnose", false)) {
			Map item = new HashMap();
			Intent intent = new Intent(HospMainActivity.this, SmartDiseaseActivity.class);
			item.put("resId", ThemeResources.getDrawableId(this, "pic_iconfind"));
			item.put("title", "\n查病寻医");
			item.put("intent", intent);
			item.put("tag", "SmartDiagnose");
			items.add(item);
		}
		// 我的就医
		if (settings.checkMenuUpdate("MyAccount", false)) {
			Intent intent = new Intent(HospMainActivity.this, PersonActivity.class);
			Map item = new HashMap();
			item.put("resId", ThemeResources.getDrawableId(this, "pic_iconmy"));
			item.put("title", "\n我的就医");
			item.put("intent", intent);
			item.put("tag", "MyAccount");
			items.add(item);
		}
		// 医院信息
		if (settings.checkMenuUpdate("HospInfo", true)) {
			// HospInfo is the only tile that passes true as its default.
			Map item = new HashMap();
			Intent intent = new Intent(HospMainActivity.this, HospInfoActivity.class);
			item.put("resId", ThemeResources.getDrawableId(this, "pic_iconhosp"));
			item.put("title", "\n医院信息");
			item.put("intent", intent);
			item.put("tag", "HospInfo");
			items.add(item);
		}
		// 医疗百科
		if (settings.checkMenuUpdate("MedicalLib", false)) {
			Intent intent = new Intent(HospMainActivity.this, LibMainActivity.class);
			Map item = new HashMap();
			item.put("resId", ThemeResources.getDrawableId(this, "pic_iconlib"));
			item.put("title", "\n医疗百科");
			item.put("intent", intent);
			item.put("tag", "MedicalLib");
			items.add(item);
		}
		// 服务评价
		if (settings.checkMenuUpdate("Evaluation", false)) {
			Intent intent = new Intent(HospMainActivity.this, DocSheetListActivity.class);
			Map item = new HashMap();
			item.put("resId", ThemeResources.getDrawableId(this, "pic_iconsheet"));
			item.put("title", "\n服务评价");
			item.put("intent", intent);
			item.put("tag", "Evaluation");
			items.add(item);
		}
		// On the first call from onCreate() the grid is not bound yet; the adapter built later
		// reads the already filled list.
		if (gridView != null) {
			((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
		}

		// 刷新首页图片
		pictures.clear();
		// Configured home-page picture path, relative to the account's files path; an empty value
		// leaves only the default picture.
		String filepath = settings.getConfigValue("PIT/Picture", "HomePage", "");
		if (!StringHelper.isEmpty(filepath)) {
			pictures.clear();
			filepath = StringHelper.getThemePath(app.getAccountManager().getFilesPath() + filepath);
			// Lists the whole directory holding the configured file: a themed path ending in
			// "pics/home/a.jpg" becomes the directory ending in "pics/home", and every file there
			// becomes a slideshow entry.
			Map imgs = FileUtil.listFileMap(filepath.substring(0, filepath.lastIndexOf("/")));
			pictures.putAll(imgs);
		}

		// 添加一个默认图
		if (pictures.isEmpty()) {
			// Built-in fallback so the slideshow always has at least one entry.
			ParamValue pic = new ParamValue("", R.drawable.pic_homepage);
			pictures.put(pic.getToken(), pic);
		}

		// 加载首页图片
		if (flipper != null) {
			// On the first call the flipper does not exist yet and is created in the else branch,
			// so the later null check in onCreate() finds it already set.
			flipper.setItems(pictures);
		} else {
			flipper = new VFlipperView(HospMainActivity.this, pictures);
			flipper.hideTips();
		}
		// Autoplay restarts on each refresh; onPause() stops it and onResume() starts it again.
		flipper.startAutoPlay();
	}

	// 退出系统
	final void exitApp() {
		app.showExitDialog((Context) this);
	}

	// 未登录时进入登录页面，信息未完善时进入注册页面，否则进入个人中心
	static void openAccount(HospMainActivity activity) {
		// Same order of checks as checkUserAccess(), but the second step asks settings whether a
		// patient account exists for the token instead of testing the token for emptiness.
		if (!activity.app.isLoggedIn()) {
			activity.startActivity(new Intent(activity, UserLoginActivity.class));
			activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		} else if (!activity.settings.hasPatAccount(activity.app.getAccountManager().getToken())) {
			activity.startActivity(new Intent(activity, RegisterActivity.class));
			activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		} else {
			activity.startActivity(new Intent(activity, PersonActivity.class));
			activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	// 返回平台页面重新选择医院
	static void switchHospital(HospMainActivity activity) {
		// Offline mode is cleared before returning to the platform page, and this page finishes so
		// back does not lead to it.
		activity.app.setOfflineMode(false);
		activity.startActivity(new Intent(activity, SmartPitMainActivity.class));
		activity.finish();
	}

	static void hideProgress(HospMainActivity activity) {
		// Hides instead of dismissing so the same dialog can be shown again; only onDestroy()
		// dismisses it.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.hide();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK updates the login button label from the current login
		// state; onResume() also sets a label each time the page returns.
		if (resultCode == RESULT_OK && requestCode == 1) {
			String mLabel = "您还没有登陆，请登陆！";
			if (app.isLoggedIn()) {
				mLabel = "修改账户信息!";
			}
			loginButton.setText(mLabel);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取系统设置
		app = (AppGlobal) getApplication();
		// Settings and helpers are fetched first because the request parameters and
		// refreshContent() below read them.
		settings = app.getSettings();
		dataManager = app.getShortcutHelper();
		serviceClient = DataLoader.getInstance(app);

		// 准备数据集
		pictures = new HashMap();
		items = new ArrayList();

		// 加载顶部标题和底部工具栏
		titleBar = new TitleBarHelper(this, true, new MainPageLoader(this));
		titleView = (TextView) titleBar.getView("TXT_TITLE");
		okButton = (Button) titleBar.getView("BTN_OK");
		backButton = titleBar.getView("BTN_BACK");

		// 重设一些属性
		okButton.setText("选医院");
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.apptitlesize_l));

		backButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);

		// 需要时加载基础数据
		Intent data = getIntent();
		// Base data is fetched only when the launching intent sets LoadBasic and the app is not
		// offline; without a configured theme the user is sent back to the platform page instead.
		if (data != null && data.getBooleanExtra("LoadBasic", false) && !app.isOfflineMode()) {
			if (!ThemeResources.isConfigured()) {
				startActivity(new Intent(HospMainActivity.this, SmartPitMainActivity.class));
				finish();
			} else {
				// One JSON object with a member per service; each service's LastTime is read from
				// its own settings key, e.g. getDeptList from lastdeptupdate, and formatted by
				// DateUtil.formatTime().
				StringBuffer sbHeader = new StringBuffer("{");

				// 分别拼接需要更新的服务请求参数(以获取基本信息和应用配置)
				sbHeader.append("\"getDeptList\":{")// 科室参数
						.append("\"TenantID\":\"").append(ThemeResources.tenantId).append("\"")
						.append(",\"LastTime\":").append(DateUtil.formatTime(settings.getLong("lastdeptupdate")))
						.append("},\"getDoctorList\":{")// 科室医生参数
						.append("\"TenantID\":\"").append(ThemeResources.tenantId).append("\"")
						.append(",\"LastTime\":").append(DateUtil.formatTime(settings.getLong("lastdoctorupdate")))
						.append("},\"getMDDeptMapping\":{")// 移动客户端科室映射服务参数
						.append("\"LastTime\":").append(DateUtil.formatTime(settings.getLong("lastmddeptmapping")))
						.append("},\"getBasicInfo\":{")// 基础信息服务参数
						.append("\"AppCode\":\"").append("MobPIT").append("\"")
						.append(",\"TenantID\":").append(ThemeResources.tenantId)
						.append(",\"LastTime\":").append(DateUtil.formatTime(settings.getLong("lastbasictime")))
						.append("},\"getAppConfig\":{")// 应用配置服务参数
						.append("\"AppCode\":\"").append("MobPIT").append("\"")
						.append(",\"TenantID\":").append(ThemeResources.tenantId)
						.append(",\"LastTime\":").append(DateUtil.formatTime(settings.getLong("lastconfigtime")))
						.append("},\"getMsgInfo\":{")// 消息通知参数
						.append("\"TenantID\":").append(ThemeResources.tenantId)
						.append(",\"LastTime\":").append(DateUtil.formatTime(settings.getLong("lastmsgtime")))
						.append("},\"getMDSheet\":{")// 问卷参数
						.append("\"LastTime\":").append(DateUtil.formatTime(settings.getLong("lastmdsheet")))
						.append("},\"getMDSheetItem\":{")// 问卷项目参数
						.append("\"LastTime\":").append(DateUtil.formatTime(settings.getLong("lastmdsheetitem")))
						.append("},\"getMDSheetTree\":{")// 问卷项目层级关系参数
						.append("\"LastTime\":").append(DateUtil.formatTime(settings.getLong("lastmdsheettree")))
						.append("},\"getMDSheetItemOption\":{")// 问卷项目选定关系参数
						.append("\"LastTime\":").append(DateUtil.formatTime(settings.getLong("lastmdsheetitemoption")))
						.append("},\"getMDSheetReportColumn\":{")// 问卷术语细化关系参数
						.append("\"LastTime\":").append(DateUtil.formatTime(settings.getLong("lastmdsheetreportcolumn")))
						.append("}}");

				// 显示进度并发送服务请求
				String strParam = sbHeader.toString();
				// The dialog is not shown once the activity is finishing, but the request is still
				// sent.
				if (!isFinishing()) {
					if (progressDialog == null) {
						progressDialog = ToastUtil.createProgressDialog(this, "加载医院信息...");
					}
					progressDialog.setMessage("加载医院信息...");
					progressDialog.show();
				}
				// Request type 21 to CommonSvr; results go to serviceResultListener and errors to
				// serviceCallback, both field objects that already exist when onCreate() runs.
				serviceClient.request(21, "CommonSvr", strParam, serviceResultListener, serviceCallback, true);
			}
		}

		settings.getValue("Down/Picture/HomePage");
		settings.getValue("Down/Picture/Welcome");
		dataManager.checkPictureUpdates(null);
		// Runs before the grid and slideshow are attached: it fills items and pictures and creates
		// the flipper.
		refreshContent();

		// 自定义垂直滚动控件
		CompositeScrollView mainPageScrollView = (CompositeScrollView) findViewById(R.id.main_page_scrollview);
		LinearLayout mainPageTop = (LinearLayout) findViewById(R.id.main_page_top);
		// The slideshow area height is fixed at 160 dp, converted to pixels for the current
		// screen.
		mainPageTop.getLayoutParams().height = ThemeResources.dipToPixels(this, 160.0f);

		// 显示幻灯片
		if (flipper == null) {
			flipper = new VFlipperView(HospMainActivity.this, pictures);
			flipper.hideTips();
		}
		mainPageTop.addView(flipper);

		// 医院首页功能选项视图
		loginButton = (Button) findViewById(R.id.main_page_login);
		gridView = (SlideGridView) findViewById(R.id.main_page_slideview);
		// The adapter maps resId, title and msg to the icon, label and message views; the tile
		// maps built in refreshContent() carry no msg key.
		MenuAdapter simpleAdapter = new MenuAdapter(this, this, items, ThemeResources.getLayoutId(this, "main_grid_item"), new String[] { "resId", "title", "msg" }, new int[] { R.id.main_grid_item_icon, R.id.main_grid_item_lbl, R.id.main_grid_item_msg, });
		gridView.setAdapter(simpleAdapter);
		gridView.setOnItemClickListener(itemClickListener);

		// 页面滚动到顶部
		flipper.post(new ScrollToTopRunnable(HospMainActivity.this, mainPageScrollView));

		// 标题显示租户名称
		titleView.setText(ThemeResources.tenantName);

		// 响应单击事件
		loginButton.setOnClickListener(clickListener);

		// 显示标题栏按钮
		okButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);

		// “更多”按钮
		((Button) findViewById(R.id.main_page_more)).setOnClickListener(new MoreClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// Releases the handler registered on each resume; the LoginUpdate registration is already
		// removed in onPause().
		app.getLocationHelper().unregisterHandler("HospMain_ExitApp");
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is consumed and opens the exit dialog instead of finishing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下返回键
			LogUtil.logDebug(TAG, "Dashboard checkFinish" + keyCode);
			exitApp();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onPause() {
		// The password dialog is dropped when leaving, so a later tap builds a fresh one.
		if (passwordDialog != null) {
			passwordDialog.dismiss();
			passwordDialog = null;
		}
		if (flipper != null) {
			flipper.stopAutoPlay();
		}
		app.getLocationHelper().unregisterHandler("LoginUpdate");
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume under the same name, while removal happens only in
		// onDestroy().
		app.getLocationHelper().registerHandler("HospMain_ExitApp", exitHandler);
		// Picture downloads report under LoginUpdate; ExitHandler refreshes on the home-page one.
		app.getLocationHelper().registerHandler("LoginUpdate", exitHandler);
		if (flipper != null) {
			flipper.startAutoPlay();
		}
		if (app.isLoggedIn()) {
			loginButton.setText("我的账号");
		} else {
			loginButton.setText("请登录");
		}
	}

	/**
	 * Field initializers run before onCreate(), so this listener exists when the request is sent
	 * there even though it is declared last.
	 */
	private ResultCallback serviceResultListener = new ServiceResultListener(this);

	// 系统错误处理
	private ErrorCallback serviceCallback = new MainErrorListener(this);
}
