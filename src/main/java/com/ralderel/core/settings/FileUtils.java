/*
 * Prepares paths, deletes trees, copies and writes files, and uploads a directory tree as one
 * multipart POST per file. Each writing method first calls createParentDirs so that the target
 * folder exists. File bytes go through the private copy loop with an 8 KB buffer, and file streams
 * are closed in finally blocks. Uploads walk subfolders recursively in the order listFiles
 * returns, and each file's path is built relative to the starting directory.
 */
package com.ralderel.core.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件辅助方法（util/FileUtil 继承本类）
 */
public class FileUtils {

	/** 建好文件所在的目录 */
	public static void createParentDirs(String path) {
		File parent = new File(path).getParentFile();
		// A failed mkdirs is ignored here; opening a file in the missing folder later throws
		// FileNotFoundException.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

	/** 准备写入一个新文件：建好目录，删掉已有的同名文件 */
	public static void prepareFile(String path) {
		createParentDirs(path);
		// delete returns false when no file exists, and that result is ignored, so this also works
		// for new paths.
		new File(path).delete();
	}

	/** 删除文件或整个目录 */
	public static void delete(File file) {
		// listFiles returns null for a plain file, which ends the recursion there. Children are
		// deleted first because a non-empty directory cannot be deleted. Failures are not
		// reported.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static void copyFile(String from, String to) throws IOException {
		createParentDirs(to);
		// The nested try blocks close the output and then the input even when opening the output
		// or copying throws; an existing target is truncated and overwritten.
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static void writeString(String file, String text) throws IOException {
		createParentDirs(file);
		OutputStream out = new FileOutputStream(file);
		try {
			// Writes UTF-8 bytes and replaces any previous content; a null text throws
			// NullPointerException.
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * 把目录（含子目录）中的每个文件以 multipart/form-data 逐个 POST 到 url。
	 * 表单字段：Category、SubDir、Path（相对 dir 的路径，'/' 分隔）和文件本身 File。
	 */
	public static void uploadFiles(String url, String category, String subDir, File dir) {
		try {
			// The first IOException, such as a non-200 reply, is printed and stops the uploads
			// that remain.
			uploadDir(url, category, subDir, dir, "");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void uploadDir(String url, String category, String subDir, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) {
				// The prefix grows by one folder per level, so dir/a/b.txt is sent with Path
				// a/b.txt.
				uploadDir(url, category, subDir, f, prefix + f.getName() + "/");
			} else {
				uploadFile(url, category, subDir, prefix + f.getName(), f);
			}
		}
	}

	private static void uploadFile(String url, String category, String subDir, String path, File file) throws IOException {
		// A random boundary of 32 hex characters makes a clash with file content unlikely.
		String boundary = "----" + StringUtils.newFileName();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			String head = "--" + boundary + "\r\n";
			// Each part starts with the boundary line. The File part's headers end with an empty
			// line, so the raw file bytes follow directly.
			String fields = head + "Content-Disposition: form-data; name=\"Category\"\r\n\r\n" + category + "\r\n"
					+ head + "Content-Disposition: form-data; name=\"SubDir\"\r\n\r\n" + subDir + "\r\n"
					+ head + "Content-Disposition: form-data; name=\"Path\"\r\n\r\n" + path + "\r\n"
					+ head + "Content-Disposition: form-data; name=\"File\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n";
			out.write(fields.getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// The closing boundary with trailing dashes ends the body; getResponseCode then
			// completes the request and reads the status.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("upload " + path + ": HTTP " + conn.getResponseCode());
			}
		} finally {
			// Runs on success and on failure alike, releasing the connection.
			conn.disconnect();
		}
	}
}
