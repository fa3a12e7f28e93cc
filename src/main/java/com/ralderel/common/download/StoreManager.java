package com.ralderel.common.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.service.DataSyncBase;
import com.ralderel.common.ui.BaseGlobal;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application's download-manager tasks; release() stops them when the app closes.
 * Each task is kept in the FileDownTask table, and every state change is written there and posted
 * to the download list's handler as what=8, arg1=state, obj=task.
 */
public final class StoreManager implements TaskListener {

	final BaseGlobal app;
	final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
	private Handler handler;

	public StoreManager(BaseGlobal app) {
		this.app = app;
	}

	/** The download table's operations (progress, status, deleteById). */
	public DataSyncBase getDatabase() {
		return app.getSyncManager();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	/** Adds a waiting task for url, saved to filePath; it starts from the download list. */
	public DownloadTask addTask(String id, String url, String filePath, String description) {
		DownloadTask task = new DownloadTask(id, url, filePath, description, "", "", "");
		task.setListener(this);
		synchronized (tasks) {
			tasks.add(task);
		}
		ContentValues cv = new ContentValues();
		cv.put("TenantID", AppConfig.tenantId);
		cv.put("ID", id);
		cv.put("Descript", description);
		cv.put("Status", DownloadTask.STATE_WAIT);
		cv.put("FileSize", 0L);
		cv.put("CompleteSize", 0L);
		cv.put("ErrMsg", "");
		app.getDatabase().getWritableDatabase().insert("FileDownTask", null, cv);
		post(DownloadTask.STATE_ADD, task);
		return task;
	}

	public DownloadTask getTask(String id) {
		synchronized (tasks) {
			for (DownloadTask task : tasks) {
				if (task.taskId.equals(id)) {
					return task;
				}
			}
		}
		return null;
	}

	/** Stops the task and forgets it; its table row stays until deleteById. */
	public void removeTask(String id) {
		DownloadTask task = getTask(id);
		if (task != null) {
			task.stop();
			synchronized (tasks) {
				tasks.remove(task);
			}
		}
	}

	/** The tasks of the current tenant as rows ID, Descript, Status, FileSize, CompleteSize, ErrMsg, newest first. */
	public List<JSONObject> queryTasks() {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		SQLiteDatabase db = app.getDatabase().getReadableDatabase();
		Cursor c = db.rawQuery("select ID, Descript, Status, FileSize, CompleteSize, ErrMsg from FileDownTask"
				+ " where TenantID = ? order by _id desc", new String[] { AppConfig.tenantId });
		try {
			while (c.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					row.put(c.getColumnName(i), c.getString(i) == null ? "" : c.getString(i));
				}
				rows.add(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return rows;
	}

	@Override
	public boolean onStatusChanged(DownloadTask task, int status, String errMessage) {
		if (status == DownloadTask.STATE_STEP) {
			getDatabase().updateDownloadProgress(task.taskId, task.completeSize);
		} else {
			getDatabase().updateDownloadStatus(task.taskId, status, task.fileSize, task.completeSize,
					errMessage == null ? "" : errMessage);
		}
		post(status, task);
		return true;
	}

	private void post(int state, DownloadTask task) {
		Handler h = handler;
		if (h != null) {
			h.obtainMessage(8, state, 0, task).sendToTarget();
		}
	}

	public void release() {
		synchronized (tasks) {
			for (DownloadTask task : tasks) {
				task.stop();
			}
			tasks.clear();
		}
	}
}
