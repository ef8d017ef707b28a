/*
 * Dispatches preference clicks by displayed title. Selecting applications opens the selection
 * dialog, while the start and stop titles send START_TRAFFIC_COUNTER or STOP_TRAFFIC_COUNTER to a
 * service in this package. TrafficPrefUpdater swaps one preference's title between start and stop,
 * so that preference reaches whichever branch matches the counter's current state.
 */
package com.pelvitec.asimov.config.activity;

import android.content.Intent;
import android.preference.Preference;

import com.pelvitec.asimov.config.StringResources;

class TrafficPrefClickListener implements Preference.OnPreferenceClickListener {

    final TrafficCounterActivity activity;

    TrafficPrefClickListener(TrafficCounterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean result = false;
	
	// The preference's intent is kept on the activity and opened by SaveSelectionRunnable once the
	// application selection dialog is confirmed.
	if (preference.getTitle().equals(activity.getResources().getString(StringResources.titleSelectApplications))){
	        Intent intent = preference.getIntent();
	        activity.pendingIntent = intent;
		    activity.showSelectionDialog(StringResources.buttonSaveSelection);
		    result = true;
	} else if (preference.getTitle().equals(activity.getResources().getString(StringResources.titleStartTrafficCounter))) {
        	//button to start Traffic Counter
		    Intent i = new Intent("com.pelvitec.asimov.config.action.START_TRAFFIC_COUNTER");
		    // setPackage restricts resolution of the action to this application's own service.
		    i.setPackage(activity.getPackageName());
		    activity.startService(i);
		    result = true;
        } else if (preference.getTitle().equals(activity.getResources().getString(StringResources.titleStopTrafficCounter))) {
        	//button to stop Traffic Counter
        	Intent i = new Intent("com.pelvitec.asimov.config.action.STOP_TRAFFIC_COUNTER");
        	i.setPackage(activity.getPackageName());
        	activity.startService(i);
		    result = true;
        }
        // True marks the click as handled; an unmatched title returns false.
        return result;
    }
}
