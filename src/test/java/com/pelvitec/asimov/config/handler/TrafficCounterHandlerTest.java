/*
 * Drives the traffic counter commands through the command service and checks the lines that the
 * counter binaries append to files/atfcal/requests, along with the running flag kept in
 * preferences. Each run call sends one action and then waits until the whole request log equals
 * the expected text, so every expectation repeats all earlier lines in order. One test covers the
 * second counter version with start, stop, reset and dump. The other covers the first version,
 * which starts only with a selected application list and is restarted at boot only when it was
 * running.
 */
package com.pelvitec.asimov.config.handler;

import static com.pelvitec.asimov.config.Screens.app;
import static com.pelvitec.asimov.config.Screens.prefs;
import static com.pelvitec.asimov.config.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelvitec.asimov.config.AsimovTestRunner;
import com.pelvitec.asimov.config.CommandServiceHost;
import com.pelvitec.asimov.config.StringResources;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AsimovTestRunner.class)
public class TrafficCounterHandlerTest {
   final CommandServiceHost host = new CommandServiceHost();

   /** What the counter binaries were asked, as their stand-ins record it. */
   static String requests() {
      try {
         return new String(Files.readAllBytes(new File(app().getFilesDir(), "atfcal/requests").toPath()));
      } catch (IOException e) {
         // A missing log reads as empty, so a wait for an exact log keeps polling until the first
         // request is written.
         return "";
      }
   }

   static boolean started() {
      // The running flag reads false when it was never stored.
      return prefs().getBoolean(text(StringResources.keyTrafficCounterRunning), false);
   }

   private void run(String action, String expectedRequests) {
      host.start(action);
      host.await(action + " gave " + expectedRequests, () -> requests().equals(expectedRequests));
   }

   @Test
   public void v2StartStopResetAndDump() throws IOException {
      prefs().edit().putString(text(StringResources.keySelectedApplications), "10101,10102").commit();
      // Each start sends a stop before the start line, and the start line carries the selected
      // applications as stored.
      run("START_TRAFFIC_COUNTER", "stop\nstart 10101,10102\n");
      // Starting the second version leaves its binary installed and executable under files/bin.
      assertTrue(new File(app().getFilesDir(), "bin/atfcal2").canExecute());
      host.await("started flag", () -> started());
      run("STOP_TRAFFIC_COUNTER", "stop\nstart 10101,10102\nstop\n");
      host.await("stopped flag", () -> !started());

      prefs().edit().putBoolean(text(StringResources.keyTrafficCounterLogging), true).commit();
      // With logging on, the start line carries no application list.
      run("START_TRAFFIC_COUNTER", "stop\nstart 10101,10102\nstop\nstop\nstart\n");
      run("RESET_TRAFFIC_COUNTER", "stop\nstart 10101,10102\nstop\nstop\nstart\nreset\n");
      File dump = new File(app().getFilesDir(), "atfcal/data.log");
      host.start("DUMP_TRAFFIC_COUNTER");
      // Waits for a nonempty dump, which must then equal the request log as it stands after the
      // reset.
      host.await("dumped", () -> dump.exists() && dump.length() > 0);
      assertEquals(requests(), new String(Files.readAllBytes(dump.toPath())));
   }

   @Test
   public void v1NeedsAnApplicationListAndBootRestartsOnlyAStartedCounter() {
      prefs().edit().putBoolean(text(StringResources.keyTrafficCounterV2), false).commit();
      // Without an application list, the first version only stops and never starts.
      run("START_TRAFFIC_COUNTER", "stop\n");
      // Boot is handled after the start on the one command thread.
      app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
      // The scheduled upload alarm shows that the boot broadcast was handled.
      host.await("boot handled", () -> CommandServiceHost.alarm(CommandServiceHost.ACTION + "SCHEDULED_NETLOG_UPLOAD") != null);
      assertFalse(started());
      assertEquals("stop\n", requests());

      prefs().edit().putString(text(StringResources.keySelectedApplications), "10101").commit();

      run("START_TRAFFIC_COUNTER", "stop\nstop\nstart 10101\n");
      host.await("started flag", () -> started());
      app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
      // A boot after a started run appends one more start, with no stop before it.
      host.await("restarted", () -> requests().equals("stop\nstop\nstart 10101\nstart 10101\n"));
   }
}
