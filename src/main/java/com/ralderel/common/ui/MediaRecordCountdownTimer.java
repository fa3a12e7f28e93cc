/*
 * One-second countdown that shows the remaining recording time as mm:ss and stops the recording
 * when time runs out.
 */
package com.ralderel.common.ui;

import android.os.CountDownTimer;

final class MediaRecordCountdownTimer extends CountDownTimer {

    final MediaRecordActivity activity;
    MediaRecordCountdownTimer(MediaRecordActivity activity, long totalTime) {
        super(totalTime, 1000L); // totalTime, interval
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        // 倒计时结束时, 停止录音
        activity.timeText.setText("00:00");
        activity.stopRecord();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // For example, 125400 ms left gives 125 seconds, which is shown as "02:05".
        long luntil = millisUntilFinished / 1000L;
        activity.timeText.setText(String.format("%02d:%02d", luntil / 60L, luntil % 60L));
    }
}
