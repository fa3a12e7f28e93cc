/*
 * Signature capture screen. On creation it reads pen width and image scale from config, shows
 * progress and fetches the stored signature on a worker thread, and handler draws the returned
 * image as the canvas background. Save shrinks the drawing by imageScale, encodes it as PNG and
 * posts it on another worker thread; clear wipes the canvas. Both requests report back through the
 * same handler, and pendingTasks keeps the progress dialog open until every started request has
 * answered.
 */
package com.ralderel.common.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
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
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.common.view.GraffitiView;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

public class UserSignatureActivity extends BaseActivity {
	/**
	 * Scale for the saved image; onCreate replaces it with the config value, which defaults to
	 * 0.3.
	 */
	float imageScale = 0.6f;
	GraffitiView signatureView;
	BaseGlobal app;
	boolean dirty;
	ProgressDialog progressDialog;
	
	/**
	 * Counts requests between showProgress and hideProgress; the dialog closes only when the count
	 * drops to 0 or below. Example: fetch and save both running gives 2, and the first reply
	 * leaves the dialog open at 1.
	 */
	protected int pendingTasks = 0;
	
	@Override
	public final void showProgress(String message) {
		// One dialog is created on first use and reused, with only its message changed.
		if (progressDialog == null)
  		progressDialog = ToastUtil.createProgressDialog(this, message);
  	else
  		progressDialog.setMessage(message);
  	
    progressDialog.show(); 
    
    pendingTasks++;
	}
	
	@Override
	public final void hideProgress() {
		pendingTasks--;
  	if (progressDialog != null && pendingTasks <= 0)
  		progressDialog.cancel();		
	}	
	
	// Sends the signature image to the server.
	private void saveSignature(byte[] data) {
		showProgress("保存签名...");
		// Builds {"saveUserSignature":{"Signature":...}} with the bytes inserted as
		// DateUtil.encodeBytes returns them.
		StringBuilder builder = new StringBuilder("{");
		builder.append("\"saveUserSignature\":{\"Signature\":").append(DateUtil.encodeBytes(data)).append("}");
		builder.append("}");
		
		// The thread subclass takes the request through setRequest, which returns the thread so
		// start can be chained.
		new Thread() {
			String request;
			public Thread setRequest(String text) {
				this.request = text;
				return this;
			}
      public void run() {
      	Message msg = new Message();
      	try {
      		msg.obj = app.getUserPolling().updateData(request, true);
				}
      	catch (Exception ex) {
      		// what 1 marks a failed save, so handler can tell it from a failed fetch, which leaves
      		// what at 0.
      		msg.what = 1;
      		msg.obj = ex;
				}
      	finally {
      		// Sending from finally means hideProgress always balances showProgress, even when the
      		// call throws. In that case obj holds the exception.
      		handler.sendMessage(msg);
        }            
      }
    }.setRequest(builder.toString()).start();
	}
	
	// Shows the stored signature image, enlarged twice.
	private void showSignature(byte[] data) {
		// Null or empty data, or bytes that do not decode, leave the canvas unchanged.
		Bitmap bitmap = null;
		if (data != null && data.length != 0)
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			// Doubling both axes makes a 100 by 50 image 200 by 100; the true flag filters the
			// scaled pixels.
			matrix.postScale(2.0f, 2.0f);
			Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			signatureView.setBackgroundBitmap(scaled);
		}
	}
	
	/**
	 * Runs on the UI thread for both requests; each message ends one progress task before anything
	 * else.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideProgress();			
			
			if (msg.obj instanceof Exception) {
				ToastUtil.showToast(UserSignatureActivity.this, msg.what == 1 ? "签名保存失败" : "签名获取失败");
				return;
			}
			JSONObject jsonObj = (JSONObject)msg.obj;
			// Only responses carrying u_getUserSignature are shown; a failed request ends the
			// progress and shows a toast. A non-blank errInfo is shown as a toast; otherwise
			// pictureData is Base64-decoded.
			if (jsonObj == null || !jsonObj.has("u_getUserSignature"))
				return;
			try {
				JSONObject content = jsonObj.getJSONObject("u_getUserSignature");
				String errInfo = content.optString("errInfo");
				
				if (!StringUtils.isBlank(errInfo))
					ToastUtil.showToast(UserSignatureActivity.this, errInfo);
				else
					showSignature(Base64.decode(content.getString("pictureData"), Base64.DEFAULT));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};	
	
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
  	super.onCreate(savedInstanceState);
  	
  	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
  	setContentView(LayoutIds.usersignature);

  	app = (BaseGlobal)getApplication();
  	
	  Window win = this.getWindow();
	  win.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customtitlelayout2);
		if (AppConfig.fullScreen)
			win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
    TextView titleText = (TextView)findViewById(ViewIds.customTitle);
    titleText.setText("签名");	    
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.title_text)); 

    Button closeBtn = (Button) findViewById(ViewIds.goBack);
  
    closeBtn.setOnClickListener(new OnClickListener()
    {
      public void onClick(View view)
      {
      	finish();
      }
    });   	
    
    final Button saveButton = (Button) findViewById(ViewIds.refreshButton);
    saveButton.setText("保存");

    saveButton.setVisibility(View.VISIBLE);
    
    saveButton.setOnClickListener(new OnClickListener()
    {
      public void onClick(View view)
      {
        // Shrinks the drawing by imageScale before encoding; PNG is lossless, so the quality
        // argument of 100 has no effect.
        Bitmap bmp = signatureView.getResizedImage(imageScale);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        saveSignature(out.toByteArray());
      }
    });   
    
    final Button clearButton = (Button) findViewById(ViewIds.actionButton);
    clearButton.setText("清除");

    clearButton.setVisibility(View.VISIBLE);
    
    clearButton.setOnClickListener(new OnClickListener()
    {
      public void onClick(View view)
      {
      	signatureView.clear();
      }
    });  
    
    signatureView = (GraffitiView)findViewById(ViewIds.signature_view);
		// Values that are missing or do not parse as floats keep the defaults 6 and 0.3.
		float strokeWidth = 6;
		try {
			strokeWidth = Float.parseFloat(app.getConfig().getValue("Signature", "PenWidth", "6"));
		} catch (Exception ignore) {}
		float scaleRate = 0.3f;
		try {
      scaleRate = Float.parseFloat(app.getConfig().getValue("Signature", "ImageScale", "0.3"));
		} catch (Exception ignore) {}
		signatureView.setStrokeWidth(strokeWidth);
		imageScale = scaleRate;
		
    // Progress is shown before the thread starts, so the count is already 1 when the reply
    // arrives.
    showProgress("获取签名...");
    
    StringBuilder builder = new StringBuilder("{").append("\"getUserSignature\":{}").append("}");
    
		new Thread() {
			String request;
			public Thread setRequest(String text) {
				this.request = text;
				return this;
			}
      public void run() {
      	Message msg = new Message();
      	try {
      		msg.obj = app.getUserPolling().updateData(request, true);
				}
      	catch (Exception ex) {
      		// A failed fetch leaves what at 0, which handler reports as a fetch failure.
      		msg.obj = ex;
				}
      	finally {
      		handler.sendMessage(msg);
        }            
      }
    }.setRequest(builder.toString()).start();
  }


}
