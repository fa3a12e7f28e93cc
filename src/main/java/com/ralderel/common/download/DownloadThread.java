/*
 * Downloads one block into the shared file. It opens the connection (HTTP with a Range header when
 * the task is resumable, or FTP through URLConnection), seeks to the start and copies 8 KB
 * buffers. Each write and the final outcome are reported to the owning DownloadTask under its
 * lock. pause, resumeDownload and cancel set a control flag that the copy loop checks after each
 * buffer; a paused thread waits on itself until resumeDownload notifies it.
 */
package com.ralderel.common.download;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

//单个文件线程下载类  
public final class DownloadThread extends Thread {
	
	static boolean DEBUG = false;

	static String TAG = "DownThread";

	public URL url;
	public RandomAccessFile file;
	private DownloadBlock block;
	private DownloadTask task;
	/**
	 * 0 means run, 1 pause and 2 cancel; the copy loop reads it without holding the lock.
	 */
	private int control;
	
	public DownloadThread(URL url, RandomAccessFile file, DownloadTask task,
			DownloadBlock info) {
		this.url = url;
		this.file = file;
		this.block = info;
		this.task = task;
		control = 0;
	}
	
	/**
	 * Locks the task so that callbacks from several block threads run one at a time, with the same
	 * lock the task's synchronized methods use.
	 */
	private void reportStatus(int state, long completeSize, String errMessage) {
		
		synchronized (task) {
			task.onThreadStatus(block.getIndex(), state, completeSize, errMessage);
		}
	}
	
	public synchronized void pause() {

		control = 1;
	}

	public synchronized void resumeDownload() {

		control = 0;
		// Wakes the copy loop if it is waiting; otherwise only the flag changes.
		notify();
	}

	public synchronized void cancel() {

		control = 2;
	}

	public final void run() {
		int resCode = -1;
		HttpURLConnection hc = null;
		InputStream inStream = null;
		try {

			URLConnection conn;

			boolean ftpClient = task.ftp;

			// A resumable task continues from the saved position when it is past the block start.
			long startPos = task.resumable ? Math.max(block.getCurrentPos(), block.getStartPos())
					: block.getStartPos();

			reportStatus(DownloadTask.STATE_RUNNING, 0, "");  

			byte[] buf = new byte[8192];  

			// 获得连接
			conn = this.url.openConnection();
			// An FTP connection is not an HttpURLConnection, so hc stays null and the response is
			// taken as 200.
			hc = ftpClient ? null : (HttpURLConnection) conn;

			// 设置参数
			conn.setConnectTimeout(60 * 1000);
			conn.setAllowUserInteraction(true);
			
			if (hc != null) {
				hc.setRequestMethod("GET");
			}
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0)");
			if(task.resumable) {
				// The range includes its end byte: block 333-665 saved at 400 asks for
				// "bytes=400-665".
				conn.setRequestProperty("Range", "bytes=" + startPos + "-" + this.block.getEndPos());
			}  
			// 获得文件流  
			resCode = (hc == null) ? 200 : hc.getResponseCode();

			// Any code below 400, such as 200 or 206, has its body read.
			if (resCode < 400) {
				inStream = conn.getInputStream();
				BufferedInputStream in = new BufferedInputStream(inStream);
				
				int readSize;
				long pos;

				readSize = 0;
				file.seek(startPos);
				pos = startPos;

				while ((readSize = in.read(buf)) != -1) {
					//在buf数组中取出readSize个字节并写到file文件中  
					file.write(buf, 0, readSize);
					reportStatus(DownloadTask.STATE_STEP, readSize, "");
					pos += readSize;
					// The position is set after the STEP report, so the progress saved during that
					// report is one buffer behind.
					block.setCurrentPos(pos);

					// Pause and cancel take effect only between buffers, after the current write.
					if (control == 1) {
						// pause
						synchronized (this) {
							try {
								while (control == 1) {
									wait();
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} else if (control == 2) {
						// stop 停止下载
						break;
					}
				}
				// Reaching the block's end counts as success; otherwise a cancel gives STOP and
				// any other early end, including a stream that ends short, gives PAUSE.
				if (DEBUG) {
					Log.d(TAG, "start:" + block.getStartPos() + ",cur:" + pos + ",end:"
						+ this.block.getEndPos());
				}

				// For FTP, a run that ended without pause or cancel takes its final position as
				// both the block end and the file size.
				if (ftpClient && control != 1 && control != 2) {
					// 更新ftp文件大小
					block.setEndPos(pos);
					task.fileSize = pos;
				}
				// 切割完成情况判断
				reportStatus(
					(pos >= this.block.getEndPos()) ? DownloadTask.STATE_SUCCESS
							: (control == 2 ? DownloadTask.STATE_STOP
									: DownloadTask.STATE_PAUSE), 0, "");

				this.file.close();
				in.close();
			} else {
				if (DEBUG) {
					Log.d(TAG, "down:" + resCode + ",pos:" + startPos + ","
						+ (hc == null ? "" : hc.getResponseMessage()));
				}
				  
				reportStatus(DownloadTask.STATE_ERROR, 0, "down:" + resCode + ","
						+ (hc == null ? "" : hc.getResponseMessage()));
			}
			if (hc != null) {
				hc.disconnect();
			}

		} catch (Exception e) {
			// Reporting ERROR lets the task start a replacement thread; the streams are then
			// closed, with their errors ignored.
			reportStatus(DownloadTask.STATE_ERROR, 0, "down:" + resCode + ","
					+ e.getMessage());
			e.printStackTrace();
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (Exception ignored) {
			}
			try {
				file.close();
			} catch (Exception ignored) {
			}
			if (hc != null) {
				hc.disconnect();
			}
		}
	}


}
