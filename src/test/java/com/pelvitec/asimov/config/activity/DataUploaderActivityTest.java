/*
 * Exercises the data uploader screen. The auto-upload checkbox gates the interval preference and
 * starts a mode-change command, the interval and zip-size limit listeners reject bad values with
 * toasts, and the server and folder preferences are enabled. The last two entries start a forced
 * upload and open the upload history. change calls a preference's listener directly, so validation
 * is tested without a dialog.
 */
package com.pelvitec.asimov.config.activity;

import static com.pelvitec.asimov.config.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.pelvitec.asimov.config.AsimovTestRunner;
import com.pelvitec.asimov.config.StringResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AsimovTestRunner.class)
public class DataUploaderActivityTest {

   private static boolean change(Preference pref, String value) {
      // Returns the listener's verdict: true means the value would be stored, false means it was
      // rejected.
      return pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value);
   }

   @Test
   public void modeIntervalLimitUploadNowAndHistory() {
      // Auto-upload was turned off (its default is on) before the screen opens.
      prefs().edit().putBoolean(text(StringResources.keyAutoUpload), false).commit();
      DataUploaderActivity screen = Robolectric.buildActivity(DataUploaderActivity.class).setup().get();
      CheckBoxPreference autoUpload = (CheckBoxPreference) byKey(screen, StringResources.keyAutoUpload);
      Preference interval = byKey(screen, StringResources.keyUploadInterval);
      // With auto-upload off, the interval, which depends on it, is disabled.
      assertFalse(interval.isEnabled());

      // The click turns the checkbox on, stores it and sends the mode change.
      click(screen, autoUpload);
      assertEquals("com.pelvitec.asimov.config.action.SCHEDULED_UPLOAD_MODE_CHANGE", nextServiceAction());
      assertTrue(prefs().getBoolean(text(StringResources.keyAutoUpload), false));
      assertTrue(interval.isEnabled());

      // 0 is rejected with the invalid-interval toast.
      assertFalse(change(interval, "0"));
      assertEquals(text(StringResources.toastUploadIntervalInvalid), latestToast());
      // 25 is rejected and no command is sent; 24 is accepted, so 24 is the largest interval
      // taken.
      assertFalse(change(interval, "25"));
      assertNull(nextServiceAction());
      assertTrue(change(interval, "24"));
      assertEquals("com.pelvitec.asimov.config.action.NETLOG_UPLOAD_INTERVAL_CHANGE", nextServiceAction());

      Preference limit = byKey(screen, StringResources.keyZipSizeLimit);
      // 100 is rejected with a toast, and non-numeric text is rejected too; 1 is accepted.
      assertFalse(change(limit, "100"));
      assertEquals(text(StringResources.toastZipSizeLimitInvalid), latestToast());
      assertFalse(change(limit, "ten"));
      assertTrue(change(limit, "1"));

      for (int key : new int[] { StringResources.keyServerHost, StringResources.keyServerPort, StringResources.keyServerPath,
            StringResources.keyLogFolders }) {
         assertTrue(byKey(screen, key).isEnabled());
      }
      // Positions 7 and 8 follow the screen's preference order, so reordering the layout changes
      // which entries these clicks hit.
      click(screen, screen.getPreferenceScreen().getPreference(7));
      assertEquals("com.pelvitec.asimov.config.action.FORCED_NETLOG_UPLOAD", nextServiceAction());
      click(screen, screen.getPreferenceScreen().getPreference(8));
      assertEquals(UploadHistoryActivity.class.getName(),
            shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
   }
}
