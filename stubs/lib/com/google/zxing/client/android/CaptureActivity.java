/*
 * Stand-in for the barcode scanner screen of zxing's Android app (com.google.zxing.client.android),
 * which no registry serves as a library: a plain screen with no camera and no decoding. What the
 * camera sees is the host's part (the start command's scan step), which answers the scan request.
 */
package com.google.zxing.client.android;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
