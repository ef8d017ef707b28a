/*
 * Tests the traffic counter screen. Before each test, two packages with uids 10101 and 10102 are
 * installed and a bin folder is made in the files directory, where saving a selection writes the
 * uid-to-package map. The v2 test starts and stops the counter and checks that dependent
 * preferences are disabled while it runs. It then picks apps in the selection dialog, first one
 * row alone and then all rows through the select-all box, whose check state follows the rows. The
 * v1 test shows that starting first asks for apps and sends START_TRAFFIC_COUNTER only after the
 * selection is saved.
 */
package com.pelvitec.asimov.config.activity;

import static com.pelvitec.asimov.config.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.Preference;
import android.widget.CheckBox;
import android.widget.ListView;

import com.pelvitec.asimov.config.AsimovTestRunner;
import com.pelvitec.asimov.config.IdResources;
import com.pelvitec.asimov.config.StringResources;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AsimovTestRunner.class)
public class TrafficCounterActivityTest {

   @Before
   public void installApps() {
      for (int uid : new int[] { 10101, 10102 }) {
         PackageInfo info = new PackageInfo();
         info.packageName = "com.example.app" + uid;
         info.applicationInfo = new ApplicationInfo();
         info.applicationInfo.packageName = info.packageName;
         info.applicationInfo.uid = uid;
         shadowOf(app().getPackageManager()).installPackage(info);
      }
      // The screen writes bin/z7tc_id_map.txt here on save, so the folder is made in advance.
      new File(app().getFilesDir(), "bin").mkdirs();
   }

   private static ListView appList(AlertDialog dialog) {
      // The application list is filled by posted work, so the looper is idled before the view is
      // read.
      ShadowLooper.idleMainLooper();
      return (ListView) dialog.findViewById(IdResources.applicationList);
   }

   private static void clickRow(ListView list, int position) {
      // The position doubles as the row id.
      list.performItemClick(list.getChildAt(position), position, position);
   }

   private static int uidAt(ListView list, int position) throws Exception {
      // Rows hold package names; the uid is looked up, so expected values follow the installed
      // packages.
      return app().getPackageManager().getApplicationInfo((String) list.getItemAtPosition(position), 0).uid;
   }

   private static void save(AlertDialog dialog) {
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      ShadowLooper.idleMainLooper();
   }

   @Test
   public void v2StartStopAndAppSelection() throws Exception {
      TrafficCounterActivity screen = Robolectric.buildActivity(TrafficCounterActivity.class).setup().get();
      Preference startStop = byKey(screen, StringResources.keyTrafficCounterRunning);
      assertEquals(text(StringResources.titleStartTrafficCounter), startStop.getTitle());
      click(screen, startStop);
      assertEquals("com.pelvitec.asimov.config.action.START_TRAFFIC_COUNTER", nextServiceAction());

      // The running flag drives the title; idling lets the screen's preference listener apply it.
      prefs().edit().putBoolean(text(StringResources.keyTrafficCounterRunning), true).commit();
      ShadowLooper.idleMainLooper();
      assertEquals(text(StringResources.titleStopTrafficCounter), startStop.getTitle());
      // While the counter runs, app selection and logging are disabled.
      assertFalse(byKey(screen, StringResources.keySelectedApplications).isEnabled());
      assertFalse(byKey(screen, StringResources.keyTrafficCounterLogging).isEnabled());
      click(screen, startStop);
      assertEquals("com.pelvitec.asimov.config.action.STOP_TRAFFIC_COUNTER", nextServiceAction());
      prefs().edit().putBoolean(text(StringResources.keyTrafficCounterRunning), false).commit();
      ShadowLooper.idleMainLooper();

      click(screen, byKey(screen, StringResources.keySelectedApplications));
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      ListView list = appList(dialog);
      // The two packages installed here plus at least one more that the package manager already
      // knows.
      assertTrue(list.getCount() >= 3);
      // Row 0 is checked, then row 1 is checked and unchecked, leaving only row 0.
      clickRow(list, 0);
      clickRow(list, 1);
      clickRow(list, 1);
      save(dialog);
      // The saved value is row 0's uid as a decimal string, with no separator for a single app.
      assertEquals(String.valueOf(uidAt(list, 0)), prefs().getString(text(StringResources.keySelectedApplications), null));
      String idMap = new String(Files.readAllBytes(new File(app().getFilesDir(), "bin/z7tc_id_map.txt").toPath()));
      // Each map line is "uid package", ending in a newline.
      assertTrue(idMap.contains("10101 com.example.app10101\n"));

      click(screen, byKey(screen, StringResources.keySelectedApplications));
      dialog = ShadowAlertDialog.getLatestAlertDialog();
      list = appList(dialog);
      CheckBox selectAll = (CheckBox) dialog.findViewById(IdResources.selectAll);
      // One row of several was saved, so select-all starts unchecked.
      assertFalse(selectAll.isChecked());
      selectAll.performClick();
      // Select-all checks every row.
      assertEquals(list.getCount(), list.getCheckedItemCount());
      clickRow(list, 0);
      // Unchecking any row clears select-all, and checking the row again restores it.
      assertFalse(selectAll.isChecked());
      clickRow(list, 0);
      assertTrue(selectAll.isChecked());
      save(dialog);
      // All rows are saved, as a comma-separated list of uids.
      assertEquals(list.getCount(), prefs().getString(text(StringResources.keySelectedApplications), "").split(",").length);
   }

   @Test
   public void v1StartAsksForAppsThenSendsItsIntent() {
      // Turning v2 off switches the screen to the v1 start flow.
      prefs().edit().putBoolean(text(StringResources.keyTrafficCounterV2), false).commit();
      TrafficCounterActivity screen = Robolectric.buildActivity(TrafficCounterActivity.class).setup().get();
      click(screen, byTitle(screen, StringResources.titleStartTrafficCounter));
      // No command yet: the start waits for apps to be chosen.
      assertEquals(null, nextServiceAction());
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      clickRow(appList(dialog), 0);
      save(dialog);
      assertEquals("com.pelvitec.asimov.config.action.START_TRAFFIC_COUNTER", nextServiceAction());
   }
}
