package com.ralderel.zip;

/**
 * ZIP 条目（名称已按 ZipReader 给定的字符集解码）
 */
public class ZipEntry extends java.util.zip.ZipEntry {

	public ZipEntry(java.util.zip.ZipEntry entry) {
		super(entry);
	}
}
