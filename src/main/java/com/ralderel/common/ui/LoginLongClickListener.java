/*
 * Long-press handler that asks the login activity to show its clear confirmation; returning false
 * leaves the long press unconsumed by this listener.
 */
package com.ralderel.common.ui;

import android.view.View;

final class LoginLongClickListener implements View.OnLongClickListener
{
  final BaseLoginActivity activity;

  LoginLongClickListener(BaseLoginActivity loginActivity)
  {
    activity = loginActivity;
  }

  @Override
  public final boolean onLongClick(View view)
  {
	  BaseLoginActivity.showClearConfirm(activity);
    return false;
  }
}
