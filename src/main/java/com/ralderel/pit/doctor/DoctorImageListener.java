/*
 * Download success callback for the doctor photo: it casts the downloaded object to Bitmap, puts
 * it into the doctordetail_img view and then hides the activity's progress indicator.
 */
package com.ralderel.pit.doctor;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ralderel.core.download.DownloadSuccessListener;
import com.ralderel.core.download.DownloadTask;
import com.ralderel.pitjz1y.R;

final class DoctorImageListener implements DownloadSuccessListener {
    final DoctorIntroduceActivity activity;

    DoctorImageListener(DoctorIntroduceActivity doctorIntroduceActivity) {
        activity = doctorIntroduceActivity;
    }

    @Override
    public final void onSuccess(DownloadTask downloadTask, Object obj) {
        ((ImageView) activity.findViewById(R.id.doctordetail_img)).setImageBitmap((Bitmap) obj);
        activity.hideProgress();
    }
}
