/*
 * Click handler that turns password saving off on the bound login activity by calling
 * setPasswordSaved(false).
 */
package com.ralderel.common.ui;

import android.view.View;

final class LoginOffClickListener implements View.OnClickListener
{
  final BaseLoginActivity activity;

  LoginOffClickListener(BaseLoginActivity loginActivity)
  {
    activity = loginActivity;
  }

  @Override
  public final void onClick(View view)
  {
    activity.setPasswordSaved(false);
  }
}
