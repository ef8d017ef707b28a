/*
 * Exercises log uploads against a local MockWebServer. Log folders are zipped into the app's files
 * directory, each zip is posted under the configured path, and results appear as broadcasts,
 * toasts, retry alarms and an upload history file. setUp points host, port, path and two log
 * folders at the server; each test writes log files, sends an upload action to the command service
 * and watches what arrives. Zips left in the files directory are pending uploads, so zipsLeft
 * tells whether an upload kept or removed them. The cases are splitting by size, server errors
 * with back-off, a missing network, a locked folder and pending zips from an earlier run.
 */
package com.pelvitec.asimov.config.upload;

import static com.pelvitec.asimov.config.CommandServiceHost.ACTION;
import static com.pelvitec.asimov.config.CommandServiceHost.alarm;
import static com.pelvitec.asimov.config.CommandServiceHost.broadcastSent;
import static com.pelvitec.asimov.config.Screens.app;
import static com.pelvitec.asimov.config.Screens.connected;
import static com.pelvitec.asimov.config.Screens.network;
import static com.pelvitec.asimov.config.Screens.prefs;
import static com.pelvitec.asimov.config.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.pelvitec.asimov.config.AsimovTestRunner;
import com.pelvitec.asimov.config.CommandServiceHost;
import com.pelvitec.asimov.config.StringResources;
import com.pelvitec.asimov.config.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AsimovTestRunner.class)
public class NetlogUploadTest {
   public final MockWebServer server = new MockWebServer();
   final CommandServiceHost host = new CommandServiceHost();
   File logs;

