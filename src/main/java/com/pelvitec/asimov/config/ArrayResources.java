package com.pelvitec.asimov.config;

/**
 * These fields are not final, so their values are read at run time rather than fixed in callers.
 */
public final class ArrayResources {
    public static int arrayId1 = 2130968576;
    public static int arrayId2 = 2130968577;
    public static int arrayId3 = 2130968578;
    public static int arrayId4 = 2130968579;
    public static int arrayId5 = 2130968580;
    public static int arrayId6 = 2130968581;
}
