/*
 * Tests the launcher screen. Opening it sends INIT_SERVICE, and the system-info description
 * listener refuses blank text with a toast but accepts real text and asks for system info. The
 * second test feeds a synthetic Z gesture to onGesturePerformed and checks two things: the
 * developer entry is added only once however often the gesture is seen, and its counter-dependent
 * preference follows the shared traffic-counter flag. drawZ builds the gesture as one stroke
 * through the Z's corners.
 */
package com.pelvitec.asimov.config.activity;

import static com.pelvitec.asimov.config.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.preference.Preference;

import com.pelvitec.asimov.config.AsimovTestRunner;
import com.pelvitec.asimov.config.StringResources;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AsimovTestRunner.class)
public class LauncherActivityTest {

   /** A Z drawn by hand: three strokes' worth of points with a little jitter. */
   private static Gesture drawZ() {
      // The corner order traces the Z: across the top, diagonally down to the bottom left, then
      // across the bottom.
      float[][] corners = { { 0, 0 }, { 100, 0 }, { 0, 100 }, { 100, 100 } };
      ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
      long time = 0;
      // Three segments of 11 points each, 33 in all, in one stroke; a segment's end point repeats
      // as the next segment's start.
      for (int side = 0; side < 3; side++) {
         for (int i = 0; i <= 10; i++) {
            // Linear interpolation plus jitter: x gets -1, 0 or +1 from i % 3, and y gets 0 or 2
            // from i % 2. On the diagonal at i = 5, x = 100 - 50 + 1 = 51 and y = 50 + 2 = 52.
            float x = corners[side][0] + (corners[side + 1][0] - corners[side][0]) * i / 10f + (i % 3) - 1;
            float y = corners[side][1] + (corners[side + 1][1] - corners[side][1]) * i / 10f + (i % 2) * 2;
            // Timestamps rise by 15 ms per point, starting at 15.
            points.add(new GesturePoint(x, y, time += 15));
         }
      }
      Gesture gesture = new Gesture();
      gesture.addStroke(new GestureStroke(points));
      return gesture;
   }

   @Test
   public void opensSendsInitAndChecksTheDescription() {
      LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
      // Opening the launcher starts the init command.
      assertEquals("com.pelvitec.asimov.config.action.INIT_SERVICE", nextServiceAction());

      Preference description = byKey(launcher, StringResources.keySystemInfoDescription);
      // Whitespace-only text is refused, with a toast and no service command.
      assertFalse(description.getOnPreferenceChangeListener().onPreferenceChange(description, "  \n"));
      assertEquals(text(StringResources.toastDescriptionBlank), latestToast());
      assertNull(nextServiceAction());

      assertTrue(description.getOnPreferenceChangeListener().onPreferenceChange(description, "Upload stalls"));
      assertEquals("com.pelvitec.asimov.config.action.GENERATE_SYSTEM_INFO", nextServiceAction());
   }

   @Test
   public void zGestureAddsTheDeveloperSettingsOnce() {
      // The counter is marked running before the screen opens, so the added preference starts
      // disabled.
      prefs().edit().putBoolean(text(StringResources.keyTrafficCounterRunning), true).commit();
      LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
      int before = launcher.getPreferenceScreen().getPreferenceCount();
      assertNull(byKey(launcher, StringResources.keyTrafficCounterV2));

      launcher.onGesturePerformed(null, drawZ());
      // A second Z must not add a second entry; the count check below allows only one.
      launcher.onGesturePerformed(null, drawZ());
      // Runs the work the gesture posted before preferences are counted.
      ShadowLooper.idleMainLooper();
      assertEquals(before + 1, launcher.getPreferenceScreen().getPreferenceCount());
      Preference counterDependent = byKey(launcher, StringResources.keyTrafficCounterV2);
      assertFalse(counterDependent.isEnabled());

      prefs().edit().putBoolean(text(StringResources.keyTrafficCounterRunning), false).commit();
      // Idling delivers the preference change, which shows that the dependent preference listens
      // for the shared flag.
      ShadowLooper.idleMainLooper();
      assertTrue(counterDependent.isEnabled());
   }
}
