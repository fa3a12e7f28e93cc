/*
 * Text watcher for the login input that shows a clear icon at the right end while the field holds
 * text and removes it when the field is emptied.
 */
package com.ralderel.common.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.ralderel.common.DrawableIds;

final class ClearIconTextWatcher implements TextWatcher
{
  final BaseLoginActivity activity;
  /**
   * Starts true for an empty field, so the drawable changes only when the text moves between empty
   * and non-empty: typing "a" adds it, and then typing "ab" changes nothing.
   */
  private boolean iconHidden;

  ClearIconTextWatcher(BaseLoginActivity loginActivity)
  {
    activity = loginActivity;
    iconHidden = true;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
    if (TextUtils.isEmpty(editable))
    {
      if (!iconHidden)
      {
        activity.inputEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        iconHidden = true;
      }
    }
    else if (iconHidden)
    {
      activity.inputEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(DrawableIds.edit_clear), null);
      iconHidden = false;
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence sequence, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence sequence, int start, int before, int count)
  {
  }
}
