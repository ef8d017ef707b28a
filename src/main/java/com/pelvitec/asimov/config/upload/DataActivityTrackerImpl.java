/*
 * Tracks the direction of mobile packet traffic while a GSM or CDMA data connection is up and the
 * screen is off. It does this by repeatedly posting a DataPollTask on the looper this Handler was
 * created on. start registers a screen on/off receiver and a data-connection-state listener, and
 * captures the current data and screen state. DataStateListener then calls startPolling or
 * stopPolling, which post or remove the shared poll task. The poll task reads and updates the
 * package-private counter and state fields here, and reports changes to the listener given through
 * setListener.
 */
package com.pelvitec.asimov.config.upload;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class DataActivityTrackerImpl extends Handler implements DataActivityTracker {

    /**
     * Delay in milliseconds between polls, passed by DataPollTask to postDelayed.
     */
    static int pollInterval = 1000;
    private Context context;
    private TelephonyManager telephonyManager;
    private ScreenStateReceiver screenReceiver;
    private Runnable pollTask = new DataPollTask(this);
    private PhoneStateListener dataStateListener = new DataStateListener(this);
    /**
     * Alias of this Handler through which pollTask is posted and removed.
     */
    DataActivityTrackerImpl handler = this;
    /**
     * Packet totals from the previous poll; both zero means no baseline yet, so the first poll
     * after a reset only records the counters.
     */
    long lastTxPackets;
    long lastRxPackets;
    int dataState;
    boolean screenOn;
    /**
     * Last activity value reported to the listener, either a TelephonyManager DATA_ACTIVITY
     * constant or 0; only changes are reported.
     */
    int dataActivity;
    PhoneStateListener listener;
    /**
     * True from a start on a GSM or CDMA phone until stop; it gates polling and the release of
     * registrations in stop.
     */
    boolean tracking;

    public DataActivityTrackerImpl(Context ctx) {
        this.context = ctx;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.screenReceiver = new ScreenStateReceiver(this);
        this.tracking = false;
    }

    /**
     * start to track
     */
    @Override
    public void start() {
        Log.i("DataActivityTrackerImpl", "start tracker,phone type:" + telephonyManager.getPhoneType());
        // On other phone types tracking stays false, so no poll is ever posted and stop skips
        // unregistering.
        if (TelephonyManager.PHONE_TYPE_GSM == telephonyManager.getPhoneType()
                || TelephonyManager.PHONE_TYPE_CDMA == telephonyManager.getPhoneType()) {
            tracking = true;
            // start does not post the poll task itself; polling begins only when startPolling is
            // later called with a connected state.
            resetCounters();
            registerScreenReceiver();
            registerPhoneListener();
            dataState = telephonyManager.getDataState();
            screenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        }
    }

    private void resetCounters() {
        lastTxPackets = lastRxPackets = 0;
    }

    private void registerPhoneListener() {
        telephonyManager.listen(dataStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        context.unregisterReceiver(screenReceiver);

    }

    /**
     * stop to track
     */
    @Override
    public void stop() {
        // The receiver and listener are registered only while tracking, so only then released.
        if (tracking) {
            unregisterScreenReceiver();
            telephonyManager.listen(dataStateListener, PhoneStateListener.LISTEN_NONE);
        }
        this.tracking = false;
        resetCounters();
        // Cancels any queued poll even if tracking was never enabled, so no further polls run
        // after stop.
        handler.removeCallbacks(pollTask);
    }

    final void startPolling() {
        Log.i("DataActivityTrackerImpl", "start poll");
        // Removing before posting leaves at most one queued pollTask, so repeated connect
        // callbacks do not start parallel polling loops.
        if (dataState == TelephonyManager.DATA_CONNECTED && !screenOn && tracking) {
            handler.removeCallbacks(pollTask);
            handler.post(pollTask);
        }
    }

    final void stopPolling() {
        Log.i("DataActivityTrackerImpl", "stop poll");
        // Cancels only when the connection is down or the screen is on; otherwise a running poll
        // loop keeps going.
        if (dataState != TelephonyManager.DATA_CONNECTED || screenOn) {
            handler.removeCallbacks(pollTask);
        }
    }

    /**
     * @param listener the PhoneStateListener
     */
    @Override
    public void setListener(PhoneStateListener listener) {
        this.listener = listener;
    }

}
