/*
 * Forwards data connection state changes to the tracker. It records each state, then starts
 * polling on connect and stops polling on disconnect, connecting or suspend.
 */
package com.pelvitec.asimov.config.upload;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

class DataStateListener extends PhoneStateListener {
    final DataActivityTrackerImpl tracker;

    DataStateListener(DataActivityTrackerImpl tracker) {
        super();
        this.tracker = tracker;

    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        Log.i("DataActivityTrackerImpl", "onDataConnectionStateChanged, state:" + state);
        // Stored before the switch because startPolling and stopPolling both test dataState;
        // states not listed below are only stored.
        tracker.dataState = state;
        switch (state) {
            case TelephonyManager.DATA_CONNECTED:
                tracker.startPolling();
                break;

            case TelephonyManager.DATA_DISCONNECTED:
            case TelephonyManager.DATA_CONNECTING:
            case TelephonyManager.DATA_SUSPENDED:
                tracker.stopPolling();
                break;
        }
    }
}
