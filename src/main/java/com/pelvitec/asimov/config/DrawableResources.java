package com.pelvitec.asimov.config;

/**
 * These fields are not final, so their values are read at run time, not copied into callers.
 */
public final class DrawableResources {
    public static int drawableId1 = 2131230721;
    public static int drawableId2 = 2131230720;
    public static int drawableId3 = 2131230722;
    public static int drawableId4 = 2131230723;
}
