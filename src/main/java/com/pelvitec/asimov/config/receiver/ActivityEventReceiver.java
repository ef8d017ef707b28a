/*
 * Shows a short toast when the upload-started, upload-succeeded, upload-failed or
 * network-unavailable broadcast arrives, each with its own message from StringResources. The
 * intent's action alone picks the message; extras are ignored.
 */
package com.pelvitec.asimov.config.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pelvitec.asimov.config.StringResources;

/**
 * The receiver that is responsible for displaying UI toasts
 */
public class ActivityEventReceiver extends BroadcastReceiver {
	/**
	 * @see BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The literal is compared against getAction(), so a null action cannot throw: equals
		// returns false, and an intent with no action or an unknown one falls through every branch
		// and shows nothing.
		if ("com.pelvitec.asimov.config.action.NETLOG_UPLOAD_STARTED".equals(intent.getAction())) {
			Toast.makeText(context, StringResources.toastUploadStarted, Toast.LENGTH_SHORT).show();
		} else if ("com.pelvitec.asimov.config.action.NETLOG_UPLOAD_SUCCEEDED".equals(intent.getAction())) {
			Toast.makeText(context, StringResources.toastUploadSucceeded, Toast.LENGTH_SHORT).show();
		} else if ("com.pelvitec.asimov.config.action.NETLOG_UPLOAD_FAILED".equals(intent.getAction())) {
			Toast.makeText(context, StringResources.toastUploadFailed, Toast.LENGTH_SHORT).show();
		} else if ("com.pelvitec.asimov.config.action.NETWORK_UNAVAILABLE".equals(intent.getAction())) {
            Toast.makeText(context, StringResources.toastNetworkUnavailable, Toast.LENGTH_SHORT).show();
        }
	}
}
