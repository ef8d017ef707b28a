/*
 * External click listener for DataUploaderActivity that acts only on the auto-upload checkbox. On
 * that click it starts the scheduled-upload-mode-change service and enables the interval field
 * exactly when the checkbox is checked. Clicks on other preferences, or on ones with no key,
 * return false so the base class's intent handling runs.
 */
package com.pelvitec.asimov.config.activity;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.pelvitec.asimov.config.StringResources;

class UploadModeClickListener implements Preference.OnPreferenceClickListener
{
   final DataUploaderActivity activity;
   final EditTextPreference editPreference;

   UploadModeClickListener(DataUploaderActivity activity, EditTextPreference editPreference)
   {
      this.activity = activity;
      this.editPreference = editPreference;
   }

   public boolean onPreferenceClick(Preference preference)
   {
      String uploadModeKey = activity.getResources().getString(StringResources.keyAutoUpload);
      String key = preference.getKey();
      boolean handled = false;
      // Preferences without a key return null here, and the null check lets them fall through as
      // unhandled.
      if(key != null && key.equals(uploadModeKey))
      {
         // Returning true stops the base class from also trying the preference's intent.
         handled = true;
         Intent intent = new Intent("com.pelvitec.asimov.config.action.SCHEDULED_UPLOAD_MODE_CHANGE");
         intent.setPackage(activity.getPackageName());
         activity.startService(intent);
         CheckBoxPreference checkBox = (CheckBoxPreference)activity.getPreferenceScreen().findPreference(uploadModeKey);
         if(checkBox != null)
         {
            // The checkbox has already toggled when the click listener runs, so isChecked gives
            // the new state.
            editPreference.setEnabled(checkBox.isChecked());
         }
      }
      return handled;
   }
}
