package com.ralderel.common.download;

import java.io.Serializable;

/**
 * One byte range [startPos, endPos] of a task's file and how far its thread has written
 * (currentPos, 0 until the thread writes). Saved in the task's ".tsk" file to resume later.
 */
public final class DownloadBlock implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String taskId;
	private final int index;
	private final long startPos;
	private long endPos;
	private long currentPos;

	public DownloadBlock(String taskId, int index, long startPos, long endPos) {
		this.taskId = taskId;
		this.index = index;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	public int getIndex() {
		return index;
	}

	public long getStartPos() {
		return startPos;
	}

	public long getEndPos() {
		return endPos;
	}

	public void setEndPos(long endPos) {
		this.endPos = endPos;
	}

	public long getCurrentPos() {
		return currentPos;
	}

	public void setCurrentPos(long currentPos) {
		this.currentPos = currentPos;
	}
}