   /** Makes a log folder under the test's files and points the upload settings at the server. */
   @Before
   public void setUp() throws IOException {
      server.start(0);
      ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse().setResponseCode(200));
      // A fresh temporary folder per test keeps files from earlier tests out of the folder list.
      logs = Files.createTempDirectory(app().getCacheDir().toPath(), "logs").toFile();
      prefs().edit()
            .putString(text(StringResources.keyServerHost), "127.0.0.1")
            .putString(text(StringResources.keyServerPort), String.valueOf(server.getPort()))
            .putString(text(StringResources.keyServerPath), "netlog")
            .putString(text(StringResources.keyLogFolders), folder("a") + "," + folder("b"))
            .commit();
   }

   @After
   public void tearDown() throws IOException {
      server.shutdown();
   }

   String folder(String name) {
      File dir = new File(logs, name);
      dir.mkdirs();
      return dir.getAbsolutePath();
   }

   static File write(String folder, String name, byte[] content) throws IOException {
      File file = new File(folder, name);
      Files.write(file.toPath(), content);
      return file;
   }

   static byte[] random(int size) {
      byte[] bytes = new byte[size];
      // Seeding with the size gives the same bytes on every run, and random bytes barely compress,
      // so each file keeps about its size inside the zip.
      new Random(size).nextBytes(bytes);
      return bytes;
   }

   static List<String> zipEntries(RecordedRequest request) throws IOException {
      List<String> names = new ArrayList<String>();
      // Reads the whole posted body as one zip and lists its entry names in stored order.
      ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(request.getBody().readByteArray()));
      for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
         names.add(entry.getName());
      }
      return names;
   }

   static String[] zipsLeft() {
      // Lists only the zip files directly under files, the pending uploads.
      return app().getFilesDir().list((dir, name) -> name.endsWith(".zip"));
   }

   @Test
   public void forcedUploadZipsTheFoldersAndPostsEachZip() throws Exception {
      // With the limit at 1 and two logs of 1500 KiB, the three logs land in three separate zips,
      // as the -3-1 to -3-3 suffixes in the paths show.
      prefs().edit().putString(text(StringResources.keyZipSizeLimit), "1").commit();
      write(folder("a"), "a1.log", random(1500 * 1024));
      // The .tmp file is not a log, so it must be neither zipped nor deleted.
      write(folder("a"), "skip.tmp", "excluded".getBytes());
      write(folder("b"), "b1.log", random(1500 * 1024));
      write(folder("b"), "b2.log", "small".getBytes());
      // One 200 is queued per zip; fail-fast answers any extra request.
      for (int i = 0; i < 3; i++) {
         server.enqueue(new MockResponse().setResponseCode(200));
      }

      host.start("FORCED_NETLOG_UPLOAD");

      List<String> entries = new ArrayList<String>();
      for (int i = 1; i <= 3; i++) {
         RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
         assertEquals("POST", request.getMethod());
         // Each zip name carries a yyyyMMdd.HHmmss stamp, the total number of zips and the zip's
         // 1-based index.
         assertTrue(request.getPath(), request.getPath().matches("/netlog/logcat--\\d{8}\\.\\d{6}-3-" + i + "\\.zip"));
         entries.addAll(zipEntries(request));
      }
      assertEquals("[a1.log, b1.log, b2.log]", entries.toString());
      host.await("upload succeeded", () -> ShadowToast.showedToast(text(StringResources.toastUploadSucceeded)));
      assertTrue(broadcastSent("NETLOG_UPLOAD_STARTED"));
      assertTrue(broadcastSent("NETLOG_UPLOAD_SUCCEEDED"));
      // Uploaded zips are deleted, and so are the logs that went into them, which leaves only
      // skip.tmp in folder a.
      assertEquals(0, zipsLeft().length);
      assertEquals("[skip.tmp]", java.util.Arrays.toString(new File(folder("a")).list()));
      host.await("history written", () -> UploadHistoryRecorder.getCurrentLogFile().length() > 0);
      String history = new String(Files.readAllBytes(UploadHistoryRecorder.getCurrentLogFile().toPath()));
      assertTrue(history, history.contains("Uploading: logcat--"));
      // The history records the final zip of the three as succeeded.
      assertTrue(history, history.contains("-3-3.zip succeed"));
      assertTrue(broadcastSent("UPLOAD_STATUS_EVENT"));
   }

   @Test
   public void serverErrorKeepsTheZipAndRetriesWithBackoff() throws Exception {
      prefs().edit().putString(text(StringResources.keyUploadInterval), "24").commit();
      // Wifi is connected, so each try reaches the server and fails there rather than at the
      // network check.
      network(connected(ConnectivityManager.TYPE_WIFI));
      write(folder("a"), "a1.log", "line".getBytes());
      // The retry delay starts at 5 minutes, doubles after each failure and stays at 60 once it
      // reaches it: 5, 10, 20, 40, 60, 60.
      long[] expectedMinutes = { 5, 10, 20, 40, 60, 60 };
      for (int i = 0; i < expectedMinutes.length; i++) {
         server.enqueue(new MockResponse().setResponseCode(500));
         long before = System.currentTimeMillis();
         if (i == 0) {
            host.start("FORCED_NETLOG_UPLOAD");
         } else {
            // Later rounds fire the armed retry alarm, as the alarm manager would.
            host.fire(ACTION + "UPLOAD_RETRY");
         }
         assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
         final long after = before;
         // Requiring a trigger time after this round's start keeps the previous round's alarm from
         // passing the check.
         host.await("retry armed", () -> alarm(ACTION + "UPLOAD_RETRY") != null
               && alarm(ACTION + "UPLOAD_RETRY").triggerAtTime > after);
         long delay = alarm(ACTION + "UPLOAD_RETRY").triggerAtTime - before;
         // Allows 5 seconds of slack for the time between reading the clock and arming the alarm.
         assertTrue("retry " + i + " after " + delay, delay >= TimeUnit.MINUTES.toMillis(expectedMinutes[i])
               && delay < TimeUnit.MINUTES.toMillis(expectedMinutes[i]) + 5000);
      }
      assertTrue(broadcastSent("NETLOG_UPLOAD_FAILED"));
      // A failed upload keeps its zip for the next try.
      assertEquals(1, zipsLeft().length);
   }

   @Test
   public void networkUnavailableIsToastedAndRetried() throws Exception {
      write(folder("a"), "a1.log", "line".getBytes());
      // With no active network, the upload stops before sending any request.
      network(null);
      host.start("FORCED_NETLOG_UPLOAD");
      host.await("network unavailable", () -> broadcastSent("NETWORK_UNAVAILABLE"));
      host.await("toast", () -> ShadowToast.showedToast(text(StringResources.toastNetworkUnavailable)));
      host.await("retry armed", () -> alarm(ACTION + "UPLOAD_RETRY") != null);
      assertEquals(0, server.getRequestCount());
      // The zip is still made, and it is kept for the retry.
      assertEquals(1, zipsLeft().length);
   }

   @Test
   public void lockedFolderIsLeftAndRetriedLater() throws Exception {
      write(folder("a"), "a1.log", "line".getBytes());
      write(folder("b"), "b1.log", "line".getBytes());
      // The lock file marks folder b as still being written, so its logs are left for later.
      write(folder("b"), "writer.lock", new byte[0]);
      server.enqueue(new MockResponse().setResponseCode(200));
      host.start("FORCED_NETLOG_UPLOAD");
      assertEquals("[a1.log]", zipEntries(server.takeRequest(10, TimeUnit.SECONDS)).toString());
      // The compress retry alarm brings the skipped folder back later.
      host.await("compress retry armed", () -> alarm(ACTION + "COMPRESS_RETRY") != null);
      host.await("first upload done", () -> broadcastSent("NETLOG_UPLOAD_SUCCEEDED"));
      // b1.log stays in place until it is zipped.
      assertTrue(new File(folder("b"), "b1.log").exists());

      new File(folder("b"), "writer.lock").delete();
      server.enqueue(new MockResponse().setResponseCode(200));
      // Firing the alarm after the lock is gone zips and uploads b1.log alone.
      host.fire(ACTION + "COMPRESS_RETRY");
      assertEquals("[b1.log]", zipEntries(server.takeRequest(10, TimeUnit.SECONDS)).toString());
   }

   @Test
   public void zipsFromBeforeAreQueuedAtStartAndAMissingOneIsDropped() throws Exception {
      // Two zips sit in files before init, which queues them as pending.
      write(app().getFilesDir().getPath(), "left.zip", "zip".getBytes());
      File gone = write(app().getFilesDir().getPath(), "gone.zip", "zip".getBytes());
      host.start("INIT_SERVICE");
      // gone.zip disappears after being queued, so each upload pass finds it missing.
      gone.delete();

      // Each pass misses gone.zip: passes 1 to 3 queue it again, pass 4 drops it.
      for (int pass = 1; pass <= 4; pass++) {
         host.start("FORCED_NETLOG_UPLOAD");
         final int failed = pass;
         host.await("pass " + pass, () -> failures() == failed);
         // Each pass announces that pending logs are being uploaded.
         assertTrue(ShadowToast.showedToast(text(StringResources.toastUploadingPendingLogs)));
      }
      // left.zip is posted under its own name, and it is the only request that reaches the server.
      assertEquals("/netlog/left.zip", server.takeRequest(1, TimeUnit.SECONDS).getPath());
      assertEquals(0, zipsLeft().length);
      host.start("FORCED_NETLOG_UPLOAD");
      // Once the fourth pass has dropped gone.zip, a fifth pass finds nothing and adds no failure.
      host.await("nothing left", () -> ShadowToast.showedToast(text(StringResources.toastNoFilesToUpload)));
      assertEquals(4, failures());
      assertEquals(1, server.getRequestCount());
      String history = new String(Files.readAllBytes(UploadHistoryRecorder.getCurrentLogFile().toPath()));
      // The history notes when a leftover zip is put on the pending list.
      assertTrue(history, history.contains("Added left.zip to pending list."));
   }

   @Test
   public void historyTimesAreUtcInAnyZone() {
      TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
      try {
         // Epoch 0 prints as midnight even with the default zone five hours ahead, so formatTime
         // uses UTC and appends " UTC".
         assertEquals("19700101 00:00 UTC", FileUtils.formatTime(0L, new SimpleDateFormat("yyyyMMdd HH:mm")));
      } finally {
         // Restores the default zone so other tests see the system zone.
         TimeZone.setDefault(null);
      }
   }

   static int failures() {
      // Counts the failure broadcasts sent so far, one per failed pass.
      return CommandServiceHost.broadcasts(ACTION + "NETLOG_UPLOAD_FAILED");
   }
}
