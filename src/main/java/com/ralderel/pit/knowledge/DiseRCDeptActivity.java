/*
 * Lists the departments recommended for one disease, whose code arrives in the "Code" extra.
 * initListeners hides the header controls this screen does not use, wires the home button and item
 * clicks, and then calls reload. reload sets the loading text and starts a BaseLoadTask on this
 * activity. buildParams makes the platform call, passing the code and the current rowCount as
 * StartPos. Once data arrives, onDataLoaded switches the list's pull-to-refresh off.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相关科室界面(推荐科室)
 *
 */
public class DiseRCDeptActivity extends BaseQryActivity {
    private String code;

    @Override
    protected final void onDataLoaded(JSONObject jsonResult)
    {
        super.onDataLoaded(jsonResult);
        // Pull gestures are turned off after every load, so the user cannot pull the list to
        // refresh it or to ask for another page.
        this.pullList.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected final void reload(View view)
    {
        this.loadingText = "科室加载中";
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
        titleView.setText("推荐科室");
        okButton.setText("首页");
        okButton.setOnClickListener(new HomeClickListener(this));
        spiderImage1.setVisibility(View.GONE);
        spiderImage2.setVisibility(View.GONE);
        filterPanel.setVisibility(View.GONE);
        listView.setOnItemClickListener(new DiseRCDeptItemClickListener(this));
        // Loading starts as soon as the listeners are in place; no user action is needed.
        reload(null);
    }

    @Override
    protected final JSONObject buildParams()
    {
        // Worked example: with code D01 and rowCount 0 the body is
        // {"qryMDDiseaseRListDept":{"Code":"D01","StartPos":"0"}}. StartPos goes out as a string,
        // not a number.
        StringBuilder strBuff = new StringBuilder("{");
        strBuff.append("\"qryMDDiseaseRListDept\":{\"Code\":\"").append(code)
                .append("\",\"StartPos\":\"").append(rowCount).append("\"}}");
        JSONObject jsonResult = new JSONObject();
        try {
            ServerResponse response = app.getAccountManager().callPlatform("qryMDDiseaseRListDept", strBuff.toString());
            // A null response or a zero count passes null to putResult. Department rows go through
            // settings.getSiteDepts first.
            JSONArray jsonArr = response ==null||response.getCount()==0?null:response.getArray("DiseaseRListDept");
            putResult(jsonResult, settings.getSiteDepts(jsonArr));
        } catch (Exception ex) {
            // Any exception from the call or from getSiteDepts is stored in the result object, so
            // the caller always gets an object back and nothing is thrown.
            putError(jsonResult, ex);
        }
        return jsonResult;
    }

    @Override
    protected final String emptyMessage()
    {
        return "科室列表为空！";
    }
}
