/*
 * Collects user feedback through an edit box, four radio buttons for the category and a title-bar
 * submit button. Submitting reaches submitFeedback, which refuses text under three characters.
 * Otherwise it shows the progress dialog, builds a saveUserFeedback JSON request into feedbackJson
 * and then starts FeedbackSubmitThread. The handler is created in the constructor, before any view
 * exists.
 */
package com.ralderel.pit.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralderel.common.service2.BaseService;
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.ui.TitleBarHelper;

//意见反馈
public class FeedbackActivity extends Activity// 意见反馈
{
	static final String TAG;

	AppGlobal app;// 应用全局
	EditText contentEdit;
	RadioButton bugRadio;
	RadioButton formRadio;
	RadioButton reqRadio;
	RadioButton otherRadio;
	TextView leftCountView;
	Handler handler;
	ProgressDialog progressDialog;
	String feedbackJson;// 提交消息
	private TitleBarHelper titleBar;

	public FeedbackActivity() {
		handler = new FeedbackMessageHandler(this);
	}

	static {
		TAG = FeedbackActivity.class.getSimpleName();
	}

	static void submitFeedback(FeedbackActivity activity) {
		// Length is counted on the raw text, whitespace included, so "ab" is refused with a toast
		// and "abc" goes through.
		if (activity.contentEdit.getText().length() < 3) {
			ToastUtil.makeToast(activity, "输入的内容过少,请补充!").show();
		} else {
			if (activity.progressDialog == null) {
				activity.progressDialog = ToastUtil.createProgressDialog(activity, "提交数据...");
			}
			activity.progressDialog.show();
			// BUG is the starting value, so it is also sent when no radio button is checked;
			// otherwise the first checked button, in the order bug, form, request, other, decides.
			String type = "BUG";
			if (activity.bugRadio.isChecked()) {
				type = "BUG";
			} else if (activity.formRadio.isChecked()) {
				type = "UI";
			} else if (activity.reqRadio.isChecked()) {
				type = "REQ";
			} else if (activity.otherRadio.isChecked()) {
				type = "OTHER";
			}
			StringBuilder builder = new StringBuilder();
			BaseService service = activity.app.getAccountManager();
			// Only the feedback text passes through DateUtil.toJsonString and is appended without
			// quotes added here, unlike the other values; ContactInfo carries the account token. A
			// UI report yields
			// {"saveUserFeedback":{"DevId":"","AppCode":"…","FeedbackType":"UI","Feedback":…,"ContactInfo":"…"}}.
			builder.append("{\"saveUserFeedback\":{\"DevId\":\"\",\"AppCode\":\"").append(activity.app.getAppCode())
					.append("\",\"FeedbackType\":\"").append(type).append("\",\"Feedback\":")
					.append(DateUtil.toJsonString(activity.contentEdit.getText().toString()))
					.append(",\"ContactInfo\":\"").append(service.getToken()).append("\"}}");
			// Stored on the activity before the thread starts, so the request is already in place
			// when the thread begins.
			activity.feedbackJson = builder.toString();
			new FeedbackSubmitThread(activity).start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AppGlobal) getApplication();
		titleBar = new TitleBarHelper(this, true,
				new FeedbackLayoutCallback(this));
		TextView titleView = (TextView) titleBar.getView("TXT_TITLE");
		titleView.setText("你提我改");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.apptitlesize_l));

		View closeView = titleBar.getView("BTN_BACK");
		closeView.setOnClickListener(new FeedbackCloseListener(this));
		
		Button okButton = (Button) titleBar.getView("BTN_OK");
		okButton.setText("提交");
		okButton.setVisibility(View.VISIBLE);
		okButton.setOnClickListener(new FeedbackSubmitListener(this));
		
		leftCountView = (TextView) findViewById(R.id.feedback_leftcount);// 剩余字符数
		contentEdit = (EditText) findViewById(R.id.feedback_text);// 内容编辑框
		contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));
		bugRadio = (RadioButton) findViewById(R.id.feedback_rbbug);
		formRadio = (RadioButton) findViewById(R.id.feedback_rbform);// 样式
		reqRadio = (RadioButton) findViewById(R.id.feedback_rbreq);// 需要
		otherRadio = (RadioButton) findViewById(R.id.feedback_rbother);
	}
}
