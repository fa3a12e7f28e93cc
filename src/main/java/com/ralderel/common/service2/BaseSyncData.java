/*
 * Runs a paged download as a queue of ServerResponse packages worked through on the handler's
 * thread. startDownload fetches the first part on a new thread and posts it as message 8;
 * SyncHandler queues it through recordResponse and calls processQueue. processQueue moves each
 * package through states 0 (new), 1 (updating) and 2 (done), hands rows to applyUpdate by way of
 * message 5, and starts a thread for the next part using getNextReqNo. With backgroundDownload the
 * next part is fetched while the current one updates, otherwise only after it is done.
 */
package com.ralderel.common.service2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步数据类(队列处理数据)
 * 基本流程:<br/>
 * 1. 调用服务同步数据 <br/>
 * 2. 发送消息 <br/>
 * 3. 队列获取消息 <br/>
 * 4. 更新数据 <br/>
 * 5. 队列处理完所有数据后结束同步 <br/>
 *
 */
public abstract class BaseSyncData {
	protected Long packageCount;
	protected Long startTime ;
	protected Long networkTime;
	protected Long parseTime;
	protected Long updateTime;
	/**
	 * These switches are static, so they apply to every instance at once.
	 */
	protected static boolean timingEnabled = true;
	protected static boolean asyncUpdate = true;
	protected static boolean backgroundDownload = true;
	
	/**
	 * Packages in arrival order. A null entry stands for a fetch that failed.
	 */
	protected List items;
	protected BaseGlobal global;
	protected String logTag = "DownloadData";
	
	
	
	public BaseSyncData(BaseGlobal ac) {
		global = ac;
		items = new ArrayList();	
		packageCount = 0L;
		startTime = 0L;
		networkTime = 0L;
		parseTime = 0L;
		updateTime = 0L;
	}

	/**
	 * 开始更新数据项
	 */
	protected abstract void beginItem();
	
	/**
	 * 更新当前数据包
	 */
	protected abstract void applyUpdate();
	
	/**
	 * 显示更新数据的消息提示
	 * @param message 消息(字符串)
	 */
	protected abstract void showUpdateMessage(String message);

	/**
	 * 显示正在加载画面
	 */
	protected abstract void showLoading();
	
	/**
	 * 显示下载消息画面
	 * @param message 消息(字符串)
	 */
	protected abstract void showDownloadMessage(String message);

	/**
	 * 显示错误提示信息
	 * @param message 消息(字符串)
	 */
	protected abstract void showError(String message);
	
	/**
	 * 下载和更新已完成
	 */
	protected abstract void onUpdateDone();
	
	/**
	 * 取数据名称
	 * @return 数据名称
	 */
	protected abstract String getDataName();
	
	/**
	 * 判断是否更新完成
	 * @return true 更新完成
	 */
	protected abstract boolean isComplete();
	

	/**
	 * Requests the first part of function's reply off the UI thread (actionType 1: platform, else
	 * the tenant); the queue then applies it and fetches the rest through getNextPartData.
	 */
	public final void startDownload(final String function, final String json, final int actionType) {
		// startTime marks the start of the run. processQueue replaces it with the total elapsed
		// time when the run completes.
		startTime = System.currentTimeMillis();
		new Thread() {
			@Override
			public void run() {
				// actionType 1 selects the platform and any other value the tenant. It travels in
				// arg2 of every later message, so the next parts go to the same server.
				ServerResponse response = actionType == 1 ? global.getServerConfig().callPlatform(function, json)
						: global.getServerConfig().callTenant(function, json);
				// The original request JSON is kept in params[0]. Next-part requests copy params
				// and blank that slot.
				response.params = new Object[] { json };
				// arg1 1 gives this first part package number 1.
				handler.sendMessage(handler.obtainMessage(8, 1, actionType, response));
			}
		}.start();
	}

	/**
	 * Adds the package's network and parse times to the run totals and stamps its package number
	 * and server type. A null response is still queued, so processQueue reports it as a failure.
	 */
	void recordResponse(int packageNo, int actionType, ServerResponse response) {
		if (response != null) {
			networkTime += response.networkTime == null ? 0 : response.networkTime;
			parseTime += response.parseTime == null ? 0 : response.parseTime;
			packageCount++;
			response.packageNo = packageNo;
			response.actionType = actionType;
		}
		// 加入队列
		items.add(response);
	}
	
	// 更新一包数据
	void updateItem(ServerResponse response) {
		int packageNo = response.packageNo;
		Long start = 0L;
		// applyUpdate runs only for packages with rows. Either way the package is set to state 2
		// so processQueue can finish it.
		if (response.getRowCount() != 0) {
			if (timingEnabled) {
				start = System.currentTimeMillis();
			}
			Log.d(logTag, "start Update data " + packageNo + "," + response.getRemainCount());
			applyUpdate();
			Log.d(logTag, "end Update data " + packageNo + "," + response.getRemainCount());
			if (timingEnabled) {
				updateTime += System.currentTimeMillis() - start;
			}
		}
		response.state = 2;
	}
	
