/*
 * Completion callback for the indoor map's load failure: it hides the HotMapDetailActivity loading
 * indicator, puts an error message into emptyView, and swaps hotView out for emptyView.
 */
package com.ralderel.pit.hospital;

import android.view.View;

import com.ralderel.util.SimpleCallback;

final class HotMapDetailLoadErrorCallback implements SimpleCallback {

    final HotMapDetailActivity activity;
    HotMapDetailLoadErrorCallback(HotMapDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDone()
    {
        HotMapDetailActivity.hideLoading(this.activity);
        //设置空消息显示
        this.activity.emptyView.setText("加载室内地图信息出错！");
        // GONE rather than INVISIBLE, so the map view gives up its layout space to the empty view.
        this.activity.hotView.setVisibility(View.GONE);
        //空视图
        this.activity.emptyView.setVisibility(View.VISIBLE);
    }
}
