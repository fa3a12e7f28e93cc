/*
 * Main-thread handler for the exam chart. Message 20, sent once the results are loaded, draws the
 * chart and cancels the progress dialog. Message 51 selects a point: it highlights the point when
 * the renderer supports selection, and shows that result's date and value in memoText.
 */
package com.ralderel.pit.mine;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.chart.SelectableRenderer;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.util.LogUtil;

import java.util.Date;

import org.json.JSONObject;

final class PatExamineChartHandler extends Handler {

	PatExamineChartHandler(PatExamineChartActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Messages that arrive after the activity has started finishing are ignored, so views of a
		// closing screen are not touched.
		if (activity.isFinishing()) {
			LogUtil.debug(PatExamineChartActivity.TAG, "PatBodyChartActivity except finish");
			return;
		}

		if (msg.what == 20) {
            PatExamineChartActivity.drawChart(activity);
			activity.progressDialog.cancel();
		} else
		if (msg.what == 51) {
		    // Message 51 carries the point index as text in obj. For example, obj "2" selects
		    // index 2 and shows results[2].
		    if (activity.results != null) {
    		    int index = Integer.parseInt(msg.obj.toString());
    		    if (activity.chartManager != null && activity.chartView != null) {
                    // Only a SelectableRenderer gets the selection and a repaint. The memo text
                    // below is still updated either way.
                    if (activity.chartManager instanceof SelectableRenderer) {
        		        activity.chartManager.setSelectedIndex(index);
                        activity.chartView.repaint();
                    }
    		    }
    		    JSONObject chartData = activity.results.optJSONObject(index);
                if (chartData != null) {
                    // CheckDate holds epoch milliseconds as a string. It is formatted by DateUtil
                    // and joined to Result with six spaces.
                    long time = Long.parseLong(chartData.optString("CheckDate"));
                    String memo = DateUtil.formatDate(new Date(time)) + "      " + chartData.optString("Result");
                    activity.memoText.setText(memo);
                }
		    }
		}
	}

    private final PatExamineChartActivity activity;
}
