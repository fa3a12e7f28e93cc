/*
 * Shows the result trend of one examination item as an AChartEngine line chart. onCreate takes
 * ItemName and ItemCode from the saved state or the intent, and wires the back, orientation and
 * zoom controls. It then starts PatExamineChartDataThread behind a progress dialog. drawChart
 * rebuilds the whole chart from the results array and from the yMin, yMax, zoomStep and
 * includeZero fields, replacing any earlier chart view in chartContainer. buildDataset turns each
 * result into a point at its index plus one, labelled with its check date.
 */
package com.ralderel.pit.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.common.chart.TouchChartView;
import com.ralderel.common.chart.SelectableRenderer;
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.ui.TitleBarHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatExamineChartActivity extends Activity {

	static final String TAG = PatExamineChartActivity.class.getSimpleName();
    ProgressDialog progressDialog;
    AppGlobal appGlobal;
    private TitleBarHelper titleBar;

	TextView memoText;
	FrameLayout chartContainer;
	JSONArray results;
	String itemCode;
	private TextView dateText;
	double yMin, yMax;
	private boolean includeZero;
	Button landscapeButton;
	int zoomStep;

	Handler handler = new PatExamineChartHandler(this);
	org.achartengine.GraphicalView chartView;
	SelectableRenderer chartManager;
	org.achartengine.renderer.XYMultipleSeriesRenderer renderer;

	int[] seriesColors = new int[] {Color.BLUE, Color.GREEN, Color.MAGENTA, Color.YELLOW, Color.CYAN, Color.RED};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appGlobal = (AppGlobal) this.getApplication();
        titleBar = new TitleBarHelper(this, true, new PatExamineChartLayoutCallback(this));

		TextView txtTitle = (TextView) titleBar.getView("TXT_TITLE");
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.apptitlesize_l));

		titleBar.getView("BTN_BACK").setOnClickListener(new PatExamineChartCloseListener(this));

		landscapeButton = (Button) titleBar.getView("BTN_OK");
        landscapeButton.setVisibility(View.VISIBLE);
        landscapeButton.setText("横屏");
        landscapeButton.setOnClickListener(new PatExamineChartOrientationListener(this));

		// After recreation the saved bundle is used instead of the intent; onSaveInstanceState
		// writes the same two keys into it.
		Bundle extras = (savedInstanceState != null) ? savedInstanceState : getIntent().getExtras();
		txtTitle.setText(extras.getString("ItemName"));
		itemCode = extras.getString("ItemCode");
		// With both bounds at 0.0, drawChart pins the Y minimum at 0 and sets no explicit maximum;
		// a zoomStep of 0 keeps the default number of Y labels.
		yMin = 0.0;
		yMax = 0.0;
		zoomStep = 0;
		includeZero = true;
		dateText = (TextView) findViewById(R.id.patchart_selDate);
		dateText.setClickable(false);
		dateText.setVisibility(View.GONE);

		findViewById(R.id.patchart_pnl_bottom);

		memoText = (TextView) findViewById(R.id.patchart_txt_memo);

		ImageView preImage = (ImageView) findViewById(R.id.patchart_preDate);
		preImage.setVisibility(View.GONE);
		ImageView nextImage = (ImageView) findViewById(R.id.patchart_nextDate);
		nextImage.setVisibility(View.GONE);

		chartContainer = (FrameLayout) findViewById(R.id.patchart_pnl_chart);

		//放大图形
		ImageView zoomImage = (ImageView) findViewById(R.id.patchart_img_zoomin);
		zoomImage.setOnClickListener(new PatExamineChartZoomInListener(this));

		//缩小图形
		zoomImage = (ImageView) findViewById(R.id.patchart_img_zoomout);
		zoomImage.setOnClickListener(new PatExamineChartZoomOutListener(this));

		memoText.setText("");
		if (progressDialog == null)
			progressDialog = ToastUtil.createProgressDialog(this, "获取数据...");
		else
			progressDialog.setMessage("获取数据...");
		new PatExamineChartDataThread(this).start();
		progressDialog.show();
	}

	/**
	 * The local yMax hides the field of the same name and starts at 0, so when every plotted value
	 * is zero or negative the axis maximum becomes 0.
	 */
	final org.achartengine.model.XYMultipleSeriesDataset buildDataset(JSONArray chartValues, org.achartengine.renderer.XYMultipleSeriesRenderer chartRenderer) {
		org.achartengine.model.XYMultipleSeriesDataset seriesSet = new org.achartengine.model.XYMultipleSeriesDataset();
		int n = 0;

		if (chartValues != null)
			n = chartValues.length();
		JSONObject jsonItem;
		double yMax = 0, value;
		org.achartengine.model.XYSeries series = new org.achartengine.model.XYSeries("趋势");
		// Points and labels share the x position i + 1, so a zero skipped while includeZero is
		// false leaves a gap rather than shifting later points. Example: results 4, 0, 6 with
		// includeZero false give points at x 1 and x 3.
		for (int i = 0; i < n; i++) {
			jsonItem = chartValues.optJSONObject(i);
			value = jsonItem.optDouble("Result");
			if (includeZero || value != 0) {
				if (yMax < value)
					yMax = value;
				series.add(i + 1, value);
				// CheckDate is parsed as epoch milliseconds and shown as month-day; a non-numeric
				// value throws NumberFormatException.
				chartRenderer.addXTextLabel(i + 1, DateUtil.format(new Date(Long.parseLong(jsonItem.optString("CheckDate"))), "MM-dd"));
			}
		}

		seriesSet.addSeries(series);
		// Adds 10 percent headroom above the largest plotted value: a maximum of 5.0 gives an axis
		// top of 5.5.
		chartRenderer.setYAxisMax(yMax * 1.1);

		return seriesSet;
	}

	static void drawChart(PatExamineChartActivity activity) {
		// Removing the earlier view first means repeated calls leave a single chart view in the
		// container.
		if (activity.chartView != null) {
			activity.chartContainer.removeView(activity.chartView);
		}
		JSONArray chartValues = activity.results;
		Handler chartHandler = activity.handler;
		int length;
		if (chartValues != null) {
			length = chartValues.length();
		} else {
			length = 0;
		}
		org.achartengine.chart.PointStyle[] pointStyles = {org.achartengine.chart.PointStyle.CIRCLE, org.achartengine.chart.PointStyle.DIAMOND};
		int[] colors = activity.seriesColors;
		org.achartengine.renderer.XYMultipleSeriesRenderer chartRenderer = new org.achartengine.renderer.XYMultipleSeriesRenderer();
		org.achartengine.renderer.XYSeriesRenderer seriesRenderer = new org.achartengine.renderer.XYSeriesRenderer();
		seriesRenderer.setColor(Color.rgb(0x21, 0x66, 0xCC));
		seriesRenderer.setPointStyle(org.achartengine.chart.PointStyle.CIRCLE);
		seriesRenderer.setFillPoints(true);
		chartRenderer.addSeriesRenderer(seriesRenderer);
		double minValue = activity.yMin;
		double maxValue = activity.yMax;
		chartRenderer.setXAxisMin(0);
		// The minimum is applied only when it is non-negative and the maximum only when it is
		// positive.
		if (minValue >= 0.0) {
			chartRenderer.setYAxisMin(minValue);
		}
		if (maxValue > 0.0) {
			// buildDataset is called further down with the same renderer and sets its own Y
			// maximum from the data, which replaces this value.
			chartRenderer.setYAxisMax(maxValue);
		}
		chartRenderer.setAxesColor(Color.GRAY);
		chartRenderer.setLabelsColor(Color.DKGRAY);
		chartRenderer.setChartValuesTextSize(16);
		chartRenderer.setLabelsTextSize(12);
		// AChartEngine reads the margins in the order top, left, bottom, right.
		chartRenderer.setMargins(new int[] {15, 35, 25, 5});
		chartRenderer.u();
		// A positive zoomStep sets the number of Y-axis labels; 0 leaves the renderer's default.
		if (activity.zoomStep > 0) {
			chartRenderer.setYLabels(activity.zoomStep);
		}
		chartRenderer.setDisplayChartValues(true);
		chartRenderer.ab();
		chartRenderer.setGridColor(Color.argb(100, 0, 0, 0));
		chartRenderer.f();
		chartRenderer.setMarginsColor(Color.WHITE);
		chartRenderer.setShowGrid(true);
		chartRenderer.ai();
		chartRenderer.al();
		chartRenderer.E();
		chartRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		// buildDataset also adds the x labels to chartRenderer, so it must receive the same
		// renderer that the chart view draws with.
		activity.chartManager = new SelectableRenderer(activity.buildDataset(chartValues, chartRenderer), chartRenderer);
		activity.chartManager.setHandler(chartHandler);
		// Selects the last point; with no results the index is -1.
		activity.chartManager.setSelectedIndex(length - 1);
		activity.renderer = chartRenderer;
		TouchChartView chart = new TouchChartView(activity, activity.chartManager);
		chart.setBackgroundColor(Color.WHITE);
		Handler messageHandler = activity.handler;
		length--;
		// Posts message 51 carrying the last point's index, -1 for an empty array, to the
		// activity's handler before the new view is added.
		messageHandler.obtainMessage(51, Integer.valueOf(length)).sendToTarget();
		activity.chartView = chart;
		activity.chartContainer.addView(activity.chartView);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The item name is read back from the title_text view, so it is saved alongside ItemCode
		// for the next onCreate.
		outState.putString("ItemName", ((TextView)(findViewById(R.id.title_text))).getText().toString());
		outState.putString("ItemCode", this.itemCode);
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// Drops the reference to the results array.
		results = null;
		super.onDestroy();
	}

}
