/*
 * Turns doctor-detail query results into UI updates for DoctorIntroduceActivity on the handler's
 * thread. A message with what 20 carries a ServerResponse: a usable one shows the first
 * DoctorDetail entry, and otherwise message 2 is posted to activity.handler. Message 2 calls
 * showDoctorInfo with null.
 */
package com.ralderel.pit.doctor;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.message.ServerResponse;

import org.json.JSONArray;

final class DoctorDataHandler extends Handler {
    final DoctorIntroduceActivity activity;

    DoctorDataHandler(DoctorIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Messages that arrive after the activity has started finishing are dropped, so no views
        // are touched.
        if (!activity.isFinishing()) {
            if (message.what == 20) {
                JSONArray jSONArrayA;
                if (message.obj != null) {
                    ServerResponse serverResponse = (ServerResponse) message.obj;
                    // A response is used only when it is non-null, has a nonzero status and holds
                    // a DoctorDetail array with at least one element.
                    if (!(serverResponse == null || serverResponse.getStatus() == 0 || (jSONArrayA = serverResponse.getArray("DoctorDetail")) == null || jSONArrayA.length() <= 0)) {
                        activity.showDoctorInfo(jSONArrayA.optJSONObject(0));
                        return;
                    }
                }
                activity.handler.sendEmptyMessage(2);
            } else if (message.what == 2) {
                activity.showDoctorInfo(null);
            }
        }
    }
}
