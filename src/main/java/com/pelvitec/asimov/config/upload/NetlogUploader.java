/*
 * Keeps a queue of local files with their remote URLs and posts each one over HTTP on a dedicated
 * handler thread. Callers add PendingUploadFile entries. requestUpload then checks connectivity
 * and sends message 1 to the handler built in the constructor. uploadPendingFiles works through
 * the queue in order and stops at the first failure, leaving the failed entry at the tail. Each
 * step is written to UploadHistoryRecorder and broadcast, and the start, success and failure
 * actions also go to the command handler.
 */
package com.pelvitec.asimov.config.upload;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.pelvitec.asimov.config.service.CommandEnvironment;
import com.pelvitec.asimov.config.util.FileUtils;

public class NetlogUploader {

	private Handler handler;
	/**
	 * Unbounded FIFO of PendingUploadFile entries. Duplicates are found through
	 * PendingUploadFile.equals, which compares only the local path and the remote URL.
	 */
	private LinkedBlockingQueue pendingFiles = new LinkedBlockingQueue();
	/**
	 * System.nanoTime() at the start of the upload in progress, or 0 when no upload is running.
	 */
	private long lastUploadStart;
	private RadioStateTracker radioTracker;
	private final CommandEnvironment appServices;

	public NetlogUploader(RadioStateTracker radioTracker, CommandEnvironment appServices) {
		this.radioTracker = radioTracker;
		this.appServices = appServices;
		this.handler = new UploadPassHandler(this, createHandlerThread("NetlogUploader"));
	}

	public void addPendingFile(PendingUploadFile file) {
		// An entry equal to one already queued is skipped with a warning, even if the queued one
		// has failed before.
		if (!pendingFiles.contains(file)) {
			pendingFiles.add(file);
			recordUploadStatus("Added " + extractFileName(file.getLocalFile()) + " to pending list.");
		} else {
			Log.w("NetlogUploader", file + " has been added to pending list.");
		}
	}

	public void addPendingFiles(List files) {
		Iterator it = files.iterator();

		while (it.hasNext()) {
			PendingUploadFile file = (PendingUploadFile) it.next();
			addPendingFile(file);
		}

	}

	public boolean hasPendingFiles() {
		return pendingFiles.size() > 0;
	}

