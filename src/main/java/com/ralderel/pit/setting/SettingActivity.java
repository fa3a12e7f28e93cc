/*
 * Builds the "more settings" page on top of BaseActivity. initData records the theme flag in
 * effect when the page opens. initListeners inflates the page, wires each panel to its listener,
 * and sets four combo boxes from stored settings strings, with a default index for unknown or
 * missing values. goBack compares the current theme flag with the recorded one. The stored
 * protection flag drives both refreshPasswordState and the choice made by showPasswordDialog.
 */
package com.ralderel.pit.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderel.common.view.ComboBox;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pit.HospMainActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;

public class SettingActivity extends BaseActivity {

	Resources resources;
	protected int oldStyle;

	private ComboBox textSizeBox;
	private ComboBox msgServerBox;
	private ComboBox msgPollBox;
	ComboBox styleBox;
	EditText passwordEdit;
	private String[] textSizeOptions = { "小号", "正常", "大号" };
	private String[] bootOptions = { "不启动", "开机启动", "程序启动" };

	private String[] pollIntervalOptions = { "3分钟", "5分钟", "15分钟", "30分钟",
			"1小时" };

	@Override
	protected final void initData() {
		super.initData();

		Intent intent = getIntent();
		if (intent == null) {
			// Without an intent, or without an "OldStyle" extra, the current theme flag is
			// recorded, so goBack only counts changes made after this point.
			oldStyle = ThemeResources.themeFlag;
		} else {
			oldStyle = intent.getIntExtra("OldStyle", ThemeResources.themeFlag);
		}
	}

	@Override
	protected final void initListeners() {
		super.initListeners();
		this.okButton.setVisibility(View.INVISIBLE);

		resources = getResources();
		this.titleView.setText("更多设置");
		// The page layout is found by name through ThemeResources; the findViewById lookups below
		// all come after addContentView.
		View view = this.inflater.inflate(ThemeResources.getLayoutId(this,
				"settingpage"), null);
		addContentView(view);
		((RelativeLayout) this.findViewById(R.id.set_pnl_account))
				.setOnClickListener(new SettingRegisterListener(this));
		((RelativeLayout) this.findViewById(R.id.set_pnl_password))
				.setOnClickListener(new PwdSettingClickListener(this));
		((RelativeLayout) this.findViewById(R.id.set_pnl_about))
				.setOnClickListener(new OpenAboutListener(this));
		((RelativeLayout) this.findViewById(R.id.set_pnl_declaration))
				.setOnClickListener(new DeclarationOpenListener(this));
		((RelativeLayout) this.findViewById(R.id.set_pnl_share))
				.setOnClickListener(new ShareOpenListener(this));
		((RelativeLayout) this.findViewById(R.id.set_pnl_update))
				.setOnClickListener(new UpgradeOpenListener(this));
		((RelativeLayout) this.findViewById(R.id.set_pnl_feedback))
				.setOnClickListener(new FeedbackOpenListener(this));
		((RelativeLayout) this.findViewById(R.id.set_pnl_cleardb))
				.setOnClickListener(new SettingActionClickListener(this));
		((RelativeLayout) this.findViewById(R.id.set_pnl_exit))
				.setOnClickListener(new SettingResetClickListener(this));

		RelativeLayout layout = (RelativeLayout) this
				.findViewById(R.id.set_pnl_exportdb);
		// GONE removes the export panel from the layout entirely when export is disabled; its
		// listener is attached either way.
		layout.setVisibility(ThemeResources.exportDbEnabled ? View.VISIBLE : View.GONE);
		layout.setOnClickListener(new DatabaseExportListener(this));

		this.textSizeBox = (ComboBox) this.findViewById(R.id.config_textsize_cbx);
		this.msgServerBox = (ComboBox) this.findViewById(R.id.msgsvr_cbxtype);
		this.msgPollBox = (ComboBox) this.findViewById(R.id.msgpoll_cbxtype);
		this.styleBox = (ComboBox) this.findViewById(R.id.config_style_cbx);
		this.styleBox.setListItems(ThemeResources.themeList, "Name");

		int tflag = ThemeResources.themeFlag;// /2的n次方幂
		// Converts the flag to its base-2 exponent, which becomes the box index: flag 1 gives 0
		// and flag 8 gives 3. The int cast truncates, so a flag of 6 (log2 about 2.58) would
		// select 2.
		int p = (int) (Math.log(tflag) / Math.log(2));
		this.styleBox.setSelection(p);

		this.styleBox
				.setOnItemSelectListener(new StyleItemClickListener(this));
		this.textSizeBox.setItems(this.textSizeOptions);
		this.textSizeBox
				.setOnItemSelectListener(new TextSizeItemClickListener(this));

		this.msgServerBox.setItems(this.bootOptions);
		this.msgServerBox
				.setOnItemSelectListener(new BootMsgSvrItemClickListener(this));

		this.msgPollBox.setItems(this.pollIntervalOptions);
		this.msgPollBox
				.setOnItemSelectListener(new IntervalItemClickListener(this));

		// A stored text size of "-1" selects small and "1" selects large; anything else, including
		// a missing value, selects normal.
		String data = this.settings.getValue("app_textsize");
		if ("-1".equals(data)) {
			this.textSizeBox.setSelection(0);
		} else if ("1".equals(data)) {
			this.textSizeBox.setSelection(2);
		} else {
			this.textSizeBox.setSelection(1);
		}

		// The boot option defaults to "0", which is index 0; "1" and "2" select the matching
		// index, and any other value falls back to index 0.
		data = this.settings.getValueOrDefault("boot_start_msgsvr", "0");
		if ("1".equals(data)) {
			this.msgServerBox.setSelection(1);
		} else if ("2".equals(data)) {
			this.msgServerBox.setSelection(2);
		} else {
			this.msgServerBox.setSelection(0);
		}

		// The poll interval is stored in minutes, with "5" as the default. "3", "15", "30" and
		// "60" map to indexes 0, 2, 3 and 4, and every other value falls back to index 1, the
		// five-minute option.
		data = this.settings.getValueOrDefault("down_msg_interval", "5");
		if ("3".equals(data)) {
			this.msgPollBox.setSelection(0);
		} else if ("15".equals(data)) {
			this.msgPollBox.setSelection(2);
		} else if ("30".equals(data)) {
			this.msgPollBox.setSelection(3);
		} else if ("60".equals(data)) {
			this.msgPollBox.setSelection(4);
		} else {
			this.msgPollBox.setSelection(1);
		}

		refreshPasswordState();
	}

