/*
 * Refreshes the traffic counter screen on the UI thread after TrafficPrefListener sees the running
 * flag change: the preference stored under the running-flag key gets the stop title while running
 * and the start title otherwise, and two other preferences are enabled only when stopped.
 */
package com.pelvitec.asimov.config.activity;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.pelvitec.asimov.config.StringResources;

class TrafficPrefUpdater implements Runnable {
    private final TrafficPrefListener listener;

    TrafficPrefUpdater(TrafficPrefListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // A missing flag counts as stopped, so before any start the preference shows the start
        // title.
        boolean counterRunning = listener.activity.getPreferenceManager().getSharedPreferences().
                getBoolean(listener.activity.getResources().getString(StringResources.keyTrafficCounterRunning),
                        false);

        PreferenceScreen screen = listener.activity.getPreferenceScreen();

	    // The toggle preference shares its key with the running flag, so the flag read and this
	    // lookup use the same string.
	    Preference pref = screen.findPreference(listener.activity.getResources().
                getString(StringResources.keyTrafficCounterRunning));

        if (  counterRunning ) {
            pref.setTitle(StringResources.titleStopTrafficCounter);
        } else {
            pref.setTitle(StringResources.titleStartTrafficCounter);
        }

        Preference applicationsPref = screen.findPreference( listener.activity.getResources().
                getString(StringResources.keySelectedApplications));
        Preference loggingPref = screen.findPreference( listener.activity.getResources().
                getString(StringResources.keyTrafficCounterLogging));
        // The application selection and counter settings can be changed only while the counter is
        // stopped.
        applicationsPref.setEnabled( !counterRunning );
        loggingPref.setEnabled( !counterRunning );
    }
}
