/*
 * Accepts an upload interval only when it parses as an integer from 1 to 24. An accepted value
 * starts the interval-change service in this package. A rejected value shows a toast and returns
 * false, so the preference keeps its old value.
 */
package com.pelvitec.asimov.config.activity;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.pelvitec.asimov.config.StringResources;

class UploadIntervalChangeListener implements Preference.OnPreferenceChangeListener
{
   final DataUploaderActivity activity;
   final Context context;

   UploadIntervalChangeListener(DataUploaderActivity activity, Context context)
   {
      this.activity = activity;
      this.context = context;
   }

   public boolean onPreferenceChange(Preference preference, Object newValue)
   {
      boolean allow = true;
      try
      {
         // "6" passes. "0" and "25" fail the range check, and "" or "6h" fail in parseInt.
         int interval = Integer.parseInt(newValue.toString());
         if(interval < 1 || interval > 24)
         {
            allow = false;
         }
      }
      catch(NumberFormatException ignored)
      {
         allow = false;
      }

      if(allow)
      {
         Intent intent = new Intent("com.pelvitec.asimov.config.action.NETLOG_UPLOAD_INTERVAL_CHANGE");
         intent.setPackage(activity.getPackageName());
         activity.startService(intent);
      }
      else
      {
         Toast.makeText(context, StringResources.toastUploadIntervalInvalid, Toast.LENGTH_SHORT).show();
      }
      return allow;
   }
}
