package com.pelvitec.asimov.config.report;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.pelvitec.asimov.config.StringResources;

/**
 * Collects system info on a background thread and then sends the finished command back to the
 * service.
 */
class SystemInfoRunnable implements Runnable {
	final BugReportService owner;
	/**
	 * The problem description read from preferences in BugReportService.
	 */
	final String description;
	
	SystemInfoRunnable(BugReportService owner, String description) {
		this.owner = owner;
		this.description = description;
	}

	@Override
	public void run() {
		Log.i("GenerateReportingFile", "Start generate system info.");
		// Runs ensureReportDir again in case the directory has gone since construction; collection
		// continues even when it fails.
		if (!owner.ensureReportDir()) {
			String errMsg = owner.getResources().getString(StringResources.toastReportDirFailed) + "," + owner.getResources().getString(StringResources.toastReportErrorDetails);
			showError(errMsg);
		}
		// Both resources are comma-separated lists that are passed to the reporter as they are.
		String[] cmds = owner.getResources().getString(StringResources.systemInfoCommands).split(",");
		String[] limitedCmds = owner.getResources().getString(StringResources.systemInfoLimitedCommands).split(",");
		
		SysInfoReporter sysReporter = new SysInfoReporter(BugReportService.reportDir,owner.service.getContext());
		// once the report commands are done, notify the service that collection has finished
		boolean succ = sysReporter.collectReport(cmds, limitedCmds, description);
		if (succ) {
	        // BugReportService handles this action by showing a toast and starting the upload.
	        Intent collectionIntent = new Intent("com.pelvitec.asimov.config.action.GENERATE_SYSTEM_INFO_FINISHED");
	        collectionIntent.setPackage(owner.service.getContext().getPackageName());
	        owner.service.getContext().startService(collectionIntent);
		} else {
			String errMsg = owner.getResources().getString(StringResources.toastSystemInfoFailed) + "," + owner.getResources().getString(StringResources.toastReportErrorDetails);
			showError(errMsg);
		}
	}

	/**
	 * A toast needs a looper thread and this one has none, so the toast is shown on the main thread.
	 */
	private void showError(final String errMsg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(owner.service.getContext(), errMsg, Toast.LENGTH_LONG).show();
			}
		});
	}
}
