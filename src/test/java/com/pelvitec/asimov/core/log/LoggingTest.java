/*
 * Checks the logging layer. The JDK logger writes formatted messages prefixed with the thread
 * label and drops debug output, and the no-op logger never formats its arguments. The logger
 * factory takes the class named by a system property and falls back to log.Logger, and its test
 * loads the classes afresh in a separate class loader for each property value.
 */
package com.pelvitec.asimov.core.log;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class LoggingTest {

   /** A logger class for the property to name. */
   public static class NamedLogger extends log.Logger {
      public NamedLogger(String name) {
         // The factory builds the named class through this constructor, which takes the logger
         // name.
         super(name);
      }
   }

   @Test
   public void jdk14LoggerFormatsWithTheThreadLabel() {
      final List<String> messages = new ArrayList<String>();
      // Collects the messages that reach the JDK logger of this name, after the wrapper has
      // formatted them.
      Logger.getLogger("logging-test").addHandler(new Handler() {
         public void publish(LogRecord record) { messages.add(record.getMessage()); }
         public void flush() { }
         public void close() { }
      });
      Jdk14Logger logger = new Jdk14Logger("logging-test");
      // setThreadLabel returns the old label, which the finally block restores so the label does
      // not leak into other tests on this thread.
      String previous = AbstractLogger.setThreadLabel("worker");
      try {
         logger.info("sent %d of %s", 3, "logs");
         logger.warn("second");
         logger.debug("below the level %d", 1);
      } finally {
         AbstractLogger.setThreadLabel(previous);
      }
      // Each message is the label, a colon and the formatted text; the debug call is below the
      // logger's level and adds nothing.
      assertEquals("[worker: sent 3 of logs, worker: second]", messages.toString());

      // toString throws, so the test fails if NopLogger ever formats its arguments.
      new NopLogger("x").info("%s", new Object() {
         public String toString() { throw new AssertionError("NopLogger formatted"); }
      });
   }

   /** Loads the factory afresh, since it reads the property once per class loader. */
   private static String loggerClassFor(String property) throws Exception {
      URL[] path = { new File("target/classes").toURI().toURL(), new File("target/test-classes").toURI().toURL() };
      // With the platform class loader as parent, the application's copy of log.Logger stays out,
      // so this loader defines its own and reads the property anew.
      try (URLClassLoader loader = new URLClassLoader(path, ClassLoader.getPlatformClassLoader())) {
         if (property == null) {
            System.clearProperty("com.pelvitec.compat.log.CompatLogger");
         } else {
            System.setProperty("com.pelvitec.compat.log.CompatLogger", property);
         }
         // getLogger is called by reflection because the class it returns belongs to the new
         // loader.
         Object logger = loader.loadClass("log.Logger").getMethod("getLogger", String.class).invoke(null, "a");
         return logger.getClass().getName();
      } finally {
         System.clearProperty("com.pelvitec.compat.log.CompatLogger");
      }
   }

   @Test
   public void factoryTakesTheLoggerClassNamedByTheProperty() throws Exception {
      assertEquals("log.Logger", loggerClassFor(null));
      assertEquals(NamedLogger.class.getName(), loggerClassFor(NamedLogger.class.getName()));
      // An unknown class name falls back to log.Logger.
      assertEquals("log.Logger", loggerClassFor("no.such.Logger"));
   }
}
