/*
 * Checks the report commands end to end. They build a text report from the main app's reporting
 * database and a system info report that is uploaded once the user enters a problem description,
 * and they show error toasts when a file or folder cannot be made. Tests fill the database with
 * packets built by EntryHandlerTest.Packet, send actions to the command service and then wait for
 * toasts, files or requests at a MockWebServer. The report file and the database copy live under
 * /sdcard, which writeReportingDatabase creates.
 */
package com.pelvitec.asimov.config.report;

import static com.pelvitec.asimov.config.Screens.app;
import static com.pelvitec.asimov.config.Screens.byKey;
import static com.pelvitec.asimov.config.Screens.prefs;
import static com.pelvitec.asimov.config.Screens.text;
import static com.pelvitec.asimov.config.Screens.zoneAtHour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.EditTextPreference;

import com.pelvitec.asimov.config.AsimovTestRunner;
import com.pelvitec.asimov.config.CommandServiceHost;
import com.pelvitec.asimov.config.StringResources;
import com.pelvitec.asimov.config.activity.LauncherActivity;
import com.pelvitec.asimov.reporting.EntryHandlerTest.Packet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AsimovTestRunner.class)
public class BugReportTest {
   final CommandServiceHost host = new CommandServiceHost();

   /** The main app's reporting database, a device file that the run makes as root. */
   static void writeReportingDatabase(Packet... packets) {
      File db = new File("/data/data/com.pelvitec.asimov/databases/asimov.reporting");
      db.getParentFile().mkdirs();
      // Deleting first makes each test start from an empty table, since openOrCreateDatabase would
      // otherwise reopen the earlier rows.
      db.delete();
      new File("/sdcard").mkdirs();
      SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(db, null);
      database.execSQL("create table transactions (id integer primary key, entry blob, type integer)");
      // Rows are inserted from the last packet to the first, each with an id equal to its 1-based
      // position; type holds the packet's first byte, which Packet writes as the entry type.
      for (int id = packets.length; id > 0; id--) {
         ContentValues row = new ContentValues();
         row.put("id", id);
         row.put("entry", packets[id - 1].bytes());
         row.put("type", (int) packets[id - 1].bytes()[0]);
         database.insert("transactions", null, row);
      }
      database.close();
   }

