/*
 * OK-button handler of the reboot dialog. It posts a RebootRunnable to the activity's UI thread,
 * and that runnable issues the root reboot command.
 */
package com.pelvitec.asimov.config.activity;

import android.content.DialogInterface;

class RebootConfirmListener implements DialogInterface.OnClickListener
{
   final AsimovConfigurationActivity activity;

   RebootConfirmListener(AsimovConfigurationActivity activity)
   {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which)
   {
      activity.runOnUiThread(new RebootRunnable(this));
   }
}