	@Override
	public final void goBack() {
		// A theme change made on this page restarts HospMainActivity with FLAG_ACTIVITY_CLEAR_TOP,
		// which removes the activities above an existing instance of it in the task; the settings
		// page then finishes.
		if (oldStyle != ThemeResources.themeFlag) {// 已经改变样式
			Intent intent = new Intent(SettingActivity.this,
					HospMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	final void refreshPasswordState() {
		TextView textView = (TextView) this.findViewById(R.id.setting_txt_password);

		// Only the value "1" counts as on; a missing value or any other value is shown as off.
		String data = this.settings.getValue("user_protectpwd");
		if ("1".equals(data)) {
			textView.setText("打开");
		} else {
			textView.setText("关闭");
		}
	}

	// 已设置密码时先校验原密码，否则输入新密码
	static void showPasswordDialog(SettingActivity activity) {
		// Both branches put a fresh, empty EditText into passwordEdit, replacing any earlier one.
		// They differ only in title and listeners: PasswordConfirmListener with
		// CancelDialogListener when protection is on, ProtectPwdEnableListener with
		// ClosePromptListener otherwise.
		if ("1".equals(activity.settings.getValue("user_protectpwd"))) {
			activity.passwordEdit = new EditText(activity);
			activity.passwordEdit.setText("");
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setIcon(ThemeResources.getIcon(activity))
					.setTitle("请输入您的密码")
					.setPositiveButton("确定", new PasswordConfirmListener(activity))
					.setNegativeButton("取消", new CancelDialogListener(activity)).create();
			dialog.setView(activity.passwordEdit);
			dialog.show();
		} else {
			activity.passwordEdit = new EditText(activity);
			activity.passwordEdit.setText("");
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setIcon(ThemeResources.getIcon(activity))
					.setTitle("请输入您需要设置的密码")
					.setPositiveButton("确定", new ProtectPwdEnableListener(activity))
					.setNegativeButton("取消", new ClosePromptListener(activity)).create();
			dialog.setView(activity.passwordEdit);
			dialog.show();
		}
	}
}
