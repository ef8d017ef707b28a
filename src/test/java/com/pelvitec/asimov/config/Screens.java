/*
 * Static helpers shared by the screen tests, all working on the Robolectric application. They
 * resolve strings and preference keys from resource ids, find and click preferences, read the next
 * started service intent and the latest toast, set the reported network and shift the default time
 * zone. click idles the main looper after clicking, so work the click posted has run before the
 * test checks results. nextServiceAction consumes the queue it reads, so each intent is seen once.
 */
package com.pelvitec.asimov.config;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: find and click preferences as a user would, read what the app started and showed. */
public final class Screens {

   public static Application app() {
      return RuntimeEnvironment.getApplication();
   }

   public static String text(int resId) {
      return app().getString(resId);
   }

   /** The preferences file that the screens and the service share. */
   public static SharedPreferences prefs() {
      // Mode 0 is private mode; the file name comes from the app's own string resource, so the
      // tests see exactly the file the app writes.
      return app().getSharedPreferences(text(StringResources.preferencesName), 0);
   }

   public static Preference byKey(PreferenceActivity activity, int keyResId) {
      // Keys are looked up through their string resources, so a renamed key needs no change here.
      return activity.findPreference(text(keyResId));
   }

   public static Preference byTitle(PreferenceActivity activity, int titleResId) {
      // Searches only the root screen's direct children and returns the first match; a title
      // inside a nested group is not found.
      for (int i = 0; i < activity.getPreferenceScreen().getPreferenceCount(); i++) {
         Preference pref = activity.getPreferenceScreen().getPreference(i);
         // String.valueOf turns a missing title into "null", so the comparison never throws.
         if (text(titleResId).equals(String.valueOf(pref.getTitle()))) {
            return pref;
         }
      }
      throw new AssertionError("no preference titled " + text(titleResId));
   }

   public static void click(PreferenceActivity activity, Preference pref) {
      pref.performClick(activity.getPreferenceScreen());
      // Runs the handlers the click posted, such as listeners and toasts, before returning.
      ShadowLooper.idleMainLooper();
   }

   /** The action of the next service intent started, or null. */
   public static String nextServiceAction() {
      Intent intent = shadowOf(app()).getNextStartedService();
      // Each call removes one intent from Robolectric's queue, so two asserts in a row check two
      // different starts.
      return intent == null ? null : intent.getAction();
   }

   /** Sets the active network, as the system reports it; null for none. */
   public static void network(NetworkInfo info) {
      ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
      shadowOf(connectivity).setActiveNetworkInfo(info);
   }

   public static NetworkInfo connected(int type) {
      // A connected network of the given type, with subtype 0 and available set to true.
      return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
   }

   /** Sets the default time zone to one in which it is now the given hour of the day; TimeZone.setDefault(null) restores it. */
   public static void zoneAtHour(int hour) {
      // The current hour of the day in UTC, 0 to 23.
      long utcHour = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis()) % 24;
      // Offset = (hour - utcHour + 36) % 24 - 12, always between -12 and +11. For hour 9 at 15
      // UTC, (9 - 15 + 36) % 24 - 12 = -6, giving "GMT-06:00", where it is 9 o'clock; the +36
      // keeps the left side of % non-negative.
      TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (hour - utcHour + 36) % 24 - 12)));
   }

   public static String latestToast() {
      return ShadowToast.getTextOfLatestToast();
   }
}
