package com.ralderel.util;

import android.util.Log;

import com.ralderel.core.util.StringUtils;

public final class LogUtil {
 public static String emptyIfNull(String paramString)
 {
   if (StringUtils.isEmpty(paramString)) {
     paramString = "";
   }
   return paramString;
 }

 public static void logError(String TAG, String Msg) {
   Log.e(TAG, emptyIfNull(Msg));
 }

 public static void logDebug(String TAG, String Msg) {
   Log.d(TAG, emptyIfNull(Msg));
 }
}
