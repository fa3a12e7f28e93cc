/*
 * Symptom tab of the disease detail screen: it lists the symptoms related to the disease code in
 * the "Code" extra. This class does not override onCreate; instead it overrides initActivity so
 * the flag passed up is always false. initListeners hides the filter panel and the first spider
 * image, wires item clicks, and calls reload. reload sets the loading text and starts a
 * BaseLoadTask. buildParams sends qryMDDiseaseRListSymptom and stores the DiseaseRListSymptom
 * array or the error. Pull-to-refresh is turned off after loading, and the back key is left
 * unhandled.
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
 * 相关症状界面
 *
 */
public class DiseRLSymptomActivity extends BaseQryActivity {
    private String code;

    @Override
    protected final void initActivity(Bundle savedInstanceState, boolean temp)
    {
        // The caller's flag is ignored: whether it passes true or false, the base receives false.
        super.initActivity(savedInstanceState, false);
    }

    @Override
    protected final void onDataLoaded(JSONObject jsonResult)
    {
        super.onDataLoaded(jsonResult);
        // Pull-to-refresh is turned off after every load, so the list cannot be pulled to refresh
        // it or for more rows.
        this.pullList.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected final void reload(View view)
    {
        this.loadingText = "症状加载中";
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
        this.listView.setOnItemClickListener(new DiseRLSymptomItemClickListener(this));
        // This class does not call initData itself before reload, so code must already have been
        // read by then.
        reload(null);
    }

    @Override
    protected final JSONObject buildParams()
    {
        StringBuilder strBuff = new StringBuilder("{");
        strBuff.append("\"qryMDDiseaseRListSymptom\":{\"Code\":\"").append(code)
                .append("\",\"StartPos\":\"").append(rowCount).append("\"}}");
        JSONObject jsonResult = new JSONObject();
        try {
            ServerResponse response = app.getAccountManager().callPlatform("qryMDDiseaseRListSymptom", strBuff.toString());
            // A null response or a count of zero sends null to putResult.
            JSONArray jsonArr = response == null || response.getCount() == 0 ? null : response.getArray("DiseaseRListSymptom");
            putResult(jsonResult, jsonArr);
        } catch (Exception ex) {
            putError(jsonResult, ex);
        }
        return jsonResult;
    }

    @Override
    protected final String emptyMessage()
    {

        return "症状列表为空！";
    }


    protected final void slideBackTransition()
    {
        // The transition goes to whichever activity the app reports as current; nothing happens
        // when there is none.
        Activity activity = app.getCurrentActivity();
        if (activity != null)
            activity.overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_left_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves BACK unhandled by this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
