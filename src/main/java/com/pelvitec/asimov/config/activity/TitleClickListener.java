/*
 * External click listener for AsimovConfigurationActivity. It finds the remove-WiMAX-trees
 * preference by its displayed title and calls promptReboot. Every other click returns false, so
 * the base class's intent handling runs.
 */
package com.pelvitec.asimov.config.activity;

import android.preference.Preference;

import com.pelvitec.asimov.config.StringResources;

class TitleClickListener implements Preference.OnPreferenceClickListener
{
   final AsimovConfigurationActivity activity;

   TitleClickListener(AsimovConfigurationActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public boolean onPreferenceClick(Preference preference)
   {
      boolean handled = false;
      // Matching uses the title text, so the preference's title must equal this string resource
      // exactly.
      if(preference.getTitle().equals(activity.getResources().getString(StringResources.titleRemoveWimaxTrees)))
      {
         handled = true;
         activity.promptReboot();
      }
      return handled;
   }
}
