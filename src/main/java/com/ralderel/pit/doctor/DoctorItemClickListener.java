/*
 * Opens DoctorDetailActivity for the tapped doctor row of DoctorListActivity. The row's JSONObject
 * is fetched from the list view by position. Its Code, ExpertType, Name, DeptCode and DeptName
 * fields are copied into extras under the keys DoctorCode, Type, Name, DeptCode and DeptName.
 */
package com.ralderel.pit.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitjz1y.R;

import org.json.JSONObject;

final class DoctorItemClickListener implements AdapterView.OnItemClickListener {
    final DoctorListActivity activity;

    DoctorItemClickListener(DoctorListActivity doctorListActivity) {
        this.activity = doctorListActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        JSONObject jSONObject = (JSONObject) this.activity.listView.getItemAtPosition(i);
        Intent intent = new Intent(this.activity, DoctorDetailActivity.class);
        Bundle bundle = new Bundle();
        // optString returns an empty string for a missing field, so absent fields are passed on as
        // empty extras rather than null.
        bundle.putString("DoctorCode", jSONObject.optString("Code"));
        bundle.putString("Type", jSONObject.optString("ExpertType"));
        bundle.putString("Name", jSONObject.optString("Name"));
        bundle.putString("DeptCode", jSONObject.optString("DeptCode"));
        bundle.putString("DeptName", jSONObject.optString("DeptName"));
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
        // The slide animation is set right after startActivity so that it applies to this
        // transition.
        this.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
