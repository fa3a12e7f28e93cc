/*
 * Click handler that turns password saving on for the bound login activity by calling
 * setPasswordSaved(true).
 */
package com.ralderel.common.ui;

import android.view.View;

final class LoginOnClickListener implements View.OnClickListener
{
  final BaseLoginActivity activity;

  LoginOnClickListener(BaseLoginActivity loginActivity)
  {
    activity = loginActivity;
  }

  @Override
  public final void onClick(View view)
  {
    activity.setPasswordSaved(true);
  }
}
