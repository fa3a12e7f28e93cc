/*
 * Opens RegisterDetailActivity for a tapped record on the person page. It passes the row's Status
 * and ID and waits for a result.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pit.register.RegisterDetailActivity;

import org.json.JSONObject;

final class PersonItemClickListener implements AdapterView.OnItemClickListener {

    PersonItemClickListener(PersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent,
            View view, int position, long id) {
        JSONObject data = (JSONObject) activity.listView.getItemAtPosition(position);
        Intent intent = new Intent(activity, RegisterDetailActivity.class);
        Bundle bundle = new Bundle();
        // isNew is false because the row is an existing record. Status goes as an int extra, which
        // is 0 when the field is missing, and ID goes in a bundle.
        intent.putExtra("isNew", false);
        intent.putExtra("status", data.optInt("Status"));
        bundle.putString("ID", data.optString("ID"));
        intent.putExtras(bundle);
        // The new-register dialog uses the same request code, 100, so the returned result does not
        // show by its code which screen produced it.
        activity.startActivityForResult(intent, 100);
    }

    final PersonActivity activity;
}
