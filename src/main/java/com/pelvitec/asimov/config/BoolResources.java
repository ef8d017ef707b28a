/*
 * Holds integer resource ids; two of them serve as Resources.getBoolean defaults for traffic
 * counter preferences.
 */
package com.pelvitec.asimov.config;

public final class BoolResources {
    public static int boolId1 = 2131165185;
    public static int defaultTrafficCounterLogging = 2131165187;
    public static int defaultTrafficCounterV2 = 2131165186;
    public static int defaultAutoUpload = 2131165184;
}
