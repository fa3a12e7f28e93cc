/*
 * Turns the right edge of the login username field into a clear button: a touch there is consumed,
 * and the text is cleared when the finger lifts.
 */
package com.ralderel.common.ui;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.ralderel.common.DimenIds;

final class ClearTextTouchListener implements View.OnTouchListener
{

	ClearTextTouchListener(BaseLoginActivity baseloginactivity)
	{
		owner = baseloginactivity;
	}

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
    	switch (event.getAction())
    	{
    		// Codes 0 and 1 are ACTION_DOWN and ACTION_UP. Both are consumed inside the hot zone,
    		// so the field gets neither; any other action returns false.
    		case 0:
    		case 1:
    	        // The hot zone is the last clearIconWidth pixels: for a 300 px view and a 40 px
    	        // icon, x must be above 260. An empty field never matches, so those touches pass
    	        // through.
    	        if ((int)event.getX() > (v.getWidth() - owner.getResources().getDimensionPixelSize(DimenIds.clearIconWidth))
    	        		&& !TextUtils.isEmpty(owner.usernameInput.getText()))
    	        {
    	        	// 清除用户名输入框内容
    	            if (event.getAction() == MotionEvent.ACTION_UP)
    	            {
    	            	owner.usernameInput.getText().clear();
    	            }
    	
    	            return true;
    	        }
    	        break;
    	}
    	
        return false;
    }

    private final BaseLoginActivity owner;
}
