/*
 * Click handler that closes the given about screen by finishing its activity whenever the bound
 * view is tapped.
 */
package com.ralderel.common.ui;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener
{
  final AboutActivity activity;

  AboutCloseListener(AboutActivity aboutActivity)
  {
    activity = aboutActivity;
  }

  @Override
  public final void onClick(View view)
  {
    activity.finish();
  }
}
