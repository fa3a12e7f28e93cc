/*
 * Shows the activity's schedule as a list, one line per entry, with name, department and expert
 * text and three period buttons. A row is found by taking the key at the position in scheduleKeys
 * and then looking it up in scheduleMap. getCount uses the size of scheduleMap, so scheduleKeys is
 * expected to hold as many keys. A button shows an icon and takes clicks only when its period has
 * a recognised request type. Each button carries the position and period code that
 * BookItemClickListener reads.
 */
package com.ralderel.pit.register;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;

import java.util.Map;

final class BookListAdapter extends BaseAdapter {

	private LayoutInflater	inflater;
	final BookExpActivity	activity;

	public BookListAdapter(BookExpActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * 描述：获取指定索引的行
	 */

	private Map getRow(int position) {
		// Returns null when the key has no entry in scheduleMap; getView then skips filling that
		// line.
		return (Map) activity.scheduleMap.get(activity.scheduleKeys.get(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(ThemeResources.getLayoutId(activity, "schedulelist_book_item"), null);
			// 行项
			View[] items = new View[6];
			items[0] = convertView.findViewById(R.id.schedulelist_book_item_name);
			items[1] = convertView.findViewById(R.id.schedulelist_book_item_am);
			items[2] = convertView.findViewById(R.id.schedulelist_book_item_pm);
			items[3] = convertView.findViewById(R.id.schedulelist_book_item_neight);
			items[4] = convertView.findViewById(R.id.schedulelist_book_item_dept);
			items[5] = convertView.findViewById(R.id.schedulelist_book_item_expert);
			View deptLayout = convertView.findViewById(R.id.schedulelist_book_item_deptly);
			deptLayout.setVisibility(activity.isDeptType ? View.GONE : View.VISIBLE);
			// The view array becomes the tag so recycled lines skip the lookups. The department
			// line's visibility is set only here, when a line is inflated.
			convertView.setTag(items);
		}
		View[] items = (View[]) convertView.getTag();
		Map row = getRow(position);
		if (row != null) {
			// Indexes 1 to 3 are the period buttons and map to periods[0] to periods[2].
			for (int i = 1; i < 4; i++) {
				ImageButton imageButton = (ImageButton) items[i];
				imageButton.setTag(position);
				imageButton.setTag(R.string.view_tag_code, BookExpActivity.periods[i - 1]);
				// 操作的类型，只有针对性的操作才能触发事件
				String requestType = (String) row.get(BookExpActivity.periods[i - 1] + "type");
				int resId = -1;

				// Only a two-character type counts, and its last character picks the icon: a type
				// ending in "2" gives the expert icon, while "123", or one ending in "5", gives
				// none.
				if (requestType != null && requestType.length() == 2) {
					if (requestType.endsWith("1")) {
						resId = R.drawable.pic_regist_pt;// 普通号
					} else if (requestType.endsWith("2")) {
						resId = R.drawable.pic_regist_zj;// 专家号
					} else if (requestType.endsWith("9")) {
						resId = R.drawable.pic_regist_tx;// 特需号
					}
				}

				// Both the image and the listener are cleared, because a recycled button would
				// otherwise keep those of an earlier row.
				if (requestType == null || resId == -1) {
					imageButton.setImageDrawable(null);
					imageButton.setOnClickListener(null);
				} else {
					imageButton.setOnClickListener(activity.filterClickListener);
					imageButton.setImageResource(resId);
				}
			}
			((TextView) items[0]).setText((CharSequence) row.get("name"));
			((TextView) items[4]).setText((CharSequence) row.get("deptName"));
			((TextView) items[5]).setText((CharSequence) row.get("expert"));
		}
		return convertView;
	}

	@Override
	public final int getCount() {
		return activity.scheduleMap.size();
	}

	@Override
	public final Object getItem(int position) {
		return getRow(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

}
