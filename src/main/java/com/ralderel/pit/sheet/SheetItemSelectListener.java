package com.ralderel.pit.sheet;

import com.ralderel.common.dialog.OnPickListener;

import org.json.JSONObject;

/**
 * Opens the sheet picked in the sum dialog, reading its fields from the picked JSON row.
 */
final class SheetItemSelectListener implements OnPickListener
{
    final DocSheetListActivity activity;

    SheetItemSelectListener(DocSheetListActivity sheetListActivity)
    {
        this.activity = sheetListActivity;
    }

    @Override
    public final void onPick(Object item, int position)
    {
        JSONObject dr = (JSONObject)item;
        // optString yields "" for missing keys. Only a HasSub value of exactly "1" opens the sheet
        // with sub-sheets.
        this.activity.openSheet(dr.optString("Code"), dr.optString("Name"), "1".equals(dr.optString("HasSub")), dr.optString("NeedCheck"));
    }
}
