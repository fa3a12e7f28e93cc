/*
 * Custom binding for two columns of the data list. PhotoPath loads a remote image through the
 * activity's imageLoader. ExpertType is turned into a display name through expertiseMap. All other
 * columns return false and are bound by SimpleAdapter as usual.
 */
package com.ralderel.pit.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralderel.core.settings.StringUtils;

import java.util.Map;

import org.json.JSONObject;

final class DataListViewBinder implements SimpleAdapter.ViewBinder {
    DataListViewBinder(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean setViewValue(View view, Object data, String textRepresentation) {
        boolean bind = false;
        if ("PhotoPath".equals(textRepresentation)) {
            String photoPath = ((JSONObject) data).optString(textRepresentation);
            // The URL is the configured image base joined to the path. For example, base "img/"
            // and path "p.jpg" give "img/p.jpg". A missing PhotoPath yields just the base, since
            // optString returns "".
            String imagePath = activity.app.getConfig().getImageUrl() + photoPath;
            activity.imageLoader.displayImage(imagePath, (ImageView) view, activity.displayImageOptions);
            bind = true;
        } else
        if ("ExpertType".equals(textRepresentation)) {
            // The return value is true even when no type matches, so the adapter never shows the
            // raw code. When there is no match, the text keeps whatever the view already held.
            bind = true;
            TextView textView = (TextView)view;
            JSONObject jsonObject = (JSONObject) data;
            Map type = (Map) activity.expertiseMap.get(
                    jsonObject.optString(textRepresentation));
            if (type != null) {
                String name = type.get("Name").toString();
                // An empty name is shown as "?".
                textView.setText(StringUtils.isEmpty(name) ? "?" : name);
            }
        }
        return bind;
    }

    private final DataListActivity activity;
}
