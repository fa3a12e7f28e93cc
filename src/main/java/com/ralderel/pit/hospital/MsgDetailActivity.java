/*
 * Shows one bulletin in full, opened from the hospital-info list. The extras carry the message id
 * and its creation and expiry times in milliseconds. The time range is shown as "start~end", and
 * the body is looked up from settings by id. The back button closes the screen and the OK button,
 * labelled home, goes to the home page.
 */
package com.ralderel.pit.hospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.core.settings.DateUtil;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.ui.TitleBarHelper;

import java.util.Date;

public class MsgDetailActivity extends Activity {
	private TitleBarHelper titleBar;
	private AppGlobal app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = ((AppGlobal)this.getApplication());
        // MsgDetailLayoutCallback provides the content view, and the msgdetail views found below
        // depend on it.
        this.titleBar = new TitleBarHelper(this, true, new MsgDetailLayoutCallback(this));

        TextView titleView = (TextView)this.titleBar.getView("TXT_TITLE");
        titleView.setText("详细内容");
        titleView.setTextSize(20f);

        View backButton = this.titleBar.getView("BTN_BACK");
        backButton.setOnClickListener(new MsgDetailCloseListener(this));

        Button okButton = (Button)this.titleBar.getView("BTN_OK");
        okButton.setText("首页");
        okButton.setOnClickListener(new MsgDetailHomeListener(this));

        Intent intent = this.getIntent();
        // The extras must be present; HospInfoItemClickListener always puts id, TS_Create and
        // TS_Expiry.
        Bundle bundle = intent.getExtras();
        String msgId = bundle.getString("id");
        // Bundle.getLong returns 0 for a missing key, which would show the 1970 epoch as the time.
        Date startTime = new Date(bundle.getLong("TS_Create"));
        Date endTime = new Date(bundle.getLong("TS_Expiry"));

        ((TextView)this.findViewById(R.id.msgdetail_time)).setText(DateUtil.formatDateTime(startTime) + "~" + DateUtil.formatDateTime(endTime));
        ((TextView)this.findViewById(R.id.msgdetail_desc)).setText(this.app.getSettings().getMessageContent(msgId));
    }
}
