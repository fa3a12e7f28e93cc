/*
 * Collects a patient's binding details for one module (MJ, ZY or TJ, read from the launching
 * intent) and submits them for verification. onCreate fills the form from the locally stored
 * patient account and from any earlier binding for that module. It disables the submit button when
 * that binding is already marked verified. submitBind validates the name, the ID card and the
 * identifier fields, and rejects a binding the local store already holds. On success it saves the
 * binding to bindCache, builds the savePatBind request into requestJson and starts
 * PatBindQueryThread behind a progress dialog.
 */
package com.ralderel.pit.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.db.LogonHandler;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.sync.DataStore;
import com.ralderel.sync.DataSync;
import com.ralderel.ui.TitleBarHelper;
import com.ralderel.util.ActivityUtil;
import com.ralderel.util.ThemeResources;

import org.json.JSONObject;

public class PatBindActivity extends Activity {

    static final String TAG = PatBindActivity.class.getSimpleName();
    ProgressDialog progressDialog;

    TextView statusText;
    EditText cardNoEdit;
    EditText idCardEdit;
    EditText hospitalNoEdit;
    EditText invoiceNoEdit;
    EditText nameEdit;
    String module;
    private TextView accountText;
    private TextView nameText;
    private TextView sexText;
    private TextView zyhNameText;
    AppGlobal appGlobal;
    LogonHandler logonHandler;
    DataSync bindCache;
    DataStore bindDb;
    private TitleBarHelper titleBar;
    String requestJson;
    Handler handler = new PatBindHandler(this);

