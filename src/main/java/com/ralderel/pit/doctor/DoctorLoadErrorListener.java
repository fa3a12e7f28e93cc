/*
 * Download failure callback for the doctor photo. It only hides the activity's progress indicator,
 * so the image view stays as it was and the exception is not reported.
 */
package com.ralderel.pit.doctor;

import com.ralderel.core.download.DownloadFailureListener;
import com.ralderel.core.download.DownloadTask;

final class DoctorLoadErrorListener implements DownloadFailureListener {
    final DoctorIntroduceActivity activity;

    DoctorLoadErrorListener(DoctorIntroduceActivity doctorIntroduceActivity) {
        activity = doctorIntroduceActivity;
    }

    @Override
    public final void onFailure(DownloadTask downloadTask, Exception e) {
        activity.hideProgress();
    }
}
