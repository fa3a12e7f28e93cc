/*
 * Disease library screen. initTabHost sets the title, hides the OK button, and adds three tabs
 * keyed NAME, DEPT and BODYPART, each with a TabView label. Each tab runs DiseaseListActivity from
 * an intent with no extras, and the tab widget is then hidden.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.ralderel.pit.BaseTabBottomActivity;
import com.ralderel.view.TabView;

/**
 * 疾病库
 */
public class DiseaseLibActivity extends BaseTabBottomActivity {

    @Override
    protected final void initTabHost()
    {
        super.initTabHost();
        this.titleText.setText("疾病库");
        this.okButton.setVisibility(View.INVISIBLE);

        // The three intents are identical, so each tab starts its own DiseaseListActivity, and no
        // extra tells it which tab it belongs to.
        Intent nameIntent = new Intent(this, DiseaseListActivity.class);
        TabHost.TabSpec nameSpec = tabHost.newTabSpec("NAME").setIndicator(new TabView(this,"名称")).setContent(nameIntent);
        tabHost.addTab(nameSpec);

        Intent deptIntent = new Intent(this, DiseaseListActivity.class);
        TabHost.TabSpec deptSpec = tabHost.newTabSpec("DEPT").setIndicator(new TabView(this, "科室")).setContent(deptIntent);
        tabHost.addTab(deptSpec);

        Intent bodyPartIntent = new Intent(this, DiseaseListActivity.class);
        TabHost.TabSpec bodyPartSpec = tabHost.newTabSpec("BODYPART").setIndicator(new TabView(this, "部位")).setContent(bodyPartIntent);
        tabHost.addTab(bodyPartSpec);
        // With the widget hidden, the user cannot switch tabs through the tab strip; only the
        // current tab's content shows.
        tabHost.getTabWidget().setVisibility(View.GONE);
    }
}
