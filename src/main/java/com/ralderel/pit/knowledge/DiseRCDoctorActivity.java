/*
 * Lists the doctors recommended for a disease. It reads the disease value from the "Key" extra,
 * where the sibling screens use "Code". initListeners hides the filter panel, sets the title,
 * turns the OK button into a home button, wires item clicks, and calls reload. reload starts a
 * BaseLoadTask. buildParams answers from local settings data instead of calling the platform.
 * Unlike the sibling lists, this class leaves pull-to-refresh as it is after loading.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.BaseLoadTask;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.util.ThemeResources;

import org.json.JSONObject;

/**
 * 相关医生界面
 *
 */
public class DiseRCDoctorActivity extends BaseQryActivity {
    private String code;

    @Override
    protected final void reload(View view)
    {
        this.loadingText = "医生加载中";
        super.reload(view);
        (new BaseLoadTask(this)).execute(new Void[0]);
    }

    @Override
    protected final void initData()
    {
        Intent intent = this.getIntent();
        // getStringExtra returns null when the caller did not set "Key", so the doctor search then
        // runs with a null code.
        this.code = intent.getStringExtra("Key");
    }

    @Override
    protected final void initListeners()
    {
        super.initListeners();
        this.filterPanel.setVisibility(View.GONE);
        this.titleView.setText("推荐医生");
        okButton.setText("首页");
        okButton.setOnClickListener(new DiseRCDoctorHospClickListener(this));
        this.listView.setOnItemClickListener(new DiseRCDoctorItemClickListener(this));
        // The first load starts right after setup, with no source view.
        reload(null);
    }

    /**
     * Makes no server call. It searches the tenant's doctors whose tags contain the code, sorted by "Name", and
     * stores that as the result.
     */
    @Override
    protected final JSONObject buildParams()
    {
        JSONObject jsonResult = new JSONObject();
        putResult(jsonResult, this.settings.searchDoctors(ThemeResources.tenantId, "Name", this.code));
        return jsonResult;
    }

    @Override
    protected final String emptyMessage()
    {
        return "医生列表为空！";
    }
}
