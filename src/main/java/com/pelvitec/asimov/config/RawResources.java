/*
 * Holds one static int id, gestures, that callers read by field name when they load that resource.
 */
package com.pelvitec.asimov.config;

/**
 * This field is not final, so compiled callers read its current value instead of inlining it.
 */
public final class RawResources {
    public static int gestures = 2131034112;
}