   static String stamp(long time) {
      // Formats in the default time zone, so expectations match only when the report also writes
      // local times in this pattern.
      return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time));
   }

   @Test
   public void reportFileHasOneLinePerReadableEntry() throws IOException {
      // The packet of type 9 sits between the readable ones and yields no line, which is why five
      // packets give four lines.
      writeReportingDatabase(
            new Packet(1, 1000L).i(6, 300).i(5, 200).l(17, 45L).s(7, "example.com").i(4, 443).e(12, 2).e(11, 3).e(10, 9).i(2, 10042),
            new Packet(9, 1500L).i(1, 1),
            new Packet(2, 2000L).e(1, 6).e(2, 8).l(3, 42L),
            new Packet(3, 3000L).e(1, 1).i(3, 77),
            new Packet(4, 4000L).e(1, 2).l(2, 5L).l(3, 9L));

      host.start("GENERATE_REPORT_FILE");
      host.await("report toast", () -> ShadowToast.showedToast(text(StringResources.toastReportFileGenerated)));

      List<String> lines = Files.readAllLines(new File("/sdcard/dbreporting.txt").toPath());
      // Each line holds the timestamp, an empty column, the entry name and its values in the
      // report's own column order, not the packet's field order. The netlog fields written as ids
      // 6, 5, 17, 7 and 4 therefore come out as 300, 200, 45, example.com and 443.
      assertEquals(stamp(1000) + ",,netlog,1,300,200,45,example.com,443,2,3,9,10042", lines.get(0));
      assertEquals(stamp(2000) + ",,radio,2,8,6,42", lines.get(1));
      assertEquals(stamp(3000) + ",,power,1,1,77", lines.get(2));
      assertEquals(stamp(4000) + ",,traffic,1,2,9,5", lines.get(3));
      assertEquals(4, lines.size());
      // The database copy made under /sdcard must be gone once the report is written.
      assertFalse(new File("/sdcard/asimov.reporting").exists());
   }

   @Test
   public void reportFileThatCannotBeMadeFailsAndDropsTheCopy() throws IOException {
      writeReportingDatabase(new Packet(3, 3000L).e(1, 1).i(3, 77));
      File report = new File("/sdcard/dbreporting.txt");
      report.delete();
      // A directory at the report's path makes writing the file fail.
      report.mkdir();
      try {
         host.start("GENERATE_REPORT_FILE");
         host.await("failure toast", () -> ShadowToast.showedToast(text(StringResources.toastReportFileFailed)));
         // The copy is dropped on failure as well as on success.
         assertFalse(new File("/sdcard/asimov.reporting").exists());
      } finally {
         // Removing the directory in finally keeps it from breaking later report tests.
         report.delete();
      }
   }

   @Test
   public void describedProblemIsReportedAndUploaded() throws Exception {
      MockWebServer server = new MockWebServer();
      server.enqueue(new MockResponse().setResponseCode(200));
      server.start(0);
      prefs().edit()
            .putString(text(StringResources.keyServerHost), "127.0.0.1")
            .putString(text(StringResources.keyServerPort), String.valueOf(server.getPort()))
            .commit();
      host.start("INIT_SERVICE");
      zoneAtHour(19);

      LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
      EditTextPreference description = (EditTextPreference) byKey(launcher, StringResources.keySystemInfoDescription);
      // The change listener must accept the text; setText then stores it, as a preference is saved
      // only after its listener returns true.
      assertTrue(description.getOnPreferenceChangeListener().onPreferenceChange(description, "Upload stalls"));
      description.setText("Upload stalls");
      // Only one 200 response is queued, so exactly one upload request is expected.
      host.await("report uploaded", () -> server.getRequestCount() == 1);

      RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
      assertTrue(request.getPath(), request.getPath().matches("/upload/Report--\\d{8}\\.\\d{6}\\.zip"));
      ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(request.getBody().readByteArray()));
      ZipEntry entry = zip.getNextEntry();
      assertTrue(entry.getName().matches("Report--\\d{8}\\.\\d{6}\\.log"));
      // The name is "Report--" plus yyyyMMdd.HHmmss, so characters 17 and 18 hold the hour. For
      // 19:05 local time they read "19", which ties the name to the default zone.
      assertEquals(String.format("%02d", Calendar.getInstance().get(Calendar.HOUR_OF_DAY)), entry.getName().substring(17, 19));
      // Resets the default zone that zoneAtHour set, so it does not carry into later tests.
      TimeZone.setDefault(null);
      String report = new String(zip.readAllBytes());
      assertTrue(report, report.contains("== Description: Upload stalls"));
      // The report pings the configured server host, here 127.0.0.1.
      assertTrue(report, report.contains("(by using ping -c 3 127.0.0.1) below"));
      assertTrue(report, report.contains("------ CAT (cat /proc/version) ------\nLinux version"));
      assertTrue(report, report.contains("------ DF (df) ------\nFilesystem"));
      assertTrue(report, report.contains("------ PS (ps) ------\n"));
      assertTrue(ShadowToast.showedToast(text(StringResources.toastSystemInfoStarted)));
      assertTrue(ShadowToast.showedToast(text(StringResources.toastSystemInfoFinished)));
      // Each step, the upload's among them, started the service by package, as Android 5 and up require.
      for (Intent started : host.delivered) {
         assertEquals(started.getAction(), app().getPackageName(), started.getPackage());
      }
      server.shutdown();
   }

   @Test
   public void reportDirThatCannotBeMadeIsToastedWithTheDetails() throws IOException {
      File storage = Environment.getExternalStorageDirectory();
      storage.mkdirs();
      // A plain file named OpenChannel in external storage takes the path of the report folder, so
      // the folder cannot be made there.
      new File(storage, "OpenChannel").createNewFile();
      host.start("GENERATE_SYSTEM_INFO");
      // Both toasts end with a comma and the shared error details text.
      String details = "," + text(StringResources.toastReportErrorDetails);
      host.await("dir toast", () -> ShadowToast.showedToast(text(StringResources.toastReportDirFailed) + details));
      host.await("failed toast", () -> ShadowToast.showedToast(text(StringResources.toastSystemInfoFailed) + details));
   }

   @Test
   public void bugReportWithNoReportsSaysThereIsNothingToUpload() {
      // With no reports produced, the forced upload has nothing to send and says so.
      host.start("FORCED_BUG_REPORT_UPLOAD");
      host.await("toast", () -> ShadowToast.showedToast(text(StringResources.toastNoFilesToUpload)));
   }
}
