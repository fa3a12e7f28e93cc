/*
 * Dialog button handler that, once the user confirms, starts a QR scan for the login activity with
 * the QR format list and then dismisses the dialog.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

import com.ralderel.common.rights.QrScanner;

final class LoginClearConfirmListener
  implements DialogInterface.OnClickListener
{
  final BaseLoginActivity activity;

  LoginClearConfirmListener(BaseLoginActivity loginActivity)
  {
    activity = loginActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    QrScanner.startScan(activity, QrScanner.qrFormats);
    dialog.dismiss();
  }
}
