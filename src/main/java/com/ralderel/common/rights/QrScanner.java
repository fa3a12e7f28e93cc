/*
 * Starts a barcode scan by launching the ZXing capture activity, which is loaded by class name
 * from the app's class path. The result arrives in the calling activity's onActivityResult under
 * the given request code. qrFormats limits the scan to QR codes. allFormats is null, which leaves
 * the formats extra unset.
 */
package com.ralderel.common.rights;

import android.app.Activity;
import android.content.Intent;

import com.ralderel.common.ui.ToastUtil;

import java.util.Collection;
import java.util.Collections;

public final class QrScanner {
    public static final Collection qrFormats = Collections
            .singleton("QR_CODE");
    public static final Collection allFormats = null;

    public static void startScan(Activity activity, Collection formats) {
        try {
            // If the class is absent, ClassNotFoundException is thrown. That and any other
            // exception end in a toast saying the scan engine could not be started.
            Class cls = Class
                    .forName("com.google.zxing.client.android.CaptureActivity");
            Intent intent = new Intent(activity, cls);
            intent.setAction("com.google.zxing.client.android.SCAN");
            intent.addCategory("android.intent.category.DEFAULT");
            if (formats != null) {
                // Formats are joined with commas; for example, QR_CODE and EAN_13 give
                // "QR_CODE,EAN_13". Each element must be a String, or the cast throws and the
                // catch shows the toast.
                StringBuilder builder = new StringBuilder();
                for (Object format : formats) {
                    if (builder.length() > 0) {
                        builder.append(',');
                    }
                    builder.append((String) format);
                }
                intent.putExtra("SCAN_FORMATS", builder.toString());
            }
            // CLEAR_TOP closes any activities above an existing capture activity in the task
            // instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            activity.startActivityForResult(intent, 49374); // requestCode
        } catch (Exception e) {
            ToastUtil.makeText(activity, "调用扫描引擎失败！").show();
            e.printStackTrace();
        }
    }
}
