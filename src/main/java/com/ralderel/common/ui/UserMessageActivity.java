/*
 * Message list screen with its own title bar: it sets up the list through the parent's setupList,
 * installs the title layout, applies full screen when configured, labels the title, closes on the
 * back button and hides the refresh button.
 */
package com.ralderel.common.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.rights.AppConfig;

public class UserMessageActivity extends MessageListActivity
{
  @Override
  protected final boolean handleBack()
  {
    // Back closes the screen and reports true.
    finish();
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
	  
	  super.setupList(savedInstanceState, true);
	  
	  Window win = this.getWindow();
	  win.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customtitlelayout2);// 如果需要自定义窗口标题，就必需加上这句。
		if (AppConfig.fullScreen)
			win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
    TextView titleText = (TextView)findViewById(ViewIds.customTitle);
    titleText.setText("消息");	    
    // The dimension is read in pixels, so the size is set with COMPLEX_UNIT_PX to avoid scaling it
    // again.
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.title_text)); 

    Button closeBtn = (Button) findViewById(ViewIds.goBack);
  
    closeBtn.setOnClickListener(new OnClickListener()
    {
      public void onClick(View view)
      {
      	finish();
      }
    });   	
    
    View refreshBtn = findViewById(ViewIds.refreshButton);
    // INVISIBLE rather than GONE keeps the button's space, so the title layout does not shift.
    refreshBtn.setVisibility(View.INVISIBLE);
  }
}
