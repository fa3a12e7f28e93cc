/*
 * Tells the record screen that playback has ended by calling onPlayComplete when the media player
 * completes.
 */
package com.ralderel.common.ui;

import android.media.MediaPlayer;

final class MediaPlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final MediaRecordActivity activity;
    MediaPlaybackCompletionListener(MediaRecordActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        activity.onPlayComplete();
    }
}
