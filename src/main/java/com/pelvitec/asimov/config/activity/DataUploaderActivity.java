/*
 * Data-upload settings screen. The upload-interval field is enabled only while auto upload is on.
 * UploadModeClickListener keeps that field in step with the checkbox, and
 * UploadIntervalChangeListener and UploadLimitChangeListener validate edits to the interval and to
 * the ZIP size limit.
 */
package com.pelvitec.asimov.config.activity;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;

import com.pelvitec.asimov.config.XmlResources;
import com.pelvitec.asimov.config.BoolResources;
import com.pelvitec.asimov.config.StringResources;

public class DataUploaderActivity extends AdvancedPreferenceActivity
{
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.initPreferences(savedInstanceState, getString(StringResources.preferencesName));
      addPreferencesFromResource(XmlResources.dataUploader);
      bindClickListeners();
      String intervalKey = getResources().getString(StringResources.keyUploadInterval);
      PreferenceScreen rootScreen = getPreferenceScreen();
      // The XML must define an EditTextPreference under this key; if none exists, findPreference
      // returns null here.
      EditTextPreference edText = (EditTextPreference)rootScreen.findPreference(intervalKey);
      // The interval field starts from the stored checkbox state (the bool resource when none is
      // stored); UploadModeClickListener updates it on each toggle.
      boolean enabled = getPreferenceManager().getSharedPreferences().getBoolean(
            getResources().getString(StringResources.keyAutoUpload), getResources().getBoolean(BoolResources.defaultAutoUpload));
      edText.setEnabled(enabled);
      // UploadModeClickListener receives the interval field so it can enable or disable it on each
      // checkbox click.
      setExternalClickListener(new UploadModeClickListener(this, edText));
      edText.setOnPreferenceChangeListener(new UploadIntervalChangeListener(this, this));

      String limitKey = getResources().getString(StringResources.keyZipSizeLimit);
      // The variable is reused for the ZIP size limit field, looked up the same way by key.
      edText = (EditTextPreference) getPreferenceScreen().findPreference(limitKey);
      edText.setOnPreferenceChangeListener(new UploadLimitChangeListener(this, this));

   }

}