	public void requestUpload() {
		if (!radioTracker.isNetworkAvailable()) {
			Log.w("NetlogUploader", "Network is unavailable");
			broadcastAction("com.pelvitec.asimov.config.action.NETWORK_UNAVAILABLE");
			return;
		}

		// This only logs; the request still goes ahead.
		if (lastUploadStart > 0) {
			Log.d("NetlogUploader", "Last uploading is not finished yet after " + formatSeconds(elapsedSeconds()) + " s.");
		}

		// Removing any queued message 1 before sending a new one keeps at most one pass pending,
		// however often uploads are requested.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}

	final void uploadPendingFiles() {
		broadcastAction("com.pelvitec.asimov.config.action.NETLOG_UPLOAD_STARTED");
		boolean success = true;

		PendingUploadFile reported = (PendingUploadFile) pendingFiles.peek();
		PendingUploadFile file;
		while ((file = (PendingUploadFile) pendingFiles.peek()) != null) {
			String fileName = file.getLocalFile();
			// A missing local file ends the pass as a failure. The entry goes back to the tail
			// while its failure count is below 3 and is then counted. Counts 0, 1 and 2 requeue
			// it, so the fourth miss drops it.
			if (!new File(fileName).exists()) {
				success = false;
				Log.w("NetlogUploader", "file " + fileName + " does not exist, cancel upload.");
				pendingFiles.remove();
				if (file.getFailureCount() < 3) {
					pendingFiles.add(file);
				}
				file.incrementFailures();
				break;
			}

			// The head is removed only after the attempt. A failed upload goes back to the tail
			// without changing its failure count.
			success = uploadFile(file);
			pendingFiles.remove();
			if (!success) {
				Log.w("NetlogUploader", "Upload failed: " + file);
				pendingFiles.add(file);
				break;
			}
		}
		// An empty queue leaves success true, so a pass with nothing to send still reports
		// success.
		if (!success) {
			broadcastAction("com.pelvitec.asimov.config.action.NETLOG_UPLOAD_FAILED");
		} else {
			broadcastAction("com.pelvitec.asimov.config.action.NETLOG_UPLOAD_SUCCEEDED");
		}
	}

	private double elapsedSeconds() {
		// Example: 1,500,000,000 ns elapsed gives 1.5, which formatSeconds shows as "1.50".
		return (lastUploadStart > 0L) ? (System.nanoTime() - lastUploadStart) / 1000000000.0 : 0.0;
	}

	private String formatSeconds(double seconds) {
		return String.format("%1$.2f", seconds);
	}

	/**
	 * Each action is broadcast as an Intent and is also passed to the command handler with a null
	 * argument.
	 */
	private void broadcastAction(String action) {
		appServices.getContext().sendBroadcast(new Intent(action));
		appServices.getCommandHandler().handleCommand(action, null);
	}

	/**
	 * Sends the whole file as the POST body, with 60 s connect and read timeouts. Only status 200
	 * counts as success, and in that case the local file is deleted. Any other code, or any
	 * exception, returns false and keeps the file.
	 */
	private boolean uploadFile(PendingUploadFile file) {
		lastUploadStart = System.nanoTime();
		File f = new File(file.getLocalFile());
		String fileName = f.getName();
		boolean success = false;
		try {
			URL url = new URL(file.getRemoteFile());

			HttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 60000);
			HttpConnectionParams.setSoTimeout(params, 60000);
			HttpPost request = new HttpPost(url.toString());
			request.addHeader("Connection", "close");

			recordUploadStatus("Uploading: " + fileName);
			FileEntity entity = new FileEntity(f, "binary/octet-stream");
			request.setEntity(entity);
			HttpResponse response = client.execute(request);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode != 200) {
				Log.e("NetlogUploader", "HTTP response code is not OK: "
						+ response.getStatusLine().getStatusCode());
			} else {
				boolean deleted = f.delete();
				success = true;
				Log.d("NetlogUploader", "Files successfully uploaded, delete local file:" + deleted);
			}

		} catch (Exception e) {
			Log.e("NetlogUploader", "", e);
		}

		recordUploadStatus("Upload " + fileName + (success ? " succeed" : " failed") + ", cost: "
				+ formatSeconds(elapsedSeconds()) + "s.");

		// Reset here so that requestUpload and elapsedSeconds see no running upload.
		lastUploadStart = 0;
		return success;
	}

	/**
	 * Prefixes the status with the current timestamp, appends it to the upload history and
	 * broadcasts it as UPLOAD_STATUS_EVENT, with the line in NEW_UPLOAD_LOG.
	 */
	private void recordUploadStatus(String status) {
		Log.d("NetlogUploader", "sendUploadRecord: " + status);
		String rec = FileUtils.nowTimestamp() + " " + status;
		UploadHistoryRecorder.log(rec);

		Intent intent = new Intent("com.pelvitec.asimov.config.action.UPLOAD_STATUS_EVENT");
		intent.putExtra("NEW_UPLOAD_LOG", rec);
		appServices.getContext().sendBroadcast(intent);
	}

	/**
	 * Returns the text after the last separator, so "/data/logs/a.log" gives "a.log". A path with
	 * no separator, or one ending in a separator, comes back unchanged, and null stays null.
	 */
	private static String extractFileName(String filePath) {
		if (filePath != null && filePath.length() >= 0) {
			int lastIndex = filePath.lastIndexOf(File.separator);
			if (lastIndex >= 0 && lastIndex + 1 < filePath.length()) {
				filePath = filePath.substring(lastIndex + 1);
			}
		}
		return filePath;
	}

	/**
	 * Starts the thread, then polls isAlive every 15 ms before returning it. Interrupts are
	 * ignored and polling continues.
	 */
	private static HandlerThread createHandlerThread(String name) {
		HandlerThread t = new HandlerThread(name);
		t.start();
		while (!t.isAlive()) {
			try {
				Thread.sleep(15L);
			} catch (InterruptedException ignored) {
			}
		}
		return t;
	}
}
