/*
 * Checks when scheduled uploads happen: the repeating alarm armed at init and at boot, changes to
 * it through settings, the screen and radio listeners that gate uploads, and a fired upload that
 * waits for data activity. setUp places one small log in a fresh folder, points the server
 * settings at a local MockWebServer and queues a single 200, so each test expects at most one
 * upload. The helpers look into Robolectric's shadows to see which receivers and phone listeners
 * are registered.
 */
package com.pelvitec.asimov.config.upload;

import static com.pelvitec.asimov.config.CommandServiceHost.ACTION;
import static com.pelvitec.asimov.config.CommandServiceHost.alarm;
import static com.pelvitec.asimov.config.Screens.app;
import static com.pelvitec.asimov.config.Screens.connected;
import static com.pelvitec.asimov.config.Screens.network;
import static com.pelvitec.asimov.config.Screens.prefs;
import static com.pelvitec.asimov.config.Screens.text;
import static com.pelvitec.asimov.config.Screens.zoneAtHour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pelvitec.asimov.config.AsimovTestRunner;
import com.pelvitec.asimov.config.CommandServiceHost;
import com.pelvitec.asimov.config.StringResources;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(AsimovTestRunner.class)
public class UploadScheduleTest {
   final MockWebServer server = new MockWebServer();
   final CommandServiceHost host = new CommandServiceHost();
   String folder;

   @Before
   public void setUp() throws IOException {
      server.start(0);
      folder = java.nio.file.Files.createTempDirectory(app().getCacheDir().toPath(), "logs").toString();
      NetlogUploadTest.write(folder, "a1.log", "line".getBytes());
      prefs().edit()
            .putString(text(StringResources.keyServerHost), "127.0.0.1")
            .putString(text(StringResources.keyServerPort), String.valueOf(server.getPort()))
            .putString(text(StringResources.keyLogFolders), folder)
            .commit();
      // Only this one response is queued, so a second request would wait at the server.
      server.enqueue(new MockResponse().setResponseCode(200));
   }

   @After
   public void tearDown() throws IOException {
      server.shutdown();
      // Tests here move the default zone through zoneAtHour, so it is reset after each one.
      TimeZone.setDefault(null);
   }

   private static boolean tracking() {
      // Tracking counts as on while a ScreenStateReceiver is registered with the application.
      for (ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
         if (wrapper.getBroadcastReceiver() instanceof ScreenStateReceiver) {
            return true;
         }
      }
      return false;
   }

   /** The phone state listeners that the system holds for these events. */
   private static List<Object> phoneListeners(int events) throws Exception {
      TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
      // The shadow's method is private, so it is reached by reflection; events is a mask of
      // PhoneStateListener LISTEN flags.
      Method listeners = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
      listeners.setAccessible(true);
      List<Object> list = new ArrayList<Object>();
      // The listeners are copied into a list so callers can count and iterate them freely.
      for (Object listener : (Iterable<?>) listeners.invoke(shadowOf(telephony), events)) {
         list.add(listener);
      }
      return list;
   }

   @Test
   public void initArmsTheAlarmAndSettingsChangeIt() {
      zoneAtHour(23);
      long before = System.currentTimeMillis();
      host.start("INIT_SERVICE");
      host.await("alarm armed", () -> alarm(ACTION + "SCHEDULED_NETLOG_UPLOAD") != null);
      // The default interval is 12 hours.
      assertEquals(TimeUnit.HOURS.toMillis(12), alarm(ACTION + "SCHEDULED_NETLOG_UPLOAD").interval);
      long firstIn = alarm(ACTION + "SCHEDULED_NETLOG_UPLOAD").triggerAtTime - before;
      // With the local clock at hour 23, the first upload is due one hour after init, within 5
      // seconds of slack.
      assertTrue("first upload in " + firstIn, firstIn >= TimeUnit.HOURS.toMillis(1)
            && firstIn < TimeUnit.HOURS.toMillis(1) + 5000);
      // Init stores this flag once it has finished.
      host.await("initialized", () -> prefs().getBoolean("netlog.initialized", false));

      prefs().edit().putString(text(StringResources.keyUploadInterval), "6").commit();
      // The new interval takes effect only when this action re-arms the alarm.
      host.start("NETLOG_UPLOAD_INTERVAL_CHANGE");
      host.await("re-armed", () -> alarm(ACTION + "SCHEDULED_NETLOG_UPLOAD") != null
            && alarm(ACTION + "SCHEDULED_NETLOG_UPLOAD").interval == TimeUnit.HOURS.toMillis(6));

      assertTrue(tracking());
      prefs().edit().putBoolean(text(StringResources.keyAutoUpload), false).commit();
      // Turning auto upload off and sending the mode change unregisters the screen receiver;
      // turning it back on registers it again.
      host.start("SCHEDULED_UPLOAD_MODE_CHANGE");
      host.await("tracking stopped", () -> !tracking());
      prefs().edit().putBoolean(text(StringResources.keyAutoUpload), true).commit();
      host.start("SCHEDULED_UPLOAD_MODE_CHANGE");
      host.await("tracking started", () -> tracking());
   }

   @Test
   public void scheduledUploadOnMobileWaitsForTheRadio() throws Exception {
      host.start("INIT_SERVICE");
      host.await("alarm armed", () -> alarm(ACTION + "SCHEDULED_NETLOG_UPLOAD") != null);
      host.fire(ACTION + "SCHEDULED_NETLOG_UPLOAD");
      // With no wifi connected, the fired upload does not post at once.
      assertNull(server.takeRequest(1, TimeUnit.SECONDS));

      // The radio comes up: the system tells every listener of data activity.
      for (Object listener : phoneListeners(PhoneStateListener.LISTEN_DATA_ACTIVITY)) {
         ((PhoneStateListener) listener).onDataActivity(TelephonyManager.DATA_ACTIVITY_INOUT);
      }
      // One zip holding one log, hence the -1-1 suffix.
      assertTrue(server.takeRequest(10, TimeUnit.SECONDS).getPath().endsWith("-1-1.zip"));
   }

   @Test
   public void trackingReleasesItsListenersHoweverOftenStartedOrStopped() throws Exception {
      RadioStateTracker tracker = new RadioStateTracker(app());
      // Stopping before any start must do no harm.
      tracker.stopTracking();
      tracker.startTracking();
      tracker.startTracking();
      // Each start registers its own listener, so two starts leave two.
      assertEquals(2, phoneListeners(PhoneStateListener.LISTEN_DATA_CONNECTION_STATE).size());
      tracker.stopTracking();
      tracker.stopTracking();
      // Two stops release them all, and the screen receiver as well.
      assertEquals(0, phoneListeners(PhoneStateListener.LISTEN_DATA_CONNECTION_STATE).size());
      assertFalse(tracking());
   }

   @Test
   public void bootReArmsTheAlarmAndRetriesAMissedUpload() throws Exception {
      network(connected(ConnectivityManager.TYPE_WIFI));
      // Boot alone arms the alarm, with no init action sent.
      app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
      host.await("alarm armed", () -> alarm(ACTION + "SCHEDULED_NETLOG_UPLOAD") != null);
      // No upload happens right after boot.
      assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));

      // Moving the clock on by a minute lets the missed upload run.
      ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
      assertTrue(server.takeRequest(10, TimeUnit.SECONDS).getPath().endsWith("-1-1.zip"));
   }
}
