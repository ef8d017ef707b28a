/*
 * Declares a tracker that is given a PhoneStateListener for data activity reports, then started
 * and stopped.
 */
package com.pelvitec.asimov.config.upload;

import android.telephony.PhoneStateListener;

public interface DataActivityTracker {

    public abstract void setListener(PhoneStateListener listener);

    public abstract void start();

    public abstract void stop();
}
