/*
 * Operation tab of the disease detail screen: it lists the surgeries related to the disease code
 * in the "Code" extra. onCreate delegates to initActivity with false. initListeners reads the code
 * through initData, hides the filter panel and the first spider image, and calls reload. reload
 * sets the loading text and starts a BaseLoadTask. buildParams sends qryMDDiseaseRListOperation
 * and stores the DiseaseRListOperation array or the error. This class sets no item click listener,
 * and it leaves the back key unhandled.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 疾病相关手术界面
 *
 */
public class DiseRLOperationActivity extends BaseQryActivity {
    private String code;

    @Override
    protected final void onDataLoaded(JSONObject jsonResult)
    {
        super.onDataLoaded(jsonResult);
        // Pull-to-refresh is turned off once data has loaded, so the user cannot pull the list for
        // another page.
        this.pullList.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected final void reload(View view)
    {
        this.loadingText = "手术加载中";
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
        // The code is read here so it is set before reload starts the query.
        this.initData();

        this.filterPanel.setVisibility(View.GONE);
        this.spiderImage1.setVisibility(View.GONE);
        reload(null);
    }

    @Override
    protected final JSONObject buildParams()
    {
        StringBuilder strBuff = new StringBuilder("{");
        strBuff.append("\"qryMDDiseaseRListOperation\":{\"Code\":\"").append(code)
                .append("\",\"StartPos\":\"").append(rowCount).append("\"}}");
        JSONObject jsonResult = new JSONObject();
        try {
            ServerResponse response = app.getAccountManager().callPlatform("qryMDDiseaseRListOperation", strBuff.toString());
            // A null response or a zero count gives putResult a null array.
            JSONArray jsonArr = response == null || response.getCount() == 0 ? null : response.getArray("DiseaseRListOperation");
            putResult(jsonResult, jsonArr);
        } catch (Exception ex) {
            putError(jsonResult, ex);
        }
        return jsonResult;
    }

    @Override
    protected final String emptyMessage()
    {

        return "手术列表为空!";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Creation goes entirely through initActivity with false.
        this.initActivity(savedInstanceState, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is reported as unhandled, so this screen does nothing with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
