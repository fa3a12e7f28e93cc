/*
 * View binder for the Status column. It hides the view when the row has no status, and otherwise
 * lets SimpleAdapter bind the view as usual.
 */
package com.ralderel.pit.mine;

import android.view.View;
import android.widget.SimpleAdapter;

import com.ralderel.core.settings.StringUtils;

import org.json.JSONObject;

final class DataListStatusViewBinder implements SimpleAdapter.ViewBinder {

    DataListStatusViewBinder(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean setViewValue(View view, Object data, String textRepresentation) {
        boolean bind = false;
        // Example: an empty Status sets the view to INVISIBLE and returns true, so the adapter
        // skips its own binding. A non-empty Status makes the view VISIBLE and returns false, so
        // the adapter fills the view itself.
        if ("Status".equals(textRepresentation)) {
            bind = StringUtils.isEmpty(((JSONObject) data).optString(textRepresentation));
            view.setVisibility(bind ? View.INVISIBLE : View.VISIBLE);
        }
        return bind;
    }

    private final DataListActivity activity;
}
