/*
 * Creates a directory and any missing parents, and returns false if the path is a file or creation
 * fails.
 */
package com.ralderel.core.settings;

import java.io.File;

/**
 * 目录辅助方法
 */
public final class DirectoryUtils {

	/** 目录不存在时建立（含上级目录） */
	public static boolean ensureDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
