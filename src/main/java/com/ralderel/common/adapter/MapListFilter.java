/*
 * Prefix filter for MapListAdapter. On first use it copies the adapter's list into originalData
 * and matches every later query against that copy, so both narrowing and widening see every row. A
 * row matches when any space-separated word of any of its from-key values starts with the prefix,
 * ignoring case. publishResults then swaps the matches into the adapter.
 */
package com.ralderel.common.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MapListFilter extends Filter {
	final MapListAdapter	adapter;	
	
	private MapListAdapter	listAdapter;
	
	public MapListFilter(MapListAdapter adapter, MapListAdapter listAdapter) {
		this.adapter = adapter;		
		this.listAdapter = listAdapter;
	}
	
	@Override
	public final CharSequence convertResultToString(Object resultValue)
	{
		return resultValue == null ? "" : listAdapter.getValueAsString(resultValue);
	}

	@Override
	protected final FilterResults performFiltering(CharSequence prefix)
	{
		FilterResults result = new FilterResults();

		if (adapter.originalData == null)
		{
			adapter.originalData = new ArrayList(adapter.data);
		}

		// An empty prefix restores the full snapshot list itself.
		if (prefix == null || prefix.length() == 0)
		{
			ArrayList list = adapter.originalData;
			result.values = list;
			result.count = list.size();
		}
		else
		{
			String prefixString = prefix.toString().toLowerCase(); 

			ArrayList values = adapter.originalData;
			int count = values.size();

			ArrayList newValues = new ArrayList(count);

			for (int i = 0; i < count; i++)
			{
				Map value = (Map) values.get(i);
				if (value != null)
				{
					int j = 0;
					// Keys are walked up to the number of view ids, one key for each view.
					int m = adapter.toViewIds.length;
					for (;j < m; j++)
					{						
						String valueText = (String)value.get(adapter.fromKeys[j]);
						String[] words = valueText.split(" ");
						int wordCount = words.length;
	
						for (int k = 0; k < wordCount; k++)
						{
							String word = words[k];
							// Setting j to m also ends the key loop, so a row is added only once.
							// For example, prefix "ci" matches "North City" through the word
							// "City".
							if (word.toLowerCase().startsWith(prefixString))
							{
								newValues.add(value);
								j = m;
								break;
							}
						}
					}
					
				}
			}
			result.values = newValues;
			result.count  = newValues.size();
		}

		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final void publishResults(CharSequence constraint, FilterResults result)
	{
		adapter.data = (List<Map>) result.values;
		// An empty result invalidates the list instead of just refreshing it.
		if (result.count > 0)
		{
			adapter.notifyDataSetChanged();
		}
		else
		{
			adapter.notifyDataSetInvalidated();
		}
	}
}
