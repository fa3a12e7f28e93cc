/*
 * SimpleAdapter view binder for the configured keys. When such a key is bound to a TextView and
 * the value is a JSONObject, it sets the text to that object's field for the key, passed through
 * highlightKeyword.
 */
package com.ralderel.pit;

import android.view.View;
import android.widget.TextView;

import com.ralderel.core.settings.StringUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class QryViewBinder
	implements android.widget.SimpleAdapter.ViewBinder
{
	final BaseQryActivity activity;
	protected Set textKeys;

	public QryViewBinder(BaseQryActivity baseqryactivity, Set set)
	{
		activity = baseqryactivity;
		// The keys are copied into a new set; null or empty leaves nothing bound here.
		textKeys = new HashSet();
		if(set != null && !set.isEmpty())
			textKeys.addAll(set);
	}

	@Override
	public boolean setViewValue(View view, Object obj, String s)
	{
		boolean flag = false;
		if(!textKeys.isEmpty() && textKeys.contains(s) && (view instanceof TextView) && obj != null && (obj instanceof JSONObject))
		{
			String s1 = ((JSONObject)obj).optString(s);
			if(StringUtils.isEmpty(s1))
				s1 = "";
			((TextView)view).setText(activity.highlightKeyword(s1));
			flag = true;
		}
		// Returning false lets SimpleAdapter apply its default binding for this view.
		return flag;
	}
}
