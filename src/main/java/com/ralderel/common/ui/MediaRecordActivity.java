/*
 * Records audio from the microphone into a file under the app storage's Upload folder, then plays
 * the take back with a progress bar, and lets the user discard it and record again. startRecord,
 * stopRecord and releasePlayer create and free the recorder, the countdown timer and the player. A
 * null recorder means no recording is under way, so stopping can be repeated. The flags prepared
 * and sizeKnown are written here and handed to the player listeners.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralderel.common.R;

import java.io.File;
import java.io.IOException;

/**
 * 录音：按倒计时录音（extra Duration，秒，默认 60），停止后回放并显示进度，可重录；
 * 确定返回 RESULT_OK 与 FileName、FileType（extra FileType，默认 amr）。
 */
public class MediaRecordActivity extends Activity {

	MediaPlayer mediaPlayer;
	ProgressBar progressBar;
	TextView timeText;
	/**
	 * Set only when MediaRecorder.stop succeeds, so playback follows only a finished take;
	 * retryRecord clears it.
	 */
	boolean recorded;
	boolean prepared;
	boolean sizeKnown;
	String fileName;
	String fileType;
	int videoWidth;
	int videoHeight;

	private MediaRecorder recorder;
	private MediaRecordCountdownTimer timer;
	private final MediaProgressUpdater progressUpdater = new MediaProgressUpdater(this);
	private long totalTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fileType = getIntent().hasExtra("FileType") ? getIntent().getStringExtra("FileType") : "amr";
		// The Duration extra is in seconds: the default 60 becomes 60000 ms, which shows as
		// "01:00".
		totalTime = getIntent().getIntExtra("Duration", 60) * 1000L;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		timeText = new TextView(this);
		timeText.setTextSize(32f);
		root.addView(timeText);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		root.addView(progressBar);
		LinearLayout buttons = new LinearLayout(this);
		String[] actions = getResources().getStringArray(R.array.media_record_actions);
		// Listeners pair by index with the labels in R.array.media_record_actions, so the labels
		// must run in the order start, stop, retry, OK, close.
		View.OnClickListener[] listeners = { new MediaRecordStartListener(this), new MediaRecordStopListener(this),
				new MediaRecordRetryListener(this), new MediaRecordOkListener(this), new MediaRecordCloseListener(this) };
		for (int i = 0; i < actions.length; i++) {
			Button button = new Button(this);
			button.setText(actions[i]);
			button.setOnClickListener(listeners[i]);
			buttons.addView(button);
		}
		root.addView(buttons);
		setContentView(root);
		showTime(totalTime);
	}

	private void showTime(long ms) {
		// Shows whole minutes and the remaining seconds: 90500 ms gives 1 and 90 % 60 = 30, so
		// "01:30".
		timeText.setText(String.format("%02d:%02d", ms / 60000L, ms / 1000L % 60L));
	}

	/** 开始录音到 <存储>/Upload/<时间>.<FileType>，并开始倒计时 */
	void startRecord() {
		// Only one recording runs at a time; a second start while recording does nothing.
		if (recorder != null) {
			return;
		}
		// Any playback of an earlier take is stopped before the microphone is used again.
		releasePlayer();
		File dir = new File(((BaseGlobal) getApplication()).getStoragePath() + "Upload/");
		dir.mkdirs();
		int format = MediaRecorder.OutputFormat.AMR_NB;
		int encoder = MediaRecorder.AudioEncoder.AMR_NB;
		if ("3gp".equalsIgnoreCase(fileType)) {
			// 3gp keeps the AMR-NB encoder inside a 3GPP container.
			format = MediaRecorder.OutputFormat.THREE_GPP;
		} else if ("m4a".equalsIgnoreCase(fileType) || "mp4".equalsIgnoreCase(fileType)) {
			format = MediaRecorder.OutputFormat.MPEG_4;
			encoder = MediaRecorder.AudioEncoder.AAC;
		} else if ("aac".equalsIgnoreCase(fileType)) {
			format = MediaRecorder.OutputFormat.AAC_ADTS;
			encoder = MediaRecorder.AudioEncoder.AAC;
		} else {
			// 其他类型无法直接录制，按 amr 保存
			fileType = "amr";
		}
		// The name is the current time in milliseconds plus the type, like <millis>.amr.
		fileName = new File(dir, System.currentTimeMillis() + "." + fileType).getPath();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(format);
			recorder.setAudioEncoder(encoder);
			recorder.setOutputFile(fileName);
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			Log.e("Record", "record failed", e);
			// On failure the recorder is released and cleared, so no timer starts, stopRecord
			// stays a no-op and a later start can try again.
			recorder.release();
			recorder = null;
			ToastUtil.showError(this, getString(R.string.media_record_failed));
			return;
		}
		timer = new MediaRecordCountdownTimer(this, totalTime);
		timer.start();
	}

	/** 停止录音（可重复调用），然后回放录下的声音 */
	void stopRecord() {
		if (recorder == null) {
			return;
		}
		timer.cancel();
		try {
			recorder.stop();
			recorded = true;
		} catch (RuntimeException e) {
			Log.e("Record", "stop failed", e);
		}
		recorder.release();
		recorder = null;
		if (recorded) {
			playRecord();
		}
	}

	/** 丢弃已录的文件，重新录音 */
	void retryRecord() {
		// Stopping first closes the output file, and releasing the player frees it, before the
		// file is deleted.
		stopRecord();
		releasePlayer();
		if (fileName != null) {
			new File(fileName).delete();
		}
		recorded = false;
		progressBar.setProgress(0);
		showTime(totalTime);
		startRecord();
	}

	private void playRecord() {
		mediaPlayer = new MediaPlayer();
		// prepared stays false until onPlayerPrepared runs after the asynchronous prepare.
		prepared = false;
		// 声音没有画面，不必等待分辨率
		sizeKnown = true;
		mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));
		mediaPlayer.setOnCompletionListener(new MediaPlaybackCompletionListener(this));
		mediaPlayer.setOnBufferingUpdateListener(new MediaBufferingListener(this));
		mediaPlayer.setOnVideoSizeChangedListener(new MediaVideoSizeListener(this));
		try {
			mediaPlayer.setDataSource(fileName);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e("Record", "play failed", e);
		}
	}

	void onPlayerPrepared() {
		prepared = true;
		// The bar's range is the take's length in milliseconds as reported by the player.
		progressBar.setMax(mediaPlayer.getDuration());
		progressBar.setProgress(0);
	}

	void onVideoSizeReady() {
		sizeKnown = true;
	}

	void startVideoPlayback() {
		mediaPlayer.start();
		progressUpdater.start(200L);
	}

	void onPlayComplete() {
		progressUpdater.stop();
		// Filling the bar on completion shows the end even if the last progress update landed
		// earlier.
		progressBar.setProgress(progressBar.getMax());
	}

	private void releasePlayer() {
		// The updater is stopped before the player is released, and the field is cleared so later
		// calls see no player.
		progressUpdater.stop();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the microphone and the player when the screen goes away. stopRecord returns at
		// once when nothing is recording, and releasePlayer skips a null player.
		stopRecord();
		releasePlayer();
		super.onDestroy();
	}
}
