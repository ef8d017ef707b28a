/*
 * Runs on the logger thread. Each message with what 1 carries a LogRecord, which is written to the
 * history logger and then pushed from the memory handler into the file.
 */
package com.pelvitec.asimov.config.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.logging.LogRecord;

class HistoryRecordHandler extends Handler {

    public HistoryRecordHandler(Looper looper) {
        super(looper);
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LogRecord rec = (LogRecord) msg.obj;
                UploadHistoryRecorder.historyLogger.log(rec);
                UploadHistoryRecorder.recordCount += 1;
                // The count was just incremented, so this test passes on every record: each record
                // is pushed at once and the count goes back to zero.
                if (UploadHistoryRecorder.recordCount >= 1) {
                    UploadHistoryRecorder.memoryHandler.push();
                    UploadHistoryRecorder.recordCount = 0;
                }
                break;
            default:
        }
    }
}
