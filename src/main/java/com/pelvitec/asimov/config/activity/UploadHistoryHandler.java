/*
 * Appends upload log lines to the history list on the thread that owns this handler; code 1, sent
 * by UploadStatusReceiver, carries the line in msg.obj.
 */
package com.pelvitec.asimov.config.activity;

import android.os.Handler;
import android.os.Message;

class UploadHistoryHandler extends Handler
{
    final UploadHistoryActivity activity;

    UploadHistoryHandler(UploadHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                activity.historyAdapter.addLog((String)msg.obj);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
