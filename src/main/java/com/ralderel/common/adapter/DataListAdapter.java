package com.ralderel.common.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralderel.common.item.ItemInfo;
import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.view.FmtTextView;
import com.ralderel.common.view.TextStyleable;
import com.ralderel.common.view.ValButton;
import com.ralderel.common.view.ValImageView;
import com.ralderel.common.view.ValRelativeLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Binds JSON rows (a JSONArray, or a List of JSONObjects) to row views: the value under from[i]
 * is shown in the view with id to[i]. Like MapListAdapter, a row's tag is the View[] of those
 * views in "to" order. The array is read live, so rows the caller appends show after
 * notifyDataSetChanged.
 */
public class DataListAdapter extends BaseAdapter {

	protected Context context;
	protected JSONArray data;
	protected List listData;
	private LayoutInflater inflater;
	private int layoutResId;
	protected String[] fromKeys;
	protected int[] toViewIds;

	/** Table mode: each row is built whole by createView and kept per position. */
	protected boolean useCache;
	protected int cellHeight;
	protected List<ItemInfo> cellList;
	private final SparseArray<View> rowCache = new SparseArray<View>();

	private SimpleAdapter.ViewBinder viewBinder;
	private int selectedBackground;
	protected int highlightPosition = -1;

	public DataListAdapter(Context context, int resource, JSONArray data, String[] from, int[] to) {
		this.context = context;
		this.data = data;
		this.layoutResId = resource;
		this.fromKeys = from;
		this.toViewIds = to;
		this.inflater = LayoutInflater.from(context);
	}

	public DataListAdapter(Context context, JSONArray data, int resource, String[] from, int[] to) {
		this(context, resource, data, from, to);
	}

	public DataListAdapter(Context context, List data, int resource, String[] from, int[] to) {
		this(context, resource, (JSONArray) null, from, to);
		this.listData = data;
	}

	public DataListAdapter(Context context, JSONArray data, int cellHeight, List<ItemInfo> cellList) {
		this(context, 0, data, new String[0], new int[0]);
		this.cellHeight = cellHeight;
		this.cellList = cellList;
		this.useCache = true;
	}

	@Override
	public int getCount() {
		if (data != null) {
			return data.length();
		}
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return getJsonItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public JSONObject getJsonItem(int position) {
		return data != null ? data.optJSONObject(position) : (JSONObject) listData.get(position);
	}

	public final JSONObject getItemJson(int position) {
		return getJsonItem(position);
	}

	public final JSONObject getRow(int position) {
		return getJsonItem(position);
	}

	/** The binder sees (view, whole row, key) and returns true when it bound the view itself. */
	public final void setViewBinder(SimpleAdapter.ViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}

	public final void applyViewBinder(SimpleAdapter.ViewBinder viewBinder) {
		setViewBinder(viewBinder);
	}

	/** The selected row gets this background resource and the others none. */
	public final void setSelectedBackground(int selectedBackground) {
		this.selectedBackground = selectedBackground;
	}

	public final void setSelectedPosition(int position) {
		this.highlightPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		rowCache.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject row = getJsonItem(position);
		if (useCache) {
			return newView(context, position, row);
		}
		if (convertView == null) {
			convertView = newView(parent);
		}
		bindView(convertView, context, row, position);
		setupView(position, convertView);
		return convertView;
	}

	/** Inflates the row layout with its View[] holder in the tag. */
	public View newView(ViewGroup parent) {
		View v = inflater.inflate(layoutResId, parent, false);
		View[] views = new View[toViewIds.length];
		for (int i = 0; i < views.length; i++) {
			views[i] = v.findViewById(toViewIds[i]);
		}
		v.setTag(views);
		return v;
	}

	/** The view kept for this position, built by createView on first use. */
	public View newView(Context context, int position, JSONObject row) {
		View v = rowCache.get(position);
		if (v == null) {
			v = createView(context, position, row);
			rowCache.put(position, v);
		}
		return v;
	}

	/** A complete row view for one position. */
	public View createView(Context context, int position, JSONObject row) {
		View v = newView((ViewGroup) null);
		bindView(v, context, row, position);
		setupView(position, v);
		return v;
	}

	/** Hook for rows that show a payment state; the base rows show none. */
	public void setPayStatusImage(ImageView imgView, String isPay) {
	}

	public void setupView(int position, View view) {
		if (selectedBackground != 0) {
			view.setBackgroundResource(position == highlightPosition ? selectedBackground : 0);
		}
	}

	/**
	 * Binds the row into the holder array in view's tag. A null row leaves the view as it is.
	 */
	public void bindView(View view, Context context, JSONObject row, int position) {
		if (row == null) {
			return;
		}
		View[] views = (View[]) view.getTag();
		for (int i = 0; i < views.length; i++) {
			View v = views[i];
			// The list text size chosen in the settings (0: the layout's own)
			if (v instanceof TextView && AppConfig.textSize > 0) {
				((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConfig.textSize);
			}
			if (v == null || (viewBinder != null && viewBinder.setViewValue(v, row, fromKeys[i]))) {
				continue;
			}
			Object value = row.opt(fromKeys[i]);
			// A missing value, JSON null and the text "null" all bind as empty.
			String text = value == null || value == JSONObject.NULL ? "" : value.toString();
			if ("null".equals(text)) {
				text = "";
			}
			if (v instanceof FmtTextView || v instanceof ValImageView || v instanceof ValButton
					|| v instanceof ValRelativeLayout) {
				((TextStyleable) v).setLabel(text);
			} else if (v instanceof Checkable) {
				if (value instanceof Boolean) {
					((Checkable) v).setChecked((Boolean) value);
				} else if (v instanceof TextView) {
					((TextView) v).setText(text);
				} else {
					((Checkable) v).setChecked("1".equals(text));
				}
			} else if (v instanceof TextView) {
				((TextView) v).setText(text);
			} else if (v instanceof ImageView) {
				// An integer is a drawable resource id; other text is taken as a URI.
				ImageView img = (ImageView) v;
				if (value instanceof Integer) {
					img.setImageResource((Integer) value);
				} else {
					try {
						img.setImageResource(Integer.parseInt(text));
					} catch (NumberFormatException nfe) {
						img.setImageURI(Uri.parse(text));
					}
				}
			} else if (!(v instanceof TextStyleable)) {
				throw new IllegalStateException(v.getClass().getName()
						+ " is not a view that can be bound by this adapter");
			}
		}
	}
}
