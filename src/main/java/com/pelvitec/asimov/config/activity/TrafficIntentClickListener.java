/*
 * Handles only a preference whose title is the start-counter title: its intent becomes the
 * activity's pendingIntent and the selection dialog opens, so starting waits for the user to
 * confirm a selection.
 */
package com.pelvitec.asimov.config.activity;

import android.content.Intent;
import android.preference.Preference;

import com.pelvitec.asimov.config.StringResources;

class TrafficIntentClickListener implements Preference.OnPreferenceClickListener {

    final TrafficCounterActivity activity;

    TrafficIntentClickListener(TrafficCounterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean result = false;

        if (preference.getTitle().equals(activity.getResources().getString(StringResources.titleStartTrafficCounter)))
	    {
		    Intent intent = preference.getIntent();
		    activity.pendingIntent = intent;
		    activity.showSelectionDialog(StringResources.titleStartTrafficCounter);
		    result = true;
	    }
	
        // False leaves any other preference to the framework's default click handling.
        return result;
    }
}
