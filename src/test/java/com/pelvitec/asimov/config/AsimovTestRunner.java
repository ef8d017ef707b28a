/*
 * Runs Robolectric tests with a sandbox class loader that leaves every org.apache.http class to
 * the normal test class path, so httpclient's classes are used in place of those in Robolectric's
 * Android jar; test classes select it with @RunWith.
 */
package com.pelvitec.asimov.config;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all carries old copies of some org.apache.http classes; this runner loads httpclient's
 * own, which NetlogUploader is built against.
 */
public class AsimovTestRunner extends RobolectricTestRunner {
   public AsimovTestRunner(Class<?> testClass) throws InitializationError {
      super(testClass);
   }

   @Override
   protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
      // Starts from Robolectric's default configuration for the method, so only the http
      // exclusions differ; classes that are not acquired come from the parent loader and are
      // neither instrumented nor shadowed.
      return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("org.apache.http.")
            .doNotAcquireClass("org.apache.http.params.HttpParams")
            .build();
   }
}
