/*
 * Stands in for the Android system around CommandService in tests. start sends an action, and
 * deliverStarted drains Robolectric's queue of started service intents into a single
 * ServiceController; await idles the main looper and drains the queue until a condition holds.
 * Static helpers inspect what the app sent, counting broadcasts and finding scheduled alarms, and
 * fire triggers an alarm and then delivers the service start it caused. The controller, the
 * running start id and the delivered list persist across calls, so one host serves one test.
 */
package com.pelvitec.asimov.config;

import static com.pelvitec.asimov.config.Screens.app;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.pelvitec.asimov.config.service.CommandService;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the system's part for CommandService: every service intent the app starts, from a screen,
 * an alarm or the service itself, is delivered to one running service.
 */
public final class CommandServiceHost {
   /**
    * Built from the first intent delivered and reused afterwards, so onCreate runs once per host,
    * as for a service that stays alive.
    */
   private ServiceController<CommandService> controller;
   /**
    * Increases by one per delivery, so the first command gets start id 1, the next 2, and so on.
    */
   private int startId;
   /** Every service intent delivered, in order. */
   public final List<Intent> delivered = new ArrayList<Intent>();

   /**
    * Prefix of the app's service and broadcast actions; start("INIT_SERVICE") sends
    * "com.pelvitec.asimov.config.action.INIT_SERVICE".
    */
   public static final String ACTION = "com.pelvitec.asimov.config.action.";

   /** Starts the service with an action, as the screens do, and delivers it. */
   public CommandServiceHost start(String action) {
      // What was sent before reaches its receivers first, so their toasts are not recorded while
      // the command thread records its own.
      ShadowLooper.idleMainLooper();
      // setPackage makes the intent explicit to the app, in the same way BootCompletedReceiver
      // addresses the service.
      app().startService(new Intent(ACTION + action).setPackage(app().getPackageName()));
      deliverStarted();
      return this;
   }

   public void deliverStarted() {
      Intent intent;
      // getNextStartedService removes the intent it returns, so each intent is delivered once;
      // intents the service starts while handling a command join the queue and are delivered in
      // this same loop.
      while ((intent = shadowOf(app()).getNextStartedService()) != null) {
         if (controller == null) {
            controller = Robolectric.buildService(CommandService.class, intent).create();
         }
         delivered.add(intent);
         // Flags are 0, as for a first delivery that is neither a redelivery nor a retry.
         controller.withIntent(intent).startCommand(0, ++startId);
      }
   }

   /** Runs the main looper and delivers started intents until the condition holds or 10 s pass. */
   public void await(String what, BooleanSupplier condition) {
      // At most 1000 rounds with a 10 ms sleep each, so roughly 10 s, ending early once the
      // condition holds.
      for (int i = 0; i < 1000 && !holds(condition); i++) {
         ShadowLooper.idleMainLooper();
         deliverStarted();
         try {
            Thread.sleep(10);
         } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
         }
      }
      // Checked once more after the loop, so a condition met in the last round still passes, and
      // the message names what never happened.
      assertTrue(what, holds(condition));
   }

   /** Robolectric's toast and broadcast lists are plain lists that the app's threads add to. */
   private static boolean holds(BooleanSupplier condition) {
      try {
         return condition.getAsBoolean();
      } catch (ConcurrentModificationException e) {
         // A list that another thread appends to while the condition reads it counts as not yet
         // true; the next round reads it again.
         return false;
      }
   }

   public static boolean broadcastSent(String action) {
      // Matches the full action built from the prefix.
      return broadcasts(ACTION + action) > 0;
   }

   /** How many broadcasts with this full action the app has sent. */
   public static int broadcasts(String fullAction) {
      int count = 0;
      // Counts every broadcast since the application was set up, so earlier sends in the same test
      // are included.
      for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
         count += fullAction.equals(intent.getAction()) ? 1 : 0;
      }
      return count;
   }

   /** The alarm whose intent has this action, or null. */
   public static ScheduledAlarm alarm(String action) {
      AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
      for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
         // Matches the action of the intent saved in the alarm's PendingIntent; the first matching
         // alarm in the list wins.
         if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
            return alarm;
         }
      }
      return null;
   }

   /** Fires an alarm as the system would once its time comes. */
   public void fire(String action) {
      AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
      // The alarm's PendingIntent starts the service, so delivering right away makes firing
      // synchronous from the caller's side.
      shadowOf(alarms).fireAlarm(alarm(action));
      deliverStarted();
   }
}
