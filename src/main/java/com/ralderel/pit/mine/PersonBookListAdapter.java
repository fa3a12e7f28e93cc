/*
 * Binds each booking record, a JSON object, to a list row. The base adapter fills the mapped
 * columns first. bindView then restyles the row from the record's Type, Status, MoreThan and
 * BookNo fields. Type is read as two characters: the first sets the text style and whether the
 * department line shows, and the second sets the icon. getView reuses rows, tags each one with its
 * position, and runs bindView and then setupView on it. The pay-status icon comes from themed
 * drawables looked up by name.
 */
package com.ralderel.pit.mine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Class: com.ralderel.pit.mine.PersonBookListAdapter </p>
 * <p>Description: 个人预约挂号列表Adapter</p>
 *
 */
final class PersonBookListAdapter extends DataListAdapter {

	/**
	 * Read once in the constructor, so bindView does not fetch the color from resources for every
	 * row.
	 */
	private final int lightGreenColor;
	final PersonActivity activity;
	
	/**
	 * 构造函数
	 */
	public PersonBookListAdapter(PersonActivity activity, Context context, JSONArray source, int resource, String[] from, int[] to) {
		super(context, source, resource, from, to);
		this.activity = activity;
		Resources res = activity.getResources();
		this.lightGreenColor = res.getColor(R.color.lightgreen);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralderel.common.adapter.DataListAdapter#bindView(android.view.View, android.content.Context, org.json.JSONObject, int)
	 */
	@Override
	public final void bindView(View view, Context context, JSONObject data, int position) {
		super.bindView(view, context, data, position);
		// The row tag is expected to hold the column views. Index 0 is the type icon, 2 is the
		// book-number text and 5 is the text whose style depends on the type flag.
		View[] colViews = (View[]) view.getTag();
		
		String patId = data.optString("BookNo");
		ImageView imgRegType = (ImageView) colViews[0];
		
		String regType = data.optString("Type");
		// A missing Status reads as 0, which counts as below 2 in the expiry test further down.
		int status = data.optInt("Status", 0);
		// Only a two-character Type is styled. A missing Type reads as an empty string, so it
		// skips this block, as does any other length; the icon and column 5 then keep their
		// current state.
		if(regType != null && regType.length() == 2) {
			char regFlag = regType.charAt(0);
			// For example, Type "02" takes the '0' branch here and the '2' branch below, which
			// sets pic_regist_zj. A first character other than '0' or '1' changes nothing.
			switch (regFlag) {
			case '1':
				((TextView)colViews[5]).setTextColor(Color.BLACK);
				((TextView)colViews[5]).setTextSize(ThemeResources.pxToPixels(this.activity, 14));
				view.findViewById(R.id.schedulelist_book_item_me_spliter).setVisibility(View.VISIBLE);
				view.findViewById(R.id.schedulelist_book_item_me_deptly).setVisibility(View.VISIBLE);
				break;
			case '0':
				((TextView)colViews[5]).setTextSize(ThemeResources.pxToPixels(this.activity, 18));
				((TextView)colViews[5]).setTextColor(this.lightGreenColor);
				View gapView = view.findViewById(R.id.schedulelist_book_item_me_deptly);
				gapView.setVisibility(View.GONE);
				view.findViewById(R.id.schedulelist_book_item_me_spliter).setVisibility(View.GONE);
				break;
			}
			
			// -1 marks an unmatched second character, such as '5', and leaves the icon the row
			// already shows.
			int iconResId = -1;
			char deptType = regType.charAt(1);
			switch (deptType) {
			case '1':
				iconResId = R.drawable.pic_regist_pt;
				break;
			case '2':
				iconResId = R.drawable.pic_regist_zj;
				break;
			case '9':
				iconResId = R.drawable.pic_regist_tx;
				break;
			}
			if(iconResId != -1)
				imgRegType.setImageResource(iconResId);
		}

		// MoreThan defaults to false when absent, so such a record never shows as expired.
		boolean moreThan = data.optBoolean("MoreThan", false);
		TextView bookNoView = (TextView) colViews[2];
		// Size and background are reset on every bind because the cancelled and expired branches
		// change them and rows are reused.
		bookNoView.setTextSize(18);
		bookNoView.setBackgroundDrawable(null);
		// Cancelled (Status 3) is checked before expiry. Status 0 or 1 with MoreThan shows as
		// expired. Anything else, such as Status 2 with BookNo 12, shows "12#".
		if(status == 3) {
			bookNoView.setText("已取消");
			bookNoView.setBackgroundResource(R.drawable.background_rect_yellow);
			bookNoView.setTextSize(16);
		} else if(status < 2 && moreThan) {
			bookNoView.setText("已过期");
			bookNoView.setBackgroundResource(R.drawable.background_rect_gray);
			bookNoView.setTextSize(16);
		} else {
			bookNoView.setText(patId + "#");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralderel.common.adapter.DataListAdapter#setPayStatusImage(android.widget.ImageView, java.lang.String)
	 */
	@Override
	public final void setPayStatusImage(ImageView imgView, String isPay) {
		// "1" maps to pic_unpay. Any other value, null included, maps to pic_pay.
		int imgId = "1".equals(isPay) ? ThemeResources.getDrawableId(this.activity, "pic_unpay") : ThemeResources.getDrawableId(this.activity, "pic_pay");
		imgView.setImageResource(imgId);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralderel.common.adapter.DataListAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		JSONObject obj = this.getJsonItem(position);
		// When useCache is set, a freshly built row is returned at once, without the position tag,
		// bindView or setupView; only reused rows and rows built without the cache go through
		// binding here.
		if (convertView == null) {
			if (this.useCache) {
				convertView = newView(this.context, position, obj);
				return convertView;
			} else {
				convertView = newView(parent);
			}
		}
		// The position is stored under its own tag key so that it does not replace the column-view
		// array kept in the default tag.
		convertView.setTag(R.string.view_tag_code, Integer.valueOf(position));
		bindView(convertView, this.context, obj, position);
		setupView(position, convertView);
		return convertView;
	}
}
