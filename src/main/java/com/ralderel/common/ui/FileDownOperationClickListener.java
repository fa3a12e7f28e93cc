/*
 * Opens the operation menu for the row whose button was tapped. It reads the row position that the
 * adapter stored under TagIds.down_position.
 */
package com.ralderel.common.ui;

import android.view.View;

import com.ralderel.common.TagIds;

final class FileDownOperationClickListener implements View.OnClickListener {

    final FileDownListActivity activity;

    FileDownOperationClickListener(FileDownListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        //点击菜单
        int pos = (Integer)view.getTag(TagIds.down_position);
        activity.showOperationMenu(pos);
    }
}
