/*
 * Thin wrappers over android.util.Log that pass an empty string in place of null or empty
 * messages, plus a call that clears the device log.
 */
package com.ralderel.util;

import android.util.Log;

import com.ralderel.core.settings.StringUtils;

public final class LogUtil {
 public static String emptyIfNull(String msg)
 {
   // Anything StringUtils.isEmpty accepts is replaced with "".
   if (StringUtils.isEmpty(msg)) {
     msg = "";
   }
   return msg;
 }

 public static void logError(String TAG, String Msg) {
   Log.e(TAG, emptyIfNull(Msg));
 }

 public static void logDebug(String TAG, String Msg) {
   Log.d(TAG, emptyIfNull(Msg));
 }

 public static void logWarn(String TAG, String Msg) {
   Log.w(TAG, emptyIfNull(Msg));
 }

 public static void debug(String TAG, String Msg) {
   logDebug(TAG, Msg);
 }

 public static void error(String TAG, String Msg) {
   logError(TAG, Msg);
 }

 // Clears the device log buffer that the log screen reads.
 public static void clear() throws java.io.IOException, InterruptedException {
   // Blocks until the logcat process exits; a failure to start it surfaces as IOException.
   Runtime.getRuntime().exec(new String[] { "logcat", "-c" }).waitFor();
 }
}
