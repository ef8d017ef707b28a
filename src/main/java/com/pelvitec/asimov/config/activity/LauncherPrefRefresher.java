/*
 * Reads the counter-running flag, treating a missing value as stopped, and enables the traffic
 * counter V2 preference only while the counter is stopped; LauncherPrefListener posts it to the UI
 * thread after that flag changes.
 */
package com.pelvitec.asimov.config.activity;

import android.preference.Preference;

import com.pelvitec.asimov.config.StringResources;

class LauncherPrefRefresher implements Runnable
{
    private final LauncherPrefListener listener;

    LauncherPrefRefresher(LauncherPrefListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean counterRunning = listener.launcher.getPreferenceManager().getSharedPreferences().getBoolean(listener.launcher.getResources().getString(StringResources.keyTrafficCounterRunning), false);

        Preference pref = listener.launcher.getPreferenceScreen().findPreference(listener.launcher.getResources().getString(StringResources.keyTrafficCounterV2));
        pref.setEnabled(!counterRunning);
    }
}
