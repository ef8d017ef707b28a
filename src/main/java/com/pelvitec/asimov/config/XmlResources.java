/*
 * Groups six static int ids, one per named XML resource, which callers read by field name. The
 * values run consecutively from asimovConfiguration to trafficCounterV2, so each name maps to a
 * distinct id.
 */
package com.pelvitec.asimov.config;

/**
 * These fields are not final, so their values are read at run time rather than fixed in callers.
 */
public final class XmlResources {
    public static int asimovConfiguration = 2130968576;
    public static int dataUploader = 2130968577;
    public static int launcher = 2130968578;
    public static int developerSettings = 2130968579;
    public static int trafficCounter = 2130968580;
    public static int trafficCounterV2 = 2130968581;
}
