/*
 * Shows a seven-day schedule grid for a doctor or a department, lets the user open the department
 * slots of one date and period, and leads on to booking. onCreate builds the 8-row grid in
 * initViews and then asks CommonSvr for the week's schedule. fillScheduleGrid turns the reply into
 * cell data keyed by "MM-dd" day and period, and paints each view it finds by its string tag.
 * onScheduleLoaded opens the department list by sliding the grid apart in showDeptPopup, and
 * hideDeptPopup reverses this with the same stored offsets. Choosing a department goes through
 * onDeptItemSelected to an existing booking or a new one and forwards the args bundle; replies and
 * errors arrive through helper listeners built around this activity in the constructor.
 */
package com.ralderel.pit.register;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.AnimationFactory;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ResultCallback;
import com.ralderel.util.ThemeResources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleActivity extends Activity {

	protected int screenWidth;
	protected int screenHeight;
	
	AppGlobal app;
	
	protected LinearLayout.LayoutParams wrapContentParams;
	protected LinearLayout.LayoutParams wrapContentParamsCopy;

	//列表区的相关参数：
	protected int gap;					//分隔带大小
	protected int rowHeight;		//行高
	protected int baseOffset;		//列表的偏移量
	/**
	 * Cap on the department list height in pixels (400 dip, set in onCreate).
	 */
	protected int maxListHeight;

	/**
	 * showDeptPopup moves day rows between these two layouts so that the selected row is always
	 * gridFirst's last child.
	 */
	protected LinearLayout gridFirst,gridSecond;
	protected RelativeLayout contentLayout;	
	protected RelativeLayout slideContent;
	
	/**
	 * The seven day rows, index 0 for startDate. The header row is not included, so showDeptPopup
	 * never moves it.
	 */
	protected View[] dayRows;
	/**
	 * Its app_key tag gives the row at which onScheduleLoaded opens the list; hideDeptPopup clears
	 * its selected state.
	 */
	protected View selectedView = null;
	/**
	 * Maps an "MM-dd" day to a map from period key to ScheduleCellData; fillScheduleGrid clears
	 * and rebuilds it.
	 */
	protected HashMap cellMap = null;
	
	protected Animation.AnimationListener expandListener; 	
	protected Animation.AnimationListener collapseListener;
	protected Handler handler = null;
	/**
	 * requestDeptSchedule shows it when set, and hideLoading drops it, so it has to be assigned
	 * again before each request to be shown.
	 */
	protected View loadingView = null;
		
	protected PopupWindow popupWindow;
	/**
	 * showDeptPopup and hideDeptPopup each flip this, so their calls must alternate.
	 */
	protected boolean expanded;	
	/**
	 * Screen y of gridFirst's content, measured on the first expansion and then cached; 0 means
	 * not measured yet.
	 */
	protected int gridTop;
	protected int slideEnd;			//向下滑动时的偏移量
	protected int listOffset;		//向上移动时的偏移量
	/**
	 * slideStart and slideEnd are kept so that hideDeptPopup can animate back from the same
	 * offsets that were used to open.
	 */
	protected int slideStart;
	protected Animation gridAnimation;
	protected Animation contentAnimation;	

	protected boolean appointmentEnabled;
	protected boolean hasSchedule;
	/**
	 * Set when a department request is sent; isLoading reports it.
	 */
	protected boolean requesting;
	
	/**
	 * Column keys in grid order. Each is the suffix of a view tag from initViews and a period key
	 * in cellMap, so a server Period is only drawn when it equals one of these.
	 */
	private final static String[] CELL_KEYS = new String[] 
			           {"DATE" ,"WEEK","AM","PM","Night"};

	protected View.OnClickListener cellClickListener;
	
	private DataLoader serviceClient;
	protected Runnable refreshTask;
	protected ResultCallback responseListener;	
	protected ErrorCallback errorListener;
	
    protected LinearLayout popupContent = null;
    protected ListView deptListView = null;
    protected DataListAdapter deptAdapter = null;
    
    /**
     * First day shown; the header row uses the day before it.
     */
    Date startDate;

	protected JSONArray deptSchedules;
	/**
	 * The intent extras plus PatName and PatSex from onCreate and the values added by the
	 * department list click; the whole bundle is forwarded to the booking screen.
	 */
	Bundle args;
	private String doctorCode;
	private String deptCode;
	String type;
	
	/**
	 * The constructor runs before onCreate, and each helper it creates keeps this activity so it
	 * can reach its fields and methods.
	 */
	public ScheduleActivity() {
		expandListener = new ScheduleDropDownAnimationListener(this);
		collapseListener = new ScheduleAnimationListener(this);
		cellClickListener = new ScheduleSlotClickListener(this);
		handler = new ScheduleHandler(this);
		requesting = false;
		refreshTask = new ScheduleRefreshRunnable(this);
		responseListener = new ScheduleResultCallback(this);
		errorListener = new ScheduleErrorListener(this);
	}	
	
	/**
	 * Returns the first positive "Status" of the items, or the last item's
	 * status (0 when there are no items) if none is positive.
	 */
	protected static int firstActiveStatus(JSONArray items) {
		int recordCount = items == null ? 0 : ((JSONArray) items).length();
		int status = 0;
		int index = 0;
		// For example, statuses 0, 2, 1 stop at 2, while statuses 0, -1 never break, so -1 is
		// returned; fillScheduleGrid treats only 1 as active.
		for (index = 0; index < recordCount; index++) {
			JSONObject itemData =  ((JSONArray)items).optJSONObject(index);		
			status = itemData.optInt("Status",0);
			if (status > 0) {
				break;
			}
		}
		return status;
	}
	
	/**
	 * Opens the department list below row index, which is a dayRows index, or closes the list if
	 * it is already open.
	 */
	private void showDeptPopup(int index) {
		if (expanded) {
			hideDeptPopup();
		} else {
			// gridFirst holds the header plus k day rows, so its last child index equals k; rows 0
			// to index must end up in gridFirst, which means k becomes index+1.
			int lastIndex = gridFirst.getChildCount() - 1;
			int movingOut = lastIndex - index - 1;
			// For example, with all 8 rows in gridFirst (lastIndex 7) and index 2, movingOut is 4,
			// so dayRows[6], [5], [4] and [3] each go to the front of gridSecond, which ends up in
			// the order 3, 4, 5, 6.
			if (movingOut > 0) {
				while(movingOut > 0) {
					View child = dayRows[index + movingOut];
					gridFirst.removeView(child);
					gridSecond.addView(child, 0);
					movingOut --; 
				}
			} else {
				// Here the selected row may sit in gridSecond. With the header, 0 and 1 in
				// gridFirst (lastIndex 2) and index 4, dayRows[2], [3] and [4] move back in order.
				// When lastIndex is already index+1, nothing moves.
				while(lastIndex <= index) {
					View child = dayRows[lastIndex];
					gridSecond.removeView(child);
					gridFirst.addView(child);
					lastIndex ++;
				}			
			}
			
			// Measured on the first expansion, once the view is laid out, and reused afterwards.
			if (gridTop == 0) {
				int[] loc = new int[2];
				gridFirst.getLocationOnScreen(loc);
				gridTop = loc[1] + gridFirst.getPaddingTop();
			}
			
			int recordCount =  deptSchedules == null ? 0 : deptSchedules.length();
			// Screen y just below the selected row, counted as index+1 row heights and index gaps
			// below gridTop.
			int listTop = gridTop + (index+1) * rowHeight + gap * index;
			// Each entry is given rowHeight plus gap; for example, 15 entries at 40+1 px come to
			// 615 px, which is then capped at maxListHeight.
			int listHeight = recordCount * (gap+rowHeight);
			listHeight = listHeight > maxListHeight ? maxListHeight : listHeight;
			
			// How far the grid must move up so that the list plus baseOffset fits above the screen
			// bottom. For example, screenHeight 800, listTop 600, listHeight 200 and baseOffset 80
			// give 80, so the grid slides to -80 and the content to 120. With listTop 300 the
			// result is negative and clamped to 0, and the content slides the full 200.
			listOffset = baseOffset  + listHeight - (screenHeight - listTop);
			slideStart = 0;
			slideEnd = 0;
			listOffset = listOffset > 0 ? listOffset : 0;
			slideStart = listOffset > 0 ? -listOffset : 0;
			slideEnd = listOffset > 0 ? (listHeight - listOffset) : listHeight;
			
			// FillAfter keeps both views at their end offsets after the animation; expandListener
			// receives the content animation's events.
			gridAnimation = AnimationFactory.slideDownTo(slideStart);
			contentAnimation = AnimationFactory.slideDownTo(slideEnd);
			contentAnimation.setFillAfter(true);
			gridAnimation.setFillAfter(true);

			contentAnimation.setAnimationListener(expandListener);
			gridFirst.startAnimation(gridAnimation);
			slideContent.startAnimation(contentAnimation);
			LinearLayout startView = gridFirst;
			int startOffset = -listOffset;

			// The popup, its layout and its list are built on first use and then reused; later
			// calls only replace the adapter.
			if (popupWindow == null) {
				deptListView = new ListView(this);
				popupContent = new LinearLayout(this);
				deptListView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				deptListView.setVerticalScrollBarEnabled(false);
				deptListView.setCacheColorHint(0x000);
				popupContent.addView(deptListView);

				popupWindow = new PopupWindow(popupContent, screenWidth,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// On older Android versions a PopupWindow only dismisses on outside touches when
				// it has a background, so an empty BitmapDrawable is set.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				// Dismissing the popup runs hideDeptPopup through ScheduleDismissListener.
				popupWindow
						.setOnDismissListener(new ScheduleDismissListener(this));
				deptListView.setOnItemClickListener(new ScheduleItemClickListener(this));
			}
			// A new adapter on each opening shows the deptSchedules that onScheduleLoaded has just
			// loaded.
			deptAdapter = new DataListAdapter(this,
					R.layout.register_schedule_dept_item, deptSchedules,
					new String[] { "OpName", "LevName", "Describe" },
					new int[] { R.id.register_schedule_name,
							R.id.register_schedule_lev,
							R.id.register_schedule_desc });
			// The list gets the same height that the slide offsets above were computed from.
			deptListView.getLayoutParams().height = listHeight;
			deptListView.setAdapter(deptAdapter);
			// This method does not show the popup; gridFirst and the negative offset are left as
			// tags on popupContent.
			popupContent.setTag(startView);
			popupContent.setTag(R.string.app_name, Integer.valueOf(startOffset));
			
			expanded = !expanded;
		}
	}

	/**
	 * Returns true when the user is logged in. Otherwise it shows a login prompt, opens
	 * UserLoginActivity with From set to BOOK, and returns false.
	 */
	static boolean checkLogin(ScheduleActivity activity) {
		boolean loggedIn;
		if (!activity.app.isLoggedIn()) {
			ToastUtil.showToast(activity, "请先登录！");
			Intent loginIntent = new Intent(activity, UserLoginActivity.class);
			loginIntent.putExtra("From", "BOOK");
			activity.startActivity(loginIntent);
			loggedIn = false;
		} else {
			loggedIn = true;
		}
		return loggedIn;
	}

	/**
	 * Reverses showDeptPopup using the stored slideStart and slideEnd, so it is only meaningful
	 * after an expansion; it also deselects selectedView and flips expanded.
	 */
	protected final void hideDeptPopup() {

		gridAnimation = AnimationFactory.slideUpFrom(slideStart);
		contentAnimation = AnimationFactory.slideUpFrom(slideEnd);
		gridAnimation.setFillAfter(true);
		contentAnimation.setFillAfter(true);
		contentAnimation.setAnimationListener(collapseListener);
		gridFirst.startAnimation(gridAnimation);
		slideContent.startAnimation(contentAnimation);

		if (selectedView != null) {
			selectedView.setSelected(false);
		}
		expanded = !expanded;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_page);
		app = (AppGlobal) getApplication();

		wrapContentParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
				);
		wrapContentParamsCopy = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
				);
		// Sizes in dip converted to pixels; they must be set before initViews and showDeptPopup
		// use them.
		gap = ThemeResources.dipToPixels(this, 1);
		rowHeight = ThemeResources.dipToPixels(this, 40);
		baseOffset = ThemeResources.dipToPixels(this, 80);
		maxListHeight = ThemeResources.dipToPixels(this, 400);
		// Seven day rows. cellMap starts empty and fillScheduleGrid fills it.
		dayRows = new View[7];
		cellMap = new HashMap();
		serviceClient = DataLoader.getInstance(app);
		app = (AppGlobal) getApplication();
		// Booking is open when the hospital's menu config enables it (the 预约挂号 tile's switch).
		appointmentEnabled = app.getSettings().checkMenuUpdate("Appointment", false);

		// The extras must carry DoctorCode, DeptCode, StartDate and Type. Type is dereferenced
		// below, and StartDate fixes every date in the grid.
		Bundle bag = getIntent().getExtras();
		args = bag;

		doctorCode = bag.getString("DoctorCode");
		deptCode = bag.getString("DeptCode");
		String startDateStr = bag.getString("StartDate");
		type = bag.getString("Type");
		
		// startDate must be set before initViews, which labels the rows from it.
		startDate = DateUtil.parseDate(startDateStr);

		// Columns 2 and 3 of the first patient account row become PatName and PatSex in the
		// bundle, so they travel on with args to the booking screen; an empty cursor is only
		// closed.
		Cursor row = app.getSettings().getPatAccounts(app.getUserCode());
		if (row != null) {
			if (row.getCount() == 0) {
				row.close();
			} else {
				row.moveToFirst();
				String patName, patSex;
				patName = row.getString(2);
				patSex = row.getString(3);
				row.close();

				bag.putString("PatName", patName);
				bag.putString("PatSex", patSex);
			}
		}
		initViews();

		// Builds {"getWorkSchedule":{"Type","Code","FromDate","ToDate"}}. Code is the doctor code
		// when Type starts with "1" and the department code otherwise, and the range runs from
		// startDate to addDays(startDate, 7).
		final StringBuilder commandText = new StringBuilder();
		commandText.append("{");
		commandText.append("\"getWorkSchedule\":");
		commandText.append("{\"Type\":\"").append(type).append("\",");
		commandText.append("\"Code\":\"").append(
				type.startsWith("1") ? doctorCode : deptCode).append("\",");
		commandText.append("\"FromDate\":\"")
				.append(DateUtil.formatDate(startDate)).append("\",");
		commandText.append("\"ToDate\":\"")
				.append(DateUtil.formatDate(ThemeResources.addDays(startDate, 7)))
				.append("\"}");
		commandText.append("}");

		// Action 20 marks the weekly request; requestDeptSchedule sends 21 to the same listeners.
		serviceClient.request(20, "CommonSvr",
				commandText.toString(), responseListener, errorListener, true);

	}

	/**
	 * Rebuilds cellMap from the week reply and paints each grid view. result is cast to
	 * ServerResponse; when it is null, only the header, date and weekday cells are drawn.
	 */
	protected final void fillScheduleGrid(Object result) {

		cellMap.clear();

		HashMap cells = new HashMap();
		Calendar dayCalendar = Calendar.getInstance(Locale.CHINESE);

		// The header key is the day before startDate, which matches the tag that initViews gave
		// row 0.
		dayCalendar.setTime(startDate);
		dayCalendar.add(Calendar.DATE, -1);

		// Keys have no year, and eight consecutive days never share an "MM-dd".
		final SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");
		String to = dayFormat.format(dayCalendar.getTime());

		cells.put(CELL_KEYS[0], new ScheduleCellData(this, "日期", true));
		cells.put(CELL_KEYS[1], new ScheduleCellData(this, "星期", true));
		cells.put(CELL_KEYS[2], new ScheduleCellData(this, "上午", true));
		cells.put(CELL_KEYS[3], new ScheduleCellData(this, "下午", true));
		cells.put(CELL_KEYS[4], new ScheduleCellData(this, "夜间", true));
		cellMap.put(to, cells);

		// startDate to startDate+6 get their date and weekday text cells; their period cells stay
		// absent until the reply supplies them.
		for (int i = 0; i < 7; i++) {
			dayCalendar.add(Calendar.DATE, 1);
			to = dayFormat.format(dayCalendar.getTime());
			cells = new HashMap();
			cells.put(CELL_KEYS[0], new ScheduleCellData(this, to));
			cells.put(CELL_KEYS[1],
					new ScheduleCellData(this, AppConfig
							.getWeekdayName(dayCalendar.getTimeInMillis())));
			cellMap.put(to, cells);
		}

		if (result != null) {
			ServerResponse response = (ServerResponse) result;
			if (response != null && response.getRecordCount() != 0) {
				JSONArray items = response.getArray("WorkSchedule");

				// Each record goes to its "MM-dd" day and its Period key, and records for days
				// outside the grid are dropped. Several records for one day and period add up in
				// the same cell's items, and a Period outside CELL_KEYS is stored but never drawn.
				int recordCount = items.length();
				for (int i = 0; i < recordCount; i++) {
					JSONObject scheduleItem = items.optJSONObject(i);
					Date rawDate = DateUtil.parseBizDate(scheduleItem
							.optString("BizDate"));
					String day = DateUtil.formatDate(rawDate, "MM-dd");
					String period = scheduleItem.optString("Period");

					if (cellMap.containsKey(day)) {
						cells = (HashMap) cellMap.get(day);
						ScheduleCellData cell;
						if (cells.containsKey(period)) {
							cell = (ScheduleCellData) cells.get(period);
						} else {
							cell = new ScheduleCellData(this);
						}
						cell.setType("Image");
						cell.getItems().put(scheduleItem);
						cells.put(period, cell);
						cellMap.put(day, cells);
					}
				}
			}
		}

		// After the first loop dayCalendar stands on startDate+6; going back 7 days reaches the
		// header day, and each row after the first then steps one day.
		dayCalendar.add(Calendar.DATE, -7);
		for (int i = 0; i <= 7; i++) {
			dayCalendar.add(Calendar.DATE, i == 0 ? 0 : 1);
			String currentDate = dayFormat.format(dayCalendar.getTime());
			for (int j = 0; j < CELL_KEYS.length; j++) {
				String period = CELL_KEYS[j];
				cells = (HashMap)cellMap.get(currentDate);
				// Views are found by the date+period tag set in initViews.
				View cell = contentLayout.findViewWithTag(currentDate + period);
				ScheduleCellData cellData = (ScheduleCellData) cells.get(period);
				boolean clickable = false;
				if (cellData != null) {
					if (cellData.getItems().length() > 0) {
						// A cell with items shows the active image only when its first positive
						// status is exactly 1. It also becomes clickable and gets Period and Date
						// extras.
						int status = firstActiveStatus(cellData.getItems());
						cellData.setType("Image");
						cellData.setImageRes(status == 1 ? R.drawable.pic_schedule
								: R.drawable.pic_schedule_expired);
						cellData.putExtra("Period", period);
						cellData.putExtra("Date", currentDate);
						cellData.enableClick();
					}

					// The casts rely on initViews: the header row and the first two columns are
					// TextViews, and the rest are ImageViews.
					if ("Text".equals(cellData.getType())) {
						((TextView) cell).setText(cellData.getText());
						((TextView) cell).setTextColor(cellData.getTextColor());
						((TextView) cell).getPaint().setFakeBoldText(cellData.bold);
					} else if ("Image".equals(cellData.getType())) {
						((ImageView) cell).setImageResource(cellData
								.getImageRes());
					}
					clickable = cellData.clickable;
				}

				if (clickable) {
					cell.setBackgroundResource(ThemeResources.getDrawableId(this, "schedule_cell_selector"));
					cell.setOnClickListener(cellClickListener);
				}
				// The ScheduleCellData replaces the string tag, so a view that received data can
				// no longer be found by its date+period.
				if (cellData != null) {
					cell.setTag(cellData);
				}
			}
		}
	}

	/**
	 * The deptSchedules parameter shadows the field and is only checked for emptiness. When it is
	 * empty, handler message 2 with arg1 1 and an error is sent instead of a request.
	 */
	protected final void requestDeptSchedule(String date, String period,
			JSONArray deptSchedules) {
		if (deptSchedules == null || deptSchedules.length() <= 0) {
			handler
					.obtainMessage(2, 1, 0,
							new Exception("医生排班发生错乱，请联系管理员！"))
					.sendToTarget();
		} else {

			if (loadingView != null && !loadingView.isShown()) {
				loadingView.setVisibility(View.VISIBLE);
			}

			// Code is always the department code here, and BizDate is the date string exactly as
			// passed in.
			String departmentCode = deptCode;
			StringBuilder cmd = new StringBuilder();
			cmd.append("{");
			cmd.append("\"getWorkScheduleDept\":");
			cmd.append("{\"Code\":\"").append(departmentCode).append("\",");
			cmd.append("\"Period\":\"").append(period).append("\",");
			cmd.append("\"BizDate\":\"").append(date).append("\"}");
			cmd.append("}");
			// Marks a department request as under way for isLoading.
			requesting = true;
			serviceClient.request(21, "CommonSvr",
					cmd.toString(), responseListener, errorListener, true);
		}
	}
	
	public final boolean isLoading() {
		return requesting || hasSchedule;
	}

	/**
	 * Because the reference is dropped, the next request shows a loading view only if one is
	 * assigned again.
	 */
	protected final void hideLoading() {
		if (loadingView != null && loadingView.isShown()) {
			loadingView.setVisibility(View.GONE);
		}
		loadingView = null;
	}

	protected final void onScheduleLoaded(Object result) {
		// The list is reset first, so a failed or empty reply never leaves an earlier cell's
		// departments for the popup.
		deptSchedules = new JSONArray();

		if (result != null) {
			ServerResponse response = (ServerResponse) result;

			// With records, the popup opens at the selected cell's row, read from its app_key tag
			// (the dayRows index set in initViews). With zero records nothing opens, but the
			// loading view is still hidden.
			if (response != null && response.getRecordCount() > 0) {				
				deptSchedules = response.getArray("WorkScheduleDept");
				
				if (selectedView != null) {
					int index = ((Integer)selectedView.getTag(R.string.app_key)).intValue();
					showDeptPopup(index);
				}				
			}
			hideLoading();
		} else {
			// A null result sends handler message 2 with an error, and hideLoading is not called
			// here.
			handler
			.obtainMessage(2,
					new Exception("未找到部门排班数据,请联系管理员!"))
			.sendToTarget();
		}
	}
	
	/**
	 * Opens RegisterDetailActivity with the booking ID when findBooking returns a row with a
	 * non-blank first column for this user, department, doctor, type, period and date; otherwise
	 * opens RegisterNewActivity.
	 */
	protected final void onDeptItemSelected(JSONObject item) {
		
		String requestType = item.optString("Type");
		String doctor = args.getString("DoctorCode");
		String dept = args.getString("DeptCode");
		// Period and BizDate must already be in args; a missing BizDate reads as 0.
		String period = args.getString("Period");
		long bizDate = args.getLong("BizDate");
		
		// Blank values are replaced by "" before the lookup.
		requestType = StringUtils.isBlank(requestType) ? "" : requestType;
		doctor 		= StringUtils.isBlank(doctor) ? "" : doctor;
		dept 		= StringUtils.isBlank(dept) ? "" : dept;
		period 		= StringUtils.isBlank(period) ? "" : period;
		
		Cursor row = app.getSettings().findBooking(app.getUserCode(), dept, doctor, requestType, period, bizDate);
		
		Intent toIntent;
		Class<?> destinated = null;
		if (row != null && row.getCount() != 0) {
			row.moveToFirst();
			String bookID = row.getString(0);
			
			if (!StringUtils.isBlank(bookID)) {
				destinated = RegisterDetailActivity.class;
				args.putString("ID", bookID);
			} else {
				destinated = RegisterNewActivity.class;
			}
		} else {
			destinated = RegisterNewActivity.class;
		}
		
		// The cursor is closed on every path, after the ID has been read.
		if (row != null) {
			row.close();
		}
		
		toIntent = new Intent(this, destinated);
		toIntent.putExtras(args);
		// Uses request code 1 and sends the whole args bundle, including PatName, PatSex and any
		// ID.
		this.startActivityForResult(toIntent, 1);
		// getParent() must be non-null, so this activity is expected to run inside a parent
		// activity, which plays the slide transition.
		this.getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	private void initViews() {
	
		// Screen size in pixels from the default display; it feeds the cell widths and the popup
		// offsets.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		gridSecond = (LinearLayout) findViewById(R.id.schedule_grid2);
		contentLayout = (RelativeLayout) findViewById(R.id.schedule_content);
		gridFirst = (LinearLayout) findViewById(R.id.schedule_grid1);
		slideContent = (RelativeLayout)findViewById(R.id.schedule_content2);
		
		TextView tipLabel = (TextView)findViewById(R.id.schedule_tip_lbl);
		// Characters 11 to 18 of the tip, the word "schedule", are drawn as the schedule icon at
		// 30x30.
		SpannableStringBuilder tip = new SpannableStringBuilder("提示：可以直接点击表中schedule，就诊预约！");
		Drawable d = this.getResources().getDrawable(R.drawable.pic_schedule);
		
		d.setBounds(0, 0, 30, 30);
		ImageSpan spanner = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		tip.setSpan(spanner, 11, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tipLabel.setText(tip);
				
		// Five cells share the row width minus the padding and four gaps; for example, 480 px
		// wide, 20 px padding and a 1 px gap give 456 / 5 = 91 px per cell.
		int paddingH = gridFirst.getPaddingLeft() + gridFirst.getPaddingRight();	
		int rowWidth = screenWidth - paddingH - 4 * gap;
		int cellWidth = rowWidth / 5;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				cellWidth, rowHeight
		);

		LayoutInflater layoutInflater = LayoutInflater.from(this);			
		Calendar calendar = Calendar.getInstance(Locale.CHINESE);
		// Row 0 is the header for the day before startDate, and rows 1 to 7 are startDate onward;
		// these are the same keys that fillScheduleGrid uses.
		calendar.setTime(startDate);
		calendar.add(Calendar.DATE, -1);
		
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
		int backColor = Color.rgb(211, 255, 147);
		int alterColor = Color.rgb(255, 255, 185);

		for(int currentRow = 0; currentRow <= 7; currentRow++) {

			calendar.add(Calendar.DATE, (currentRow == 0) ? 0 : 1);			 
			String tag = formatter.format(calendar.getTime());
			int rowColor = currentRow == 0 ? backColor : alterColor;
		
			LinearLayout row = new LinearLayout(this);		
			// Margins reset for each row, so the first cell of a row has none and later cells get
			// gap on the left and top.
			params.leftMargin = 0;
			params.topMargin = 0;
			
			for (int currentColumn = 0; currentColumn < 5; currentColumn++) {

				View cell = layoutInflater.inflate(R.layout.regist_item, null);
				LinearLayout content = (LinearLayout) cell.findViewById(R.id.regist_schedule_ly);
				// The header row and the date and weekday columns are TextViews; the period cells
				// of day rows are ImageViews.
				View item = (currentRow == 0 ||  currentColumn < 2) ? new TextView(this)
						: new ImageView(this);
				
				if (item instanceof TextView) {
					((TextView) item).setTextSize(16);					
					((TextView) item).setGravity(Gravity.CENTER);
				} else {
					((ImageView)item).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}

				content.addView(item, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));

				// The string tag is the lookup key for fillScheduleGrid. app_key holds the dayRows
				// index (-1 for the header), which onScheduleLoaded reads, and app_key2 holds the
				// cell's regist_schedule_prog view.
				item.setTag(tag + CELL_KEYS[currentColumn]);
				item.setTag(R.string.app_key, Integer.valueOf(currentRow - 1));
				item.setTag(R.string.app_key2, cell.findViewById(R.id.regist_schedule_prog));
				cell.setBackgroundColor(rowColor);
				// Each cell gets its own copy of params, because params keeps changing for the
				// next cells.
				cell.setLayoutParams(new LinearLayout.LayoutParams(params));
				row.addView(cell);

				params.topMargin = gap;
				params.leftMargin = gap;
			}

			// Only day rows go into dayRows, so showDeptPopup never moves the header.
			if (currentRow > 0) {
				dayRows[currentRow - 1] = row;
			}
			gridFirst.addView(row);
		}
	}
}
