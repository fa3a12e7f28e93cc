/*
 * Binds doctor rows for DoctorListActivity on top of QryViewBinder's default binding and handles
 * two columns specially. PhotoPath loads the image through the activity's image loader from the
 * tenant URL joined to the row's path. ExpertType looks up a display name in the activity's
 * expertTypeNames map.
 */
package com.ralderel.pit.doctor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.core.settings.StringUtils;
import com.ralderel.pit.QryViewBinder;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

final class DoctorListAdapter extends QryViewBinder {
    final DoctorListActivity activity2;

    public DoctorListAdapter(DoctorListActivity doctorListActivity, Set set) {
        super(doctorListActivity, set);
        this.activity2 = doctorListActivity;
    }

    @Override
    public final boolean setViewValue(View view, Object obj, String str) {
        // The base binding always runs first. Its result is returned only for other columns; the
        // two columns handled here report true.
        boolean zValue = super.setViewValue(view, obj, str);
        if ("PhotoPath".equals(str)) {
            String strOptString = ((JSONObject) obj).optString(str);
            String str2 = this.activity2.app.getAccountManager().getTenantUrl() + strOptString;
            this.activity2.imageLoader.displayImage(str2, (ImageView) view, this.activity2.displayOptions);
        } else if ("ExpertType".equals(str)) {
            JSONObject jSONObject = (JSONObject) obj;
            TextView textView = (TextView) view;
            Map map = (Map) this.activity2.expertTypeNames.get(jSONObject.optString(str));
            if (map != null) {
                // A code that is missing from expertTypeNames leaves the text view unchanged. An
                // empty Name is shown as "?".
                String string = map.get("Name").toString();
                if (StringUtils.isEmpty(string)) {
                    string = "?";
                }
                textView.setText(string);
            }
        } else {
            return zValue;
        }
        return true;
    }
}
