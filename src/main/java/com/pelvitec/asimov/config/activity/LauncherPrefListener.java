package com.pelvitec.asimov.config.activity;

import android.content.SharedPreferences;

import com.pelvitec.asimov.config.StringResources;

/**
 * Listener for shared preference changes. When the traffic counter state changes, the preference
 * that depends on it is refreshed on the UI thread.
 */
class LauncherPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Held so the listener can reach the activity's resources and post work to its UI thread.
     */
    final LauncherActivity launcher;

    LauncherPrefListener(LauncherActivity activity) {
        this.launcher = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the traffic counter running flag matters here; changes to any other key are
        // ignored.
        if ( key.equals(launcher.getResources().getString(StringResources.keyTrafficCounterRunning))) {
            // The refresh is posted with runOnUiThread so the preference widgets are only touched
            // on the UI thread.
            launcher.runOnUiThread( new LauncherPrefRefresher(this) );
        }
    }
}
