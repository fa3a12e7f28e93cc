package com.ralderel.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.ralderel.common.R;
import com.ralderel.common.adapter.DataListAdapter;
import com.ralderel.common.download.DownloadTask;
import com.ralderel.common.download.StoreManager;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * The download manager: the tasks kept in the FileDownTask table with their live progress; each
 * row's "操作" menu starts, pauses, resumes, restarts or deletes its task.
 */
public class FileDownListActivity extends Activity {

	BaseGlobal app;
	List items;
	DataListAdapter adapter;
	ListView listView;
	View.OnClickListener operationClickListener;
	StoreManager store;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseGlobal) getApplication();
		store = app.getStoreManager();
		handler = new FileDownListHandler(this);
		store.setHandler(handler);
		operationClickListener = new FileDownOperationClickListener(this);
		setContentView(R.layout.filedownlist);
		listView = (ListView) findViewById(R.id.filedown_list);
		items = store.queryTasks();
		// Slot 5 is the status text and slot 6 the operation button (FileDownListAdapter).
		adapter = new FileDownListAdapter(this, this, items, R.layout.filedown_item,
				new String[] { "Checked", "Descript", "CompleteSize", "FileSize", "ErrMsg", "Status", "" },
				new int[] { R.id.filedown_check, R.id.filedown_name, R.id.filedown_complete, R.id.filedown_size,
						R.id.filedown_error, R.id.filedown_status, R.id.filedown_action });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FileDownItemClickListener(this));
		findViewById(R.id.filedown_selectall).setOnClickListener(new FileDownSelectAllListener(this));
		findViewById(R.id.filedown_clearall).setOnClickListener(new FileDownClearAllListener(this));
		findViewById(R.id.filedown_deleteall).setOnClickListener(new DeleteAllClickListener(this));
	}

	@Override
	protected void onDestroy() {
		if (store.getHandler() == handler) {
			store.setHandler(null);
		}
		super.onDestroy();
	}

	private JSONObject row(int pos) {
		return (JSONObject) items.get(pos);
	}

	private void refreshItem(int pos) {
		listView.post(new ListItemRefresher(this, pos, listView.getFirstVisiblePosition()));
	}

	/** A state change of a task (handler message 8): STATE_ADD puts a new row at index. */
	void onTaskChanged(int state, int index, DownloadTask task) {
		try {
			if (state == DownloadTask.STATE_ADD) {
				JSONObject row = new JSONObject();
				row.put("ID", task.taskId);
				row.put("Descript", task.description);
				row.put("ErrMsg", "");
				items.add(index, row);
			}
			JSONObject row = row(index);
			// A step is progress of a running task.
			row.put("Status", state == DownloadTask.STATE_STEP || state == DownloadTask.STATE_ADD ? task.status : state);
			row.put("FileSize", task.fileSize);
			row.put("CompleteSize", task.completeSize);
			if (state == DownloadTask.STATE_ERROR) {
				row.put("ErrMsg", task.errMsg == null ? "" : task.errMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (state == DownloadTask.STATE_ADD) {
			adapter.notifyDataSetChanged();
		} else {
			refreshItem(index);
		}
	}

	int findTaskIndex(String taskId) {
		for (int i = 0; i < items.size(); i++) {
			if (taskId.equals(row(i).optString("ID"))) {
				return i;
			}
		}
		return -1;
	}

	/** The operations that fit the row's state. */
	void showOperationMenu(int position) {
		JSONObject row = row(position);
		int status = row.optInt("Status");
		String[] menu;
		if (status == DownloadTask.STATE_RUNNING) {
			menu = new String[] { "暂停", "删除" };
		} else if (status == DownloadTask.STATE_PAUSE) {
			menu = new String[] { "恢复", "重新下载", "删除" };
		} else if (status == DownloadTask.STATE_SUCCESS) {
			menu = new String[] { "重新下载", "删除" };
		} else {
			menu = new String[] { "开始", "重新下载", "删除" };
		}
		String name = row.optString("ID");
		new AlertDialog.Builder(this).setTitle(row.optString("Descript"))
				.setItems(menu, new FileDownMenuClickListener(this, menu, row, position, name))
				.setNegativeButton("取消", new FileDownDialogCancelListener(this)).show();
	}

	/** Starts or resumes the task; restart downloads it from the beginning. */
	void startDownload(int pos, String name, boolean restart) {
		DownloadTask task = store.getTask(row(pos).optString("ID"));
		if (task == null) {
			ToastUtil.showToast(this, "下载任务已失效，请删除后重新添加");
			return;
		}
		if (restart) {
			task.stop();
			new File(task.filePath).delete();
			new File(task.filePath + ".tsk").delete();
			task.start();
		} else if (task.status == DownloadTask.STATE_PAUSE && task.getActiveThreadCount() > 0) {
			task.resume();
		} else {
			task.start();
		}
	}

	void pauseDownload(int pos, String name) {
		DownloadTask task = store.getTask(row(pos).optString("ID"));
		if (task != null) {
			task.pause();
		}
	}

	/** Stops the task and deletes its row from the table and the list. */
	void deleteDownload(int pos, String name) {
		store.getDatabase().deleteById(row(pos).optString("ID"));
		removeItem(pos, name);
	}

	void removeItem(int pos, String name) {
		store.removeTask(row(pos).optString("ID"));
		items.remove(pos);
	}

	/** Unchecks the row. */
	void resetItem(int pos, String name) {
		try {
			row(pos).put("Checked", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Checks the row; refresh redraws it at once. */
	void setItemChecked(int pos, String name, boolean refresh) {
		try {
			row(pos).put("Checked", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (refresh) {
			refreshItem(pos);
		}
	}

	/** A tap on a row reloads the rows from the table. */
	void handleItemClick() {
		items.clear();
		items.addAll(store.queryTasks());
		adapter.notifyDataSetChanged();
	}
}
