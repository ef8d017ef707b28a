/*
 * Entry preference screen. onCreate loads the launcher preferences, starts the init service, lays
 * an invisible gesture overlay over the list and loads gestures from a raw resource. A recognised
 * "Z" gesture appends the developer settings once and registers LauncherPrefListener on the shared
 * preferences, which onDestroy unregisters. onCreate also widens the system-info description
 * editor to five lines and validates that field with SystemInfoChangeListener.
 */
package com.pelvitec.asimov.config.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.util.ArrayList;

import com.pelvitec.asimov.config.XmlResources;
import com.pelvitec.asimov.config.RawResources;
import com.pelvitec.asimov.config.StringResources;

public class LauncherActivity extends AdvancedPreferenceActivity
      implements GestureOverlayView.OnGesturePerformedListener
{
   private GestureLibrary gestureLibrary;
   private GestureOverlayView gestureOverlay;
   /**
    * Guards enableDeveloperSettings so the developer preferences are appended only once per
    * activity instance.
    */
   private boolean developerModeEnabled;
   /**
    * Stays null until developer mode is turned on, which is why onDestroy checks it before
    * unregistering.
    */
   SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.initPreferences(savedInstanceState, getString(StringResources.preferencesName));
      addPreferencesFromResource(XmlResources.launcher);
      bindClickListeners();
      startInitService();
      
      gestureOverlay = new InterceptingGestureView(this, this);
      gestureOverlay.setOrientation(GestureOverlayView.ORIENTATION_VERTICAL);
      gestureOverlay.setEventsInterceptionEnabled(false);
      // Allows a gesture to span several strokes.
      gestureOverlay.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
      // Strokes are not drawn, so the overlay stays invisible to the user.
      gestureOverlay.setGestureVisible(false);

      gestureLibrary = GestureLibraries.fromRawResource(this, RawResources.gestures);
      // A failed load is only logged; the overlay is still added and listens for gestures.
      if(!gestureLibrary.load())
      {
         Log.w("LauncherActivity", "Could not load gesture library");
      }

      gestureOverlay.addOnGesturePerformedListener(this);
      LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
      // addContentView stacks the overlay on top of the preference list that is already shown.
      addContentView(gestureOverlay, layoutParams);

      String infoKey = getResources().getString(StringResources.keySystemInfoDescription);
      PreferenceScreen rootScreen = getPreferenceScreen();
      EditTextPreference edText = (EditTextPreference)rootScreen.findPreference(infoKey);
      EditText editText = edText.getEditText();
      editText.setLines(5);
      editText.setMaxLines(5);
      // The five-line limits let a multi-line description show in the dialog editor.
      edText.setOnPreferenceChangeListener(new SystemInfoChangeListener(this, this));
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      if(prefsListener != null)
      {
         getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(prefsListener);
      }
   }

   private void startInitService()
   {
      startService(new Intent("com.pelvitec.asimov.config.action.INIT_SERVICE").setPackage(getPackageName()));
   }

   @Override
   public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture)
   {
      // Only the first prediction in the returned list is checked.
      ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
      if(predictions.size() > 0)
      {
         Prediction prediction = predictions.get(0);

         // Both conditions must hold: a "Z" scoring 4.8 is ignored, and so is any other name
         // scoring above 5.0.
         if(prediction.score > 5.0 && prediction.name.equals("Z"))
         {
            enableDeveloperSettings();
         }
      }
   }

   private void enableDeveloperSettings()
   {
      if(!developerModeEnabled)
      {
         developerModeEnabled = true;
         addPreferencesFromResource(XmlResources.developerSettings);
         prefsListener = new LauncherPrefListener(this);
         getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(prefsListener);
         // Calls the new listener once with the counter-running key so its state update applies
         // right away, without waiting for a preference change.
         prefsListener.onSharedPreferenceChanged(getPreferenceManager().getSharedPreferences(),
               getResources().getString(StringResources.keyTrafficCounterRunning));
      }
   }

}
