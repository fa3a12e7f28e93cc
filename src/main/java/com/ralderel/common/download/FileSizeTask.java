/*
 * Fetches the remote size on a background thread through getTotalSize, then on the main thread
 * stores it, recreates the target file at that length and calls startDownload. A size of 0 starts
 * nothing.
 */
package com.ralderel.common.download;

import android.os.AsyncTask;
import android.util.Log;

import com.ralderel.core.settings.FileUtils;

import java.io.File;
import java.io.RandomAccessFile;

final class FileSizeTask extends AsyncTask<Integer, Integer, Object> {

	final DownloadTask task;

	@Override
	protected final void onPostExecute(Object result) {
		this.task.fileSize = (Long) result;
		if (this.task.fileSize != 0) {
			if(DownloadTask.DEBUG)
				Log.d(DownloadTask.TAG, "fileSize:" + this.task.fileSize);  
			  
			try {  
				FileUtils.createParentDirs(task.filePath);
				  
				File f = new File(task.filePath);  
				if (f.exists()) {  
					f.delete();  
				}

				// Setting the full length first lets each block thread seek to its own range.
				RandomAccessFile file = new RandomAccessFile(task.filePath, "rw");
				file.setLength(task.fileSize);
				file.close();
		  
			} catch (Exception e) {
				e.printStackTrace();
			}  
			  
			//拆分线程  
			task.startDownload();  
		}  
	}  

	@Override
	protected final Object doInBackground(Integer... args) {
		return task.getTotalSize();  
	}

	FileSizeTask(DownloadTask task) {
		super();
		this.task = task;
	}

}
