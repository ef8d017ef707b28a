/*
 * Validates the system-info description. A value that is blank after trimming shows a toast and is
 * rejected. Any other text starts the generate-system-info service in this package and is
 * accepted.
 */
package com.pelvitec.asimov.config.activity;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.pelvitec.asimov.config.StringResources;

class SystemInfoChangeListener implements Preference.OnPreferenceChangeListener
{
   final LauncherActivity launcher;
   final Context context;

   SystemInfoChangeListener(LauncherActivity launcher, Context context)
   {
      this.launcher = launcher;
      this.context = context;
   }

   public boolean onPreferenceChange(Preference preference, Object newValue)
   {
      boolean allow = false;
      // "   " trims to length 0, so it is refused and the preference keeps its previous value.
      if(newValue.toString().trim().length() == 0)
      {
         Toast.makeText(context, StringResources.toastDescriptionBlank, Toast.LENGTH_SHORT).show();
      }
      else
      {
         launcher.startService(new Intent("com.pelvitec.asimov.config.action.GENERATE_SYSTEM_INFO").setPackage(launcher.getPackageName()));
         // Returning true lets the framework store the new description.
         allow = true;
      }
      return allow;
   }
}
