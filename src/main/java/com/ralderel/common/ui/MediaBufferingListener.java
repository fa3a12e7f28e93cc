/*
 * Buffering listener for the record screen's player; it ignores every update, and its second
 * argument is never read.
 */
package com.ralderel.common.ui;

import android.media.MediaPlayer;

final class MediaBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    final MediaRecordActivity activity;
    MediaBufferingListener(MediaRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
    }
}
