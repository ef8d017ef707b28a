/*
 * Holds four non-final static integer ids that any caller can read or reassign at run time.
 */
package com.pelvitec.asimov.config;

public final class IdResources {
    public static int selectAll = 2131230721;
    public static int applicationDialog = 2131230720;
    public static int applicationList = 2131230722;
    public static int uploadLogText = 2131230723;
}
