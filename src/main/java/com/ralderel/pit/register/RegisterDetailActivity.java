/*
 * Shows one stored booking, looked up by the ID extra, and lets the user cancel it, pay for it or
 * book again. initData loads the booking and helpers, and initListeners fills the fields when
 * exactly one record matches and derives status and expiry. updateButtons and updatePayStatus map
 * status, the payment switch and expiry onto the buttons and badges. Cancelling sends a BookSvr
 * request after a confirm dialog, paying goes through PaymentHelper with the result returned in
 * onActivityResult, and a date picker is titled for re-booking.
 */
package com.ralderel.pit.register;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.pit.BaseActivity;
import com.ralderel.util.DataLoader;
import com.ralderel.util.PaymentHelper;
import com.ralderel.util.ThemeResources;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约挂号详细
 */
public class RegisterDetailActivity extends BaseActivity {

	private TextView deptText, doctorText;

	protected TextView statusText;

	protected ImageView statusIcon;

	protected LinearLayout statusLayout;

	/**
	 * updateButtons switches actionButton's label between pay and book again; both buttons share
	 * buttonClickListener.
	 */
	Button cancelButton, actionButton;

	DataLoader requestManager;

	Calendar calendar;

	/**
	 * Filled from the booking record; bookType also decides doctorText's tag and is passed with
	 * payment orders.
	 */
	String deptCode, doctorCode, bookType;

	String deptName = "", desc = "";// 预约完成后需要显示的科室名称和医生名称

	protected String bookNo;// 预约单号

	/**
	 * Boxed, and stays null when no single record was loaded; a missing Price field gives NaN.
	 */
	private Float price;// 预约的价格信息

	private JSONArray detailArray;

	/**
	 * Key of the local lookup, of the cancel request and of the shortcut status update after a
	 * successful payment.
	 */
	protected String bookId = "";// 预约ID

	boolean paymentEnabled;// 控制是否进行支付功能

	protected float payAmount = 0;

	protected PaymentHelper payManager;

	/**
	 * Set when an order is submitted and cleared on any activity result; while it is true,
	 * startPayment only shows a notice.
	 */
	protected boolean paying;

	/**
	 * 支付方式选择
	 */
	protected RadioGroup paymentGroup;

	/**
	 * Passed to PaymentHelper in initData.
	 */
	protected Handler handler = new RegisterDetailHandler(this);

	/**
	 * True when the booking's business date, compared as a seconds-precision string, is before
	 * now.
	 */
	protected boolean expired;

	private ImageView statusImage;// 状态图标：过期或已退号时显示，否则隐藏

	/**
	 * Date select callback listener.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new RegisterDetailDateSetListener(
			this);

	/**
	 * Button click event callback listener
	 */
	View.OnClickListener buttonClickListener = new RegisterDetailClickListener(this);

	/**
	 * The month is zero-based: year Y, month 8 and day 3 give "Y-09-03".
	 */
	static String formatDate(int year, int month, int day) {
		return new StringBuffer().append("" + year)
				.append(month + 1 < 10 ? "-0" + (month + 1) : "-" + (month + 1))
				.append(day < 10 ? "-0" + day : "-" + day).toString();
	}

	/**
	 * 判断所选日期是否超出可预约范围
	 */
	static boolean isDateOutOfRange(RegisterDetailActivity activity, int year,
			int month, int day) {
		// Mutates the shared calendar, whose time of day is the one it held when initData created
		// it. Any result not after now is rejected, so picking today is normally rejected, and
		// anything after DateUtil.daysLater(7) is rejected too.
		activity.calendar.set(year, month, day);
		boolean notAfterNow = activity.calendar.getTime().compareTo(
				DateUtil.now()) <= 0;
		Date lastDate = new Date(DateUtil.daysLater(7).longValue());
		boolean afterLastDate = activity.calendar.getTime().compareTo(lastDate) > 0;
		return notAfterNow || afterLastDate;
	}

	static void confirmCancel(RegisterDetailActivity activity) {
		ToastUtil.createConfirmDialog(activity, "是否取消本次预约？",
				new RegisterDetailConfirmListener(activity),
				new DialogDismissListener(activity)).show();
	}

	/**
	 * 向服务器提交取消预约的请求
	 */
	static void cancelBook(RegisterDetailActivity activity) {
		// Shows progress, then posts {"cancelScheduleBook":{"ID":bookId}} to BookSvr with request
		// code 400; the two callbacks handle success and error.
		activity.showProgress("预约取消中...");
		StringBuffer buffer = new StringBuffer("{");
		buffer.append("\"cancelScheduleBook\":{\"ID\":\"").append(activity.bookId)
				.append("\"}}");
		activity.requestManager.request(400, "BookSvr", buffer.toString(),
				new RegisterDetailSuccessCallback(activity),
				new RegisterDetailErrorCallback(activity), true);
	}

	/**
	 * Both ends are formatted as MM-dd, from today to DateUtil.daysLater(7), the same upper bound
	 * isDateOutOfRange uses.
	 */
	static String getBookRangeText() {
		return "预约范围：[" + DateUtil.format(new Date(), "MM-dd") + "~"
				+ DateUtil.format(new Date(DateUtil.daysLater(7).longValue()), "MM-dd")
				+ "]";
	}

