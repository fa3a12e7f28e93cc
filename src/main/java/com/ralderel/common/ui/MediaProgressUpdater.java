/*
 * Repeating task that copies the player's current position into the record screen's progress bar.
 */
package com.ralderel.common.ui;

import com.ralderel.core.util.RepeatTask;

final class MediaProgressUpdater extends RepeatTask {

    final MediaRecordActivity activity;
    MediaProgressUpdater(MediaRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // Ticks are skipped while the activity holds no media player.
        if (activity.mediaPlayer != null) {
            int cur = activity.mediaPlayer.getCurrentPosition();
            activity.progressBar.setProgress(cur);
        }
    }
}
