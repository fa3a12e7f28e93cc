/*
 * Builds one reusable AlertDialog around two date pickers and two time pickers, used to choose a
 * date, a time, a date and time, or a date range, and reports the result to a PickerListener. A
 * caller first calls one of the show...Picker methods, which set pickerMode and timeMode and
 * toggle which pickers are visible, may then call setRange, and finally calls show(). show() puts
 * ConfirmClickListener on the neutral button, so confirmSelection checks the bounds and the dialog
 * closes only when they pass. When mode is "Q", the month spinner holds quarter indices and is
 * reshaped by reflection in applyPickerRange.
 */
package com.ralderel.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.ui.ToastUtil;

import java.lang.reflect.Method;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateRangePicker {

    /**
     * Buttons exist only after the dialog has been shown, so show() wires them on its first call,
     * and this flag stops later calls from wiring them again.
     */
    private boolean buttonsInitialized;//是否已经初始化界面上的按钮
    /**
     * Receives onRangeSelected from confirmSelection and onCancel from CancelClickListener;
     * neither caller checks it for null.
     */
    final PickerListener listener;
    protected String mode;//周期的模式，Q=季度

    /**
     * 日期变化时，在季度模式下重设月份微调器的范围
     */
    private DatePicker.OnDateChangedListener dateChangedListener = new DateChangeListener(this);
    /**
     * 用于日期换算的日历
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);

    /**
     * confirmSelection checks each bound only when it is greater than 0, so a negative value also
     * disables it; the second pair is checked only when pickerMode is 2.
     */
    Long minFirst;//第一个日期的最小值（毫秒，0表示不限）
    Long maxFirst;//第一个日期的最大值（毫秒，0表示不限）
    Long minSecond;//第二个日期的最小值（毫秒，0表示不限）
    Long maxSecond;//第二个日期的最大值（毫秒，0表示不限）

    /**
     * Read only by show() on its first call, where false hides the 当前 button.
     */
    private boolean todayVisible;
    AlertDialog dialog;
    /**
     * confirmSelection treats every value other than 2, including the initial 0, as a single value
     * whose end equals its start.
     */
    int pickerMode = 0;//1=单个值，2=范围
    DatePicker startDatePicker;
    TimePicker startTimePicker;
    DatePicker endDatePicker;
    TimePicker endTimePicker;
    Context context;
    private TextView rangeLabel;
    private String[] shortMonths;//月份的缩略名称
    String[] quarterNames;//季度的名称，格式为"1季"、"2季"、"3季"、"4季"
    /**
     * Non-null only when the month spinner's class has a public setRange(int, int, String[]);
     * applyPickerRange then uses it, and DateChangeListener skips its quarter reset.
     */
    Method setRangeMethod;
    /**
     * Stays 1 when setRange is found; otherwise it takes the spinner's getMinValue result, or
     * stays 0 if that lookup fails.
     */
    private int rangeOffset = 0;//月份微调器取值的起始偏移量
    private Method setMaxValueMethod;
    private Method setMinValueMethod;
    private Method setDisplayedValuesMethod;
    View startMonthView;
    View endMonthView;
    private View startDayView;
    private View endDayView;
    /**
     * When false, confirmSelection does not set hour and minute, so the shared calendar keeps
     * whatever it last held; seconds and milliseconds carry over in every mode.
     */
    boolean timeMode;
    private View startMinuteView;
    private View endMinuteView;

    /**
     * Free slot for callers; nothing in this class reads or writes it.
     */
    public Object tag;

    public DateRangePicker(Context context, PickerListener listener) {
        this.context = context;
        this.listener = listener;
        // Starting every bound at 0 leaves the chosen values unchecked until a caller sets a
        // bound.
        minFirst = 0L;
        maxFirst = 0L;
        minSecond = 0L;
        maxSecond = 0L;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(LayoutIds.dateRangePicker, null);

        // The builder's OkClickListener applies to the neutral button only until show() replaces
        // that button's click handler with ConfirmClickListener; the positive button starts with
        // empty text.
        dialog =
                new AlertDialog.Builder(context).setTitle("请选择范围").setIcon(AppConfig.getIcon(context))
                        .setView(view).setNeutralButton("确定", new OkClickListener(this))
                        .setNegativeButton("取消", new CancelClickListener(this)).setPositiveButton("", //占位按钮，显示后改为“当前”按钮
                                new PositiveClickListener(this)).create();
        dialog.setCanceledOnTouchOutside(false);

        startDatePicker = view.findViewById(ViewIds.startDatePicker);
        startTimePicker = view.findViewById(ViewIds.startTimePicker);
        endDatePicker = view.findViewById(ViewIds.endDatePicker);
        endTimePicker = view.findViewById(ViewIds.endTimePicker);
        // The separator between the two dates is made visible only by showDateRangePicker.
        rangeLabel = view.findViewById(ViewIds.rangeSeparator);

        //设置时间为24小时形式
        startTimePicker.setIs24HourView(true);
        endTimePicker.setIs24HourView(true);

        // Names come from the default locale; showDateViews passes them to applyPickerRange when
        // it restores a twelve-month spinner in quarter mode, and null is passed instead when the
        // names are numeric.
        shortMonths = new DateFormatSymbols().getShortMonths();
        if (shortMonths[0].startsWith("1")) {//月份缩写为数字时不使用
            shortMonths = null;
        }

        //设置季度的中文名称
        quarterNames = new String[]{"1季", "2季", "3季", "4季"};

        //获取月份、天数、分钟部分组件视图
        // The platform pickers' spinners carry the framework ids day, month and minute. showDateViews
        // and showMinuteViews dereference these views.
        Resources system = Resources.getSystem();
        int dayId = system.getIdentifier("day", "id", "android");
        int monthId = system.getIdentifier("month", "id", "android");
        int minuteId = system.getIdentifier("minute", "id", "android");
        startDayView = startDatePicker.findViewById(dayId);
        endDayView = endDatePicker.findViewById(dayId);
        startMonthView = startDatePicker.findViewById(monthId);
        endMonthView = endDatePicker.findViewById(monthId);
        startMinuteView = startTimePicker.findViewById(minuteId);
        endMinuteView = endTimePicker.findViewById(minuteId);
        if (startMonthView != null) {
            startMonthView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The month spinner is widened by 20% only when the result exceeds 100 px: a measured
            // 90 px becomes 108 and is applied, while 80 px gives 96 and is left alone. The end
            // spinner copies the start spinner's new width.
            int newWidth = (int) Math.round(startMonthView.getMeasuredWidth() * 1.2);
            if (newWidth > 100) {
                startMonthView.getLayoutParams().width = newWidth;
                if (endMonthView != null) {
                    endMonthView.getLayoutParams().width = newWidth;
                }
            }
        }

        // If startMonthView is null, getClass throws and the exception is caught here, so
        // setRangeMethod stays null; the fallback lookups below fail the same way, leaving
        // rangeOffset at 0.
        try {
            setRangeMethod = startMonthView.getClass().getMethod("setRange", int.class, int
                    .class, String[].class);
            setRangeMethod.setAccessible(true);

            // Spinners with setRange are driven with 1-based values.
            rangeOffset = 1;
        } catch (Exception ex) {
        }

        // Fallback: each setter is looked up separately, so a spinner may end up with only some of
        // them.
        if (setRangeMethod == null) {
            try {
                setMaxValueMethod = startMonthView.getClass().getMethod("setMaxValue", int.class);
                setMaxValueMethod.setAccessible(true);
            } catch (Exception ex2) {
            }

            try {
                setMinValueMethod = startMonthView.getClass().getMethod("setMinValue", int.class);
                setMinValueMethod.setAccessible(true);
                Method getMinValue = startMonthView.getClass().getMethod("getMinValue");
                getMinValue.setAccessible(true);
                // The offset follows the spinner's current minimum; for a month spinner starting
                // at 0, the four quarters occupy values 0 to 3.
                rangeOffset = (Integer) getMinValue.invoke(startMonthView);
            } catch (Exception ex3) {
                ex3.printStackTrace();
            }

            try {
                setDisplayedValuesMethod = startMonthView.getClass().getMethod
                        ("setDisplayedValues", String[].class);
                setDisplayedValuesMethod.setAccessible(true);
            } catch (Exception ex4) {
            }

        }
    }


    /**
     * 设置微调器的显示范围
     *
     * @param pickerView 微调器视图
     * @param max        可选值的个数
     * @param names      显示的名称
     */
    final void applyPickerRange(View pickerView, int max, String[] names) {
        // Example: max 4 with rangeOffset 1 gives values 1 to 4, and with rangeOffset 0 gives 0 to
        // 3; twelve months with offset 0 gives 0 to 11.
        try {
            if (setRangeMethod != null) {
                setRangeMethod.invoke(pickerView, rangeOffset, max - 1 + rangeOffset, names);
            } else {
                // The old names are dropped before the limits change, and the new names are set
                // only after both limits are in place.
                if (setDisplayedValuesMethod != null) {
                    setDisplayedValuesMethod.invoke(pickerView, new Object[]{null});//先清空显示值
                }
                if (setMaxValueMethod != null) {
                    setMaxValueMethod.invoke(pickerView, max - 1 + rangeOffset);
                }
                if (setMinValueMethod != null) {
                    setMinValueMethod.invoke(pickerView, rangeOffset);
                }
                if (setDisplayedValuesMethod != null) {
                    setDisplayedValuesMethod.invoke(pickerView, new Object[]{names});
                }

            }
        } catch (Exception e) {
            // A reflection failure is only logged, so the spinner can keep part of its previous
            // range.
            e.printStackTrace();
            Log.d("RaldeRel", "setPikcerRange Error:" + e.getLocalizedMessage());
        }
    }

    /**
     * Shares the calendar field with the other methods; each init re-registers
     * dateChangedListener, and a null value fails on unboxing.
     */
    private void initDatePicker(DatePicker picker, Long value) {
        calendar.setTimeInMillis(value);
        picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), dateChangedListener);
    }

    /**
     * Only the hour and minute are copied into the picker.
     */
    private void initTimePicker(TimePicker picker, Long value) {
        calendar.setTimeInMillis(value);
        picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    /**
     * 将对话框选择的结果回调到监听者
     */
    boolean confirmSelection() {
        // Writes the start pickers into the shared calendar field by field, so any field not set
        // keeps its earlier value; in range mode it does the same for the end pickers.
        if (startDatePicker.hasFocus()) {//提交前尝试让焦点离开，以便获取最后输入的数值
            startDatePicker.clearFocus();
        }
        calendar.set(Calendar.YEAR, startDatePicker.getYear());
        calendar.set(Calendar.MONTH, startDatePicker.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, startDatePicker.getDayOfMonth());
        if (timeMode) {
            if (startTimePicker.hasFocus()) {
                startTimePicker.clearFocus();
            }
            calendar.set(Calendar.HOUR_OF_DAY, startTimePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, startTimePicker.getCurrentMinute());
        }
        if ("Q".equals(mode)) {//选择季度时，月份微调器的值为季度序号，转为季初月份
            // Example: quarter index 2 gives month 2 * 3 = 6, which is July in Calendar's 0-based
            // months.
            calendar.set(Calendar.MONTH, startDatePicker.getMonth() * 3);
        }
        Date from = calendar.getTime();

        // In single mode, the end is the same Date object as the start.
        Date to = from;
        if (pickerMode == 2) {
            if (endDatePicker.hasFocus()) {//提交前尝试让焦点离开，以便获取最后输入的数值
                endDatePicker.clearFocus();
            }
            calendar.set(Calendar.YEAR, endDatePicker.getYear());
            calendar.set(Calendar.MONTH, endDatePicker.getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, endDatePicker.getDayOfMonth());
            if (timeMode) {
                if (endTimePicker.hasFocus()) {
                    endTimePicker.clearFocus();
                }
                calendar.set(Calendar.HOUR_OF_DAY, endTimePicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, endTimePicker.getCurrentMinute());
            }
            if ("Q".equals(mode)) {//选择季度时，月份微调器的值为季度序号，转为季初月份
                calendar.set(Calendar.MONTH, endDatePicker.getMonth() * 3);
            }
            to = calendar.getTime();
        }

        // Checks stop at the first failure: the start against minFirst and maxFirst, then, in
        // range mode only, that the start is not after the end, then the end against minSecond and
        // maxSecond. For example, minFirst 1000 and a start of 500 fails before the end is looked
        // at.
        long f = from.getTime();
        long t = to.getTime();
        //对范围进行有效性判定
        boolean ok = true;
        //测试起始值是否在范围之内
        if (minFirst > 0L && f < minFirst) {
            ok = false;
        } else if (maxFirst > 0L && f > maxFirst) {
            ok = false;
        } else if (pickerMode == 2) {//测试结束值是否在范围之内
            if (f > t) {
                ok = false;
            } else if (minSecond > 0L && t < minSecond) {
                ok = false;
            } else if (maxSecond > 0L && t > maxSecond) {
                ok = false;
            }
        }
        if (!ok) {
            // The dialog is shown again, the listener is not called, and false tells
            // ConfirmClickListener not to dismiss it.
            ToastUtil.makeText(context, "选择的日期不在范围内，请重新选择！").show();

            // 重新显示对话框
            dialog.show();

            return false;
        }

        // 回调监听器，并将结果通知出去
        listener.onRangeSelected(this, from, to);
        // true lets ConfirmClickListener dismiss the dialog.
        return true;
    }

    /**
     * Relies on all four day and month views having been found in the constructor; a missing one
     * throws here.
     */
    private void showDateViews() {
        startDayView.setVisibility(View.VISIBLE);
        startMonthView.setVisibility(View.VISIBLE);
        endDayView.setVisibility(View.VISIBLE);
        endMonthView.setVisibility(View.VISIBLE);
        if ("Q".equals(mode)) {//季度模式下先恢复12个月份的范围
            applyPickerRange(startMonthView, 12, shortMonths);
            applyPickerRange(endMonthView, 12, shortMonths);
        }
    }

    /**
     * Both minute views must have been found in the constructor.
     */
    private void showMinuteViews() {
        startMinuteView.setVisibility(View.VISIBLE);
        endMinuteView.setVisibility(View.VISIBLE);
    }

    /**
     * 对话框对象
     */
    public final AlertDialog getDialog() {
        // Calling show() on the returned dialog directly skips the button wiring done in this
        // class's show().
        return dialog;
    }

    /**
     * 设置起始和结束时间
     *
     * @param start 起始时间（毫秒）
     * @param end   结束时间（毫秒）
     */
    public final void setRange(long start, long end) {
        // Fills the date and time of both sides from millisecond values; the time pickers are
        // filled even when hidden.
        initDatePicker(startDatePicker, start);

        initTimePicker(startTimePicker, start);

        initDatePicker(endDatePicker, end);

        initTimePicker(endTimePicker, end);

        if ("Q".equals(mode)) {//季度的月份显示强制改为季度的哪一季（calendar中的月份角标实际上是从0开始的）
            // Example: a start month of 7 (August) becomes 7 / 3 = 2, the third quarter, with the
            // day reset to 1.
            startDatePicker.init(startDatePicker.getYear(), startDatePicker.getMonth() / 3, 1,
                    dateChangedListener);
            endDatePicker.init(endDatePicker.getYear(), endDatePicker.getMonth() / 3, 1,
                    dateChangedListener);
        }
    }


    /**
     * 显示时间选择
     *
     * @param value 初始时间（毫秒）
     */
    public final void showTimePicker(Long value) {
        // The date picker is still filled although hidden, so confirmSelection takes the date part
        // from value.
        showMinuteViews();
        pickerMode = 1;
        timeMode = true;
        initTimePicker(startTimePicker, value);
        initDatePicker(startDatePicker, value);
        startDatePicker.setVisibility(View.GONE);
        startTimePicker.setVisibility(View.VISIBLE);
        rangeLabel.setVisibility(View.GONE);
        endDatePicker.setVisibility(View.GONE);
        endTimePicker.setVisibility(View.GONE);
        dialog.setTitle("请选择时间");
    }

    /**
     * 显示日期范围选择
     *
     * @param min 起始日期的初始值（毫秒）
     * @param max 结束日期的初始值（毫秒）
     */
    public final void showDateRangePicker(Long min, Long max) {
        // min and max only fill the pickers; the accepted bounds are minFirst, maxFirst, minSecond
        // and maxSecond.
        showDateViews();
        pickerMode = 2;
        timeMode = false;
        initDatePicker(startDatePicker, min);
        initDatePicker(endDatePicker, max);
        startDatePicker.setVisibility(View.VISIBLE);
        startTimePicker.setVisibility(View.GONE);
        rangeLabel.setVisibility(View.VISIBLE);
        endDatePicker.setVisibility(View.VISIBLE);
        endTimePicker.setVisibility(View.GONE);
        dialog.setTitle("请选择范围");
    }

    /**
     * 显示日期选择
     */
    public final void showDatePicker(Date value) {
        // value must be non-null; with pickerMode 1 and timeMode false, confirmSelection reads
        // only the start date picker.
        Long time = value.getTime();
        showDateViews();
        pickerMode = 1;
        timeMode = false;
        initDatePicker(startDatePicker, time);
        startDatePicker.setVisibility(View.VISIBLE);
        startTimePicker.setVisibility(View.GONE);
        rangeLabel.setVisibility(View.GONE);
        endDatePicker.setVisibility(View.GONE);
        endTimePicker.setVisibility(View.GONE);
        dialog.setTitle("请选择日期");
    }

    /**
     * 显示对话框窗口（按钮在显示后才能获取）
     */
    public final void show() {
        // Every call shows the dialog, but only the first fetches the buttons, which exist only
        // after showing. The neutral button is assumed present, and its handler is replaced so
        // that a failed confirmation keeps the dialog open.
        dialog.show();
        if (buttonsInitialized) {
            return;
        }
        buttonsInitialized = true;
        Button currentButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (currentButton != null) {
            // The empty placeholder becomes 当前; TodayClickListener resets both sides to now
            // without closing the dialog.
            currentButton.setText("当前");
            currentButton.setVisibility(todayVisible ? View.VISIBLE : View.GONE);
            currentButton.setOnClickListener(new TodayClickListener(this));
        }
        Button okButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        okButton.setOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * 显示日期和时间的选择界面
     *
     * @param value 初始日期时间
     */
    public final void showDateTimePicker(Date value) {
        // Combines date and time on the start side only; both the date spinners and the minute
        // spinners are made visible first.
        Long time = value.getTime();
        showDateViews();
        showMinuteViews();
        pickerMode = 1;
        timeMode = true;
        initDatePicker(startDatePicker, time);
        initTimePicker(startTimePicker, time);
        startDatePicker.setVisibility(View.VISIBLE);
        startTimePicker.setVisibility(View.VISIBLE);
        rangeLabel.setVisibility(View.GONE);
        endDatePicker.setVisibility(View.GONE);
        endTimePicker.setVisibility(View.GONE);
        dialog.setTitle("请选择时间");
    }

    public final void dismiss() {
        // cancel() closes the dialog without going through CancelClickListener, so onCancel is not
        // reported.
        dialog.cancel();
    }

}
