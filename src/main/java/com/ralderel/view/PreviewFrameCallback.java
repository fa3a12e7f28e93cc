/*
 * One-shot preview callback that turns a camera frame into a value for the heart-rate screen. It
 * reads each luma sample with its interleaved chroma pair, derives three colour components and
 * sums a weighted brightness for pixels that pass a ratio check; the sum divided by the frame size
 * becomes heartRate. A nonzero result adds a four-point chain to the screen, zero adds a flat
 * point, and the value is posted to the screen's handler in arg1.
 */
package com.ralderel.view;

import android.hardware.Camera;
import android.os.Message;
import android.util.Log;

final class PreviewFrameCallback implements Camera.PreviewCallback 
{
	final HeartRateCameraView view;
	
	PreviewFrameCallback(HeartRateCameraView view)
	{
		this.view = view;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) 
	{
		if (null != view.screenView)
		{	
			if (null == view.camera)
				return;
			
			Camera.Parameters parameters = view.camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();
	        int width = size.width;
	        int height = size.height;
	        int avg = 0;
	        if (data != null)
	        {
		        int sum = 0;
		        int y1192 = 0;
		        int offsetY = 0;
		        int i = 0;
		        int j = 0;
		        int frameSize = width * height;
		        for (i = 0; i < height; i++) 
		        {
		        	// U/V samples follow the Y plane, one pair per two pixels
		        	y1192 = frameSize + (i >> 1) * width;         	
		        	int u = 0, v = 0;
		        	for (j = 0; j < width; j++, offsetY++) 
		    		{
		    			int y1 = (data[offsetY] & 0xff) - 16;
		    			if (y1 < 0)
		    				y1 = 0;
		        		
		    			if ((j & 1) == 0) 
		    			{
		        			u = (data[y1192++] & 0xff) - 128;
		        			v = (data[y1192++] & 0xff) - 128;
		        		}
	
		        		int y1192_1 = (int)(y1 + 1.14 * u);
		        		int y192_2 = (int)(y1 - 0.394 * v - 0.581 * u);
		        		int y192_3 = (int)(y1 + 2.032 * v);

		        		// Guards the division below; integer division means, e.g., components 100,
		        		// 80 and 70 give 250/100 = 2, so that pixel counts.
		        		if (y1192_1 != 0)
		        		{
		        			int sub = (y1192_1 + y192_2 + y192_3)/y1192_1;
		        			if (sub >= 2 && sub <= 3)
		        			{
			        		    // Brightness weights the components 0.3, 0.59 and 0.11.
			        		    sum += (int)(y192_3 * 0.11 + (y1192_1 * 0.3 + y192_2 * 0.59));
		        			}
		        		}     		
		    		}
		        }
		        
		        Log.d("TAG", "Sum:" + sum + ",FrameSize:" + frameSize);
		        // Divides by every pixel, not just counted ones, so a sum below frameSize gives 0.
		        avg = sum/frameSize;
	        }
	            
            view.heartRate = avg;
            if (view.heartRate != 0) 
            {
    			// Offsets trace height/2 + 10, height/2 - 30, height/2 + 5, then height/2.
    			ActionChain Chain = new ActionChain(view).addItem(2).addItem(-10).addItem(1).addItem(-1);
    			view.screenView.addSample(Chain);
            }
            else
            {
    			view.screenView.addSample(new ActionChain(view).addItem(0));
            }

			if (null != view.screenView.handler)
			{
				Message msg = view.screenView.handler.obtainMessage();
				msg.arg1 = view.heartRate;
				msg.sendToTarget();
			}
		}
	}
}
