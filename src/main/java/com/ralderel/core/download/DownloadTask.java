/*
 * Each run creates an engine task with a nanoTime id, attaches a TaskListener, records the task in
 * running and starts it. Engine statuses go to onEngineStatus, which turns them into event codes 2
 * progress, 3 success, 4 stopped and 5 failure and passes them to post. post then walks the shared
 * listener list by interface type. cancel stops whatever is in running, and each task leaves that
 * list on its first terminal status. In every callback, listeners get this wrapper, not the engine
 * task.
 */
package com.ralderel.core.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.ralderel.common.download.TaskListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Simple downloader over the resumable engine com.ralderel.common.download.DownloadTask. Each
 * download call runs its own engine task, so one DownloadTask may fetch several files at once.
 * Every listener goes into one list, whatever name registered it; each is told the events of the
 * interfaces it implements, on the main thread.
 */
public class DownloadTask {

	/**
	 * Static handler shared by all instances; every listener call goes through it.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public Object tag;
	public Object params;

	/**
	 * Copy-on-write lists let the main thread iterate while other threads add or remove, without
	 * ConcurrentModificationException.
	 */
	private final List<Object> listeners = new CopyOnWriteArrayList<Object>();
	private final List<com.ralderel.common.download.DownloadTask> running =
			new CopyOnWriteArrayList<com.ralderel.common.download.DownloadTask>();

	/**
	 * Null and equal duplicates are ignored; an object implementing several callback interfaces
	 * gets each kind of event from one registration.
	 */
	public final void addListener(Object listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final void addCallback(Object listener) {
		addListener(listener);
	}

	/**
	 * The set and add aliases below all append; none replaces a listener added earlier.
	 */
	public final void setSuccessListener(DownloadSuccessListener l) {
		addListener(l);
	}

	public final void setOnSuccessListener(DownloadSuccessListener l) {
		addListener(l);
	}

	public final void setOnSuccess(DownloadSuccessListener l) {
		addListener(l);
	}

	public final void setLoadListener(DownloadSuccessListener l) {
		addListener(l);
	}

	public final void addSuccessListener(DownloadSuccessListener l) {
		addListener(l);
	}

	public final void setFailureListener(DownloadFailureListener l) {
		addListener(l);
	}

	public final void setOnFailureListener(DownloadFailureListener l) {
		addListener(l);
	}

	public final void setErrorListener(DownloadFailureListener l) {
		addListener(l);
	}

	public final void addFailureListener(DownloadFailureListener l) {
		addListener(l);
	}

	public final void setProgressCallback(DownloadProgressCallback l) {
		addListener(l);
	}

	public final void setCancelCallback(DownloadCancelCallback l) {
		addListener(l);
	}

	public final void download(String url, String localPath) {
		run(url, localPath, false);
	}

	public final void start(String url, String localPath) {
		run(url, localPath, false);
	}

	public final void execute(String url, String localPath) {
		run(url, localPath, false);
	}

	/**
	 * Fetches a picture into a scratch file; the result handed to the success listeners is the
	 * decoded Bitmap.
	 */
	public final void download(String url) {
		// The scratch name joins the system temp directory with a nanoTime suffix; the file is
		// deleted after decoding.
		run(url, new File(System.getProperty("java.io.tmpdir"), "dl_" + System.nanoTime()).getPath(),
				true);
	}

	/** Stops every running download; the cancel callbacks are told. */
	public final void cancel() {
		// The loop walks a snapshot, so tasks leaving the list while stopping do not disturb it.
		for (com.ralderel.common.download.DownloadTask t : running) {
			t.stop();
		}
	}

	private void run(String url, String localPath, final boolean asBitmap) {
		com.ralderel.common.download.DownloadTask t = new com.ralderel.common.download.DownloadTask(
				String.valueOf(System.nanoTime()), url, localPath, "", "", "", "");
		t.setListener(new TaskListener() {
			// One flag per download, guarded by this listener's lock. Only the first success,
			// error or stop status is handled; any later status, progress included, is ignored.
			private boolean done;

			@Override
			public boolean onStatusChanged(com.ralderel.common.download.DownloadTask task,
					int status, String errMessage) {
				synchronized (this) {
					if (done) {
						return true;
					}
					done = status == com.ralderel.common.download.DownloadTask.STATE_SUCCESS
							|| status == com.ralderel.common.download.DownloadTask.STATE_ERROR
							|| status == com.ralderel.common.download.DownloadTask.STATE_STOP;
				}
				if (done) {
					// Removing the task here keeps cancel from stopping finished tasks.
					running.remove(task);
				}
				onEngineStatus(task, status, errMessage, asBitmap);
				return true;
			}
		});
		// Added before start so that a terminal status always finds the task in the list to
		// remove.
		running.add(t);
		t.start();
	}

	private void onEngineStatus(com.ralderel.common.download.DownloadTask task, int status,
			String errMessage, boolean asBitmap) {
		if (status == com.ralderel.common.download.DownloadTask.STATE_STEP) {
			// Skipped while the size is unknown, to avoid dividing by zero; 512000 of 2048000
			// bytes gives 25.
			if (task.fileSize > 0) {
				post(2, Integer.valueOf((int) (task.completeSize * 100 / task.fileSize)));
			}
		} else if (status == com.ralderel.common.download.DownloadTask.STATE_SUCCESS) {
			Object result = task.filePath;
			if (asBitmap) {
				// decodeFile returns null for undecodable data. The scratch file is deleted either
				// way, and a null result is reported as a failure instead of a success.
				Bitmap bitmap = BitmapFactory.decodeFile(task.filePath);
				new File(task.filePath).delete();
				if (bitmap == null) {
					post(5, new Exception("not a picture: " + task.url));
					return;
				}
				result = bitmap;
			}
			// For path downloads the result is the engine's file path.
			post(3, result);
		} else if (status == com.ralderel.common.download.DownloadTask.STATE_ERROR) {
			post(5, new Exception(errMessage));
		} else if (status == com.ralderel.common.download.DownloadTask.STATE_STOP) {
			post(4, null);
		}
	}

	/** Hands one event to the listeners of its kind on the main thread. */
	private void post(final int status, final Object value) {
		// Listeners are read when the Runnable runs, so one added after the event was posted but
		// before delivery still receives it.
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				for (Object l : listeners) {
					// Each code reaches only listeners of the matching interface; each cast
					// matches what onEngineStatus posted for that code.
					if (status == 2 && l instanceof DownloadProgressCallback) {
						((DownloadProgressCallback) l).onProgress(((Integer) value).intValue());
					} else if (status == 3 && l instanceof DownloadSuccessListener) {
						((DownloadSuccessListener) l).onSuccess(DownloadTask.this, value);
					} else if (status == 5 && l instanceof DownloadFailureListener) {
						((DownloadFailureListener) l).onFailure(DownloadTask.this, (Exception) value);
					} else if (status == 4 && l instanceof DownloadCancelCallback) {
						((DownloadCancelCallback) l).onCancelled();
					}
				}
			}
		});
	}
}
