/*
 * Handles a tap on a department row. It marks the row selected, records the row's Type as
 * RequestType in the activity's args, and sets DoctorCode when Type is non-blank. It then hands
 * the item to onDeptItemSelected, which forwards args.
 */
package com.ralderel.pit.register;

import android.view.View;
import android.widget.AdapterView;

import com.ralderel.core.settings.StringUtils;

import org.json.JSONObject;

final class ScheduleItemClickListener implements AdapterView.OnItemClickListener {
	
	final ScheduleActivity screen;
	
	ScheduleItemClickListener(ScheduleActivity screen) {
		this.screen = screen;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View target, int position, long id) {
		screen.deptAdapter.setSelectedPosition(position);			
		JSONObject item = screen.deptAdapter.getJsonItem(position);
		String type = item.optString("Type");
		screen.args.putString("RequestType", type);
		
		// With a blank Type, the DoctorCode already in args from the launching intent is kept.
		if (!StringUtils.isBlank(type)) {
			// an expert's slot is booked with that doctor, a department's slot with none
			String doctorCode = type.startsWith("1") ? item.optString("OpCode") : "";
			screen.args.putString("DoctorCode", doctorCode);
		}				
		screen.onDeptItemSelected(item);	
	}
}
