/*
 * Runs one download by splitting the target file into byte ranges and running one DownloadThread
 * per unfinished range, all writing into the same file, while reporting state changes to a
 * TaskListener. start() either has FileSizeTask fetch the size first (a new HTTP task or a
 * restart) or reloads saved ranges from a ".tsk" file beside the target and calls startDownload().
 * startDownload() builds and saves the ranges, creates the threads and hands off to resume().
 * Threads call onThreadStatus while holding the task's lock; it counts bytes, restarts failed
 * ranges until five errors have been counted, and reports success once no threads remain.
 */
package com.ralderel.common.download;

import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public final class DownloadTask {

	public String taskId;
	public String url;
	public String filePath;
	public String category;
	public String reserved1;
	public String reserved2;
	public long fileSize;
	public long completeSize;
	public String description;
	/**
	 * Holds one of the STATE_ constants and is changed both by the control methods and by thread
	 * callbacks.
	 */
	public int status;  // 任务状态
	public String errMsg;
	protected TaskListener listener;
	public boolean ftp;

	public boolean resumable;  // 是否断点续传
	/**
	 * Zero splits into splitCount parts, -1 forces a single part, and a positive value divides
	 * fileSize into parts of about that size, capped at ten.
	 */
	public long blockSize;  // 文件分块大小
	/**
	 * Counts thread errors across all blocks since the last start(); once it passes five the task
	 * fails.
	 */
	public int tryCount;  // 线程重试次数
	private int splitCount = 3;   // 缺省启动3个线程
	/**
	 * Maps a block index to its live DownloadThread; entries are removed as threads succeed or
	 * fail, so an empty map after a success means the task is done.
	 */
	private SparseArray threads;  // 每个线程的的下载类
	/**
	 * Maps a block index to its DownloadBlock; this is the state written to the ".tsk" file.
	 */
	private SparseArray blocks;

	static String TAG = "DownTask";
	static boolean DEBUG = true;

	public static int STATE_WAIT = 0;
	public static int STATE_RUNNING = 1;
	public static int STATE_STEP = 2;
	public static int STATE_SUCCESS = 3;
	public static int STATE_STOP = 4;
	public static int STATE_ERROR = 5;
	public static int STATE_RESTART = 6;
	public static int STATE_PAUSE = 7;
	public static int STATE_PAUSED = 8;
	public static int STATE_ADD = 9;


	public DownloadTask(String taskId, String url, String filePath,
			String description, String category, String reserved1,
			String reserved2) {
		this.status = STATE_WAIT;
		this.tryCount = 0;
		this.taskId = taskId;

		// 解决url中文问题:最后一段路径需要转码（空格转为%20，查询串保持原样）
		try {
			int end = url.indexOf("?") < 0 ? url.length() : url.indexOf("?");
			int p = url.lastIndexOf("/", end);
			if (p > 0)
				this.url = url.substring(0, p + 1) + URLEncoder.encode(
						url.substring(p + 1, end), "utf-8").replace("+", "%20") + url.substring(end);
			else
				this.url = url;
		} catch (Exception e) {
			this.url = url;
			e.printStackTrace();
		}

		// Checked on the encoded URL; FTP tasks skip the size request and the ranged, resumable
		// path.
		this.ftp = this.url.startsWith("ftp:");
		this.filePath = filePath;
		this.description = description;
		this.category = category;
		this.reserved1 = reserved1;
		this.reserved2 = reserved2;
		this.resumable = true;
		this.blockSize = 0;

		this.threads = new SparseArray();
		this.blocks = new SparseArray();
	}

	/**
	 * Produces the label used by toString; any value without a case, including 6, gives "Unknown".
	 */
	public static String getStateName(int status) {
		String name = "Unknown";
		switch (status) {
		case 0:
			name = "Wait";
			break;
		case 1:
			name = "Runing";
			break;
		case 2:
			name = "Step";
			break;
		case 3:
			name = "Succ";
			break;
		case 4:
			name = "Stop";
			break;
		case 5:
			name = "Error";
			break;
		case 7:
			name = "Pause";
			break;
		case 8:
			name = "Paused";
			break;
		case 9:
			name = "Add";
		}
		return name;
	}

	private void startThread(int id, URL url, DownloadBlock block)
			throws FileNotFoundException {
		// A thread is made only for a block with bytes left, except for FTP, whose real end is
		// unknown. Each thread gets its own RandomAccessFile on the shared target and writes only
		// its own range by seeking.
		if (this.ftp || block.getCurrentPos() < block.getEndPos()) {
			DownloadThread ft = new DownloadThread(url, new RandomAccessFile(
					this.filePath, "rw"), this, block);
			this.threads.put(id, ft);
		}
	}

	/**
	 * Returns the listener's answer, or true when there is no listener; resume() stops the task on
	 * false. The ".tsk" file is deleted only after the listener has been told of success.
	 */
	private boolean notifyListener(int status, String errMessage) {
		boolean ok = true;
		if (listener != null) {
			ok = listener.onStatusChanged(this, status, errMessage);
		}
		// 任务完成后删除临时文件（断点续传文件）
		if (status == STATE_SUCCESS) {
			new File(filePath + ".tsk").delete();
		}
		return ok;
	}

	final void startDownload() {
		try {
			// Blocks are empty unless loadProgress found a saved file, so a fresh split is made
			// only when there is no saved progress.
			if (this.blocks.size() == 0) {
				if (DEBUG) {
					Log.d(TAG, "split downInfo brokenDown:" + this.resumable
							+ ",blockSize:" + this.blockSize);
				}
				// Resumable with blockSize 0 gives min(10, 3) = 3 parts; blockSize 1 MB on a 25 MB
				// file gives 25, capped to 10; a file smaller than blockSize gives 0, raised to 1.
				// A task that is not resumable, or has blockSize -1, always gets 1.
				int fileSplit = Math.max(1, this.resumable
						&& this.blockSize != -1 ? Math.min(10, (int) (this.blockSize > 0 ? this.fileSize
						/ this.blockSize
						: this.splitCount))
						: 1);
				// With fileSize 1000 and 3 parts, averSize is 333 and the ranges are 0-332,
				// 333-665 and 666-1000; the last block ends at fileSize and takes the remainder.
				long averSize = this.fileSize / fileSplit;
				int count = 0;
				while (count < fileSplit) {
					DownloadBlock block = new DownloadBlock(this.taskId, count,
							(long) (count * averSize),
							count == fileSplit - 1 ? this.fileSize
									: (long) ((count + 1) * averSize - 1));
					this.blocks.put(count, block);
					count++;
				}
			}

			// Saved before any thread starts, so a ".tsk" file exists even if the first read never
			// finishes.
			this.saveProgress();
			this.completeSize = getCompletedSize();

			if (DEBUG) {
				Log.d(TAG, url + ":" + completeSize + "/" + fileSize);
			}

			int i = 0;

			while (i < this.blocks.size()) {
				DownloadBlock block = (DownloadBlock) this.blocks.valueAt(i);
				int key = this.blocks.keyAt(i);

				this.startThread(key, this.getUrl(), block);
				i++;
			}

			// No thread was made, so every block had already reached its end; success is reported
			// without starting anything.
			if (this.threads.size() == 0) {
				this.status = STATE_SUCCESS;
				this.notifyListener(STATE_SUCCESS, "");
				return;
			}
			resume();
		} catch (Exception e) {
			// The failure is reported to the listener, but the status field keeps the value it
			// had.
			this.notifyListener(STATE_ERROR, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Adds up the bytes past each block's start; a current position below the start counts as
	 * zero. Block 333-665 at position 400 adds 67.
	 */
	private long getCompletedSize() {
		long completedSize = 0;
		int count = 0;
		while (count < this.blocks.size()) {
			DownloadBlock block = (DownloadBlock) this.blocks.valueAt(count);
			completedSize += Math.max(block.getCurrentPos(), block.getStartPos()) - block.getStartPos();
			count++;
		}
		return completedSize;
	}

	/**
	 * Called from FileSizeTask's background thread, so any error callback to the listener comes
	 * from that thread. It returns Content-Length only for a 200 reply. Any other code reports an
	 * error and returns 0, and an exception also sets the status to error and returns 0;
	 * FileSizeTask treats 0 as "do not start".
	 */
	final long getTotalSize() {

		long fileSize = 0;
		int statusCode = -1;
		try {
			if (DEBUG) {
				Log.d(TAG, "get TotalSize");
			}
			URL url;
			url = this.getUrl();
			HttpURLConnection hc = (HttpURLConnection) url.openConnection();

			hc.setRequestMethod("GET");
			hc.setConnectTimeout(30 * 1000);
			hc.setAllowUserInteraction(true);

			hc.setRequestProperty("Accept-Language", "zh-CN");
			hc.setRequestProperty("Referer", this.url);
			hc.setRequestProperty("Charset", "UTF-8");
			hc.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0)");

			statusCode = hc.getResponseCode();
			if (statusCode == 200)
				fileSize = hc.getContentLength();
			else {
				this.errMsg = "getSize:" + statusCode + ","
						+ hc.getResponseMessage();
				this.notifyListener(STATE_ERROR, this.errMsg);

				if (DEBUG) {
					Log.d(TAG, this.errMsg);
				}
			}
			hc.disconnect();
		} catch (Exception e) {
			this.errMsg = "getSize:" + statusCode + "," + e.getMessage();
			e.printStackTrace();
			this.status = STATE_ERROR;
			this.notifyListener(STATE_ERROR, this.errMsg);
			return 0;
		}
		return fileSize;
	}

	// 获取下载路径
	private URL getUrl() throws MalformedURLException {
		return new URL(this.url);
	}

	/**
	 * Writes the blocks as one serialized DownloadBlock array, replacing the old file; write
	 * failures are only logged. It runs at start and after every STEP report. Tasks that are not
	 * resumable write nothing.
	 */
	private void saveProgress() {
		if (this.resumable) {
			String saveFile = this.filePath + ".tsk";
			try {
				FileOutputStream fos;
				ObjectOutputStream oos;
				DownloadBlock[] tk = new DownloadBlock[this.blocks.size()];
				for (int n = 0; n < this.blocks.size(); n++)
					tk[n] = (DownloadBlock) this.blocks.valueAt(n);

				fos = new FileOutputStream(saveFile);
				try {
					oos = new ObjectOutputStream(fos);

					oos.writeObject(tk);

					oos.flush();
					oos.close();
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A missing or unreadable file leaves the blocks empty, so startDownload splits the file
	 * afresh. Each block is stored under its own index.
	 */
	private void loadProgress() {
		if (!this.resumable)
			return;

		String saveFile = this.filePath + ".tsk";
		try {
			FileInputStream fis;
			ObjectInputStream ois;
			DownloadBlock[] tk;

			fis = new FileInputStream(saveFile);
			try {
				ois = new ObjectInputStream(fis);

				tk = (DownloadBlock[]) ois.readObject();
				ois.close();
			} finally {
				fis.close();
			}

			for (int n = 0; n < tk.length; n++) {
				this.blocks.put(tk[n].getIndex(), tk[n]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts every entry in threads, including threads that have been made but not yet started.
	 */
	public final int getActiveThreadCount() {
		return this.threads.size();
	}

	/*
	 * 下载状态
	 */
	public final void onThreadStatus(int threadId, int status, long completeSize,
			String errMessage) {

		// A failed thread is dropped and, while the shared count is at most five, a new thread is
		// made for the same block and started; it continues from the block's saved position when
		// the task is resumable.
		if (status == STATE_SUCCESS) {
			this.threads.remove(threadId);
		} else if (status == STATE_ERROR) {
			tryCount++;
			if (DEBUG) {
				Log.d(TAG, "tryCount:" + tryCount);
			}
			// 更新线程
			this.threads.remove(threadId);
			try {
				if (tryCount <= 5)
					startThread(threadId, getUrl(), (DownloadBlock) this.blocks
							.valueAt(threadId));
			} catch (Exception e) {
				this.notifyListener(STATE_ERROR, e.getMessage());
				return;
			}

			// On the sixth error, counted over all blocks, the task fails and the thread's own
			// message is passed to the listener.
			if (tryCount > 5) {
				this.status = STATE_ERROR;
				this.notifyListener(status, errMessage);

			} else {
				// 开始线程
				DownloadThread fd = (DownloadThread) this.threads.get(threadId);
				if (fd != null)
					fd.start();
			}
		} else if (status == STATE_STEP) {
			// A STEP carries the bytes of one write, at most 8192, so the total and the ".tsk"
			// file are updated once per buffer.
			this.completeSize += completeSize;

			this.notifyListener(status, "");
			this.saveProgress();
		}

		// The final success is sent only when the last thread has removed itself.
		if (this.threads.size() == 0 && status == STATE_SUCCESS) {
			this.status = STATE_SUCCESS;
			this.notifyListener(status, "");
		}
	}

	public final void setListener(TaskListener obj) {
		listener = obj;
	}

	/**
	 * Each thread is flagged to cancel and then interrupted; a thread paused in wait() wakes, sees
	 * the cancel flag and leaves its wait loop. Runs under the task's lock, so a thread reporting
	 * at that moment has to wait.
	 */
	public final synchronized void cancelThreads() {
		DownloadThread thread;

		for (int n = 0; n < this.threads.size(); n++) {
			thread = (DownloadThread) this.threads.valueAt(n);
			thread.cancel();
			thread.interrupt();
		}
		this.threads.clear();
	}

	public final void start() {
		// The retry count, threads and blocks are all reset, so every start begins from a clean
		// in-memory state and relies on the ".tsk" file for progress.
		this.tryCount = 0;
		this.cancelThreads();
		this.blocks.clear();

		// Read before the status is overwritten with running.
		boolean restart = this.status == STATE_RESTART;
		this.status = STATE_RUNNING;
		// Without the target file there is no partial data to continue, so the size is fetched
		// again.
		if (!this.ftp && !new File(this.filePath).exists())
			this.fileSize = 0;
		// FTP gets no size request: Integer.MAX_VALUE acts as the end of one block, and turning
		// resumable off gives a single part and no Range header.
		if (this.ftp) {
			this.resumable = false;
			if (this.fileSize == 0)
				this.fileSize = Integer.MAX_VALUE;
		}
		try {
			// The size is fetched asynchronously and FileSizeTask then calls startDownload; the
			// other branch reloads progress and starts at once on the calling thread.
			if (!this.ftp
					&& (this.fileSize == 0 || restart)) {
				// new download task
				if (DEBUG) {
					Log.d(TAG, "start Task new download");
				}

				// get file size asynchronously
				new FileSizeTask(this).execute(0);
			} else {
				// continue un-complete task
				if (DEBUG)
					Log.d(TAG, "start Task continue download");
				if (this.resumable)
					loadProgress(); // 加载断点续传

				this.startDownload();
			}

		} catch (Exception e) {
			Log.d("DownTask err", "start Task " + e.getMessage());
		}
	}

	/**
	 * Finishes at once when the known size is already downloaded. Fails when no thread could be
	 * made. Holds the task's lock while starting the threads, so a block that finishes at once
	 * cannot remove itself from threads and make the loop skip the last one.
	 */
	public final synchronized void resume() {
		if (DEBUG)
			Log.d(TAG, "resumeTask");

		this.completeSize = getCompletedSize();
		// FTP skips this check because its fileSize is only a placeholder until the stream ends.
		if (!ftp && this.completeSize >= this.fileSize) {
			this.status = STATE_SUCCESS;
			this.notifyListener(STATE_SUCCESS, "");
			return;
		} else if (this.threads == null || this.threads.size() == 0) {
			this.status = STATE_ERROR;
			this.notifyListener(STATE_ERROR, "unknow split thread failed");
			return;
		}
		this.status = STATE_RUNNING;
		// The listener can refuse the running state by returning false, which stops the task
		// before any thread runs.
		if (!this.notifyListener(STATE_RUNNING, "")) {
			this.stop();
			return;
		}

		int i = 0;
		while (i < this.threads.size()) {

			DownloadThread fileThread = (DownloadThread) this.threads
					.valueAt(i);
			if (DEBUG)
				Log.d(TAG, "checkThread " + this.threads.keyAt(i) + " isAlive:"
						+ fileThread.isAlive());

			// A thread that is alive here is one parked by pause(), so it is woken; any other
			// thread has not run yet and is started.
			if (fileThread.isAlive())
				fileThread.resumeDownload();
			else {
				fileThread.start();
			}
			i++;
		}
	}

	/**
	 * Each live thread sees the flag only after its current buffer has been written, while the
	 * status and listener change at once.
	 */
	public final void pause() {
		if (DEBUG)
			Log.d(TAG, "pauseTask");
		if (this.threads != null) {
			int i = 0;
			try {
				while (i < this.threads.size()) {
					DownloadThread ft = (DownloadThread) this.threads
							.valueAt(i);
					if (ft.isAlive())
						ft.pause();
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 暂停任务
			this.status = STATE_PAUSE;
			this.notifyListener(STATE_PAUSE, "");
		}
	}

	/**
	 * Live threads are flagged first; cancelThreads then flags and interrupts every thread and
	 * clears the map before the stop is reported.
	 */
	public final void stop() {
		if (DEBUG) {
			Log.d(TAG, "stopTask");
		}

		if (this.threads != null) {

			int i = 0;
			try {
				while (i < this.threads.size()) {
					DownloadThread ft = (DownloadThread) this.threads
							.valueAt(i);
					if (ft.isAlive()) {
						ft.cancel();
					}
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			this.cancelThreads();

			// 停止任务
			this.status = STATE_STOP;
			this.notifyListener(STATE_STOP, "");
		}
	}

	@Override
	public final String toString() {
		return "id:" + this.taskId + ",url:" + this.url + ",fileName:"
				+ this.filePath + ",category:" + this.category + ",reserved1:"
				+ this.reserved1 + ",reserved2:" + this.reserved2 + ",fileSize:"
				+ this.fileSize + ",completeSize:" + this.completeSize
				+ ",status:" + getStateName(this.status) + ",errMsg:"
				+ this.errMsg;
	}
}
