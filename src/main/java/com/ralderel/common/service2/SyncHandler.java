/*
 * Dispatches sync messages on the handler's thread. Message 8 queues a fetched package and
 * processes the queue, 2 only processes it, 3 shows a download message from the String obj, and 5
 * applies a package's rows.
 */
package com.ralderel.common.service2;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.message.ServerResponse;

/**
 * 处理同步请求返回更新界面
 *
 */
final class SyncHandler extends Handler {
	final BaseSyncData owner;

	SyncHandler(BaseSyncData owner) {
		this.owner = owner;
	}

	// 消息更新界面
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 8) { // 加载完更新数据块
			int packageNo = msg.arg1;
			int actionType = msg.arg2;
			ServerResponse response = msg.obj == null ? null
					: (ServerResponse) msg.obj;
			owner.recordResponse(packageNo, actionType, response);
			owner.processQueue();
		} else if (msg.what == 2) {
			owner.processQueue();
		} else if (msg.what == 3) {
			owner.showDownloadMessage((String) msg.obj);
		} else if (msg.what == 5) { // 更新界面信息
			ServerResponse servResp = (ServerResponse) msg.obj;
			// asyncUpdate is static. When it is off, the rows are applied here and the queue
			// resumes at once; when on, an UpdateTask is given the package.
			if (!BaseSyncData.asyncUpdate) {
				// 同步更新数据
				owner.showUpdateMessage("更新数据，请稍候...\n" + servResp.requestInfo);
				owner.updateItem(servResp);
				owner.processQueue();
			} else {
				// 在后台任务中更新数据
				UpdateTask updateTask = new UpdateTask(owner, "更新数据，请稍候...\n"
						+ servResp.requestInfo);
				updateTask.execute(servResp);
			}

		}
	}
}
