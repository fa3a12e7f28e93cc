package com.ralderel.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import com.ralderel.zip.ZipEntry;
import com.ralderel.zip.ZipReader;

/**
 * Provides convenient methods for file operations.
 */
public final class FileUtil extends com.ralderel.core.settings.FileUtils {
	
	/**
	 * Closes a InputStream object.
	 * @param inputStream The InputStream object.
	 */
	public static void closeInputStream(InputStream inputStream) {
		// Accepting null lets callers close in finally without checking first.
		if (inputStream == null) return;
		try {
			inputStream.close();
		} catch (IOException e) {
			// Close failures are printed and swallowed, never rethrown.
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes a OutputStream object.
	 * @param output The output stream.
	 */
	private static void closeOutputStream(OutputStream output) {
		if (output == null) return;
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Deletes files with a specified prefix.
	 * @param dir The parent directory of files to be deleted.
	 * @param prefix The prefix of the filename.
	 * @param acceptEmptyDirs True to delete directories that are left empty; false otherwise.
	 * @param recursive True if directories are included for recursively deleting.
	 */
	public static void deleteFiles(String dir, String prefix, boolean acceptEmptyDirs, boolean recursive) {
		// An empty path does nothing. For a plain file, it is deleted only when the prefix is
		// empty or the name starts with it.
		if (!com.ralderel.util.StringHelper.isEmpty(dir)) {
			File directory = new File(dir);
			if (directory.isDirectory()) {
				File[] files = directory.listFiles();
				for (File f : files) {
					// When not recursive, only plain files directly in dir are visited and
					// subdirectories are left alone.
					if (recursive || !f.isDirectory()) {
						deleteFiles(f.getAbsolutePath(), prefix, acceptEmptyDirs, recursive);
					}
				}
				// Handles empty directories.
				int len = directory.listFiles().length;
				if (acceptEmptyDirs && len == 0) {
					directory.delete();
				}
			}
			else {
				String filename = directory.getName();
				if (com.ralderel.util.StringHelper.isEmpty(prefix) || filename.startsWith(prefix)) {
					directory.delete();
				}
			}
		}
	}
	
	/**
	 * Retrieves all files in the specified directory.
	 * @param dir The directory of files.
	 * @return A Map object that contains all files of name-value pairs.
	 */
	public static Map listFileMap(String dir) {
		// Always returns a map keyed by file name, empty when dir is empty or missing.
		HashMap map = new HashMap();
		if (!com.ralderel.util.StringHelper.isEmpty(dir)) {
			File folder = new File(dir);
			if (folder.exists()) {
				File[] files = folder.listFiles();
				for (File file : files) {
					if (file.isFile()) {
						String filename = file.getName();
						// Splits on dots, so parts[0] is the text before the first dot:
						// "floor.v2.png" gives "floor", "readme" gives "readme" and ".nomedia"
						// gives "".
						String[] parts = filename.split("[.^\\.]*\\.");
						String ext = "";
						if (parts != null && parts.length > 0) {
							ext = parts[0];
						}
						map.put(filename, new com.ralderel.ui.ParamValue(ext, file.getAbsolutePath()));
					}
				}
			}
		}
		return map;
	}
	
	/**
	 * Unzips the specified file. Entries are written flat into the destination directory.
	 * @param zipFile The ZIP file.
	 * @param destination The destination directory for unzipping.
	 * @return True if the file is unzipped successfully; false otherwise.
	 */
	public static boolean unzip(String zipFile, String destination) {
		if (com.ralderel.util.StringHelper.isEmpty(zipFile)
				|| com.ralderel.util.StringHelper.isEmpty(destination)) return false;
		
		// Ensures destination plus an entry name forms a path inside the directory.
		if (!destination.endsWith("\\") && !destination.endsWith("/")) {
			destination += "/";
		}

		boolean requiredFoldersCreated = false;
		if (!com.ralderel.util.StringHelper.isEmpty(destination)) {
			File file = new File(destination);
			if (!file.exists()) {
				requiredFoldersCreated = file.mkdirs();
			}
			else {
				requiredFoldersCreated = true;
			}
		}
		
		// Returns false without opening the ZIP when the destination cannot be created.
		if (!requiredFoldersCreated) return false;
		
		InputStream zipInputStream = null;
		ZipReader zipFileReader = null;
		BufferedOutputStream output = null;
		boolean result = true;
		try {
			// Entry names are decoded as GBK.
			zipFileReader = new ZipReader(zipFile, "GBK");
			Enumeration entries = zipFileReader.entries();
			if (entries != null) {
				byte[] data = new byte[2048];
				while (entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry)entries.nextElement();
					if(!entry.isDirectory()) {
						zipInputStream = zipFileReader.getInputStream(entry);
						String filename = entry.getName();
						// Drops the entry's folder path, so entries with the same name in
						// different folders overwrite each other and the last one wins.
						filename = filename.substring(filename.lastIndexOf("/") + 1);
						output = new BufferedOutputStream(new FileOutputStream(destination + filename));
						int readLen = 0;
						while ((readLen = zipInputStream.read(data)) > 0) {
							output.write(data, 0, readLen);
						}
						output.flush();
						closeOutputStream(output);
						output = null;
						closeInputStream(zipInputStream);
						zipInputStream = null;
					}
				}
			}
		}
		catch (Exception e) {
			// Any exception stops extraction. Files already written are kept.
			result = false;
		}
		finally {
			closeOutputStream(output);
			closeInputStream(zipInputStream);
			if (zipFileReader != null) {
	            try {
	            	zipFileReader.close();
	            } catch (IOException e) {
	            }
	        }
		}
		return result;
	}
	
	/**
	 * Reads bytes from a stream.
	 * @param inputStream The InputStream object.
	 * @return The bytes read, up to the point of failure if reading failed.
	 */
	public static byte[] readBytes(InputStream inputStream) {
		// Errors end reading silently, so a partial or empty array is returned, never null. The
		// input stream is left open for the caller to close.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int data = -1;
			while ((data = inputStream.read(buffer)) != -1) {
				output.write(buffer, 0, data);
			}
			output.flush();
		}
		catch (Exception e) {
		}
		finally {
			closeOutputStream(output);
		}
		// Valid after close, since closing a ByteArrayOutputStream has no effect.
		return output.toByteArray();
	}
	
	/**
     * Determines whether a file exists.
     * @param file The file to be determined.
     * @return True if the file exists. False otherwise.
     */
    public static boolean fileExists(String file) {
	    // A null path throws NullPointerException from the File constructor.
	    File f = new File(file);
	    return f.exists();
    }
    
    /**
     * Returns an InputStream object for downloading data from the specified URL.
     * @param url The URL where to download data.
     * @return An InputStream object that contains the downloaded data.
     */
    public static InputStream openUrlStream(String url) {
		InputStream inputStream = null;
		if (!com.ralderel.util.StringHelper.isEmpty(url)) {
			try {
				HttpGet request = new HttpGet(url);
				HttpClient httpClient = new DefaultHttpClient();
				HttpEntity entity = httpClient.execute(request).getEntity();
				// Buffers the whole response content.
				BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
				inputStream = bufferedHttpEntity.getContent();
			}
			catch (IOException e) {
            }
		}
		return inputStream;
	}
}
