/*
 * Maps each of the two title-change actions to the matching title refresh on
 * AsimovConfigurationActivity, re-reading the toggle state through AsimovToggleHandler when the
 * broadcast arrives. Any other action is ignored.
 */
package com.pelvitec.asimov.config.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvitec.asimov.config.service.AsimovToggleHandler;

class ConfigChangeReceiver extends BroadcastReceiver
{
   /**
    * The activity whose titles are refreshed, fixed at construction.
    */
   final AsimovConfigurationActivity activity;

   ConfigChangeReceiver(AsimovConfigurationActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent)
   {
      if("com.pelvitec.asimov.config.ui.action.TITLE_CHANGE_ENABLE_ASIMOV".equals(intent.getAction()))
      {
         activity.updateAsimovTitle(AsimovToggleHandler.isAsimovEnabled(activity.getApplicationContext()));
      }
      else if("com.pelvitec.asimov.config.ui.action.TITLE_CHANGE_ENABLE_CACHING".equals(intent.getAction()))
      {
         activity.updateCachingTitle(AsimovToggleHandler.isCachingEnabled(activity.getApplicationContext()));
      }
   }
}
