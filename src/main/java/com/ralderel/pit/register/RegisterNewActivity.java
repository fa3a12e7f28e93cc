/*
 * Shows the details of one doctor's schedule slot and runs the booking and payment states for it
 * on one screen. initListeners calls initData to read the slot key from the intent extras. It then
 * checks local storage for an existing booking through refreshBookStatus and sends request 20 for
 * the schedule detail. The fields bookId, bookNo and processing are shared across the methods: a
 * non-empty bookId marks a booking that exists. Payment results come back through onActivityResult
 * with request code 10, and a failed or cancelled payment leads to rollBackBooking, which sends
 * request 1000.
 */
package com.ralderel.pit.register;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.LogUtil;
import com.ralderel.util.PaymentHelper;
import com.ralderel.util.ResultCallback;
import com.ralderel.util.ThemeResources;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterNewActivity extends BaseActivity {
	
	/**
	 * bookId and bookNo are reset to empty by refreshBookStatus and filled from local storage or
	 * from applyBookInfo. A non-empty bookId is what rollBackBooking and the payment success
	 * branch test for.
	 */
	String bookId;
	String bookNo;
	
	long bizDate;
	String period;
	String deptCode;
	String doctorCode;
	String doctorName;
	String price;
	private String requestType;
	String scheduleType;
	/**
	 * Set in showScheduleDetail; when true, the register button is disabled and the notice text is
	 * shown.
	 */
	boolean bookingFull;
	
	boolean paymentEnabled;
	PaymentHelper loadingHelper;
	/**
	 * Cleared here whenever a flow ends without sending a rollback request: in rollBackBooking
	 * when there is no bookId, and in each onActivityResult branch except fail or cancel with a
	 * booking.
	 */
	boolean processing = false;
	
	View loadingView;
	Button registerButton;
	RadioGroup paymentGroup;
	TextView patientText;
	private TextView bookNoText;
	TextView deptText;
	TextView doctorText;
	TextView noticeText;
	
	/**
	 * Stays open while the account dialog reads it; it is replaced in showAccountDialog and closed
	 * in onDestroy.
	 */
	Cursor accountCursor;
	
	private static final String TAG = RegisterNewActivity.class.getSimpleName();
	
	/**
	 * Expects message.obj to be a ServerResponse with exactly one ScheduleDetail entry; otherwise
	 * it posts an error message (what 2, arg1 1) to the handler. In every case refreshBookStatus
	 * then runs, so an existing booking still overrides the button state, and the loading view is
	 * hidden.
	 */
	static void showScheduleDetail(RegisterNewActivity activity, Message message) {
		ServerResponse serverResponse = (ServerResponse) message.obj;
		if(serverResponse != null && serverResponse.getCount() != 0) {
			JSONArray details = serverResponse.getArray("ScheduleDetail");
			if(details != null && details.length() == 1) {
				JSONObject detail = details.optJSONObject(0);
				TextView dateText = (TextView) activity.findViewById(R.id.doctor_register_detail_date_txt);
				TextView levelText = (TextView) activity.findViewById(R.id.doctor_register_detail_level_txt);
				TextView priceText = (TextView) activity.findViewById(R.id.doctor_register_detail_price_txt);
				TextView periodText = (TextView) activity.findViewById(R.id.doctor_register_detail_period_txt);
				// BizDate is parsed and reformatted to a month-and-day pattern for display.
				dateText.setText(DateUtil.formatDate(DateUtil.parseDate(detail.optString("BizDate")), "MM月dd日"));
				periodText.setText(detail.optString("PeriodName"));
				activity.doctorName = detail.optString("Name");
				activity.scheduleType = detail.optString("Type");
				// The tag becomes "10" when Type starts with "1" and "00" otherwise; for example,
				// Type "12" gives "10". This replaces the tag set in initListeners.
				activity.doctorText.setTag(activity.scheduleType.startsWith("1") ? "10" : "00");
				activity.price = detail.optString("Price");
				activity.deptText.setText(detail.optString("DeptName"));
				activity.doctorText.setText(activity.doctorName);
				levelText.setText(detail.optString("TypeName"));
				priceText.setText(activity.price);
				// 已无剩余号源时禁止预约
				activity.bookingFull = detail.optInt("BookCount") <= 0;
				activity.patientText.setText(activity.settings.getString("username"));
				// The button is enabled first and then disabled again if the slot is full; the
				// later refreshBookStatus call can change its text and state once more.
				activity.registerButton.setClickable(true);
				activity.registerButton.setBackgroundResource(R.drawable.pub_btn_background_selector);
				if(activity.bookingFull) {
					activity.registerButton.setEnabled(false);
					activity.registerButton.setClickable(false);
					activity.noticeText.setVisibility(View.VISIBLE);
					activity.registerButton.setBackgroundResource(R.drawable.btn_background_disable);
				}
			} else {
				activity.handler.obtainMessage(2, 1, 0, new Exception("排班信息错误！")).sendToTarget();
			}
		} else {
			activity.handler.obtainMessage(2, 1, 0, new Exception("排班信息为空！")).sendToTarget();
		}
		activity.refreshBookStatus();
		activity.loadingView.setVisibility(View.GONE);
	}
	
	/**
	 * Does nothing unless payment is enabled; otherwise it reveals the status row and picks the
	 * text, colour and themed drawable from the paid flag.
	 */
	private void updatePayStatus(boolean paid) {
		if(paymentEnabled) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.doctor_register_ly_status);
			TextView tvText = (TextView) findViewById(R.id.doctor_register_tv_status);
			ImageView imgStatus = (ImageView) findViewById(R.id.doctor_register_img_status);
			layout.setVisibility(View.VISIBLE);
			tvText.setText(paid ? "已支付" : "未支付");
			tvText.setTextColor(paid ? Color.BLUE : Color.RED);
			imgStatus.setImageResource(ThemeResources.getDrawableId(this, paid ? "pic_pay" : "pic_unpay"));
		}
	}
	
	/*
	 * 未登录时跳转到登录界面，返回是否已登录
	 */
	static boolean checkLogin(RegisterNewActivity activity) {
		// Request code 2 matches the onActivityResult branch that refreshes the patient name and
		// the booking status after login.
		boolean loggedIn;
		if(!activity.app.isLoggedIn()) {
			Intent intent = new Intent(activity, UserLoginActivity.class);
			intent.putExtra("From", "Book");
			activity.startActivityForResult(intent, 2);
			activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			loggedIn = false;
		} else {
			loggedIn = true;
		}
		return loggedIn;
	}
	
	/*
	 * 根据查询是否已有有效挂号记录显示对应的状态
	 */
	final void refreshBookStatus() {
		// Looks up a stored booking by user code and the slot key. Columns are read as 0 id, 1
		// number and 2 state, and a state of 2 is treated as paid.
		Cursor statusCursor = settings.findBooking(app.getUserCode(), deptCode, doctorCode, requestType, period, bizDate);
		
		// Reset before the lookup so that values from an earlier booking do not survive when no
		// row is found.
		bookNo = bookId = "";
		if(statusCursor != null) {
			if(statusCursor.getCount() > 0) {
				statusCursor.moveToFirst();
				bookId = statusCursor.getString(0);
				bookNo = statusCursor.getString(1);
				int state = statusCursor.getInt(2);
				if(!StringUtils.isEmpty(bookId)) {
					bookNoText.setText(formatBookNo());
					// With payment enabled, the button turns into a pay action; without it, the
					// booking is complete and the button is locked.
					if(paymentEnabled) {
						registerButton.setText("支付");
						updatePayStatus(state == 2);
					} else {
						registerButton.setClickable(false);
						registerButton.setText("预约成功");
						registerButton.setBackgroundResource(R.drawable.btn_background_disable);
					}					
				}
			}
			statusCursor.close();
		}					
	}
	
	/**
	 * Pads a one-character number and appends '#': "7" gives "07#" and "12" gives "12#". An empty
	 * or null number is returned unchanged.
	 */
	private String formatBookNo() {
		String tempNo = bookNo;
		if(!StringUtils.isEmpty(bookNo)) {
			tempNo = bookNo.length() == 1 ? "0" + bookNo + '#' : bookNo + '#'; 
		}
		return tempNo;
	}
	
	/**
	 * Sends request 1000 with the same slot key used for the detail query. The Type here is the
	 * scheduleType taken from the schedule detail, not the incoming requestType.
	 */
	final void rollBackBooking() {
		if(!StringUtils.isEmpty(bookId)) {
			StringBuffer buffer = new StringBuffer("{");
			buffer.append("\"rollBackSeriNo\":{\"Doctor\":\"")
			.append(doctorCode)
			.append("\",\"Dept\":\"")
			.append(deptCode)
			.append("\",\"BizDate\":")
			.append(DateUtil.format(bizDate))
			.append(",\"Period\":\"")
			.append(period)
			.append("\",\"Type\":\"")
			.append(scheduleType)
			.append("\"}}");
			
			String requestContent = buffer.toString();
			requestManager.request(1000, "BookSvr", requestContent, resultCallback, requestCallback, true);
		} else {	
			processing = false;
		}
	}
	
	/**
	 * Requests the booking list changed since the per-user stored time (request 21);
	 * handleBookList saves the reply.
	 */
	private void requestBookList() {
		// 取出本地储存的最新预约更新时间
		
		StringBuilder builder = new StringBuilder("{");
		builder.append("\"getBookList\":{\"Pat\":\"")
		.append(app.getUserCode())
		.append("\",\"LastTime\":")
		.append(DateUtil.format(settings.getLong(app.getUserCode(), "lastbookregist")))
		.append("}}");
		
		String requestContent = builder.toString();
		requestManager.request(21, "BookSvr", requestContent, resultCallback, requestCallback, true);
	}
	
	/**
	 * Closes any previous cursor before querying again, so reopening the dialog does not leave
	 * cursors open. The new cursor must stay open while the dialog lists its Name column.
	 */
	static void showAccountDialog(RegisterNewActivity activity) {
		if(activity.accountCursor != null) {
			activity.accountCursor.close();
			activity.accountCursor = null;
		}
		activity.accountCursor = activity.settings.getPatAccounts(activity.app.getUserCode());
		new AlertDialog.Builder(activity)
		.setIcon(ThemeResources.getIcon(activity))
		.setTitle("账号选择")
		.setCursor(activity.accountCursor, new AccountSelectListener(activity), "Name")
		.setNegativeButton("退出", new AccountDialogExitListener(activity))
		.create()
		.show();
	}

	/**
	 * Refreshes the booking list, then locks the button in its success state before showing the
	 * instructions dialog.
	 */
	public final void showBookSuccessDialog() {
		requestBookList();
		
		registerButton.setEnabled(false);
		registerButton.setClickable(false);
		registerButton.setText("预约成功");
		registerButton.setBackgroundResource(R.drawable.btn_background_disable);
		
		new AlertDialog.Builder(this)
		.setIcon(ThemeResources.getIcon(this))
		.setTitle("预约成功")
		.setMessage("你到医院时，请直接展示预约信息：\n1)进入[我的信息]－>[预约]\n" +
				"2)点击本条预约-注意日期、科室\n" +
				"3)将[预约明细]展示给工作人员\n")
		.setPositiveButton("去看一下", new RegisterNewPersonListener(this))
		.setNegativeButton("知道了:)", null)
		.create()
		.show();
	}
	
	/**
	 * Passes the BookList array and its LastTime value to the shortcut helper for storage.
	 */
	protected final void handleBookList(Message msg) {
		if(msg.obj != null) {
			ServerResponse serverResponse = (ServerResponse) msg.obj;
			if(serverResponse != null) {
				JSONArray bookList = serverResponse.getArray("BookList");
				String lastTime = serverResponse.getString("BookList", "LastTime");
				// 更新预约列表
				app.getShortcutHelper().saveBookList(bookList, lastTime);
			}
		}
	}

	/**
	 * A null book is ignored; otherwise the returned id and number are shown, the payment status
	 * is marked unpaid and the list is refreshed.
	 */
	public final void applyBookInfo(JSONObject book) {
		if(book != null) {
			bookId = book.optString("BookId");
			bookNo = book.optString("BookNo");
			bookNoText.setText(formatBookNo());
			updatePayStatus(false);
			
			requestBookList();
		}
	}
	
	/**
	 * Assigned in initListeners from the app-wide DataLoader.
	 */
	private DataLoader requestManager;

	/**
	 * The listener, handler and callbacks are created along with the activity and hold a reference
	 * to it, so they exist before initListeners attaches them.
	 */
	private View.OnClickListener clickListener = new RegisterNewClickListener(this);

	Handler handler = new RegisterNewHandler(this);

	private ErrorCallback requestCallback = new RegisterNewErrorCallback(this);

	private ResultCallback resultCallback = new RegisterNewSuccessCallback(this);

	@Override
	protected final void initData() {
		// The PaymentHelper reports back through the same handler used for error messages.
		loadingHelper = new PaymentHelper(this, handler);
		
		// Requires the starting intent to carry extras; getExtras would otherwise return null.
		Bundle extras = getIntent().getExtras();
		bizDate = extras.getLong("BizDate");
		period = extras.getString("Period");
		deptCode = extras.getString("DeptCode");
		doctorCode = extras.getString("DoctorCode");
		requestType = extras.getString("RequestType");
		
		// Null or empty values become "", because appending null to the request buffers would
		// write the text "null".
		period = StringUtils.isEmpty(period) ? "" : period;
		deptCode = StringUtils.isEmpty(deptCode) ? "" : deptCode;
		doctorCode = StringUtils.isEmpty(doctorCode) ? "" : doctorCode;
		requestType = StringUtils.isEmpty(requestType) ? "" : requestType;
		
		// Payment UI is shown only when the stored Payment flag is true; it defaults to false.
		paymentEnabled = settings.getBoolean("Payment", false);
	}
	
	@Override
	protected final void initListeners() {
		super.initListeners();
		// Must run before the views read paymentEnabled and before refreshBookStatus uses the slot
		// key.
		initData();
		
		titleView.setText("就诊预约");
		okButton.setVisibility(View.INVISIBLE);
		
		requestManager = DataLoader.getInstance(app);
		addContentView(inflater.inflate(ThemeResources.getLayoutId(this, "register_detail"), null));
		
		findViewById(R.id.book_detail_pay_style_ly).setVisibility(paymentEnabled ? View.VISIBLE : View.INVISIBLE);
		
		loadingView = findViewById(R.id.doctor_loading_prog);
		registerButton = (Button) findViewById(R.id.doctor_register_detail_btn);
		paymentGroup = (RadioGroup) findViewById(R.id.doctor_payment_detail_radiogp);
		bookNoText = (TextView) findViewById(R.id.doctor_register_detail_bookno_txt);
		patientText = (TextView) findViewById(R.id.doctor_register_detail_pat_txt);
		noticeText = (TextView) findViewById(R.id.doctor_register_detail_notice);
		deptText = (TextView) findViewById(R.id.doctor_register_detail_dept_txt);
		doctorText = (TextView) findViewById(R.id.doctor_register_detail_doctor_txt);
		
		// Default tags; the doctor tag is replaced once the schedule detail arrives.
		deptText.setTag("00");
		doctorText.setTag("10");
		
		patientText.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		
		// The button stays unusable until showScheduleDetail makes it clickable.
		registerButton.setClickable(false);
		registerButton.setBackgroundResource(R.drawable.btn_background_disable);
		
		/*
		 * 根据查询是否已有有效挂号记录显示对应的状态
		 */
		refreshBookStatus();
		
		// 查询放号明细
		StringBuffer buffer = new StringBuffer("{");
		// The slot key is built into the query by plain string concatenation; the loading view
		// stays visible until showScheduleDetail hides it.
		buffer.append("\"getScheduleDetil\":{\"Doctor\":\"")
		.append(doctorCode)
		.append("\",\"Dept\":\"")
		.append(deptCode)
		.append("\",\"BizDate\":")
		.append(DateUtil.format(bizDate))
		.append(",\"Period\":\"")
		.append(period)
		.append("\",\"Type\":\"")
		.append(requestType)
		.append("\"}}");
		String requestContent = buffer.toString();
		
		loadingView.setVisibility(View.VISIBLE);
		requestManager.request(20, "BookSvr", requestContent, resultCallback, requestCallback, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Return from the login screen started by checkLogin.
		if(requestCode == 2 && RESULT_OK == resultCode) {
			patientText.setText(settings.getString("username"));
			
			refreshBookStatus();
		} else if(requestCode == 10 && resultCode == RESULT_OK) {
			LogUtil.logDebug(TAG, requestCode + "," + resultCode);
			if(data != null && data.getExtras() != null) {
				String payResult = data.getExtras().getString("pay_result");
				
				if(payResult.equalsIgnoreCase("success") && !StringUtils.isEmpty(bookId)) {
					processing = false;
					bookNoText.setText(formatBookNo());
					bookNoText.setVisibility(View.VISIBLE);
					app.getShortcutHelper().updateBookStatus(bookId);
					updatePayStatus(true);
					showBookSuccessDialog();
				} else if(payResult.equalsIgnoreCase("fail")) {
					// 发送支付异常
					handler.obtainMessage(2, 2, 0, new Exception("支付失败！")).sendToTarget();
					// 回滚预约
					rollBackBooking();
				} else if(payResult.equalsIgnoreCase("cancel")) {
					// 发送支付异常
					handler.obtainMessage(2, 2, 0, new Exception("你已取消了本次订单的支付！")).sendToTarget();
					// 回滚预约
					rollBackBooking();
				} else {
					// An unrecognised result only clears processing, without a rollback.
					processing = false;
				}
			} else {
				processing = false;
			}
		} else {
			processing = false;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the account cursor if the dialog left it open.
		if(accountCursor != null && !accountCursor.isClosed()) {
			accountCursor.close();
		}
		super.onDestroy();
	}
}
