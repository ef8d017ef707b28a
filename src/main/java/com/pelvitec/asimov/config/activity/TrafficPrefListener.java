package com.pelvitec.asimov.config.activity;

import android.content.SharedPreferences;

import com.pelvitec.asimov.config.StringResources;

/**
 * Listener for shared preference changes. When the traffic counter state changes, the traffic
 * counter preferences are refreshed on the UI thread.
 */
class TrafficPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Held so the listener can reach the activity's resources and post work to its UI thread.
     */
    final TrafficCounterActivity activity;

    TrafficPrefListener(TrafficCounterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the traffic counter running flag triggers a refresh; other keys are ignored.
        if ( key.equals( activity.getResources().getString(StringResources.keyTrafficCounterRunning) ) ) {
            // The update is posted with runOnUiThread so the preference screen is changed on the
            // UI thread.
            activity.runOnUiThread( new TrafficPrefUpdater( this ) );
        }

    }
}
