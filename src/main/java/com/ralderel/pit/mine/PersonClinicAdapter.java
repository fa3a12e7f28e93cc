/*
 * Extends the cursor row adapter for the visit record list. After the base binding, it rewrites
 * the second column with a label chosen from the row's Module code, and for inpatient rows also
 * from its Status.
 */
package com.ralderel.pit.mine;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.ralderel.common.adapter.CursorRowAdapter;

/**
 * <p>Class: com.ralderel.pit.mine.PersonClinicAdapter </p>
 * <p>Description: 就诊记录列表Adapter</p>
 *
 */
final class PersonClinicAdapter extends CursorRowAdapter {
	
	final PersonClinicActivity activity;
	
	/**
	 * 构造函数
	 */
	public PersonClinicAdapter(PersonClinicActivity activity, Context context, int layout, Cursor cursor, String[] from, int[] to) {
		super(context, layout, cursor, from, to);
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralderel.common.adapter.CursorRowAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
	 */
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		View[] colViews = (View[]) view.getTag();
		String dataType;
		TextView trxView = (TextView) colViews[1];
		String module = cursor.getString(cursor.getColumnIndex("Module"));
		// MJ, TJ and ZY map to fixed labels. Any other Module, or null, leaves the text set by the
		// base binding.
		if("MJ".equals(module))
			trxView.setText("门诊");
		else if("TJ".equals(module))
			trxView.setText("体检");
		else if("ZY".equals(module))
		{
			// For ZY, Status "1" gives the plain inpatient label, and any other value, null
			// included, gives the label with the in-hospital suffix.
			dataType = cursor.getString(cursor.getColumnIndex("Status"));
			if("1".equals(dataType))
				trxView.setText("住院");
			else
				trxView.setText("住院(在院)");
		}
	}
}
