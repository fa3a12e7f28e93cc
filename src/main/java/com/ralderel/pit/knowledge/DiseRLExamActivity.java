/*
 * Examination tab of the disease detail screen: it lists the examinations related to the disease
 * code in the "Code" extra. onCreate goes straight to initActivity with false. initListeners hides
 * the filter panel and the first spider image, wires item clicks, and calls reload. reload sets
 * the loading text and starts a BaseLoadTask. buildParams sends qryMDDiseaseRListExamine with the
 * code and rowCount, then stores the DiseaseRListExamine array or the error. Pull-to-refresh is
 * turned off after data loads, and the back key is left unhandled.
 */
package com.ralderel.pit.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pitjz1y.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相关检查界面
 *
 */
public class DiseRLExamActivity extends BaseQryActivity {
    private String code;

    @Override
    protected final void onDataLoaded(JSONObject jsonResult)
    {
        super.onDataLoaded(jsonResult);
        // Pull-to-refresh is switched off after every load, so the list cannot be pulled to
        // refresh it or to ask for more rows.
        this.pullList.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected final void reload(View view)
    {
        this.loadingText = "检查加载中";
        super.reload(view);
        (new BaseLoadTask(this)).execute(new Void[0]);
    }

    @Override
    protected final void initData()
    {
        Intent intent = getIntent();
        code = intent.getStringExtra("Code");
    }

    @Override
    protected final void initListeners()
    {
        super.initListeners();
        this.filterPanel.setVisibility(View.GONE);
        this.spiderImage1.setVisibility(View.GONE);
        this.listView.setOnItemClickListener(new DiseRLExamItemClickListener(this));
        // This class calls reload without first calling initData, so code is only set if initData
        // already ran before this point.
        reload(null);
    }

    @Override
    protected final JSONObject buildParams()
    {
        StringBuilder strBuff = new StringBuilder("{");
        strBuff.append("\"qryMDDiseaseRListExamine\":{\"Code\":\"").append(code)
                .append("\",\"StartPos\":\"").append(rowCount).append("\"}}");
        JSONObject jsonResult = new JSONObject();
        try {
            ServerResponse response = app.getAccountManager().callPlatform("qryMDDiseaseRListExamine", strBuff.toString());
            // A null response or a count of zero hands null to putResult without reading the
            // array.
            JSONArray jsonArr = response ==null||response.getCount()==0?null:response.getArray("DiseaseRListExamine");
            putResult(jsonResult, jsonArr);
        } catch (Exception ex) {
            // The exception goes into the result object, so the load always returns an object.
            putError(jsonResult, ex);
        }
        return jsonResult;
    }

    @Override
    protected final String emptyMessage()
    {
        return "检查列表为空！";
    }


    protected final void slideBackTransition()
    {
        // Applied to the app's current activity, which may not be this one; skipped when no
        // activity is current.
        Activity activity = app.getCurrentActivity();
        if (activity != null)
            activity.overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // All creation work, with the saved state, is delegated to initActivity with false.
        this.initActivity(savedInstanceState, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // false reports BACK as unhandled, so this screen does nothing with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