	/**
	 * 初始化数据，从本地数据库查询预约详细
	 */
	@Override
	protected final void initData() {
		// Expects the intent to carry extras with an ID.
		bookId = getIntent().getExtras().getString("ID");

		calendar = Calendar.getInstance();

		// Stored bookings for this ID and the current token; initListeners uses the result only
		// when exactly one record comes back.
		detailArray = settings.getBookings(bookId,
				accountManager.getToken());

		payManager = new PaymentHelper(this, handler);

		requestManager = DataLoader.getInstance(app);
		
		// The payment feature stays off unless the Payment flag is set.
		paymentEnabled = settings.getFlag("Payment", false);
	}

	/**
	 * 加载布局完成视图的初始化
	 */
	@Override
	protected final void initListeners() {
		// Always true; combined with status at the end, so only status 2 shows as paid.
		boolean paied = true;// 状态为已支付时显示为已支付
		titleView.setText("请展示给工作人员");
		okButton.setVisibility(View.INVISIBLE);
		View contentView = inflater.inflate(ThemeResources.getLayoutId(this,
				"register_detail"), null);
		contentLayout.addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		deptText = (TextView) super
				.findViewById(com.ralderel.pitjz1y.R.id.doctor_register_detail_dept_txt);
		doctorText = (TextView) super
				.findViewById(com.ralderel.pitjz1y.R.id.doctor_register_detail_doctor_txt);

		statusIcon = (ImageView) super
				.findViewById(com.ralderel.pitjz1y.R.id.doctor_register_img_status);
		statusText = (TextView) super
				.findViewById(com.ralderel.pitjz1y.R.id.doctor_register_tv_status);
		statusLayout = (LinearLayout) super
				.findViewById(com.ralderel.pitjz1y.R.id.doctor_register_ly_status);

		paymentGroup = (RadioGroup) super
				.findViewById(com.ralderel.pitjz1y.R.id.doctor_payment_detail_radiogp);

		cancelButton = (Button) super
				.findViewById(com.ralderel.pitjz1y.R.id.doctor_register_detail_btn_cancel);

		statusImage = (ImageView) super
				.findViewById(com.ralderel.pitjz1y.R.id.doctor_register_detail_status);

		// Default tags; once a record loads, doctorText's tag is replaced from bookType.
		deptText.setTag("00");// 科室代码
		doctorText.setTag("10");// 医生代码

		actionButton = (Button) super
				.findViewById(com.ralderel.pitjz1y.R.id.doctor_register_detail_btn);
		// Defaults before a record loads: the book-again label, with the payment-method rows
		// hidden until updateButtons revises them.
		actionButton.setText("再次预约");
		super.findViewById(com.ralderel.pitjz1y.R.id.book_detail_pay_style_ly).setVisibility(
				View.GONE);
		super.findViewById(com.ralderel.pitjz1y.R.id.book_detail_pay_style_lbl).setVisibility(
				View.GONE);

		actionButton.setOnClickListener(buttonClickListener);
		cancelButton.setOnClickListener(buttonClickListener);

		// With zero or several matching records, the fields stay empty and status stays 0.
		if (detailArray != null && detailArray.length() == 1) {
			JSONObject jsonObj = detailArray.optJSONObject(0);

			TextView noText = (TextView) super
					.findViewById(com.ralderel.pitjz1y.R.id.doctor_register_detail_bookno_txt);

			TextView dateText = (TextView) super
					.findViewById(com.ralderel.pitjz1y.R.id.doctor_register_detail_date_txt);

			TextView levelText = (TextView) super
					.findViewById(com.ralderel.pitjz1y.R.id.doctor_register_detail_level_txt);

			TextView priceText = (TextView) super
					.findViewById(com.ralderel.pitjz1y.R.id.doctor_register_detail_price_txt);

			TextView patText = (TextView) super
					.findViewById(com.ralderel.pitjz1y.R.id.doctor_register_detail_pat_txt);
			TextView periodText = (TextView) super
					.findViewById(com.ralderel.pitjz1y.R.id.doctor_register_detail_period_txt);

			desc = jsonObj.optString("Desc"); // 医生名称
			deptName = jsonObj.optString("DeptName"); // 科室名称
			price = (float) jsonObj.optDouble("Price");

			Date target = DateUtil.parse(jsonObj.optString("BizDate"));
			String strBizDate = DateUtil.format(target, "MM月dd日");

			// Compares formatted strings, which sort like times because the pattern is fixed-width
			// and goes from most to least significant.
			expired = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss")
					.compareTo(
							DateUtil.format(target, "yyyy-MM-dd HH:mm:ss")) > 0;

			// The booking number is shown with a trailing "#".
			noText.setText(jsonObj.optString("BookNo") + "#");
			dateText.setText(strBizDate);
			periodText.setText(jsonObj.optString("PeriodName"));
			deptText.setText(deptName);
			doctorText.setText(desc);
			levelText.setText(jsonObj.optString("ExpertName"));
			patText.setText(jsonObj.optString("PatName"));
			priceText.setText(price + "");
			doctorCode = jsonObj.optString("DoctorCode");// 医生编码
			deptCode = jsonObj.optString("DeptCode");// 科室编码

			bookType = jsonObj.optString("Type");
			// "00" for booking types starting with "0", "10" for all others.
			doctorText.setTag(bookType.startsWith("0") ? "00" : "10");// 医生代码

			// Drives both badges: 0 and 3 hide the status row, 1 offers payment when enabled, 2
			// shows paid, and 3 shows the cancelled picture.
			status = jsonObj.optInt("Status", 0);// 支付状态和当前状态值数据获取

			bookNo = jsonObj.optString("BookNo");

			updateButtons();
			updatePayStatus(status != 2 ? false : paied);
		}

	}

