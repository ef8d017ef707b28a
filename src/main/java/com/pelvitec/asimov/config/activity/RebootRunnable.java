/*
 * When run, asks FileUtils.runAsRoot to execute the "reboot" command.
 */
package com.pelvitec.asimov.config.activity;

import com.pelvitec.asimov.config.util.FileUtils;

class RebootRunnable implements Runnable
{
   final RebootConfirmListener owner;

   RebootRunnable(RebootConfirmListener owner)
   {
      this.owner = owner;
   }

   public void run()
   {
      FileUtils.runAsRoot("reboot");
   }
}
