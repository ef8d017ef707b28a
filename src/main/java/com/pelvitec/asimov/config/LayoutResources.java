package com.pelvitec.asimov.config;

/**
 * These fields are mutable statics, so any class can reassign them at run time.
 */
public final class LayoutResources {
    public static int layoutId1 = 2130903040;
    public static int layoutId2 = 2130903041;
    public static int layoutId3 = 2130903042;
    public static int layoutId4 = 2130903043;
    public static int layoutId5 = 2130903044;
}
