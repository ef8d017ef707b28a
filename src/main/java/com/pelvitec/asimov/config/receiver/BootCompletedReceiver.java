/*
 * Receives the boot broadcast and does no work of its own beyond starting the app's command
 * service with its BOOT_COMPLETED action, so all boot-time handling runs in that service.
 */
package com.pelvitec.asimov.config.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the system's boot broadcast to the command service, which re-arms the upload alarm,
 * retries a missed upload and restarts a started traffic counter.
 */
public class BootCompletedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// setPackage limits resolution to this app's package, so a service elsewhere that declares
		// the same action cannot take the command; the receiver returns at once and never waits
		// for the service.
		context.startService(new Intent("com.pelvitec.asimov.config.action.BOOT_COMPLETED").setPackage(context.getPackageName()));
	}
}