    /**
     * Maps each module code to its display label; any other code, null included, yields an empty
     * string, so the title and labels then show no module name.
     */
    static String getModuleName(String module) {
        return "MJ".equals(module) ? "门诊" : "ZY".equals(module) ? "住院" : "TJ".equals(module) ? "体检" : "";
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure with a toast: blank name,
     * bad ID card length, no identifier filled, then an existing local binding. savePatBind is
     * called and the request thread started only when every check passes.
     */
    static void submitBind(PatBindActivity activity) {
        String account = activity.appGlobal.getUserCode();
        String cardNo = activity.cardNoEdit.getText().toString();
        String idCard = activity.idCardEdit.getText().toString();
        if (StringUtils.isEmpty(activity.nameEdit.getText().toString().trim())) {
            ToastUtil.makeText(activity, "姓名不能为空,请填写！").show();
            activity.nameEdit.requestFocus();
        } else {
            // An empty ID card is allowed; a non-empty one must be exactly 15 or 18 characters,
            // and it is written as "personid" as soon as it passes, before the remaining checks
            // run.
            if (idCard.length() > 0) {
                if (idCard.length() != 15 && idCard.length() != 18) {
                    ToastUtil.makeText(activity, "您输入的身份证有误,请核查!").show();
                    return;
                }
                activity.bindDb.setValue("personid", idCard);
            }
            String hospitalNo = activity.hospitalNoEdit.getText().toString();
            String invoiceNo = activity.invoiceNoEdit.getText().toString();
            // 卡号、身份证、住院号、发票号至少填写一项
            int filled = 0;
            // A field counts only when it holds at least two characters, so a single character
            // counts as empty. Example: card number "7" with everything else blank gives a total
            // of 0 and the toast; card number "12" gives 1 and passes.
            if (cardNo.length() > 1) {
                filled = 1;
            }
            if (idCard.length() > 1) {
                filled++;
            }
            if (hospitalNo.length() > 1) {
                filled++;
            }
            // The invoice number is added inline rather than into filled itself; the total can
            // never be negative, so "<= 0" matches only zero.
            if ((invoiceNo.length() > 1 ? filled + 1 : filled) <= 0) {
                ToastUtil.makeText(activity, "请输入至少1项内容!").show();
            } else if (activity.bindDb.hasPatBind(account, activity.module, invoiceNo, cardNo, hospitalNo, idCard)) {
                ToastUtil.makeText(activity, getModuleName(activity.module) + "已经绑定过！").show();
            } else {
                // The binding is written to bindCache before the server request is built or sent.
                activity.bindCache.savePatBind(account, activity.module, cardNo, idCard, hospitalNo, invoiceNo);
                StringBuilder builder = new StringBuilder("{");
                // Values the user typed pass through jsonEscape; the tenant id, the token and the
                // module code are inserted as they are, and the name is not trimmed.
                builder.append("\"savePatBind\":{\"TenantID\":\"").append(ThemeResources.tenantId).append("\",\"Pat\":\"")
                        .append(activity.logonHandler.getToken()).append("\",\"Module\":\"").append(activity.module).append("\",\"Name\":\"")
                        .append(jsonEscape(activity.nameEdit.getText())).append("\",\"CardNo\":\"").append(jsonEscape(cardNo)).append("\",\"Sfzh\":\"")
                        .append(jsonEscape(idCard)).append("\",\"Zyh\":\"").append(jsonEscape(hospitalNo)).append("\",\"Fph\":\"").append(jsonEscape(invoiceNo)).append("\"}}");
                // Stored on the activity before PatBindQueryThread is started, so the field
                // already holds this request when the thread begins.
                activity.requestJson = builder.toString();
                // The dialog is created once and reused on later submits; its message is reset on
                // each submit.
                if (activity.progressDialog == null) {
                    activity.progressDialog = ToastUtil.createProgressDialog(activity, "信息验证中...");
                }
                activity.progressDialog.setMessage("信息验证中...");
                new PatBindQueryThread(activity).start();
                activity.progressDialog.show();
            }
        }
    }

    // 转义用户输入，避免破坏请求 JSON
    private static String jsonEscape(CharSequence value) {
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // control characters; the substring strips the two wrapping quotes. Example: a"b becomes
        // "a\"b" and is returned as a\"b; null becomes an empty string.
        String quoted = JSONObject.quote(value == null ? "" : value.toString());
        return quoted.substring(1, quoted.length() - 1);
    }

    protected final void closeWithAnimation() {
        // beforeFinish runs before finish(), and overridePendingTransition is called immediately
        // after finish() so the slide transition applies to this exit.
        ActivityUtil.beforeFinish(this);
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store, cache and account handler come from the application object, so this screen
        // works on the same instances as the rest of the app.
        appGlobal = (AppGlobal) this.getApplication();
        bindDb = appGlobal.getSettings();
        bindCache = appGlobal.getShortcutHelper();
        logonHandler = appGlobal.getAccountManager();
        titleBar = new TitleBarHelper(this, true, new PatBindLayoutCallback(this));
        // The launching intent must carry an extras bundle; a missing bundle throws here.
        module = this.getIntent().getExtras().getString("Module");
        accountText = (TextView) findViewById(R.id.bind_txt_account);
        nameText = (TextView) findViewById(R.id.bind_txt_name);
        sexText = (TextView) findViewById(R.id.bind_txt_sex);
        statusText = (TextView) findViewById(R.id.bind_txt_status);
        zyhNameText = (TextView) findViewById(R.id.bind_txt_zyh_name);
        cardNoEdit = (EditText) findViewById(R.id.bind_et_cardno);
        idCardEdit = (EditText) findViewById(R.id.bind_et_sfzh);
        hospitalNoEdit = (EditText) findViewById(R.id.bind_et_zyh);
        invoiceNoEdit = (EditText) findViewById(R.id.bind_et_fph);
        nameEdit = (EditText) findViewById(R.id.bind_et_name);

        TextView t = (TextView) titleBar.getView("TXT_TITLE");
        t.setText("验证" + getModuleName(module) + "信息");
        t.setTextSize(16f);

        titleBar.getView("BTN_BACK").setOnClickListener(new PatBindStartClickListener(this));

        Button btn = (Button) titleBar.getView("BTN_OK");
        btn.setText("首页");
        btn.setOnClickListener(new PatBindHomeClickListener(this));

        String moduleCode = this.module;
        String account = appGlobal.getUserCode();
        // These defaults stay on screen when no patient account is stored.
        statusText.setText("未验证");
        statusText.setTextColor(Color.RED);
        String mn = getModuleName(moduleCode);
        zyhNameText.setText(mn + "号");
        accountText.setText(account);
        nameText.setText("");
        sexText.setText("");

        // Only the first row's Name and Sex are used, and the cursor is closed on both branches.
        Cursor pats = bindDb.getPatAccounts(account);
        if (pats.getCount() == 0) {
            ToastUtil.makeText(PatBindActivity.this, "请先填写基本信息!").show();
            pats.close();
        } else {
            pats.moveToFirst();
            String name = pats.getString(pats.getColumnIndex("Name"));
            String sex = pats.getString(pats.getColumnIndex("Sex"));
            pats.close();
            accountText.setText(account);
            nameText.setText(name);
            nameEdit.setText(name);
            sexText.setText(sex);
            cardNoEdit.setText("");
            hospitalNoEdit.setText("");
            invoiceNoEdit.setText("");
            idCardEdit.setText("");

            // Columns are read by position: 0 card number, 1 ID card, 2 hospital number, 3 invoice
            // number, 4 verified flag, where 1 means verified.
            Cursor binds = bindDb.getPatBinds(account, moduleCode);
            if (binds.getCount() != 0) {
                binds.moveToFirst();
                cardNoEdit.setText(binds.getString(0));
                name = binds.getString(1);
                // The stored ID card is shown only when it is non-empty and 15 or 18 characters
                // long, the same rule submitBind applies; any other value leaves the field blank.
                if (!StringUtils.isEmpty(name) && (name.length() == 15 || name.length() == 18))
                    idCardEdit.setText(name);
                hospitalNoEdit.setText(binds.getString(2));
                invoiceNoEdit.setText(binds.getString(3));
                if (binds.getInt(4) == 1) {
                    statusText.setText("已验证");
                    statusText.setTextColor(getResources().getColor(R.color.darkgreen));
                    // A verified binding locks the submit button: its listener is removed, it is
                    // made unclickable and disabled, relabelled, and given the disabled
                    // background.
                    Button bindbtn = (Button) findViewById(R.id.bind_btn_ok);
                    bindbtn.setOnClickListener(null);
                    bindbtn.setClickable(false);
                    bindbtn.setEnabled(false);
                    bindbtn.setText("已绑定");
                    bindbtn.setBackgroundResource(ThemeResources.getDrawableId(this, "btn_background_disable"));
                } else
                    statusText.setText("未验证");
            }
            binds.close();
        }
        ((Button) findViewById(R.id.bind_btn_ok)).setOnClickListener(new PatBindRetryClickListener(this));
    }

    /**
     * 重写取消事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is consumed and closes the screen with the slide animation; every other key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed so it does not outlive the activity's window.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }
}
