/*
 * Replaces Robolectric's context shadow so that implicit service intents pass when the app's
 * targetSdkVersion is below 21 and are validated as before from 21 up. Everything else comes
 * unchanged from ShadowContextImpl.
 */
package com.pelvitec.asimov.config;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android below targetSdk 21 only warns about implicit service intents, which this app sends;
 * Robolectric rejects them whatever the target. This keeps the check for targetSdk 21 and up.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowPreLollipopContextImpl extends ShadowContextImpl {
   @Implementation
   @Override
   protected void validateServiceIntent(Intent service) {
      // The target SDK is read from the running application's info on every call, so a test that
      // changes it takes effect at once.
      if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
         super.validateServiceIntent(service);
      }
   }
}