	// 数据更新队列
	void processQueue() {
		// Only the head package is handled, and the loop returns whenever it must wait, so
		// packages are applied strictly in arrival order.
		while (items.size() != 0) {
			ServerResponse response = (ServerResponse) items.get(0);
			Object[] blockedWhereParams = response == null
					|| response.params == null ? null
					: (Object[]) response.params;
			// A null response or status 0 counts as a failure.
			if (response == null || response.getStatus() == 0) {
				showLoading();
				String message = "获取数据失败！";
				if (response != null) {
					message = response.getMessage();
					// When a retry dialog is shown, the failed package is dropped and the queue
					// pauses until one of the dialog's buttons calls back.
					if(tryAgainRequest(response)) {
						items.remove(0);
						return;
					}
					
					int packageNo = response.packageNo;
				}
				// With no retry, the run is ended and the error shown, then the loop goes on to
				// any later package.
				onUpdateDone();
				showError(message);
				items.remove(0);
			} else {
				int packageNo = response.packageNo;
				int actionType = (Integer) response.actionType;
				if (response.state == 2) {
					showLoading();
					// A finished package with nothing remaining ends the whole download.
					// Otherwise, only when background download is off, the next part is fetched
					// now that this one is applied.
					int remainCount = response.getRemainCount();
					// 非后台下载时，更新完成后再加载下一包数据
					if(remainCount == 0)
						onUpdateDone();
					else if (!backgroundDownload) {
						showDownloadMessage("下载数据...\n" + getDataName() + " " + remainCount + "/" + response.getTotalCount());
						// The clone keeps the other params but blanks the original request in slot
						// 0.
						Object[] whereParams = (Object[]) blockedWhereParams.clone();
						whereParams[0] = "";
						LoadNextThread thread = new LoadNextThread(this, response.getNextReqNo(), packageNo, actionType, whereParams);
						thread.start();
					}

					items.remove(0);
					response.release();
				} else if (response.state == 0) {
					// Called once per package, before its rows are applied.
					beginItem();
					response.state = 1; // 更新中
					int remainCount = response.getRemainCount();
					String progInfo = getDataName() + " " + (remainCount == 0 ? "结束" : String.valueOf(remainCount)) + "/" + response.getTotalCount();
					Log.d(logTag, "更新数据。。。" + progInfo);

					if (timingEnabled) {
						Log.d(logTag, packageNo + ", " + remainCount + ","
								+ response.getNextReqNo());
					}
					// 后台下载时，更新的同时加载下一包数据
					if (backgroundDownload && remainCount > 0) {
						// In background mode the next part downloads while this one is updating.
						showDownloadMessage("下载数据...\n" + progInfo);
						Object[] whereParams = (Object[]) blockedWhereParams.clone();
						whereParams[0] = "";
						DownloadNextThread thread = new DownloadNextThread(this,
								response.getNextReqNo(), packageNo, (Integer) response.actionType, whereParams);
						thread.start();
					}
					// 调用异步更新
					if (response.getRowCount() != 0) {
						// progInfo replaces requestInfo for display. Message 5 makes SyncHandler
						// apply the rows, and the loop returns until processQueue is called again.
						response.requestInfo = progInfo;
						Message msg = handler.obtainMessage(5, response);
						handler.sendMessage(msg);
						return;
					}
					// A package with no rows skips the update. It is set to state 2 while still at
					// the head, so the next pass of the loop finishes it.
					response.state = 2; // 结束
				} else {
					// 正在更新中，等待更新完成
					return;
				}
			}
		}
		// Once the queue is empty and isComplete reports true, the timing totals are logged and
		// then reset for the next run.
		if (timingEnabled && isComplete()) {
			startTime = System.currentTimeMillis() - startTime;
			Log.d(logTag, "本次:" + startTime + ",包:" + packageCount + ",其中网络:"
					+ networkTime + ",解析:" + parseTime + ",更新:" + updateTime);

			startTime = 0L;
			networkTime = 0L;
			parseTime = 0L;
			updateTime = 0L;
			packageCount = 0L;
		}
	}
	
	private boolean tryAgainRequest(ServerResponse response) {
		Log.d("BaseSyncData", "tryAgainRequest");
		// No dialog is offered when requestInfo is empty, the code is 200 or getContext gives
		// null; the caller then reports the error itself.
		if (response != null && !StringUtils.isEmpty(response.requestInfo)) {
			if (response.code == 200) {
				return false;
			} else {
				Context ct = getContext();
				if (ct == null) {
					return false;
				}
				String message = "获取数据失败！";
				if (response != null) {
					message = response.getMessage();
				}
				// Retry resends the request through RetryClickListener, and Cancel ends the run
				// through CancelRetryListener.
				new AlertDialog.Builder(ct)
						.setTitle("是否重试")
						.setIcon(AppConfig.getIcon(ct))
						.setMessage(message)
						.setPositiveButton("重试",
								new RetryClickListener(this, response))
						.setNegativeButton("取消",
								new CancelRetryListener(this, response))
						.create().show();
				//由于重试，直接返回true
				return true;
			}
		} else
			return false;
	}
	
	/**
	 * Returns null here, so the retry dialog appears only in subclasses that override this.
	 */
	protected Context getContext() {
		return null;
	}

	/**
	 * Created while the instance is being built. Handler's no-argument constructor binds to that
	 * thread's Looper, so the instance must be built on a thread that has one.
	 */
	Handler handler = new SyncHandler(this);
	
}
