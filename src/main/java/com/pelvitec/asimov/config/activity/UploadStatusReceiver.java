/*
 * Turns UPLOAD_STATUS_EVENT broadcasts into code-1 messages for the activity's handler, which
 * appends the NEW_UPLOAD_LOG text to the history list.
 */
package com.pelvitec.asimov.config.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

class UploadStatusReceiver extends BroadcastReceiver
{
    final UploadHistoryActivity activity;

    UploadStatusReceiver(UploadHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if( "com.pelvitec.asimov.config.action.UPLOAD_STATUS_EVENT".equals( action ))
        {
            // Events that arrive while the activity has no handler are dropped.
            if (activity.handler != null)
            {
                String log = intent.getStringExtra("NEW_UPLOAD_LOG");
                Log.d(UploadHistoryActivity.LOG_TAG, "Receive Upload status: " + log);
                // obtain takes a pooled Message whose target is the handler, with what set to 1
                // and obj to the log text.
                Message msg = Message.obtain(activity.handler, 1, log);
                msg.sendToTarget();
            }
        }
    }
}
