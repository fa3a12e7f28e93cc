/*
 * Reports the player as prepared to the record screen, then starts video playback if the video
 * size is also known.
 */
package com.ralderel.common.ui;

import android.media.MediaPlayer;

final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

    final MediaRecordActivity activity;
    MediaPreparedListener(MediaRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        activity.onPlayerPrepared();
        // MediaVideoSizeListener checks the same two flags, so playback starts from whichever
        // callback runs when both flags are set.
        if (activity.sizeKnown && activity.prepared) {
            activity.startVideoPlayback();
        }
    }
}
