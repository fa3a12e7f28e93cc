/*
 * Builds the booking screen with two bottom tabs that both host the schedule list activity, the
 * first started with Type "11" and the second with Type "00". The list treats a Type starting with
 * "0" as a department search.
 */
package com.ralderel.pit.register;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.ralderel.pit.BaseTabBottomActivity;
import com.ralderel.view.TabView;

public class BookMainActivity extends BaseTabBottomActivity {

	@Override
	protected final void initTabHost() {
		super.initTabHost();

		// INVISIBLE hides the OK button but keeps its space in the title bar.
		okButton.setVisibility(View.INVISIBLE);
		titleText.setText("预约挂号");

		Intent intent1 = new Intent(this, BookExpActivity.class);
		intent1.putExtra("Type", "11");
		TabHost.TabSpec spec1 = tabHost.newTabSpec("EXP")
				.setIndicator(new TabView(this, "专家"))
				.setContent(intent1);
		tabHost.addTab(spec1);

		Intent intent2 = new Intent(this, BookExpActivity.class);
		intent2.putExtra("Type", "00");
		TabHost.TabSpec spec2 = tabHost.newTabSpec("DEPT")
				.setIndicator(new TabView(this, "科室"))
				.setContent(intent2);
		tabHost.addTab(spec2);

	}
}
