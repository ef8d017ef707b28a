/*
 * Follows telephony data activity, data connection state and service state, and decides when to
 * run an upload trigger. startTracking registers for all three event types, samples the current
 * data activity and starts the activity tracker. stopTracking unregisters the listener and stops
 * the tracker. Each event updates dataActive where it applies and then calls
 * notifyDataStateChanged, which runs the Runnable from setUploadTrigger when data becomes active
 * or the active network is not mobile.
 */
package com.pelvitec.asimov.config.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

public class RadioStateTracker extends PhoneStateListener {

	private TelephonyManager telephonyManager;
	private DataActivityTracker dataActivityTracker;
	/**
	 * Value of dataActive at the previous notification, used to detect the change from inactive to
	 * active.
	 */
	private boolean wasDataActive = false;
	private boolean dataActive = false;
	private Context context;
	private Runnable uploadTrigger;

	public RadioStateTracker(Context context) {
		this.context = context;
		telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		this.dataActivityTracker = new DataActivityTrackerImpl(this.context);
		this.dataActivityTracker.setListener(this);
	}

	public void setUploadTrigger(Runnable trigger) {
		this.uploadTrigger = trigger;
	}

	public void startTracking() {
		Log.d("RadioStateTracker", "Start tracking");
		telephonyManager.listen(this, PhoneStateListener.LISTEN_DATA_ACTIVITY |
				PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		// Unlike in onDataActivity, any value other than DATA_ACTIVITY_NONE counts as active here,
		// so a dormant link starts as active.
		dataActive = hasDataActivity();
		Log.i("RadioStateTracker", "Current radio state:" + isDataActive());
		dataActivityTracker.start();
	}

	public void stopTracking() {
		Log.d("RadioStateTracker", "Stop tracking");
		telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
		dataActivityTracker.stop();
	}

	@Override
	public void onDataActivity(int direction) {
		Log.i("RadioStateTracker", "Received data direction = " + direction);
		// Any other direction value leaves dataActive unchanged but still triggers a notification.
		switch (direction) {
		case TelephonyManager.DATA_ACTIVITY_NONE:
		case TelephonyManager.DATA_ACTIVITY_DORMANT:
			dataActive = false;
			break;
		case TelephonyManager.DATA_ACTIVITY_IN:
		case TelephonyManager.DATA_ACTIVITY_OUT:
		case TelephonyManager.DATA_ACTIVITY_INOUT:
			dataActive = true;
			break;
		}
		notifyDataStateChanged();
	}

	public void onDataConnectionStateChanged(int state, int netType) {
		Log.d("RadioStateTracker", "onDataConnectionStateChanged(" + state + "," + netType + ")");
		// Only a disconnect changes dataActive. The other states re-evaluate the trigger using the
		// current value.
		switch (state) {
		case TelephonyManager.DATA_SUSPENDED:
		case TelephonyManager.DATA_CONNECTED:
			notifyDataStateChanged();
			break;
		case TelephonyManager.DATA_CONNECTING:
			notifyDataStateChanged();
			break;
		case TelephonyManager.DATA_DISCONNECTED:
			Log.d("RadioStateTracker", "radio is disconnected");
			dataActive = false;
			notifyDataStateChanged();
			break;
		}
	}

	public void onServiceStateChanged(ServiceState serviceState) {
		Log.d("RadioStateTracker", "onServiceStateChanged state:" + serviceState.getState());
		// Any other service state value is ignored.
		switch (serviceState.getState()) {
		case ServiceState.STATE_EMERGENCY_ONLY:
		case ServiceState.STATE_IN_SERVICE:
		case ServiceState.STATE_OUT_OF_SERVICE:
		case ServiceState.STATE_POWER_OFF:
			notifyDataStateChanged();
			break;
		}
	}

	public boolean isDataActive() {
		return dataActive;
	}

	private void notifyDataStateChanged() {
		boolean active = isDataActive();
		Log.d("RadioStateTracker", "Is data actived :" + active);
		// Example: a change from inactive to active runs the trigger once, and a second active
		// event does not. On Wi-Fi, or with no active network at all, isMobileNetwork is false, so
		// the trigger runs on every notification.
		if (((!wasDataActive) && (active)) || (!isMobileNetwork())) {
			Log.i("RadioStateTracker", "Radio is up or it's not mobile network, trigger upload if need.");
			if (uploadTrigger != null)
				uploadTrigger.run();
		}
		// Stored after the check so that the next call compares against this value.
		wasDataActive = active;
	}

	public boolean isMobileNetwork() {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		// No active network returns false, the same as Wi-Fi. Any type other than Wi-Fi counts as
		// mobile.
		return (netInfo == null) ? false : netInfo.getType() != ConnectivityManager.TYPE_WIFI;
	}

	private boolean hasDataActivity() {
		TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return teleManager.getDataActivity() != TelephonyManager.DATA_ACTIVITY_NONE;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		// Requires an active network that is both connected and available.
		return (netInfo != null) && (netInfo.isConnected()) && (netInfo.isAvailable());
	}
}
