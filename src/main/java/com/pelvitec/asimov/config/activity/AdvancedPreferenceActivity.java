/*
 * Routes every preference click through one handler. An optional external listener gets the first
 * chance at each click. Clicks it leaves unhandled fall back to the preference's intent, whose
 * data URI scheme, "service" or "broadcast", decides whether a service is started or a broadcast
 * sent. Subclasses call initPreferences in onCreate, then add their XML preferences, then call
 * bindClickListeners so every preference loaded so far reports to this activity.
 */
package com.pelvitec.asimov.config.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

public abstract class AdvancedPreferenceActivity extends PreferenceActivity
      implements Preference.OnPreferenceClickListener
{
   private Preference.OnPreferenceClickListener externalClickListener;

   /**
    * Runs PreferenceActivity.onCreate and points the preference manager at the named
    * shared-preferences file. It must run before addPreferencesFromResource so that the loaded
    * preferences read and write that file.
    */
   protected void initPreferences(Bundle bundle, String prefsFileName)
   {
      super.onCreate(bundle);
      getPreferenceManager().setSharedPreferencesName(prefsFileName);
   }

   /**
    * Binds only the preferences already on the screen, so it has to follow
    * addPreferencesFromResource.
    */
   protected void bindClickListeners()
   {
      attachClickListeners(getPreferenceScreen());
   }

   protected void setExternalClickListener(Preference.OnPreferenceClickListener listener)
   {
      externalClickListener = listener;
   }

   /**
    * Recurses depth-first into nested groups such as categories and sub-screens, so nested leaves
    * get the listener as well as the group itself.
    */
   private void attachClickListeners(PreferenceGroup preferenceGroup)
   {
      int count = preferenceGroup.getPreferenceCount();
      for(int i = count - 1; i >= 0; i--)
      {
         Preference pref = preferenceGroup.getPreference(i);
         pref.setOnPreferenceClickListener(this);
         if(pref instanceof PreferenceGroup)
         {
            attachClickListeners((PreferenceGroup) pref);
         }
      }
   }

   @Override
   public boolean onPreferenceClick(Preference preference)
   {
      boolean handled = false;
      // When no external listener is set, every click goes straight to the intent fallback.
      if(externalClickListener != null)
      {
         handled = externalClickListener.onPreferenceClick(preference);
      }
      if(!handled)
      {
         handled = handleIntentAction(preference.getIntent());
      }
      return handled;
   }

   /**
    * Data "service:com.x.ACTION" starts a service with action "com.x.ACTION" in this package, and
    * "broadcast:com.x.ACTION" sends a broadcast with that action. A null intent, missing data or
    * any other scheme returns false.
    */
   protected boolean handleIntentAction(Intent intent)
   {
      boolean handled = false;
      if(intent != null && intent.getData() != null)
      {
         String scheme = intent.getData().getScheme();
         if("service".equals(scheme))
         {
            // setPackage limits service resolution to this application.
            startService(new Intent(intent.getData().getSchemeSpecificPart()).setPackage(getPackageName()));
            handled = true;
         }
         else if("broadcast".equals(scheme))
         {
            sendBroadcast(new Intent(intent.getData().getSchemeSpecificPart()));
            handled = true;
         }
      }
      return handled;
   }

}
