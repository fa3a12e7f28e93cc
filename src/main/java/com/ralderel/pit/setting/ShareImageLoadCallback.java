/*
 * Puts an image that has finished loading into the share list row whose icon is tagged with the
 * load's key. It records when an image came back empty.
 */
package com.ralderel.pit.setting;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ralderel.pitjz1y.R;
import com.ralderel.util.ImageCallback;

import java.util.HashMap;

final class ShareImageLoadCallback implements ImageCallback {
    final ShareActivity activity;

    ShareImageLoadCallback(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onImageLoaded(String key, Object image) {
        // ShareListAdapter tags each icon with a fresh key. If the row has since been rebound or
        // scrolled away, no view matches and the result is dropped.
        View image2 = activity.shareList.findViewWithTag(key);
        if (image2 != null) {
            Bitmap result = null;
            if (image == null) {
                // The position comes from the tag stored under R.string.app_key. Setting IsLoad to
                // "1" makes the adapter pass false as the last load argument the next time it
                // binds this row.
                int idx = (Integer) image2.getTag(R.string.app_key);
                ((HashMap) activity.shareItems.get(idx)).put("IsLoad", "1");
            } else {
                result = (Bitmap) image;
            }
            ((ImageView) image2).setImageBitmap(result);
        }
    }
}
