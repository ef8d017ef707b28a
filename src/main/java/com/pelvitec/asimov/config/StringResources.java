/*
 * Maps names to integer string resource ids that are resolved through Resources.getString, mostly
 * to get a SharedPreferences key name or the default value for that key; TrafficCounterHandler
 * reads five of them.
 */
package com.pelvitec.asimov.config;

/**
 * These fields are not final, so callers read them at run time. Their declaration order does not
 * follow their values, so each name must keep its own value.
 */
public final class StringResources {
    public static int stringRes01 = 2131099673;
    public static int stringRes02 = 2131099706;
    public static int titleAsimovEnabled = 2131099685;
    public static int titleCachingEnabled = 2131099688;
    public static int titleAsimovDisabled = 2131099686;
    public static int titleCachingDisabled = 2131099687;
    public static int titleRemoveWimaxTrees = 2131099691;
    public static int buttonOk = 2131099693;
    public static int titleWimaxDialog = 2131099692;
    public static int messageWimaxConnected = 2131099694;
    public static int messageReboot = 2131099695;
    public static int stringRes12 = 2131099684;
    public static int stringRes13 = 2131099725;
    public static int stringRes14 = 2131099690;
    public static int stringRes15 = 2131099689;
    public static int toastSettingChanged = 2131099683;
    public static int stringRes17 = 2131099726;
    public static int toastDescriptionBlank = 2131099727;
    public static int stringRes19 = 2131099733;
    public static int stringRes20 = 2131099731;
    /**
     * The default* ids resolve to fallback text; TrafficCounterHandler passes
     * defaultApplicationList as the second argument of SharedPreferences.getString, so its text is
     * returned whenever no application list has been stored.
     */
    public static int defaultServerHost = 2131099648;
    public static int defaultServerPath = 2131099650;
    public static int defaultServerPort = 2131099649;
    public static int excludedLogFiles = 2131099654;
    public static int defaultZipSizeLimit = 2131099655;
    public static int defaultApplicationList = 2131099653;
    /**
     * This is the default upload interval in hours when none has been stored.
     */
    public static int defaultUploadInterval = 2131099652;
    public static int defaultLogFolders = 2131099651;
    public static int stringRes29 = 2131099721;
    public static int toastUploadingLogs = 2131099729;
    public static int toastUploadingPendingLogs = 2131099730;
    public static int stringRes32 = 2131099732;
    /**
     * Each key* id resolves to the name a value is stored under, so the resolved text, not the id,
     * decides which stored entry is read; two ids resolving to the same text would read and write
     * one shared entry.
     */
    public static int keyCachingToggle = 2131099667;
    public static int keyAsimovToggle = 2131099666;
    public static int keyServerHost = 2131099656;
    public static int keyServerPath = 2131099658;
    public static int keyServerPort = 2131099657;
    public static int keySystemInfoDescription = 2131099669;
    public static int keyZipSizeLimit = 2131099668;
    /**
     * The list stored under this key is split on whitespace, and each word is passed single-quoted
     * to the traffic counter binary.
     */
    public static int keySelectedApplications = 2131099662;
    /**
     * This boolean is written true after a start that does not throw and false at the beginning of
     * every stop; on boot the handler restarts the counter only if it reads true, and it defaults
     * to false.
     */
    public static int keyTrafficCounterRunning = 2131099663;
    /**
     * When the stored logging flag is true, the v2 start command is built without the application
     * list; the v1 path never reads it.
     */
    public static int keyTrafficCounterLogging = 2131099665;
    /**
     * Selects atfcal2 over the atfcal and atfstop pair for start and stop; reset and dump use
     * atfcal2 whatever this holds.
     */
    public static int keyTrafficCounterV2 = 2131099664;
    public static int keyAutoUpload = 2131099659;
    public static int keyUploadInterval = 2131099660;
    public static int keyLogFolders = 2131099661;
    public static int toastUploadStarted = 2131099679;
    public static int toastUploadSucceeded = 2131099680;
    public static int toastUploadFailed = 2131099681;
    public static int toastNetworkUnavailable = 2131099682;
    public static int toastZipSizeLimitInvalid = 2131099724;
    public static int stringRes52 = 2131099723;
    public static int toastNoFilesToUpload = 2131099728;
    public static int preferencesName = 2131099670;
    public static int toastReportFileGenerated = 2131099672;
    public static int toastReportFileFailed = 2131099671;
    public static int toastReportDirFailed = 2131099677;
    public static int toastReportErrorDetails = 2131099678;
    public static int toastSystemInfoStarted = 2131099676;
    public static int toastSystemInfoFinished = 2131099675;
    public static int toastSystemInfoFailed = 2131099674;
    public static int titleStartTrafficCounter = 2131099712;
    public static int titleStopTrafficCounter = 2131099711;
    public static int titleApplicationDialog = 2131099710;
    public static int titleSelectApplications = 2131099707;
    public static int buttonSaveSelection = 2131099709;
    public static int stringRes67 = 2131099708;
    public static int stringRes68 = 2131099713;
    public static int stringRes69 = 2131099714;
    public static int stringRes70 = 2131099719;
    public static int stringRes71 = 2131099720;
    public static int stringRes72 = 2131099715;
    public static int stringRes73 = 2131099716;
    public static int stringRes74 = 2131099717;
    public static int stringRes75 = 2131099718;
    public static int stringRes76 = 2131099734;
    public static int stringRes77 = 2131099736;
    public static int menuReload = 2131099735;
    public static int toastUploadIntervalInvalid = 2131099722;
    public static int systemInfoCommands = 2131099702;
    public static int systemInfoLimitedCommands = 2131099703;
    public static int stringRes82 = 2131099698;
    public static int stringRes83 = 2131099699;
    public static int stringRes84 = 2131099701;
    public static int stringRes85 = 2131099700;
    public static int stringRes86 = 2131099697;
    public static int stringRes87 = 2131099705;
    public static int stringRes88 = 2131099704;
    public static int stringRes89 = 2131099696;
}
