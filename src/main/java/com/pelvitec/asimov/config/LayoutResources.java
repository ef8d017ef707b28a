/*
 * Holds five non-final static integer layout ids; none is final, so each is read at run time, not
 * inlined.
 */
package com.pelvitec.asimov.config;

public final class LayoutResources {
    public static int layoutId1 = 2130903040;
    public static int applicationDialog = 2130903041;
    public static int applicationRow = 2130903042;
    public static int uploadLogRow = 2130903043;
    public static int uploadHistory = 2130903044;
}
