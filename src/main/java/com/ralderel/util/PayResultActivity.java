/*
 * Activity with no layout that immediately returns the intent it was started with as RESULT_OK
 * (-1) and finishes.
 */
package com.ralderel.util;

import android.app.Activity;
import android.os.Bundle;

public class PayResultActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setResult(-1, getIntent());
		finish();
	}
}
