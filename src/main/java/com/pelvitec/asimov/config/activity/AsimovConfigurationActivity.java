/*
 * Settings screen for the Asimov and caching toggles and an action that removes WiMAX tree files.
 * onCreate installs TitleClickListener, which sends the remove-trees click to promptReboot.
 * ConfigChangeReceiver is registered from onStart to onStop and refreshes the toggle titles when
 * title-change broadcasts arrive, and onResume refreshes the same titles. promptReboot refuses
 * while WiMAX is connected; otherwise it deletes the tree files as root and, on success, offers a
 * reboot through RebootConfirmListener.
 */
package com.pelvitec.asimov.config.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.Preference;

import com.pelvitec.asimov.config.XmlResources;
import com.pelvitec.asimov.config.StringResources;
import com.pelvitec.asimov.config.service.AsimovToggleHandler;
import com.pelvitec.asimov.config.util.FileUtils;

public class AsimovConfigurationActivity extends AdvancedPreferenceActivity
{
   /**
    * Created once in onCreate and registered again on each onStart.
    */
   private BroadcastReceiver configReceiver;

   /**
    * Called when the activity is first created.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.initPreferences(savedInstanceState, getString(StringResources.preferencesName));
      addPreferencesFromResource(XmlResources.asimovConfiguration);
      bindClickListeners();
      configReceiver = new ConfigChangeReceiver(this);
      // This can follow bindClickListeners because the activity itself is the bound listener and
      // reads the external listener only when a click happens.
      setExternalClickListener(new TitleClickListener(this));
   }

   @Override
   protected void onStart()
   {
      super.onStart();
      // The one receiver is registered under two filters; the single unregisterReceiver in onStop
      // removes both registrations.
      registerReceiver(configReceiver, new IntentFilter("com.pelvitec.asimov.config.ui.action.TITLE_CHANGE_ENABLE_ASIMOV"));
      registerReceiver(configReceiver, new IntentFilter("com.pelvitec.asimov.config.ui.action.TITLE_CHANGE_ENABLE_CACHING"));
   }

   @Override
   protected void onStop()
   {
      super.onStop();
      unregisterReceiver(configReceiver);
   }

   /**
    * Reads the current Asimov state through AsimovToggleHandler and sets the enabled or disabled
    * title on the Asimov toggle preference.
    */
   void updateAsimovTitle(boolean enabled)
   {
      int titleId = AsimovToggleHandler.isAsimovEnabled(getApplicationContext()) ? StringResources.titleAsimovEnabled
            : StringResources.titleAsimovDisabled;
      setPreferenceTitle(StringResources.keyAsimovToggle, titleId);
   }

   /**
    * Same as updateAsimovTitle, but for the caching toggle and its pair of titles.
    */
   final void updateCachingTitle(boolean enabled)
   {
      int titleId = AsimovToggleHandler.isCachingEnabled(getApplicationContext()) ? StringResources.titleCachingEnabled
            : StringResources.titleCachingDisabled;
      setPreferenceTitle(StringResources.keyCachingToggle, titleId);
   }

   /**
    * preferenceResId is a string resource that holds the preference key. If no preference has that
    * key, the title is left unchanged.
    */
   private void setPreferenceTitle(int preferenceResId, int titleResId)
   {
      String title = getString(preferenceResId);
      Preference pref = findPreference(title);
      if(pref != null)
      {
         pref.setTitle(titleResId);
      }
   }

   @Override
   protected void onResume()
   {
      boolean enabled = AsimovToggleHandler.isAsimovEnabled(getApplicationContext());
      updateAsimovTitle(enabled);
      updateCachingTitle(AsimovToggleHandler.isCachingEnabled(getApplicationContext()));
      super.onResume();
   }

   /**
    * The connection check comes first, so no files are deleted while WiMAX is connected. The
    * reboot dialog appears only if the delete command reports success.
    */
   final void promptReboot()
   {
      if(FileUtils.isWimaxConnected(this))
      {
         showWimaxConnectedDialog();
      }
      else if(clearWimaxTrees())
      {
         showRebootDialog();
      }
   }

   private void showWimaxConnectedDialog()
   {
      AlertDialog.Builder dialog = new AlertDialog.Builder(this);
      dialog.setMessage(StringResources.messageWimaxConnected);
      dialog.setPositiveButton(StringResources.buttonOk, null);
      dialog.setTitle(StringResources.titleWimaxDialog);
      dialog.create().show();
   }

   private void showRebootDialog()
   {
      AlertDialog.Builder dialog = new AlertDialog.Builder(this);
      dialog.setMessage(StringResources.messageReboot);
      dialog.setPositiveButton(StringResources.buttonOk, new RebootConfirmListener(this));
      // Reuses the WiMAX dialog title.
      dialog.setTitle(StringResources.titleWimaxDialog);
      dialog.create().show();
   }

   private boolean clearWimaxTrees()
   {
      // The shell glob deletes every file ending in .tree.xml in that directory. The result is
      // whatever runAsRoot reports.
      return FileUtils.runAsRoot("rm /data/misc/wimax/*.tree.xml");
   }

}
