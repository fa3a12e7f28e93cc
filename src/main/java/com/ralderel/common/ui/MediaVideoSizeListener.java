/*
 * Stores the video's width and height on the record screen, then starts playback if the player is
 * also prepared.
 */
package com.ralderel.common.ui;

import android.media.MediaPlayer;
import android.util.Log;

final class MediaVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    final MediaRecordActivity activity;
    MediaVideoSizeListener(MediaRecordActivity activity) {
        this.activity = activity;
    }

    //得到媒体的分辨率
    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int point1, int point2) {
        // A zero width or height is logged and ignored, so onVideoSizeReady is not called and the
        // stored size is left unchanged.
        if (point1 == 0 || point2 == 0) {
            // 无效的分辨率
            Log.e("Record", "invalid video width(" + point1 + ") or height("+ point2 + ")");
            return;
        }
        activity.onVideoSizeReady();
        activity.videoWidth = point1;
        activity.videoHeight = point2;
        // This shares the two-flag check with MediaPreparedListener, so playback starts from
        // whichever callback finds both flags set.
        if (activity.sizeKnown && activity.prepared) {
            // 开始播放视频
            activity.startVideoPlayback();
        }
    }
}
