/*
 * Main-thread handler for the login page's server calls. Messages come from
 * UserLoginResultCallback with arg1 1 and a ServerResponse, or from UserLoginErrorCallback with
 * arg1 0 and an Exception. The what field holds the request code. A successful login leads to a
 * user info request, and that result saves the accounts and bindings before leaving the page.
 */
package com.ralderel.pit.mine;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.ServerResponse;

final class UserLoginHandler extends Handler {

    UserLoginHandler(UserLoginActivity activity) {
        this.activity = activity;
    }

    //
    // 处理登录、重置密码和用户信息请求的结果
    //
    // @param msg
    // 消息内容
    //
    @Override
    public final void handleMessage(Message msg) {
        // 判断是否已经结束
        if (activity.isFinishing())
            return;

        // 隐藏进度显示
        activity.hideProgress();

        // 显示错误信息
        if (msg.arg1 == 0) {
            // Every failed request ends here whatever its code, showing the exception's message.
            ToastUtil.makeError(activity, ((Exception)msg.obj).getMessage()).show();
            return;
        }

        if (msg.what == activity.loginRequestCode) {            // 校验
            ServerResponse response = (ServerResponse)msg.obj;
            // Status 0 is a server-side rejection; otherwise the login is saved, then user info and
            // the patient bindings are loaded.
            if (response.getStatus() == 0) {
                ToastUtil.makeError(activity, response.getMessage()).show();
            } else {
                UserLoginActivity.saveLoginInfo(activity);
                UserLoginActivity.loadUserInfo(activity);
            }
        } else
        if (msg.what == activity.resetPasswordRequestCode) {    // 重置密码
            // A reset-password reply shows the server message, whatever its status.
            ToastUtil.makeToast(activity, ((ServerResponse)msg.obj).getMessage()).show();
        } else
        if (msg.what == activity.userInfoRequestCode) {         // 用户信息
            ServerResponse response = (ServerResponse)msg.obj;
            // Accounts and bindings are saved with their LastTime attributes before the account
            // lookup below, so the lookup sees the new rows.
            activity.app.getShortcutHelper().savePatAccounts(response.getData("UserCode"), response.getAttribute("UserCode", "LastTime"));
            activity.app.getShortcutHelper().savePatBinds(response.getData("PatBind"), response.getAttribute("PatBind", "LastTime"));

            // 更新登录名称
            Cursor cursor = activity.settings.getPatAccounts(activity.app.getUserCode());
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching account's Name is stored as the username.
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    int index = cursor.getColumnIndex("Name");
                    activity.settings.putValue("username", cursor.getString(index));
                }
            }
            if (cursor != null)
                cursor.close();

            // RESULT_OK is set before either exit, so both paths report success to the caller.
            activity.setResult(Activity.RESULT_OK);
            // Callers from the BOOK page get RESULT_OK on return; otherwise the person page opens
            // in place of this screen.
            if ("BOOK".equals(activity.fromPage))
                activity.goBack();
            else
                UserLoginActivity.openPersonPage(activity);
        }
    }

    final UserLoginActivity activity;
}
