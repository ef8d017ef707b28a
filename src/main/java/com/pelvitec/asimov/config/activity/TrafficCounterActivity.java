/*
 * Traffic counter settings screen with two layouts, chosen by a stored V2 flag. In V2 mode it
 * registers TrafficPrefListener, replays a change for the counter-running key on each resume and
 * unregisters in onDestroy, and clicks go to TrafficPrefClickListener. Otherwise clicks go to
 * TrafficIntentClickListener. showSelectionDialog lists installed packages with checkboxes and
 * seeds them from a stored comma-separated UID list. It hands SelectAllListener, ItemClickListener
 * and DialogClickListener one shared set of selected UIDs. formatUidList turns a UID set into that
 * stored text form, and writeIdMapFile writes a UID-to-package map file.
 */
package com.pelvitec.asimov.config.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvitec.asimov.config.XmlResources;
import com.pelvitec.asimov.config.BoolResources;
import com.pelvitec.asimov.config.IdResources;
import com.pelvitec.asimov.config.LayoutResources;
import com.pelvitec.asimov.config.StringResources;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TrafficCounterActivity extends AdvancedPreferenceActivity
{
   Intent pendingIntent;
   /**
    * Non-null only in V2 mode; onResume and onDestroy both test it.
    */
   SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

   /**
    * Called when the activity is first created.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.initPreferences(savedInstanceState, getString(StringResources.preferencesName));
      // The flag is read once here, so a change to it takes effect only when the activity is next
      // created.
      if(isCounterV2Enabled())
      {
         addPreferencesFromResource(XmlResources.trafficCounterV2);
         prefsListener = new TrafficPrefListener(this);
         getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(prefsListener);
         setExternalClickListener(new TrafficPrefClickListener(this));
      }
      else
      {
         addPreferencesFromResource(XmlResources.trafficCounter);
         setExternalClickListener(new TrafficIntentClickListener(this));
      }
      // Runs after either layout is loaded, so the preferences of whichever XML was chosen are
      // bound.
      bindClickListeners();
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      if(prefsListener != null)
      {
         getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(prefsListener);
      }
   }

   @Override
   public void onResume()
   {
      super.onResume();
      if(prefsListener != null)
      {
         // Replays the counter-running key on every resume so the listener refreshes even when no
         // preference changed.
         prefsListener.onSharedPreferenceChanged(
            getPreferenceManager().getSharedPreferences(),
            getResources().getString(StringResources.keyTrafficCounterRunning)
         );
      }
   }

   private boolean isCounterV2Enabled()
   {
      String v2Key = getResources().getString(StringResources.keyTrafficCounterV2);
      // Falls back to the bool resource when no value is stored.
      return getPreferenceManager().getSharedPreferences().getBoolean(v2Key, getResources().getBoolean(BoolResources.defaultTrafficCounterV2));
   }

   /**
    * Marks the positions in uids whose value appears in the stored list. Stored "1000,10052" with
    * uids {10052, 1000, 10060} gives {true, true, false}. Entries that fail to parse are skipped,
    * and stored UIDs not installed are dropped. Returns null when uids is empty or no list is
    * stored; callers treat null as nothing selected.
    */
   private boolean[] loadSelectedUids(int[] uids)
   {
      String uidListKey = getResources().getString(StringResources.keySelectedApplications);
      // Defaults to "" and is trimmed, so a whitespace-only value counts as no selection.
      String uidList = getPreferenceManager().getSharedPreferences().getString(uidListKey, "").trim();
      boolean[] selectedItems = null;
      if(uids.length > 0 && uidList.length() > 0)
      {
         String[] ids = uidList.split(",");
         selectedItems = new boolean[uids.length];
         for(int i = 0; i < ids.length; i++)
         {
            try
            {
               int id = Integer.parseInt(ids[i]);
               // The inner loop does not stop at the first match, so every position sharing a UID
               // is marked.
               for(int j = 0; j < uids.length; j++)
               {
                  if(id == uids[j])
                  {
                     selectedItems[j] = true;
                  }
               }
            }
            catch(NumberFormatException ignored)
            {
            }
         }
      }
      return selectedItems;
   }

   /**
    * positiveButtonResId lets each caller choose the label of the confirming button.
    */
   void showSelectionDialog(int positiveButtonResId)
   {
      PackageManager pm = getPackageManager();
      List<ApplicationInfo> apps = pm.getInstalledApplications(0);
      // applicationNames and appKeys are parallel arrays indexed like the list rows.
      String[] applicationNames = new String[apps.size()];
      int[] appKeys = new int[apps.size()];
      int j = 0;
      for(ApplicationInfo info : apps)
      {
         applicationNames[j] = info.packageName;
         appKeys[j++] = info.uid;
      }
      boolean[] selectedItems = loadSelectedUids(appKeys);
      // The same set instance goes to SelectAllListener, ItemClickListener and
      // DialogClickListener, so all three work on one selection.
      final Set<Integer> selectedUIDs = new HashSet<Integer>();
      if(selectedItems != null)
      {
         for(int i = 0; i < selectedItems.length; i++)
         {
            if(selectedItems[i])
            {
               selectedUIDs.add(appKeys[i]);
            }
         }
      }

      LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View view = inflater.inflate(LayoutResources.applicationDialog, (ViewGroup)findViewById(IdResources.applicationDialog));
      ListView list = (ListView) view.findViewById(IdResources.applicationList);
      ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, LayoutResources.applicationRow, applicationNames);
      list.setAdapter(arrayAdapter);
      list.setItemsCanFocus(false);
      list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      CheckBox checkBox = (CheckBox) view.findViewById(IdResources.selectAll);
      checkBox.setOnClickListener(new SelectAllListener(this, arrayAdapter, list, selectedUIDs, appKeys));

      int selectedCount = 0;
      if(selectedItems != null)
      {
         for(boolean selected: selectedItems)
         {
            if(selected)
            {
               ++selectedCount;
            }
         }
      }
      // The select-all box starts checked only when every row is selected, for example 120 of 120
      // apps. With no apps, 0 equals 0 and the box is also checked.
      checkBox.setChecked(selectedCount == appKeys.length);

      list.setOnItemClickListener(new ItemClickListener(this, selectedUIDs, appKeys, checkBox, list));

      if(selectedItems != null)
      {
         for(int i = 0; i < selectedItems.length; i++)
         {
            // Restores the stored checks after the adapter is set, so the rows exist.
            list.setItemChecked(i, selectedItems[i]);
         }
      }

      AlertDialog.Builder adb = new AlertDialog.Builder(this);
      adb.setTitle(StringResources.titleApplicationDialog);
      adb.setView(view);
      adb.setPositiveButton(positiveButtonResId, new DialogClickListener(this, selectedUIDs, appKeys, applicationNames));

      AlertDialog alertDialog = adb.create();
      alertDialog.show();
   }

   /**
    * Joins the IDs with commas and drops the trailing comma: {1000, 10052} becomes "1000,10052",
    * in set iteration order. An empty set gives "". loadSelectedUids splits this same format.
    */
   String formatUidList(Set<Integer> ids)
   {
      StringBuilder stringBuilder = new StringBuilder();
      for(Integer id : ids)
      {
         stringBuilder.append(id).append(',');
      }

      if(stringBuilder.length() > 0)
      {
         stringBuilder.setLength(stringBuilder.length() - 1);
      }
      return stringBuilder.toString();
   }

   /**
    * Writes one "uid packageName" line per installed application, selected or not, into
    * bin/z7tc_id_map.txt under the app's files directory. Any existing content is replaced.
    */
   final void writeIdMapFile(Set<Integer> selectedUIDs, int[] appKeys, String[] applicationNames)
   {
      System.out.println("selectedUIDs.size=" + selectedUIDs.size());
      PrintWriter writer = null;
      try
      {
         File filesDir = getApplicationContext().getFilesDir();
         File binDir = new File(filesDir, "bin");
         File idMapFile = new File(binDir, "z7tc_id_map.txt");
         // If the bin directory is missing, the PrintWriter constructor throws
         // FileNotFoundException, an IOException, and the catch below shows the toast.
         writer = new PrintWriter(idMapFile);
         for(int i = 0; i < appKeys.length; i++)
         {
            writer.println(appKeys[i] + " " + applicationNames[i]);
         }
      }
      catch(IOException ioe)
      {
         Toast.makeText(this, "Can not write id map to file", Toast.LENGTH_SHORT).show();
      }
      finally
      {
         // Closes the writer whether or not writing succeeded.
         if(writer != null)
         {
            writer.close();
         }
      }
   }

}
