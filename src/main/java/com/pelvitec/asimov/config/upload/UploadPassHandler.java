/*
 * Binds upload passes to a HandlerThread: messages sent to this handler run on that thread's
 * looper, and what 1 makes the uploader send its pending files there, one pass per message in
 * arrival order.
 */
package com.pelvitec.asimov.config.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

/**
 * Message 1 runs one upload pass on the uploader's thread. Any other message is only logged.
 */
class UploadPassHandler extends Handler {

	final NetlogUploader uploader;

	public UploadPassHandler(NetlogUploader uploader, HandlerThread thread) {
		// The thread must already be started; the looper is taken here, so every handleMessage
		// call runs on it rather than on the sender's thread.
		super(thread.getLooper());
		this.uploader = uploader;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.v("NetlogUploader", "handleMessage" + msg);
		// Any what other than 1 only logs a warning, so a new message code needs its own case
		// here.
		switch (msg.what) {
		case 1:
			uploader.uploadPendingFiles();
			break;
		default:
			Log.w("NetlogUploader", "message not handled." + msg.what);
		}
	}
}
