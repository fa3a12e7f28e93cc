/*
 * Shows the detail of one item named by the "Name", "ID" and "ItemType" intent extras. onCreate
 * wires the title bar's back and "首页" buttons, builds the getTechDetail request into
 * requestParams, then starts a RequestThread and shows the progress dialog.
 */
package com.ralderel.pit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.ui.TitleBarHelper;

public class TechDetailActivity extends Activity
{
  static final String TAG = TechDetailActivity.class.getSimpleName();
  AppGlobal app;
  ProgressDialog progressDialog;
  String requestParams;
  private TitleBarHelper viewFinder;
  Handler handler = new TechDetailHandler(this);

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.app = ((AppGlobal)getApplication());
    this.viewFinder = new TitleBarHelper(this, true, new DetailViewCallback(this));
    TextView titleView = (TextView)this.viewFinder.getView("TXT_TITLE");
    titleView.setTextSize(16.0F);
    Button homeButton = (Button)this.viewFinder.getView("BTN_OK");
    View backView = this.viewFinder.getView("BTN_BACK");
    backView.setOnClickListener(new DetailBackClickListener(this));
    homeButton.setText("首页");
    homeButton.setOnClickListener(new DetailHomeClickListener(this));
    Bundle extras = getIntent().getExtras();
    titleView.setText(extras.getString("Name"));
    String id = extras.getString("ID");
    String itemType = extras.getString("ItemType");
    StringBuilder builder = new StringBuilder("{");
    // For example, ID "12" with ItemType "3" gives {"getTechDetail":{"ID":"12","ItemType":"3"}};
    // it is stored before the thread starts, which is given this activity.
    builder.append("\"getTechDetail\":{\"ID\":\"").append(id)
      .append("\",\"ItemType\":\"").append(itemType).append("\"}}");
    this.requestParams = builder.toString();
    // Reuses an existing dialog and only resets its message.
    if (this.progressDialog == null)
      this.progressDialog = ToastUtil.createProgressDialog(this, "获取数据...");
    else
      this.progressDialog.setMessage("获取数据...");
    new RequestThread(this).start();
    this.progressDialog.show();
  }

}
