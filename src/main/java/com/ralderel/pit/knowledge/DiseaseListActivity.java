/*
 * Searchable disease list. initListeners prepares the screen and loads the "Qry_Tags" tags, sets
 * up the tag UI, watches the tag handle's layout when it exists, and wires item clicks and the
 * query button. reload hides the tags if their panel exists, sets the loading text and starts a
 * BaseLoadTask. buildParams reads the search box, sends qryMDDiseaseList with the keyword and
 * rowCount, and stores the DiseaseList array or the error. bindAdapter adds a QryViewBinder for
 * the Name field, and setQueryText reloads the list at once.
 */
package com.ralderel.pit.knowledge;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.QryViewBinder;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.pitjz1y.R;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 疾病列表
 *
 */
public class DiseaseListActivity extends BaseQryActivity {

    @Override
    protected final void bindAdapter()
    {
        super.bindAdapter();
        // Only the Name key goes to the binder. The cast assumes super.bindAdapter left a
        // DataListAdapter; any other adapter type throws ClassCastException.
        Set<String> keys = new HashSet<String>();
        keys.add("Name");
        ((DataListAdapter) adapter).setViewBinder(new QryViewBinder(this, keys));
    }

    @Override
    protected final void setQueryText(Object content, View severity)
    {
        super.setQueryText(content, severity);
        // Changing the query text always starts a new load, with queryButton passed as the source
        // view.
        this.reload(queryButton);
    }

    @Override
    protected final void reload(View view)
    {
        // tagsPanel may be null, so tags are hidden only when the panel exists.
        if (tagsPanel != null)
            hideTags();

        this.loadingText = "疾病数据加载中";
        super.reload(view);
        (new BaseLoadTask(this)).execute(new Void[0]);
    }

    @Override
    protected final void initListeners()
    {
        super.initListeners();

        // onPrepare runs before initTags, so the Qry_Tags load has been started before the tag UI
        // is set up.
        this.onPrepare();
        this.initTags();
        // The layout listener is attached only when a tag handle exists.
        if (tagHandle != null) {
            tagHandle.getViewTreeObserver().addOnGlobalLayoutListener(
                    new DiseaseListLayoutListener(this));
        }

        this.listView.setOnItemClickListener(new DiseaseListItemClickListener(this));
        queryButton.setOnClickListener(new DiseaseListClickListener(this));
    }


    @Override
    protected final JSONObject buildParams()
    {
        // The keyword is read again on every build, so each page request uses whatever the search
        // box holds at that moment.
        keyword = queryInput.getText().toString();
        StringBuilder strBuff = new StringBuilder("{");
        // JSONObject.quote escapes quotes and backslashes in the keyword, and StartPos is sent as
        // a number. Example: keyword flu with rowCount 20 gives
        // {"qryMDDiseaseList":{"FilterValue":"flu","StartPos":20}}.
        strBuff.append("\"qryMDDiseaseList\":{\"FilterValue\":").append(JSONObject.quote(keyword))
                .append(",\"StartPos\":").append(rowCount).append("}}");
        JSONObject jsonResult = new JSONObject();
        try {
            ServerResponse response = app.getAccountManager().callPlatform("qryMDDiseaseList", strBuff.toString());
            // A null response or a count of zero passes null to putResult without reading the
            // array.
            JSONArray jsonArr = response ==null||response.getCount()==0?null:response.getArray("DiseaseList");
            putResult(jsonResult, jsonArr);
        } catch (Exception ex) {
            // The exception is stored in the result object, so the caller always gets an object
            // back.
            putError(jsonResult, ex);
        }
        return jsonResult;
    }

    @Override
    protected final String emptyMessage()
    {
        return "疾病列表为空！";
    }

    @Override
    protected final void onPrepare()
    {
        super.onPrepare();
        // The tag load runs after the base preparation and always uses the name Qry_Tags.
        this.loadTags("Qry_Tags");
    }

    protected final void slideBackTransition()
    {
        // Applied to the app's current activity, not necessarily this one; skipped when there is
        // none.
        Activity activity = app.getCurrentActivity();
        if (activity != null)
            activity.overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Creation is delegated entirely to initActivity with false.
        this.initActivity(savedInstanceState, false);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves BACK unhandled, so this list does nothing with the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