	protected int status = 0;
	private void updatePayStatus(boolean paid) {
		// With payment disabled, the row is made INVISIBLE, keeping its space, and nothing else
		// changes.
		if (!paymentEnabled) {
			statusLayout.setVisibility(View.INVISIBLE);
			return;
		}

		// Otherwise the row is hidden for status 0 or 3, and the text, icon and colour show paid
		// or unpaid.
		statusLayout.setVisibility((status == 0 || 3 == status) ? View.GONE
				: View.VISIBLE);
		statusText.setText(paid ? "已支付" : "未支付");

		statusIcon.setImageResource(ThemeResources.getDrawableId(this,
				paid ? "pic_pay" : "pic_unpay"));
		statusText.setTextColor(paid ? Color.BLUE : Color.RED);

	}

	final void updateButtons() {
		// For example, status 1 with payment on and not expired gives the pay label, a visible
		// cancel button and visible payment rows. Status 2 gives book again with cancel hidden.
		// Expired or status 3 shows the badge and hides cancel.
		statusLayout.setVisibility((status == 0 || 3 == status) ? View.GONE
				: View.VISIBLE);

		super.findViewById(com.ralderel.pitjz1y.R.id.book_detail_pay_style_ly).setVisibility(
				(1 == status) && paymentEnabled ? View.VISIBLE : View.GONE);
		super.findViewById(com.ralderel.pitjz1y.R.id.book_detail_pay_style_lbl).setVisibility(
				(1 == status) && paymentEnabled ? View.VISIBLE : View.GONE);

		// 如果挂号列表中已退号，过期，则退号按钮不显示
		actionButton.setText((1 == status) && paymentEnabled && !expired ? "支付"
				: "再次预约");
		cancelButton.setVisibility((status < 2 && !expired) ? View.VISIBLE
				: View.GONE);
		statusImage.setVisibility((3 == status || expired) ? View.VISIBLE
				: View.GONE);

		if (expired) {
			statusImage
					.setImageResource(com.ralderel.pitjz1y.R.drawable.pic_schedule_expire);
		}
		// Runs after the expired check, so a booking that is both expired and cancelled shows the
		// cancel picture.
		if (3 == status) {
			statusImage
					.setImageResource(com.ralderel.pitjz1y.R.drawable.pic_schedule_cancel);
		}
	}

	protected final void startPayment() {
		int currentPayStyle = paymentGroup.getCheckedRadioButtonId();
		// A payment radio must be selected; -1 means none is checked.
		if (currentPayStyle != -1) {
			if (paying) {
				ToastUtil.createInfo(this, "正在支付中，请稍候...").show();
			} else {
				// The doctor_payment_detail_btn choice maps to AliPay, and any other checked
				// button maps to UnionPay.
				String payType = (currentPayStyle == com.ralderel.pitjz1y.R.id.doctor_payment_detail_btn) ? "AliPay"
						: "UnionPay";
				// If the channel is unavailable, the method returns without setting paying.
				if (!payManager.isPayChannelAvailable(payType)) {
					return;
				}

				paying = true;
				payManager.submitPayOrder(payType, bookType, bookNo, price,
						app.getUserCode());
			}
		} else {
			ToastUtil.createWarning(this, "请选择支付方式！").show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 10 with RESULT_OK carries pay_result. On success, updatePayStatus runs while
		// status still holds its old value, then status becomes 2 and updateButtons redraws. Every
		// other result only clears paying.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			this.paying = false;
			if (null != data && null != data.getExtras()) {
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					app.getShortcutHelper().updateBookStatus(bookId);
					updatePayStatus(true);
					status = 2;
					updateButtons();
				} else if (str.equalsIgnoreCase("fail")) {
					ToastUtil.createInfo(this, " 支付失败！ ")
							.show();
				} else if (str.equalsIgnoreCase("cancel")) {
					ToastUtil.createInfo(this,
							" 你已取消了本次订单的支付！ ").show();
				}
			}
		} else {
			this.paying = false;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The picker always opens at tomorrow, whatever the dialog id and the booked date.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 1);

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = null;
		// 进行预约日期选择
		dialog = new RegisterDateDialog(this, this,
				dateSetListener, year, month, day);
		dialog.setTitle("再次预约日期");
		dialog.setIcon(ThemeResources.getIcon(this));
		return dialog;
	}

}
