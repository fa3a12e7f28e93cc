/*
 * Static helpers that create Toasts and dialogs for any Context. Every Toast comes from shortToast
 * or longToast. Every OK-only dialog goes through the four-argument createAlert, and every
 * OK/Cancel dialog through createConfirmDialog, so changing duration or button text there changes
 * all aliases. appName is read at build time as the default dialog title, so it must be assigned
 * before dialogs are built.
 */
package com.ralderel.common.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 提示（Toast）与对话框的创建。make、create 开头的方法只创建，由调用方 show()；show 开头的立即显示。
 * 错误类提示显示得更久，其余为短提示。
 */
public final class ToastUtil {

	/** 应用名称（对话框默认标题、快捷方式名称） */
	public static String appName = "";

	/**
	 * Returns a new, unshown Toast of short duration; every short alias below ends here.
	 */
	private static Toast shortToast(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * Long-duration counterpart, used for warnings, alerts and errors.
	 */
	private static Toast longToast(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_LONG);
	}

	// ---- Toast ----

	public static Toast makeText(Context context, String text) { return shortToast(context, text); }
	/**
	 * makeToast through makeSuccessToast are plain aliases for creating a short Toast; the caller
	 * must still call show().
	 */
	public static Toast makeToast(Context context, String text) { return shortToast(context, text); }
	public static Toast createToast(Context context, String text) { return shortToast(context, text); }
	public static Toast makeMessage(Context context, String text) { return shortToast(context, text); }
	public static Toast makeInfo(Context context, String text) { return shortToast(context, text); }
	public static Toast makeInfoToast(Context context, String text) { return shortToast(context, text); }
	public static Toast createInfo(Context context, String text) { return shortToast(context, text); }
	public static Toast info(Context context, String text) { return shortToast(context, text); }
	public static Toast makeSuccess(Context context, String text) { return shortToast(context, text); }
	public static Toast makeSuccessToast(Context context, String text) { return shortToast(context, text); }
	/**
	 * From warning through makeErrorToast the Toast uses LENGTH_LONG.
	 */
	public static Toast warning(Context context, String text) { return longToast(context, text); }
	public static Toast createWarning(Context context, String text) { return longToast(context, text); }
	/**
	 * This two-argument createAlert returns a Toast, while the four-argument overload of the same
	 * name below returns an AlertDialog.
	 */
	public static Toast createAlert(Context context, String text) { return longToast(context, text); }
	public static Toast makeError(Context context, String text) { return longToast(context, text); }
	public static Toast makeErrorToast(Context context, String text) { return longToast(context, text); }

	/**
	 * The show variants display at once and return nothing; showError and showAlert stay longer.
	 */
	public static void showToast(Context context, String text) { shortToast(context, text).show(); }
	public static void show(Context context, String text) { shortToast(context, text).show(); }
	public static void showMessage(Context context, String text) { shortToast(context, text).show(); }
	public static void showError(Context context, String text) { longToast(context, text).show(); }
	public static void showAlert(Context context, String text) { longToast(context, text).show(); }

	// ---- 对话框 ----

	/** 带“确定”按钮的消息框；title 为 null 时用应用名称 */
	public static AlertDialog createAlert(Context context, String title, String message, DialogInterface.OnClickListener ok) {
		// A null listener still lets the OK button dismiss the dialog, as AlertDialog does by
		// default.
		return new AlertDialog.Builder(context).setTitle(title == null ? appName : title).setMessage(message)
				.setPositiveButton("确定", ok).create();
	}

	public static AlertDialog createAlertDialog(Context context, String title, String message) {
		// The aliases down to createDialog pass a null listener; those without a title argument
		// also take appName as the title.
		return createAlert(context, title, message, null);
	}

	public static AlertDialog createAlertDialog(Context context, String message) {
		return createAlert(context, null, message, null);
	}

	public static AlertDialog makeAlert(Context context, String title, String message) {
		return createAlert(context, title, message, null);
	}

	public static AlertDialog buildDialog(Context context, String message) {
		return createAlert(context, null, message, null);
	}

	public static AlertDialog createDialog(Context context, String message) {
		return createAlert(context, null, message, null);
	}

	public static AlertDialog makeConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener ok) {
		// Despite the name, only an OK button is added.
		return createAlert(context, title, message, ok);
	}

	/** “确定/取消”确认框 */
	public static AlertDialog createConfirmDialog(Context context, String message, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		// The title is always appName; there is no title parameter.
		return new AlertDialog.Builder(context).setTitle(appName).setMessage(message)
				.setPositiveButton("确定", ok).setNegativeButton("取消", cancel).create();
	}

	public static AlertDialog confirm(Context context, String message, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		return createConfirmDialog(context, message, ok, cancel);
	}

	// ---- 进度框（未显示） ----

	public static ProgressDialog createProgressDialog(Context context, String message) {
		// The dialog is only configured; the caller shows and dismisses it.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		return dialog;
	}

	public static ProgressDialog makeProgress(Context context, String message) {
		return createProgressDialog(context, message);
	}

	public static ProgressDialog makeProgressDialog(Context context, String message) {
		return createProgressDialog(context, message);
	}
}
