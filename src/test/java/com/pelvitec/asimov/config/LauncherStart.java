/*
 * Prints the launcher screen's title and its top-level preference titles to standard output by
 * opening the activity under the project's runner. It asserts nothing, so it passes whenever the
 * screen builds.
 */
package com.pelvitec.asimov.config;

import android.preference.PreferenceScreen;

import com.pelvitec.asimov.config.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The start: opens the launcher in Robolectric, its host here, and prints its preferences.
 * Run with: mvn -B test -Dtest=LauncherStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AsimovTestRunner.class)
public class LauncherStart {
   @Test
   public void start() {
      // setup() runs create, start, post-create and resume; visible() then attaches the window so
      // the preference list is laid out.
      LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
      PreferenceScreen screen = launcher.getPreferenceScreen();
      System.out.println(launcher.getTitle());
      // Only the root screen's direct children are listed; titles inside nested groups are not
      // printed.
      for (int i = 0; i < screen.getPreferenceCount(); i++) {
         System.out.println("  " + screen.getPreference(i).getTitle());
      }
   }
}
