/*
 * Tab host for a single disease. initTabs reads the "Name" and "Code" extras, shows the name as
 * the title, and turns the confirm button into a home button. It then adds five tabs in a fixed
 * order: introduction, symptoms, operations, examinations and drugs, each an intent for its own
 * list or web activity. onCreate calls initActivity with true, where the sibling tab screens pass
 * false.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.os.Bundle;

import com.ralderel.pit.TopTabHostActivity;
import com.ralderel.pit.TopTabItem;

/**
 * 疾病详情
 */
public class DiseaseDetailActivity extends TopTabHostActivity {

    @Override
    protected final void initTabs() {
        super.initTabs();
        Intent intent = getIntent();
        String name = intent.getStringExtra("Name");
        String code = intent.getStringExtra("Code");
        // If the caller did not set "Name", getStringExtra returns null and the title gets null
        // text.
        this.titleView.setText(name);

        confirmButton.setText("首页");
        confirmButton.setOnClickListener(new DiseaseDetailHospClickListener(this));

        Intent intentInstro = new Intent(this, DiseaseIntroduceActivity.class);
        // Only the introduction tab gets the name; every other tab is given just the code.
        intentInstro.putExtra("Name", name);
        intentInstro.putExtra("Code", code);
        addTab(new TopTabItem(this, "introduce", "介绍", intentInstro));

        Intent intentRlSym = new Intent(this, DiseRLSymptomActivity.class);
        intentRlSym.putExtra("Code", code);
        addTab(new TopTabItem(this, "rlSymptom", "症状", intentRlSym));

        Intent intentRlOp = new Intent(this, DiseRLOperationActivity.class);
        intentRlOp.putExtra("Code", code);
        addTab(new TopTabItem(this, "rlOperation", "手术", intentRlOp));

        Intent intentRlExam = new Intent(this, DiseRLExamActivity.class);
        intentRlExam.putExtra("Code", code);
        addTab(new TopTabItem(this, "rlExam", "检查", intentRlExam));

        Intent intentRlDrug = new Intent(this, DiseRLDrugActivity.class);
        intentRlDrug.putExtra("Code", code);
        addTab(new TopTabItem(this, "rlDrug", "药品", intentRlDrug));

        // selectFirstTab runs only after every tab has been added.
        this.selectFirstTab();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        this.initActivity(savedInstanceState, true);
    }
}
