/*
 * Binds share list rows. The base SimpleAdapter fills the text, then the adapter starts an image
 * load for the row's Url through the activity's share helper and routes late results to the
 * activity's callback by a per-bind key.
 */
package com.ralderel.pit.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.ralderel.core.settings.StringUtils;
import com.ralderel.pitjz1y.R;

import java.util.List;
import java.util.Map;

final class ShareListAdapter extends SimpleAdapter {
    final ShareActivity activity;

    ShareListAdapter(ShareActivity activity, Context context, List<? extends Map<String, ?>> data, String[] from,
            int[] to) {
        super(context, data, R.layout.sharedetail_list_item, from, to);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        ImageView imgDefault = (ImageView) view.findViewById(R.id.sharedetail_list_item_img_icon);
        // The position is stored under a separate tag key, so ShareImageLoadCallback can find the
        // row's map in shareItems.
        imgDefault.setTag(R.string.app_key, position);

        Map map = (Map) activity.shareItems.get(position);
        String url = (String) map.get("Url");
        String sync = (String) map.get("IsLoad");
        String key = null;
        Bitmap b = null;
        if (!StringUtils.isEmpty(url)) {
            // A new key is made on every bind. A callback from an earlier bind of a recycled view
            // then no longer matches this view.
            key = StringUtils.newId();
            imgDefault.setTag(key);
            // The last argument is true only when IsLoad is "0". The returned bitmap, possibly
            // null, is shown at once, and an asynchronous result arrives through the callback.
            b = activity.shareHelper.loadBitmap(activity, key, url, activity.callback, "0".equals(sync));
        }
        // Without a Url the bitmap stays null, which clears any image left over in a recycled
        // view.
        imgDefault.setImageBitmap(b);

        return view;
    }
}
