package com.pelvitec.compat.log;

import java.lang.reflect.Constructor;

import log.Logger;

/**
 * Logger factory. Creates a logger of the class named by the system property
 * <i>com.pelvitec.compat.log.CompatLogger</i> if it is set, and a default logger otherwise.
 * Lazy-created singleton
 *
 */
public final class LoggerFactory {
  /**
   * This is resolved once, when the singleton is created. Every later logger is built through it,
   * so changing the property afterwards has no effect.
   */
  private Constructor constructor;

  LoggerFactory(){
    constructor = findConstructor();
  }
  
  /**
   * Any reflection failure, including an exception from the logger's own constructor, is rethrown
   * as IllegalStateException.
   */
  private Logger newLogger(String name) {
      try{
        return (Logger)constructor.newInstance(name);
      }catch (Exception exc){
        throw new IllegalStateException("Failed to create logger",exc);
      }  
  }
  /**
   * The first call loads LoggerHolder, which creates the single factory lazily.
   */
  public static Logger getLogger(String name) {
      return LoggerHolder.instance.newLogger(name);
  }    
  
  /**
   * An unset property, an unknown class, or a class without a public String constructor all fall
   * back silently to Logger.
   */
  private Constructor findConstructor(){
    String className = null;
    try{
      className = System.getProperty("com.pelvitec.compat.log.CompatLogger");
      if (className != null){
        Class clazz = Class.forName(className);
        return clazz.getConstructor(String.class);
      }
    }catch (Exception exc){
      /* falls back to the default logger */
    }
    return defaultConstructor();
  }
  /**
   * If this throws, the factory cannot be constructed, so holder initialization fails.
   */
  private Constructor defaultConstructor(){
      try{
        return Logger.class.getConstructor(String.class);
      }catch (Exception exc){
        throw new IllegalStateException("Failed to initialize default logger",exc);
      }
  }
}
