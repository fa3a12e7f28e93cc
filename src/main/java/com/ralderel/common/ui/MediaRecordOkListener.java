/*
 * Stops the recording, returns RESULT_OK with the file name and type to the calling screen, and
 * then finishes the activity.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class MediaRecordOkListener implements View.OnClickListener {

    final MediaRecordActivity activity;
    MediaRecordOkListener(MediaRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.stopRecord();

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // When nothing was recorded, the file name is empty but the type is still sent. The caller
        // must therefore check the name, because the result code is RESULT_OK either way.
        if (activity.recorded) {
            bundle.putString("FileName", activity.fileName);
            bundle.putString("FileType", activity.fileType);
        } else {
            bundle.putString("FileName", "");
            bundle.putString("FileType", activity.fileType);
        }
        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
