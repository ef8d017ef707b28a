/*
 * Couples the screen on/off broadcasts to a DataActivityTrackerImpl: each broadcast updates the
 * tracker's screenOn flag and then stops or starts its polling, and every other action is ignored.
 * The receiver writes the tracker's package-visible state directly, so both work on the same
 * instance.
 */
package com.pelvitec.asimov.config.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the tracker's screen state in step with the screen broadcasts: polling runs only while the
 * screen is off.
 */
class ScreenStateReceiver extends BroadcastReceiver {
    final DataActivityTrackerImpl tracker;

    ScreenStateReceiver(DataActivityTrackerImpl tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is compared first, so an intent with a null action falls through both
        // branches instead of throwing.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // The flag is written before the polling call, so stopPolling or startPolling see the
            // new screen state if they read it.
            tracker.screenOn = true;
            tracker.stopPolling();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            tracker.screenOn = false;
            tracker.startPolling();
        }
    }
}
