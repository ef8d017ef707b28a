/*
 * Performs one polling step: it reads the mobile packet totals and works out the traffic direction
 * since the previous step. A changed direction is passed to the tracker's listener. The task then
 * reposts itself while the screen is off and tracking is on. It shares the tracker's counter and
 * state fields and reuses one 20-byte buffer for every file read.
 */
package com.pelvitec.asimov.config.upload;

import android.telephony.TelephonyManager;

class DataPollTask implements Runnable {
    final DataActivityTrackerImpl tracker;
    private byte[] buffer;

    DataPollTask(DataActivityTrackerImpl tracker) {
        this.tracker = tracker;
        this.buffer = new byte[20];
    }

    @Override
    public void run() {
        int dataActivity = 0;
        long previousTxPackets;
        long previousRxPackets;
        previousTxPackets = tracker.lastTxPackets;
        previousRxPackets = tracker.lastRxPackets;
        tracker.lastTxPackets = TrafficStats.getTxPackets(buffer);
        tracker.lastRxPackets = TrafficStats.getRxPackets(buffer);
        // Compares only when a baseline exists; after resetCounters both previous totals are zero,
        // so this step just stores the new totals.
        if (!tracker.screenOn && (previousTxPackets > 0 || previousRxPackets > 0)) {
            // Example: previous tx 100 and rx 50, now tx 103 and rx 50, gives sent 3 and received
            // 0, so DATA_ACTIVITY_OUT; no change or falling counters leave 0.
            long sent = tracker.lastTxPackets - previousTxPackets;
            long received = tracker.lastRxPackets - previousRxPackets;
            if (sent > 0 && received > 0) {
                dataActivity = TelephonyManager.DATA_ACTIVITY_INOUT;
            } else if (sent > 0 && received == 0) {
                dataActivity = TelephonyManager.DATA_ACTIVITY_OUT;
            } else if (sent == 0 && received > 0) {
                dataActivity = TelephonyManager.DATA_ACTIVITY_IN;
            }
            if (tracker.dataActivity != dataActivity && !tracker.screenOn) {
                tracker.dataActivity = dataActivity;
                if (tracker.listener != null) {
                    tracker.listener.onDataActivity(tracker.dataActivity);
                }
            }
        }
        if (!tracker.screenOn && tracker.tracking) {
            tracker.handler.postDelayed(this, DataActivityTrackerImpl.pollInterval);
        }
    }
}
