/*
 * Shows a list of maps, putting the value under key from[i] into the view with id to[i] of each
 * row. getRowView inflates a row when no view is recycled and caches its target views as an array
 * in the tag. It then calls bindRow to write each value by view type and applies rounded
 * backgrounds. Filtering goes through MapListFilter, which snapshots data into originalData once
 * and then swaps filtered lists into data. Check-column states live in checkedStates, keyed by
 * position, and change through MapCheckClickListener.
 */
package com.ralderel.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.view.FmtTextView;
import com.ralderel.common.view.ValButton;
import com.ralderel.common.view.ValImageView;
import com.ralderel.common.view.ValRelativeLayout;
import com.ralderel.common.view.TextStyleable;
import com.ralderel.pitjz1y.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapListAdapter extends BaseAdapter implements Filterable
{

	private LayoutInflater	inflater;
	protected Context		context;
	/**
	 * Rows, each a Map or null; the filter replaces this list with its result list.
	 */
	protected List          data;
	private int			layoutResId;
	private int			dropDownLayoutResId;
	protected String[]		fromKeys;
	protected int[]			toViewIds;

	protected boolean		skipInflate;
	private int selectedBackground;
	private int normalBackground;
	private Drawable selectedDrawable;
	private Drawable normalDrawable;
	private int                 backgroundMode;

	/**
	 * Key that getValueAsString reads from a row; an empty key means the whole row's toString is
	 * used.
	 */
	private String			valueKey	= "";
	private float			textSize	= AppConfig.textSize;
	/**
	 * View id of the check column; 0 disables it.
	 */
	private int				checkColumn	= 0;

	protected MapBindingGuard	bindingGuard;
	protected boolean			hideMissingKeys;

	protected ItemListener itemListener;
	
	public MapListAdapter(Context context, List data, int resource, String[] from, int[] to)
	{
		this.context = context;
		this.data = data;
		this.layoutResId = resource;
		this.dropDownLayoutResId = resource;
		this.fromKeys = from;
		this.toViewIds = to;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.checkedStates = new SparseBooleanArray();		
	}
	
	protected SparseBooleanArray	checkedStates;
	
	/**
	 * Uses the fixed row layout from R for both normal and drop-down rows.
	 */
	public   MapListAdapter(Context context, List data, String[] from, int[] to)
	{
		this.context = context;
		this.data = data;
		this.layoutResId = R.layout.hosp_hot_detail_item;
		this.dropDownLayoutResId = R.layout.hosp_hot_detail_item;
		this.fromKeys = from;
		this.toViewIds = to;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.checkedStates = new SparseBooleanArray();
	}

	protected int	fixedWidth	= 0;

	public final void setValueKey(String valueKey)
	{
		this.valueKey = valueKey;
	}

	private View.OnClickListener checkClickListener = new MapCheckClickListener(this);
	
	/**
	 * Used by the filter to turn a chosen row into text; when a key is set, the row must be a Map
	 * that holds that key.
	 */
	public final String getValueAsString(Object value)
	{
		if ("".equals(valueKey))
			return value.toString();
		else
		{
			Map	map = (Map)value;
			return map.get(valueKey).toString();			
		}			
	}
	
	public void bindRow(int pos, View current) {
		final Map data = (Map) this.data.get(pos);
		
		// A null row leaves the view showing whatever it held before.
		if (data == null)
			return;
		final View[] holders = (View[]) current.getTag();			
		final View[] views = holders;
		final String[] from = fromKeys;
		final int count = views.length;
		
		MapBindingGuard bindingGuard = this.bindingGuard;
		for (int i = 0; i < count; i++)
		{
			View v = views[i];
			if (v == null)
				continue;
			
			// The check column is found by view id; its state is restored from checkedStates by
			// position, and normal binding is skipped.
			if (checkColumn !=0 && checkColumn == toViewIds[i])
			{
				if (v instanceof CheckBox)
				{
					CheckBox cb = (CheckBox)v;
					// The tag tells the shared click listener which row the box belongs to.
					cb.setTag(pos);
					cb.setChecked(checkedStates.get(pos));
					cb.setOnClickListener(checkClickListener);
				}
				continue;
			}
			
			// Visibility is set both ways, so a recycled view hidden for one row reappears for a
			// row that has the key.
			if (hideMissingKeys)
				v.setVisibility(data.containsKey(from[i]) ? View.VISIBLE : View.GONE);
			
			final Object odata = data.get(from[i]);
			// Null values and the literal text "null" become empty text.
			String text = odata == null ? "" : odata.toString();
			if (text == null || "null".equals(text))
			{
				text = "";
			}
			
			// Polled for each view; while it returns true, the view keeps its previous content.
			boolean suppressBinding = false;
			if (bindingGuard != null)
				suppressBinding = bindingGuard.isMapBindingSuppressed(); 			
			
			if (!suppressBinding) {
				if (v instanceof FmtTextView || v instanceof ValImageView || v instanceof ValButton || v instanceof ValRelativeLayout)
				{
					TextStyleable stl = (TextStyleable) v;
					stl.setLabel(text);		
					if (textSize> 0)
						stl.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}
				else if (v instanceof Checkable)
				{
					// Checkables take only Boolean values directly. Other values show as text on a
					// TextView such as a CheckBox, and anything else throws.
					if (odata instanceof Boolean)
					{
						((Checkable) v).setChecked((Boolean) odata);
					}
					else if (v instanceof TextView)
					{
						((TextView) v).setText(text);
					}
					else
					{
						throw new IllegalStateException(v.getClass().getName() + " should be bound to a Boolean, not a "
								+ (odata == null ? "<unknown type>" : odata.getClass()));
					}
				}
				else if (v instanceof CheckBox)
				{
					((CheckBox) v).setChecked("1".equals(text));
				}				
				else if (v instanceof TextView)
				{
					((TextView) v).setText(text);
					TextView txt = (TextView) v;
					if (textSize>0)
						txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}
				else if (v instanceof TextStyleable)
				{
					// other styleable views are left as they are
				} 
				else if (v instanceof ImageView)
				{
					// An Integer value is used directly as a drawable resource id. Otherwise the
					// text is parsed as an id, with a fallback to a URI when it is not a number.
					if (odata instanceof Integer)
					{
						((ImageView) v).setImageResource((Integer) odata);
					}
					else
					{
						ImageView img = (ImageView) v;
						try
						{
							img.setImageResource(Integer.parseInt(text));
						}
						catch (NumberFormatException nfe)
						{
	
							img.setImageURI(Uri.parse(text));
						}
					}
				}
				else
				{					
					throw new IllegalStateException(v.getClass().getName() + " is not a " + " view that can be bounds by this SimpleAdapter");
				}
			}	
		}
		
	}

	protected int	highlightViewId;
	protected int	highlightPosition	= -1;
	protected boolean roundedBackgrounds = false;
	
	/**
	 * The layout is inflated only when convertView is null; a recycled view keeps its cached view
	 * array.
	 */
	private View getRowView(int position, View convertView, ViewGroup parent, int layout)
	{
		View current = convertView;

		if (current == null)
		{
			this.data.get(position);
			int[] to = toViewIds;

			View v;
			if (skipInflate)
			{
				Context context = this.context;
				v = null;
			}
			else
			{
				v = (View) inflater.inflate(layout, parent, false);
				int[] ids = to;
				int count = ids.length;
				View[] views = new View[count];
				for (int i = 0; i < count; i++)
				{
					views[i] = (View) v.findViewById(ids[i]);
				}
				v.setTag(views);
			}
			if (fixedWidth > 0)
				v.getLayoutParams().width = fixedWidth;
			current = v;
		}
		bindRow(position, current);
		
		if (backgroundMode == 1)
			current.setBackgroundResource(highlightPosition == position? selectedBackground : normalBackground);
		else if (backgroundMode == 2)
			current.setBackgroundDrawable(highlightPosition == position? selectedDrawable : normalDrawable);
		
		// Rounded backgrounds depend on the row's place: first, middle or last, or single when
		// getCount is 1. For example, with 2 rows position 0 gets the first background and
		// position 1 gets the last.
		if (roundedBackgrounds)
		{
			View loView= current.findViewById(highlightViewId);
			if (loView == null)
				loView = current;
			if (getCount() == 1)
				loView.setBackgroundResource(DrawableIds.listItemBgSingle);
			else
				if (position == 0)
					loView.setBackgroundResource(DrawableIds.listItemBgFirst);
				else if (position == this.getCount() - 1)
					loView.setBackgroundResource(DrawableIds.listItemBgLast);
				else
					loView.setBackgroundResource(DrawableIds.listItemBgMiddle);			
		}
		
		return current;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty.
		return data == null ? 0 : data.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return getRowView(position, convertView, parent, dropDownLayoutResId);
	}

	private MapListFilter	filter;

	@Override
	public Filter getFilter()
	{
		if (filter == null)
		{
			filter = new MapListFilter(this, this);
		}
		return filter;
	}	
	
	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so the same row gets a different id when filtering changes the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return getRowView(position, convertView, parent, layoutResId);
	}

	/**
	 * Unfiltered snapshot taken by the filter on first use; null until then.
	 */
	ArrayList	originalData;

}
