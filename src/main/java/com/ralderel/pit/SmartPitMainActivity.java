/*
 * Shows the hospitals (tenants) a user can enter and runs the startup request chain that fills
 * that list. initListeners builds the list and loading views, starts the loading thread, and then
 * either posts message 28 or requests an app-update check. The static handlers take the activity
 * and a response object: handleBasicInfo stores basic info and config and then asks for
 * "getSvrList", and showHospitalList draws that result or an error. Tapping a row calls
 * selectTenant, which rewrites the settings and opens HospMainActivity. A platform picked through
 * openPlatformChooser comes back in onActivityResult, which restarts the chain from
 * requestBasicInfo.
 */
package com.ralderel.pit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.common.ui.ChoiceTenantActivity;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.db.LogonHandler;
import com.ralderel.pitjz1y.R;
import com.ralderel.sync.DataSync;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.LogUtil;
import com.ralderel.util.ResultCallback;
import com.ralderel.util.StringHelper;
import com.ralderel.util.ThemeResources;
import com.ralderel.view.CompositeScrollView;
import com.ralderel.view.SlideListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartPitMainActivity extends BaseActivity {
    static final String TAG = SmartPitMainActivity.class.getSimpleName();
    /**
     * Set only by showHospitalList from a successful SvrList response; selectTenant indexes it by
     * list position, so it must stay the same array the adapter shows.
     */
    private JSONArray hospitalList;
    protected DataLoader requester;
    /**
     * The running loading thread, or null; startLoadThread replaces it after stopping the old one,
     * and stopLoadThread nulls it.
     */
    protected LoadingThread loadThread;
    private CompositeScrollView scrollView;
    private ListView listView;
    private DataListAdapter hospitalAdapter;
    private LinearLayout topLayout2;
    private RelativeLayout loadingLayout;
    
    /**
     * 加载进度条
     */
    private ProgressBar loadingProgress;
    
    /**
     * 加载提示框
     */
    TextView loadingText;
    
    /**
     * Label for the current loading stage; reassigned before each request stage ("检测更新", "更新配置信息",
     * "加载平台信息").
     */
    protected String statusText = "检测版本信息";

    /**
     * Created on the first showCodeDialog call and reused afterwards, together with codeInput.
     */
    AlertDialog codeDialog;
    private AdapterView.OnItemClickListener itemClickListener = new HospitalItemClickListener(this);
    private View.OnLongClickListener longClickListener = new HospitalLongClickListener(this);

    EditText codeInput;

    /**
     * 平台变换标志
     */
    protected boolean platformChanged = false;
    /**
     * Registered with the location helper under "LoginUpdate" only between onResume and onPause;
     * several response paths post message 28 to it.
     */
    Handler handler = new MainHandler(this);

    ResultCallback resultCallback = new BasicInfoCallback(this);
    ErrorCallback errorCallback = new BasicInfoErrorCallback(this);

    /**
     * 处理版本更新检测的返回结果
     */
    static void handleAppUpdate(SmartPitMainActivity activity, Object obj) {
        // A null response is not treated as an error: message 28 is posted so startup goes on.
        if (obj != null) {
            ServerResponse response = (ServerResponse) obj;
            // Code 0 stops the loader and shows the server message, but message 28 is still sent
            // afterwards.
            if (response.getCode() == 0) {
                activity.stopLoadThread();
                activity.showError(response.getMessage());
                activity.handler.sendEmptyMessage(28);
            } else {
                JSONArray updates = response.getArray("AppUpdate");
                if (updates != null) {
                    activity.stopLoadThread();
                    // When promptUpdate returns a dialog, message 28 is left to the dismiss
                    // listener; when it returns null for an empty array, 28 is posted here.
                    AlertDialog prompt = activity.app.getShortcutHelper().promptUpdate(activity, updates);
                    if (prompt != null) {
                        prompt.setOnDismissListener(new UpdatePromptDismissListener(activity.handler));
                    } else if (updates.length() == 0) {
                        activity.handler.sendEmptyMessage(28);
                    }
                } else {
                    activity.handler.sendEmptyMessage(28);
                }
            }
        } else {
            activity.handler.sendEmptyMessage(28);
        }
    }
    
    /**
     * Hides the list and stops the loading thread first, so that either the filled list or an
     * error replaces the loading state. The list is shown only when the code is non-zero and an
     * "SvrList" array exists; that array also becomes hospitalList. Each row binds "TenantName" to
     * the item text view, and an empty server message falls back to "医院列表为空！".
     */
    private void showHospitalList(Object obj) {
        this.listView.setVisibility(View.GONE);
        stopLoadThread();
        if (obj != null) {
            ServerResponse response = (ServerResponse) obj;
            // The assignment inside the condition stores SvrList into hospitalList even on this
            // check.
            if ((response != null) && (response.getCode() != 0)
                    && ((this.hospitalList = response.getArray("SvrList")) != null)) {
                this.hospitalAdapter = new DataListAdapter(this, ThemeResources
                        .getResourceId(this, "smart_pit_item", "layout"), this.hospitalList,
                        new String[] { "TenantName" },
                        new int[] { R.id.pit_hosp_item_tv_hosp });
                this.listView.setAdapter(this.hospitalAdapter);
                this.listView.setVisibility(View.VISIBLE);
                this.loadingLayout.setVisibility(View.GONE);
            } else {
                String msg = response.getMessage();
                showError(StringHelper.isEmpty(msg) ? "医院列表为空！" : msg);
            }
        } else {
            showError("医院列表为空！");
        }
    }

    /**
     * 处理基础信息与配置信息的返回结果，成功后继续请求医院列表
     */
    static void handleBasicInfo(SmartPitMainActivity activity, Object obj) {
        if (obj != null) {
            ServerResponse response = (ServerResponse) obj;
            // Only code 1 counts as success here. Any other code goes to showHospitalList, which
            // reports an error unless that response carries a non-zero code and an SvrList array.
            if (response.getCode() == 1) {
                DataSync dataManager = activity.app.getShortcutHelper();
                // the platform's dictionaries go under tenant "-1", as the splash stores them
                dataManager.applyBasicInfo(response.getArray("BasicInfo"),
                        response.getValue("BasicInfo", "LastTime"),
                        response.getFlag("BasicInfo", "EmptyData") ? 1 : 0);
                // A changed platform sets the "Down/MobPIT/FirstPage/AD" setting once;
                // platformChanged is cleared below, after the config is saved.
                if (activity.platformChanged) {
                    activity.settings.putSetting("Down/MobPIT/FirstPage/AD", "1");
                }
                dataManager.saveConfig(response.getArray("Config"), response.getValue("Config", "LastTime"));
                // Released only after applyBasicInfo and saveConfig have read its arrays and
                // values.
                response.release();
                activity.platformChanged = false;
                activity.statusText = "加载平台信息";
                // For example, with app code "X" the body is
                // {"getSvrList":{"AppCode":"X","Refresh":"0"}}, sent as request 21.
                StringBuffer params = new StringBuffer("{");
                params.append("\"getSvrList\":{\"AppCode\":\"").append(activity.app.getAppCode())
                        .append("\",\"Refresh\":\"0\"}}");
                String params1 = params.toString();
                activity.requester.request(21, "getSvrList", params1,
                        activity.resultCallback, activity.errorCallback, false);
            } else {
                activity.showHospitalList(response);
                activity.app.getShortcutHelper().hideProgress();
                activity.stopLoadThread();
            }
        } else {
            // A null response ends in the "医院列表为空！" error.
            activity.showHospitalList((Object) null);
            activity.stopLoadThread();
        }
    }

    /**
     * 打开平台选择界面
     */
    static void openPlatformChooser(SmartPitMainActivity activity) {
        // Sets the selecting flag before the launch. Request code 1 is passed, but
        // onActivityResult checks only the result code and the "platformsvr" extra.
        ThemeResources.platformSelecting = true;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("platformsvr", "1");
        bundle.putString("tenantid", "0");
        bundle.putString("svrname", "");
        bundle.putString("svraddr", "");
        intent.putExtras(bundle);
        intent.setClass(activity, ChoiceTenantActivity.class);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    static void onHospitalListLoaded(SmartPitMainActivity activity, Object obj) {
        activity.showHospitalList(obj);
    }

    /**
     * 弹出验证码输入框
     */
    static void showCodeDialog(SmartPitMainActivity activity) {
        // The input is cleared on every call so the reused dialog never shows an old entry;
        // setView runs only when the dialog is first built.
        if (activity.codeInput == null) {
            activity.codeInput = new EditText(activity);
        }
        activity.codeInput.setText("");
        if (activity.codeDialog == null) {
            activity.codeDialog = new AlertDialog.Builder(activity).setIcon(ThemeResources.getIcon(activity))
                    .setTitle("请输入验证码")
                    .setPositiveButton("确定", new ConfirmCodeListener(activity))
                    .setNegativeButton("取消", new CancelCodeListener(activity)).create();
            activity.codeDialog.setView(activity.codeInput);
        }
        activity.codeDialog.show();
    }

    /**
     * Removes pending message 1 and clears the running flag, then joins, so the thread has ended
     * before a new one starts. If the join is interrupted, the finally block still drops the
     * reference. This does nothing when the thread is null or already finished.
     */
    protected final void stopLoadThread() {
        if ((this.loadThread != null) && (this.loadThread.isAlive())) {
            this.handler.removeMessages(1);
            this.loadThread.running = false;
            try {
                this.loadThread.join();
            } catch (InterruptedException e) {
                return;
            } finally{
                this.loadThread = null;
            }
        }
    }
    
    /**
     * The index must be a valid position in hospitalList. The settings are cleared first so
     * nothing from an earlier tenant stays, then the new tenant's id, name and both URLs are
     * stored. finish() removes this screen from the back stack.
     */
    protected final void selectTenant(int index) {
        JSONObject tenant = this.hospitalList.optJSONObject(index);
        String tenantName = tenant.optString("TenantName");
        String serviceUrl = tenant.optString("ServiceURL");
        String serviceUrl2 = tenant.optString("ServiceURL2");
        String tenantId = tenant.optString("TenantID");
        this.settings.clearSettings();
        this.settings.putSetting("tenantid", tenantId);
        this.settings.putSetting("tenantname", tenantName);
        this.settings.putSetting("tenantaddr", serviceUrl);
        this.settings.putSetting("tenantaddr2", serviceUrl2);
        this.accountManager.initTenantUrls(serviceUrl, serviceUrl2);
        ThemeResources.tenantId = tenantId;
        ThemeResources.tenantName = tenantName;
        Intent intent = new Intent(this, HospMainActivity.class);
        this.app.setOfflineMode(false);
        intent.putExtra("LoadBasic", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        finish();
    }

    @Override
    protected final void initViews() {
        this.titleView.setText("Acme《就医宝》");
        this.backButton.setVisibility(View.GONE);
        this.okButton.setVisibility(View.VISIBLE);
        this.titleView.setLongClickable(true);
        this.titleView.setOnLongClickListener(this.longClickListener);
        this.okButton.setOnClickListener(new RefreshClickListener(this));
        // okButton is typed as a View, so its label is set only when it really is a Button.
        if ((this.okButton instanceof Button)) {
            ((Button) this.okButton).setText("刷新");
        }
    }

    /**
     * Hides the list and spinner but keeps the loading layout visible, so its text view shows the
     * message in place of the list.
     */
    protected final void showError(String msg) {
        this.listView.setVisibility(View.GONE);
        this.loadingProgress.setVisibility(View.GONE);
        this.loadingText.setText(msg);
        this.loadingText.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void initData() {
        this.requester = DataLoader.getInstance(this.app);
    }

    @Override
    protected final void initListeners() {
        super.initListeners();
        // The list and loading layout are added to the same parent (-1 is MATCH_PARENT, -2 is
        // WRAP_CONTENT); the code shows one and hides the other.
        this.scrollView = ((CompositeScrollView) this.inflater.inflate(
                R.layout.pub_scrolllist, null));
        this.contentLayout.addView(this.scrollView);
        this.topLayout2 = ((LinearLayout) findViewById(R.id.pub_scrolllist_top_ly));
        this.topLayout2.setVisibility(View.GONE);
        this.listView = new SlideListView(this);
        this.listView.setDrawSelectorOnTop(false);
        this.listView.setCacheColorHint(0);
        this.listView.setDivider(null);
        LinearLayout parent = (LinearLayout) findViewById(R.id.pub_scrolllist_content_ly);
        parent.addView(this.listView, new LinearLayout.LayoutParams(-1, -1));
        this.loadingLayout = ((RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.loading_page, null));
        this.loadingProgress = ((ProgressBar) this.loadingLayout
                .findViewById(R.id.loadpage_prog));
        this.loadingText = ((TextView)this.loadingLayout.findViewById(R.id.loadpage_txt));
        parent.addView(this.loadingLayout, new LinearLayout.LayoutParams(
                -1, -2));
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.footerLayout.setVisibility(View.VISIBLE);
        View footerView = this.inflater.inflate(R.layout.main_footer_logo, null);
        this.footerLayout.addView(footerView, new LinearLayout.LayoutParams(-1, -2));
        ImageView logoView = (ImageView) findViewById(R.id.mainfooter_logo_img);
        // The icon is looked up by name at runtime; if that fails, the exception is printed and
        // the logo is left as it is.
        try {
            logoView.setImageResource(getResources().getIdentifier(
                    this.app.getAppIconName(), "drawable",
                    this.app.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.statusText = "检测更新";
        startLoadThread();
        
        // When not configured, the update check is skipped and message 28 is posted at once;
        // otherwise "getAppUpdate" goes out as request 5, with the last app time formatted by
        // DateUtil.
        if (!ThemeResources.isConfigured()){
            this.handler.sendEmptyMessage(28);
        }else {
            DataLoader requester = this.requester;
            StringBuffer params = new StringBuffer("{");
            params.append("\"getAppUpdate\":{\"LastTime\":")
                    .append(DateUtil.formatDate(this.settings
                            .getLongSetting("lastapptime"))).append(
                            ",\"Build\":\"321\",\"AppCode\":\"MobPIT\"}}");
            requester
                    .request(
                            5,
                            "getAppUpdate",
                            params.toString(),
                            resultCallback,
                            errorCallback, false);
        }
    }
    
    /**
     * A stored platform name longer than one character restores the platform URLs; the name is
     * added to the title only for a non-default URL. It then sends "getBasicInfo" and
     * "getAppConfig" together as request 20, each with its own stored last time. The reply is
     * meant for handleBasicInfo.
     */
    final void requestBasicInfo(){
        String platformName = this.settings.getSetting("PlatformName");
        String platformUrl = this.settings.getSetting("PlatformUrl");
        String platformUrl2 = this.settings.getSetting("PlatformUrl2");
        
        if (platformName.length() > 1) {
            if(!LogonHandler.isDefaultUrl(platformUrl)){
                this.accountManager.initPlatformUrls(platformUrl, platformUrl2);
                setTitle(getString(R.string.app_name) + "_" + platformName);
            }else {
                this.accountManager.initPlatformUrls(platformUrl, platformUrl2);
                setTitle(getString(R.string.app_name));
            }
        }
        
        this.statusText = "更新配置信息";
        startLoadThread();
        StringBuffer params = new StringBuffer("{");
        params.append("\"getBasicInfo\":{\"LastTime\":")
                .append(DateUtil.formatDate(this.settings
                        .getLongSetting("lastbasictime")))
                .append("},\"getAppConfig\":{\"AppCode\":\"MobPIT\",\"LastTime\":")
                .append(DateUtil.formatDate(this.settings
                        .getLongSetting("lastconfigtime")))
                .append("}}");
        String params1 = params.toString();
        this.requester.request(20,
                "TransMsgData", params1, this.resultCallback,
                this.errorCallback, false);
        this.scrollView.smoothScrollTo(0, 20);
    }
    
    /**
     * Always stops any earlier thread first, so only one loading thread runs, then switches the
     * views to the loading state.
     */
    private void startLoadThread(){
        stopLoadThread();
        this.listView.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.loadingProgress.setVisibility(View.VISIBLE);
        this.loadingText.setVisibility(View.VISIBLE);
        this.loadThread = new LoadingThread(this);
        this.loadThread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK. The chosen platform is saved to settings before requestBasicInfo, which
        // reads those same keys back.
        if (resultCode == -1) {
            Bundle extras = data.getExtras();
            String change = extras.getString("platformsvr");
            if ("1".equals(change)) {
                this.platformChanged = true;
                String svrName = extras.getString("svrname");
                String svrAddr = extras.getString("svraddr");
                String svrAddr2 = extras.getString("svraddr2");
                this.settings.putSetting("PlatformName", svrName);
                this.settings.putSetting("PlatformUrl", svrAddr);
                this.settings.putSetting("PlatformUrl2", svrAddr2);
                this.accountManager.initPlatformUrls(svrAddr, svrAddr2);
                requestBasicInfo();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back shows the app's exit dialog and consumes the key, instead of closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK/* 4 */) {
            LogUtil.logDebug(TAG, "Dashboard checkFinish" + keyCode);
            this.app.showExitDialog((Context) this);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.app.getLocationHelper().unregisterListener("LoginUpdate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.app.getLocationHelper().registerListener("LoginUpdate", this.handler);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
