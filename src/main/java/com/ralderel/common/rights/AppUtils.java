/*
 * Static helpers that show a confirm dialog, check for an installed package, copy an asset into
 * app-private storage and download a URL to a file. The file helpers report failure by printing
 * the stack trace and returning false instead of throwing.
 */
package com.ralderel.common.rights;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AppUtils {
    /**
     * The dialog shows AppConfig's icon, which may be null. OK passes the event string to a
     * PositiveClickListener, and Cancel adds nothing beyond the dialog's own dismissal.
     */
    public static void showConfirmDialog(Context context, String event,
            String title, String message) {
        new AlertDialog.Builder(context).setIcon(AppConfig.getIcon(context))
                .setTitle(title).setMessage(message).setPositiveButton("确定",
                        new PositiveClickListener(context, event))
                .setNegativeButton("取消", new NoOpClickListener()).show();
    }

    /**
     * A null or empty name counts as not installed. GET_UNINSTALLED_PACKAGES also finds packages
     * that were removed but kept their data, so those count as installed too.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(
                    packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Overwrites targetFile in the app's private files directory. try-with-resources closes both
     * streams even when a read or write fails.
     */
    public static boolean copyAsset(Context context, String sourceFile,
            String targetFile) {
        try (InputStream input = context.getAssets().open(sourceFile);
                FileOutputStream output = context.openFileOutput(targetFile,
                        Context.MODE_PRIVATE)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.close();
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Delegates to HttpClient2.fetchToFile, which treats fileName as a file path rather than a
     * name inside the app's files directory. Any exception, not just IOException, becomes false.
     */
    public static boolean downloadFile(Context context, String url,
            String fileName) {
        try {
            HttpClient2 client = new HttpClient2(context);
            return client.fetchToFile(url, fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
