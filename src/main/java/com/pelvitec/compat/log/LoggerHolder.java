package com.pelvitec.compat.log;

/**
 * Holder of logger factory singleton
 *
 */
class LoggerHolder {

  /**
   * The JVM initializes this on first access, so the factory is built once and is thread-safe
   * without locking.
   */
  static LoggerFactory instance = new LoggerFactory();

}
