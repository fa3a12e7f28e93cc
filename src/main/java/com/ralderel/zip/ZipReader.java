/*
 * Opens a ZIP file whose entry names are decoded with a given charset, and wraps its entries
 * lazily: each nextElement copies the platform entry into this package's ZipEntry.
 */
package com.ralderel.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipFile;

/**
 * 读取 ZIP 文件，条目名称按指定字符集（如 GBK）解码。
 */
public class ZipReader {

	private final ZipFile zipFile;

	public ZipReader(String zipFile, String nameCharset) throws IOException {
		// Charset.forName throws for an unknown charset name before the file is opened.
		this.zipFile = new ZipFile(new File(zipFile), Charset.forName(nameCharset));
	}

	/** 所有条目，元素类型为 {@link ZipEntry} */
	public Enumeration entries() {
		final Enumeration<? extends java.util.zip.ZipEntry> all = zipFile.entries();
		return new Enumeration() {
			public boolean hasMoreElements() {
				return all.hasMoreElements();
			}

			public Object nextElement() {
				return new ZipEntry(all.nextElement());
			}
		};
	}

	public InputStream getInputStream(ZipEntry entry) throws IOException {
		return zipFile.getInputStream(entry);
	}

	public void close() throws IOException {
		zipFile.close();
	}
}
