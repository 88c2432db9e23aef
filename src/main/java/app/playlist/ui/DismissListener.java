/*
 * Shared, stateless dialog button listener that only dismisses the dialog it was clicked in.
 */
package app.playlist.ui;

import android.content.DialogInterface;

public final class DismissListener
  implements DialogInterface.OnClickListener
{
  public static final DismissListener instance = new DismissListener();

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }

  private DismissListener() {}
}
