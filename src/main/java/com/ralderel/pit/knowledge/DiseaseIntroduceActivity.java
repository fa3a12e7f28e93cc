/*
 * Web page that shows one disease's introduction. setupContent inflates the diseasedetail_page
 * layout and finds the WebView. initListeners reads "Name" and "Code", fills the footer with two
 * buttons for recommended departments and doctors, shows a progress message, and sends
 * qryMDDiseaseDetail through requester with the result and error listeners. showDetail stores the
 * returned JSON and loads its Introduce text into the WebView. The listeners and the handler are
 * built with this activity so their callbacks can reach its fields.
 */
package com.ralderel.pit.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralderel.pit.WebBaseActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ResultCallback;
import com.ralderel.util.ThemeResources;

import org.json.JSONObject;

/**
 * 疾病介绍界面
 *
 */
public class DiseaseIntroduceActivity extends WebBaseActivity {

    /**
     * Both are read from the intent in initListeners; diseaseCode is put into the
     * qryMDDiseaseDetail request body.
     */
    String diseaseCode;
    String diseaseName;

    /**
     * Set in setupContent; showDetail writes the introduction into this view.
     */
    WebView introduceWebView;

    /**
     * 获取疾病详情JSON
     */
    JSONObject detailJson = null;
    Handler handler = new DiseaseIntroduceHandler(this);

    /**
     * requestListener goes into the request as the result callback and dataListener as the error
     * callback.
     */
    private ErrorCallback dataListener = new DiseaseIntroduceErrorListener(this);
    private ResultCallback requestListener= new DiseaseIntroduceResultListener(this);

    /**
     * 保存疾病详情并在网页中显示介绍
     */
    static void showDetail(DiseaseIntroduceActivity activity, JSONObject detail)
    {
        activity.detailJson = detail;
        // A null detail gives a null introduce string. A detail without Introduce gives
        // optString's empty default rather than null.
        String introduce = activity.detailJson != null ? activity.detailJson.optString("Introduce") : null;
        loadHtml(activity.introduceWebView, introduce);
    }

    @Override
    protected final void setupContent()
    {
        this.addContentView(this.inflater.inflate(
                ThemeResources.getLayoutId(this, "diseasedetail_page"), null));
        // This is the only place introduceWebView is set, so showDetail must not run before
        // setupContent.
        introduceWebView = (WebView) this.findViewById(R.id.diseasedetail_web_introduce);
    }

    @Override
    protected final void initListeners()
    {
        super.initListeners();
        Intent intent = getIntent();
        diseaseName = intent.getStringExtra("Name");
        diseaseCode = intent.getStringExtra("Code");

        // The footer is emptied first so that only the two buttons added below remain in it.
        footerLayout.removeAllViews();
        footerLayout.setVisibility(View.VISIBLE);

        Button btnDepartment = new Button(this);
        Button btnDoctor = new Button(this);
        btnDepartment.setText("推荐科室");
        btnDoctor.setText("推荐医生");
        btnDoctor.setTextColor(Color.WHITE);
        btnDepartment.setTextColor(Color.WHITE);
        int backgroundId = ThemeResources.getDrawableId(this, "pub_btn_background_selector_green");
        btnDepartment.setBackgroundResource(backgroundId);
        btnDoctor.setBackgroundResource(backgroundId);

        // One params object serves both buttons: weight 1 on each splits the footer width evenly,
        // at a 40 dp height with 5 dp side margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                ThemeResources.dipToPixels(this, 40));
        params.weight=1;
        params.leftMargin= ThemeResources.dipToPixels(this,5);
        params.rightMargin= ThemeResources.dipToPixels(this,5);
        params.gravity = Gravity.CENTER_VERTICAL;
        footerLayout.addView(btnDepartment, params);
        footerLayout.addView(btnDoctor, params);

        btnDoctor.setOnClickListener(new DiseaseIntroduceDoctorClickListener(this));
        btnDepartment.setOnClickListener(new DiseaseIntroduceDeptClickListener(this));

        // The progress message appears before the request goes out; closing it is left to the
        // listeners.
        this.showProgress("疾病数据加载中...");
        // Example: code D01 gives the body {"qryMDDiseaseDetail":{"Code":"D01"}}.
        StringBuffer stringBuffer = new StringBuffer("{");
        stringBuffer.append("\"qryMDDiseaseDetail\":{\"Code\":\"")
                .append(diseaseCode).append("\"}}");
        requester.request(20, "qryMDDiseaseDetail", stringBuffer.toString(),
                requestListener, dataListener, false);
    }

    protected final void slideBackTransition()
    {
        // Applied to the app's current activity, which may not be this one; skipped when there is
        // none.
        Activity activity = app.getCurrentActivity();
        if (activity != null)
            activity.overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        this.initActivity(savedInstanceState, false);
        // The inherited activity field is set to the parent activity. getParent returns null when
        // this screen is not embedded in another activity.
        activity = getParent();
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
