package com.ralderel.util;

public final class StringHelper extends com.ralderel.core.settings.StringUtils {
	
	public static String getLoadErrorHtml() {
		return wrapHtml("加载数据出错。。。");
	}

	// Inserts "_" + suffix before the last path part of zip paths, else before the file extension
	private static String appendSuffix(String path, String suffix) {
		String result = "";
		if(!isEmpty(path)) {
			result = "";
			if(isEmpty(suffix)) {
				suffix = "";
			} else {
				suffix = "_" + suffix;
			}

			if(path.toLowerCase().endsWith("zip")) {
				result = path.substring(0, path.lastIndexOf("/"));
				result = result + suffix;
				result = result + path.substring(path.lastIndexOf("/"));
			} else {
				result = path.substring(0, path.lastIndexOf("."));
				result = result + suffix;
				result = result + path.substring(path.lastIndexOf("."));
			}
		}

		return result;
	}

	public static String getBasePath(String path) {
		return appendSuffix(path, "");
	}

	public static String getThemePath(String path) {
		return appendSuffix(path, ThemeResources.tenantId);
	}

	// Local path of a downloaded picture zip or picture: the same themed path the readers use.
	public static String toZipPath(String path) {
		return getThemePath(path);
	}

	public static String toFilePath(String path) {
		return getThemePath(path);
	}

	public static String wrapHtml(String body) {
		body = "<HTML><meta charset=\"utf-8\"><BODY style=\"background-color:#FFF\" >" + body;
		return body + "</BODY></HTML>";
	}

	public static String formatNewlines(String text) {

		String s="暂无相关内容";
		try{
			s = isEmpty(text) ? "暂无相关内容" :text.replaceAll("\\r\\n", "<br/>");

		}catch(Exception e){}
		return s;
	}

}
