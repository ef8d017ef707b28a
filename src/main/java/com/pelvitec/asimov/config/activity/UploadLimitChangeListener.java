/*
 * Accepts a ZIP size limit only when it parses as an integer from 1 to 99: "50" passes, while "0",
 * "100" or "abc" fail. A rejection shows a toast and returns false so the stored value stays. An
 * accepted value is stored without starting any service.
 */
package com.pelvitec.asimov.config.activity;

import android.content.Context;
import android.preference.Preference;
import android.widget.Toast;

import com.pelvitec.asimov.config.StringResources;

class UploadLimitChangeListener implements Preference.OnPreferenceChangeListener
{
   final DataUploaderActivity activity;
   final Context context;

   UploadLimitChangeListener(DataUploaderActivity activity, Context context)
   {
      this.activity = activity;
      this.context = context;
   }

   public boolean onPreferenceChange(Preference preference, Object newValue)
   {
      boolean allow = true;
      try
      {
         int limit = Integer.parseInt(newValue.toString());
         if(limit < 1 || limit > 99)
         {
            allow = false;
         }
      }
      catch(NumberFormatException ignored)
      {
         allow = false;
      }

      if(!allow)
      {
         Toast.makeText(context, StringResources.toastZipSizeLimitInvalid, Toast.LENGTH_SHORT).show();
      }
      return allow;
   }
}
