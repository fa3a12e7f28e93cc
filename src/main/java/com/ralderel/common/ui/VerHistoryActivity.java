/*
 * Version history screen: onCreate sets up the custom title, hides the action button, inflates the
 * footer, shows progress and asks the server for the version list on a worker thread. handler
 * receives either the JSON reply or the exception on the UI thread, closes the progress and, on
 * success, binds the u_getVerList array to the list view; failures show a long toast.
 */
package com.ralderel.common.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderel.common.DimenIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.service2.BaseService;
import com.ralderel.common.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerHistoryActivity extends BaseActivity {
	
	BaseService dataStore;
	BaseGlobal app;
	ListView listView;
	DataListAdapter adapter = null;
	
  private ProgressDialog progressDialog;	

	JSONArray versionList;
	
	/**
	 * No task count is kept: one dialog is reused, and any hideProgress call closes it.
	 */
	@Override
	protected final void showProgress(String message) {
		if (progressDialog == null)
  		progressDialog = ToastUtil.createProgressDialog(this, message);
  	else
  		progressDialog.setMessage(message);
  	
    progressDialog.show(); 
	}
	
	@Override
	protected final void hideProgress() {
  	// Relies on showProgress having created the dialog; onCreate calls it before starting the
  	// request, so the dialog exists when handler runs.
  	progressDialog.cancel();		
	}	
	
	// Shows the loaded version list.
	private void fillList() {
		// Each version object's LastModify, Version, Build and Memo values fill the matching views
		// of a row.
		adapter = new DataListAdapter(this, LayoutIds.listfooter, versionList,
				new String[] { "LastModify", "Version", "Build", "Memo" },
				new int[] { ViewIds.verLastModify, ViewIds.verVersion, ViewIds.verBuild, ViewIds.verMemo });
		listView.setAdapter(adapter);
		// Rows are for display only, with no selection and no clicks.
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setClickable(false);
		listView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * When the request throws, obj holds the exception and an error message is shown. Errors from
	 * reading the result are also reported, and the list stays empty.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideProgress();			
			
			if (msg.obj instanceof Exception) {
				Toast.makeText(VerHistoryActivity.this, "获取数据失败: " + ((Exception)msg.obj).getMessage(), Toast.LENGTH_LONG).show();
				return;
			}
			JSONObject obj = (JSONObject)msg.obj;

			try {
				// getJSONArray throws when the key is absent or not an array, and a null reply
				// throws on the call itself; both land in the catch and show the toast.
				versionList = obj.getJSONArray("u_getVerList");
				if (versionList != null)
					fillList();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(VerHistoryActivity.this, "获取数据失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	};	

  @Override
  public void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	
  	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
  	setContentView(LayoutIds.verhistory);

  	app = (BaseGlobal)getApplication();
  	// The server config object also serves as the data store that sends the request.
  	dataStore = app.getServerConfig();
  	
	  Window win = this.getWindow();
	  win.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customtitlelayout2);
		if (AppConfig.fullScreen)
			win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
    TextView titleText = (TextView)findViewById(ViewIds.customTitle);
    titleText.setText("历史版本");	    
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.title_text)); 

    Button closeBtn = (Button) findViewById(ViewIds.goBack);
  
    closeBtn.setOnClickListener(new OnClickListener()
    {
      public void onClick(View view)
      {
      	finish();
      }
    });   	
    
    final Button actionButton = (Button) findViewById(ViewIds.refreshButton);
    // INVISIBLE hides the button but keeps its space in the title bar.
    actionButton.setVisibility(View.INVISIBLE);
    
    listView = (ListView) findViewById(ViewIds.list);
    listView.setClickable(false);
    
	  LinearLayout footer = (LinearLayout)findViewById(ViewIds.listFooter);
	  LayoutInflater layoutInflater = (LayoutInflater) (this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	  layoutInflater.inflate(LayoutIds.listfooter, footer);
	  footer.setVisibility(View.VISIBLE);
    
    // Must come before the request starts, because hideProgress in handler cancels the dialog
    // without checking that it exists.
    this.showProgress("获取数据...");
    
    StringBuilder builder = new StringBuilder("{").append("\"getVerList\":{}").append("}");
    
		new Thread() {
			String request;
			public Thread setRequest(String text) {
				this.request = text;
				return this;
			}
      public void run() {
      	Message msg = new Message();
      	try {
      		msg.obj = dataStore.updateData(request);
				}
      	catch (Exception ex) {
      		msg.obj = ex;
				}
      	finally {
      		handler.sendMessage(msg);
        }            
      }
    }.setRequest(builder.toString()).start();
  }
  
}
